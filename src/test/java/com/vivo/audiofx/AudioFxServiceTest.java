/*
 * Runs the effect service in Robolectric through DeviceHost, talking to it through the binder from
 * onBind as a client would. Results are checked in binder getters, Settings.System, the log and
 * the device NV data. setUp installs a fresh service for every test. deliver chains a broadcast,
 * the receiver's startService call and a manual onStartCommand, because Robolectric only records
 * started services.
 */
package com.vivo.audiofx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.provider.Settings;

import app.audiofx.ipc.IAudioFxService;
import com.vivo.media.ServiceProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioFxServiceTest {
    private static final String MUSIC = "com.android.bbkmusic";
    private Application app;
    private AudioFxService service;
    private IAudioFxService binder;

    @Before
    public void setUp() {
        // DeviceHost.install supplies the service instance under test. The binder comes from
        // onBind with a null intent.
        service = DeviceHost.install();
        app = RuntimeEnvironment.getApplication();
        binder = IAudioFxService.Stub.asInterface(service.onBind(null));
    }

    /** Broadcasts an intent to the app's receivers and runs the service command the receiver started. */
    private Intent deliver(Intent broadcast) {
        // setPackage makes the broadcast explicit to this app, so its manifest receivers get it.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The next started service is the one the receiver requested. onStartCommand is then
        // called by hand with flags 0 and startId 1, because starting is only recorded.
        Intent command = shadowOf(app).getNextStartedService();
        service.onStartCommand(command, 0, 1);
        ShadowLooper.idleMainLooper();
        return command;
    }

    private static Intent session(String action, int id) {
        // Builds the intent a player sends for an effect session, with the package and session id
        // in the AudioEffect extras.
        return new Intent(action).putExtra(AudioEffect.EXTRA_PACKAGE_NAME, MUSIC).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, id);
    }

    @Test
    public void appStartsAndSchedulesTheDailyHifiReport() {
        // App.instance must be the running application, which shows that App's startup ran before
        // the test.
        assertSame(app, App.instance);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The first scheduled alarm's PendingIntent is unwrapped to its saved intent, to check
        // which action it will fire.
        assertEquals("com.vivo.audiofx.hifi.config", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        Intent open = new Intent("com.vivo.audiofx.cmd.open").setPackage(app.getPackageName());
        // The manifest must also map the open command action to AudioFxService.
        assertEquals(AudioFxService.class.getName(), app.getPackageManager().resolveService(open, 0).serviceInfo.name);
    }

    @Test
    public void musicAppOpensAndClosesAnEffectSession() throws Exception {
        Intent command = deliver(session(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, 77));
        assertEquals("com.vivo.audiofx.cmd.open", command.getAction());
        // Opening ties session 77 to the player's package. Closing it resets the id to -1, the
        // value for no session.
        assertEquals(77, binder.getEffectId(MUSIC));
        deliver(session(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, 77));
        assertEquals(-1, binder.getEffectId(MUSIC));
    }

    @Test
    public void presetAndEqBandSetThroughTheBinderReadBack() throws Exception {
        binder.bindEffect(MUSIC, 77, "VAFXHP");
        // Properties travel as a semicolon-separated string, led by the effect name and followed
        // by key=value pairs.
        binder.setEffectProperty(MUSIC, "VAFXHP;preset=3");
        assertTrue(binder.getEffectProperty(MUSIC), binder.getEffectProperty(MUSIC).contains("preset=3"));
        // A second set carries preset 20 and a band value; only the band is checked afterwards.
        binder.setEffectProperty(MUSIC, "VAFXHP;preset=20;eq_band_2=80");
        assertTrue(binder.getEffectProperty(MUSIC), binder.getEffectProperty(MUSIC).contains("eq_band_2=80"));
        // The effect name given to bindEffect is what getEffectInfo reports.
        assertEquals("VAFXHP", binder.getEffectInfo(MUSIC));
    }

    @Test
    public void stereoModeIsHeldByTheDeviceAndTheSettings() throws Exception {
        binder.setMode(2);
        assertEquals(2, binder.getMode());
        // The stored setting ends with ;2, so the mode is the last field of its value.
        assertTrue(Settings.System.getString(app.getContentResolver(), "stereo_outside").endsWith(";2"));
    }

    @Test
    public void hifiAppStateFollowsTheSwitch() throws Exception {
        binder.setEffectActive(MUSIC, true);
        assertTrue(binder.listEffects().contains(MUSIC));
        // A default of -1 tells a missing setting apart from 0, the off value.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "hifi_settings_music", -1));
        binder.setEffectActive(MUSIC, false);
        assertFalse(binder.listEffects().contains(MUSIC));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "hifi_settings_music", -1));

        // A game's Hi-Fi reaches the audio NV list under the game's own name.
        binder.setEffectActive(MUSIC, true);
        binder.setEffectActive("com.example.game", true);
        // Idling one second of looper time lets delayed work write the NV list before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        byte[] nv = new byte[8192];
        ServiceProxy.AudioParameters.ReadNvData(1229343048, nv, nv.length);
        // The game's package must appear on a line of its own in the text read from the NV buffer.
        assertTrue(new String(nv).trim(), new String(nv).contains("\ncom.example.game\n"));
    }

    @Test
    public void separationIsStoredInTheDeviceAndListed() throws Exception {
        binder.setEffectEnabled(MUSIC, true);
        // setEffectEnabled is reflected in listActiveEffects, a separate list from the one
        // listEffects returns for setEffectActive.
        assertTrue(binder.listActiveEffects().contains(MUSIC));
        binder.setEffectEnabled(MUSIC, false);
        assertFalse(binder.listActiveEffects().contains(MUSIC));
    }

    @Test
    public void bootReachesTheServiceWhichThenWaitsToEndItself() {
        assertEquals(Intent.ACTION_BOOT_COMPLETED, deliver(new Intent(Intent.ACTION_BOOT_COMPLETED)).getAction());
        // Success is seen through the log line the service writes when started from boot.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("from boot, waiting to kill self")));
    }
}
