/*
 * Drives the Bluetooth audio-redirect screen under Robolectric with three fake apps and an active
 * A2DP device, then checks the header, the order of the app list, and what the screen writes to
 * the A2DPPLAYLIST audio feature. Each test starts the activity, settles its background executor
 * and main looper, and reads the private executor and appList fields by reflection. The playlist
 * holds "uid=package;" entries for apps whose boxes are cleared. A fresh screen rebuilds its ticks
 * from that playlist, so the first test relaunches the screen to prove the setting survives.
 */
package com.vivo.audiofx.filed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioFeatures;
import android.net.Uri;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import applist.AppItem;

@RunWith(RobolectricTestRunner.class)
public class AudioRedirectTest {
    private BluetoothA2dp a2dp;

    /**
     * Each fake app gets a distinct uid because playlist entries pair a uid with a package, as
     * 10102=com.example.alpha shows below. The device name set here is the one the header must
     * show.
     */
    @Before
    public void setUp() {
        DeviceHost.install();
        install("com.example.zoom", "Zoom", 10101);
        install("com.example.alpha", "alpha", 10102);
        install("com.example.music", "\u7f51\u6613\u4e91\u97f3\u4e50", 10103);
        BluetoothDevice buds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(buds).setName("My Buds");
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        a2dp.setActiveDevice(buds);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
    }

    /**
     * Rows are expected sorted by a one-letter key: alpha under A and the zoom package under Z.
     * The label given as escapes sorts under W between them, so a row's key is not simply the
     * first character of its label.
     */
    @Test
    public void listsAppsByLetterAndKeepsUntickedAppInPlaylist() throws Exception {
        ActivityController<AudioRedirectActivity> first = Robolectric.buildActivity(AudioRedirectActivity.class).setup();
        settle(first.get());
        assertEquals("Current Bluetooth device: My Buds", header(first.get()));
        // Only com.example. packages are compared, so apps outside the three installed here cannot
        // change the expected string.
        List<String> keys = new ArrayList<>();
        for (AppItem item : items(first.get())) {
            if (item.getPackageName().startsWith("com.example.")) keys.add(item.getSortKey() + " " + item.getLabel());
        }
        assertEquals("[A alpha, W \u7f51\u6613\u4e91\u97f3\u4e50, Z Zoom]", keys.toString());

        RecyclerView list = first.get().findViewById(R.id.recyclerview);
        int alpha = position(first.get(), "com.example.alpha");
        // Clicking the alpha row clears its tick. Alpha's uid=package entry must then appear in
        // the playlist, while the still-ticked zoom package stays out.
        list.findViewHolderForAdapterPosition(alpha).itemView.performClick();
        settle(first.get());
        assertTrue(playlist().contains("10102=com.example.alpha;"));
        assertFalse(playlist().contains("com.example.zoom"));
        // The first screen is torn down fully before the second is built, so the second must read
        // its ticks back from the stored playlist.
        first.pause().stop().destroy();
        // The A2DP proxy is registered again so the second screen starts from the same Bluetooth
        // state as the first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        AudioRedirectActivity second = Robolectric.buildActivity(AudioRedirectActivity.class).setup().get();
        settle(second);
        assertFalse(items(second).get(position(second, "com.example.alpha")).isSelected());
        assertTrue(items(second).get(position(second, "com.example.zoom")).isSelected());
        RecyclerView shown = second.findViewById(R.id.recyclerview);
        // The model's isSelected flag and the bound row's checkbox must agree that alpha is off.
        Checkable box = shown.findViewHolderForAdapterPosition(position(second, "com.example.alpha")).itemView.findViewById(R.id.fixed_checkBox);
        assertFalse(box.isChecked());

        // With one app unticked, the select-all box starts cleared. Clicking its row ticks every
        // app, which leaves no com.example entry in the playlist.
        Checkable selectAll = second.findViewById(R.id.fixed_tlite_checkBox);
        assertFalse(selectAll.isChecked());
        second.findViewById(R.id.fixed_tlite_rela).performClick();
        settle(second);
        assertTrue(selectAll.isChecked());
        assertFalse(playlist().contains("com.example"));
    }

    /**
     * An install broadcast must make a new row appear with its label. A disconnect broadcast with
     * no active device must switch the header to the not-connected text.
     */
    @Test
    public void packageAndConnectionBroadcastsReachTheScreen() throws Exception {
        AudioRedirectActivity activity = Robolectric.buildActivity(AudioRedirectActivity.class).setup().get();
        settle(activity);
        // The package is registered with the package manager before the broadcast, so the screen
        // can find it when it reloads.
        install("com.example.beta", "Beta", 10104);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.beta")));
        settle(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TextView row = list.findViewHolderForAdapterPosition(position(activity, "com.example.beta")).itemView.findViewById(R.id.fixed_tlite);
        assertEquals("Beta", row.getText().toString());

        // The active device is cleared and the profile is marked disconnected before the
        // broadcast, so both sources the screen could read show no device.
        a2dp.setActiveDevice(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_DISCONNECTED);
        activity.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
        settle(activity);
        assertEquals("Current Bluetooth device: Not connected", header(activity));
    }

    /**
     * Registers a package with a fixed label and uid in Robolectric's shadow package manager;
     * nonLocalizedLabel supplies the label without a resource lookup.
     */
    private static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lets the screen's worker finish, then runs the UI messages it posted, past every debounce. */
    private static void settle(AudioRedirectActivity activity) throws Exception {
        // Three rounds cover a chain in which worker results post UI messages that queue more
        // worker tasks. Each round waits for an empty task on the executor, then runs main-looper
        // messages up to two seconds ahead.
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) ReflectionHelpers.getField(activity, "executor")).submit(() -> { }).get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    /**
     * Reads the stored playlist straight from the audio features layer under the A2DPPLAYLIST tag,
     * independent of any screen.
     */
    private static String playlist() {
        return new AudioFeatures(null, null, null).getAudioFeature(new AudioFeatures.TagParameters("A2DPPLAYLIST").toString(), null);
    }

    private static String header(AudioRedirectActivity activity) {
        return ((TextView) activity.findViewById(R.id.fixed_head_text)).getText().toString();
    }

    private static List<AppItem> items(AudioRedirectActivity activity) {
        return ReflectionHelpers.getField(activity, "appList");
    }

    /**
     * Maps a package to its index in the screen's appList, which the tests use as the adapter
     * position; returns -1 when the package is not listed.
     */
    private static int position(AudioRedirectActivity activity, String pkg) {
        List<AppItem> items = items(activity);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equals(pkg)) return i;
        }
        return -1;
    }
}
