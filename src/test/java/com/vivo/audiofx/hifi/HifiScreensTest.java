/*
 * Robolectric tests for the Hi-Fi settings list, its about pages and the broadcast that reports
 * each app's Hi-Fi state. setUp installs the audio service through DeviceHost and registers a
 * music app with the shadow package manager; tests then build an activity, idle the main looper
 * and read rows by rebuilding them from the list's adapter. Row clicks change state in the
 * service, which the tests read back through the service or through AudioFeatures.
 */
package com.vivo.audiofx.hifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioFeatures;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.widget.listitem.VListBase;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;

import app.hifi2.HifiAppChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HifiScreensTest {
    /**
     * Package of the app installed before every test; the tests look for it in the list and in the
     * report.
     */
    private static final String MUSIC = "com.android.bbkmusic";
    private Application app;
    private AudioFxService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The returned service is the one whose Hi-Fi package set the tests write and read back.
        service = DeviceHost.install();
        install(MUSIC, "Music");
        idle();
    }

    /**
     * Registers a package with only a name and a label, enough for the screen to find and title
     * it.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence title(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading a laid-out child, so rows
        // off screen can be read too.
        return ((VListBase) list.getAdapter().getView(position, null, list)).getTitleView().getText();
    }

    @Test
    public void listsInstalledWhitelistedAppsAndSwitchesHifiThroughTheService() {
        HifiSettings activity = Robolectric.buildActivity(HifiSettings.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.listView);
        // DSD switch, heading, the one installed whitelisted app, explanation, about
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Music", title(list, 2));
        install("com.android.VideoPlayer", "Video");
        // The state broadcast makes the screen rebuild its list, which now also finds the newly
        // installed app.
        activity.sendBroadcast(new Intent("com.vivo.action.HIFI_STATE_CHANGED"));
        idle();
        assertEquals(6, list.getAdapter().getCount());
        // The second app adds one row, pushing the about row from position 4 to 5.
        assertEquals(activity.getString(R.string.text_about_hifi), title(list, 5));

        list.getAdapter().getView(2, null, list).performClick();
        // Clicking the Music row switches Hi-Fi on for that package in the service.
        assertTrue(service.getHifiEnabledPackages().contains(MUSIC));
        list.getAdapter().getView(0, null, list).performClick();
        // Row 0 is the DSD switch; after the click, the DSD hardware state queried through
        // AudioFeatures reads as on.
        assertTrue(new AudioFeatures(app, null, null).getAudioFeature("DSDHW;state=false", null).contains("state=true"));
        // Position 5 is the about row, which starts AboutHifi.
        list.performItemClick(null, 5, 0);
        assertEquals(AboutHifi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutDsdHardwareTheDsdRowIsAbsent() {
        DeviceHost.setFeature("DSDHw_exist;state=false");
        // Clearing the flag makes initFeatures read the device features again, now with no DSD
        // hardware.
        AudioFxService.featuresInitialized = false;
        AudioFxService.initFeatures(app);
        HifiSettings activity = Robolectric.buildActivity(HifiSettings.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.listView);
        // With no DSD switch row every other row moves up one, so Music sits at position 1.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Music", title(list, 1));
    }

    @Test
    public void aboutPagesShowTheirText() {
        AboutHifi hifi = Robolectric.buildActivity(AboutHifi.class).setup().get();
        assertEquals(hifi.getString(R.string.para4_vafx), ((TextView) hifi.findViewById(R.id.para4)).getText().toString());
        assertEquals(hifi.getString(R.string.para2), ((TextView) hifi.findViewById(R.id.para2)).getText().toString());
        AboutDSD dsd = Robolectric.buildActivity(AboutDSD.class).setup().get();
        assertTrue(((TextView) dsd.findViewById(R.id.about_dsd_text)).getText().toString().startsWith("DSD"));
    }

    @Test
    public void alarmActionReportsEachAppsHifiStateReadFromTheService() {
        service.setHifiEnabled(MUSIC, true);
        // Music is switched on in the service before the config action is broadcast.
        app.sendBroadcast(new Intent("com.vivo.audiofx.hifi.config"));
        // Advancing the clock 7 seconds runs the report and any work posted with a delay up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The report maps each app to its state, with 1 for Music since it was switched on.
        assertTrue(ShadowLog.getLogsForTag("EventTransferProxy").stream().anyMatch(log -> log.msg.contains("{" + MUSIC + "=1}")));
        // The checker lets the service go once the report is built.
        assertTrue(shadowOf(app).getUnboundServiceConnections().stream().anyMatch(HifiAppChecker.class::isInstance));
    }
}
