/*
 * Drives the mic-mode screen with three installed apps and checks which apps appear and what a
 * mode choice writes to Settings and to the provider table. The screen runs work on a private
 * executor and posts results to the main looper, so every step is followed by settle. A choice is
 * made by clicking a row, which opens an AlertDialog, then clicking one entry in that dialog's
 * list.
 */
package com.vivo.audiofx.micmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;
import com.vivo.audiofx.micmode.activity.MicModeActivity;
import com.vivo.audiofx.micmode.provider.MicModeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MicModeTest {
    private static final Uri TABLE = Uri.parse("content://com.vivo.audiofx.micmode.settings.tile/mic_mode_table");
    private AudioFxService service;

    /**
     * The provider is registered before the host and service are installed. The notes app is
     * installed to show that apps which are not call apps are left out.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MicModeProvider.class, "com.vivo.audiofx.micmode.settings.tile");
        service = DeviceHost.install();
        install("com.google.android.dialer", "Dialer");
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
    }

    @Test
    public void listsCallAppsAndStoresChosenMode() throws Exception {
        MicModeActivity activity = Robolectric.buildActivity(MicModeActivity.class).setup().get();
        settle(activity);
        RecyclerView list = activity.findViewById(R.id.rlMicModeSupport);
        // Only the two call apps are listed, and the dialer row is titled Phone rather than with
        // its installed label.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Phone", rowText(list, 0, R.id.tv_mic_mode_app_title));
        assertEquals("WhatsApp", rowText(list, 1, R.id.tv_mic_mode_app_title));

        // Picking dialog entry 1 for row 1 stores 10 for that package in the secure string and
        // keeps the first app at 0 under the telecom package name. It also sets the floating
        // setting to 1, shows Floating control as the row summary and adds one provider row for
        // the package.
        choose(activity, list, 1, 1);
        ContentResolver cr = activity.getContentResolver();
        assertEquals("com.android.server.telecom=0;com.whatsapp=10;", Settings.Secure.getString(cr, "mic_mode_apps_state_settings"));
        assertEquals(1, Settings.System.getInt(cr, "mic_mode_float_settings", 0));
        assertEquals("Floating control", rowText(list, 1, R.id.tv_mic_mode_app_summary));
        assertEquals(1, rows("com.whatsapp"));

        // Picking entry 2 instead stores 2, sets the floating setting to 0 and removes the
        // provider row, so the row exists only while the floating choice is active.
        choose(activity, list, 1, 2);
        assertEquals("com.android.server.telecom=0;com.whatsapp=2;", Settings.Secure.getString(cr, "mic_mode_apps_state_settings"));
        assertEquals(0, Settings.Secure.getInt(cr, "mic_mode_float_settings", -1));
        assertEquals(0, rows("com.whatsapp"));
    }

    @Test
    public void callAppCommandLeavesAnEmptySettingEmpty() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(cr, "mic_mode_apps_state_settings", "");
        service.onStartCommand(new Intent("com.vivo.action.MIC_MODE_OPEN").putExtra("pkg", "com.whatsapp").putExtra("is_open", true), 0, 1);
        assertEquals("", Settings.Secure.getString(cr, "mic_mode_apps_state_settings"));
    }

    /**
     * The clock moves forward a second before each click, so two choices in one test are spaced
     * apart in system time. The dialog is taken as the latest one shown, and performItemClick
     * receives the entry's view, position and id.
     */
    private static void choose(MicModeActivity activity, RecyclerView list, int row, int mode) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView modes = dialog.getListView();
        modes.performItemClick(modes.getAdapter().getView(mode, null, modes), mode, mode);
        settle(activity);
    }

    /**
     * Counts provider rows for one package through the same content URI the screen writes to.
     */
    private static int rows(String pkg) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TABLE, null, "pkg = ?", new String[]{pkg}, null)) {
            return c.getCount();
        }
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void settle(MicModeActivity activity) throws Exception {
        // Two rounds each wait for an empty task on the screen's executor, then run main-looper
        // messages up to one second ahead. This lets work that is handed back and forth once more
        // also complete.
        for (int i = 0; i < 2; i++) {
            ((ExecutorService) ReflectionHelpers.getField(activity, "executor")).submit(() -> { }).get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
