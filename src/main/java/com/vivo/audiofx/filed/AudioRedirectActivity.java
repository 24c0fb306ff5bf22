/*
 * Shows a checklist of installed apps under a header that names the active Bluetooth A2DP device,
 * and sends the apps the user leaves unchecked to the audio framework as an A2DPPLAYLIST tag
 * through AudioFeatures. The list is built on a single-thread executor from installed packages,
 * cached labels and the framework's current playlist. It is then handed to the main-thread
 * Handler, which shows it and starts a second background pass that loads the remaining icons.
 * Connection broadcasts, package install or removal broadcasts, the A2DP profile proxy and later
 * resumes all lead into updateHeader, which either reloads the list or shows the not-connected
 * state. Each checkbox change rebuilds the tag in setAudioFeatures and posts it after a short
 * delay, so changes made within that delay are sent as one framework write.
 */
package com.vivo.audiofx.filed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFeatures;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.indexbar.IndexEntry;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.App;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;
import com.vivo.content.IconRedrawManger;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.audiofx.ipc.AudioFxUtils;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import audiolink.AnalyticsReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import applist.AppItem;
import applist.PinyinUtils;

import utils.DpUtils;

/**
 * Listens for clicks itself only to handle the select-all title row; clicks on list rows are wired
 * inside the adapter.
 */
public class AudioRedirectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AudioRedirectActivity";
    private static final String DEFAULT_APP_BBK_MUSIC = "com.android.bbkmusic";
    private static final String DEFAULT_APP_VIDEO_PLAYER = "com.android.VideoPlayer";
    private static final String YOUTUBE = "youtube";
    /**
     * Message codes for the main-thread handler. 100 carries the debounced connection state in
     * arg1, 500 carries the select-all state in arg1, and 200 carries the framework string in its
     * Bundle.
     */
    private static final int HANDLE_CURRENT_DEVICE = 100;
    private static final int HANDLE_REQUEST_APPINFO = 200;
    private static final int HANDLE_UPDATE_VIEW = 300;
    private static final int HANDLE_UPDATE_ICON = 400;
    private static final int HANDLE_UPDATE_CHECKBOX = 500;
    /**
     * Number of list entries whose icons are rendered synchronously in buildAppList; the rest are
     * filled in by the background pass started from HANDLE_UPDATE_VIEW.
     */
    private static final int ICON_LOADED_COUNT = 10;

    private NestedScrollLayout nestedScrollLayout;
    private NestedScrollView scrollView;
    private LinearLayout headLayout;
    private TextView headText;
    private RelativeLayout titleLayout;
    private CheckBox selectAllCheckBox;
    private VToastThumb toastThumb;
    private VProgressBar progressBar;
    private VRecyclerView recyclerView;
    private VDivider divider;
    private AppListAdapter adapter;
    private IconRedrawManger iconRedrawManager;

    private BluetoothAdapter bluetoothAdapter ;
    private BlueToothConnectReceiver bluetoothReceiver;
    /**
     * Header separator, replaced in onCreate by getSeparator before the first header text is
     * built.
     */
    private String separator = ": ";
    /**
     * Replaced as a whole by the loader thread and read by the main thread for clicks, scrolling
     * and the index bar; the adapter receives this same list object through setItems.
     */
    private List appList = new ArrayList<>();
    /**
     * Alphabet shown by the index thumb: "#" followed by A to Z, 27 entries. Positions reported by
     * the slide listener are turned back into letters through the thumb's own alphabet copy.
     */
    private final List indexLetters = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    /**
     * Guards onResume so that the load already started from onCreate is not repeated on the first
     * resume.
     */
    boolean firstResume = true;

    /**
     * A single worker thread, so the list load and the icon pass run one after the other and never
     * overlap on this executor. It is shut down in onDestroy, and the isShutdown checks then skip
     * new work instead of having execute reject it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set and cleared only by profileListener; while it is null, getActiveDeviceName returns null
     * and the screen shows the not-connected state.
     */
    private BluetoothA2dp a2dpProfile = null;
    private int spanCount = 9;
    private int defaultSpanCount = 9;
    /**
     * Whether the index thumb should be visible. It is saved across recreation under mShowIndexBar
     * and set by the scroll listener once the header has scrolled out of view.
     */
    private boolean showIndexBar = false;
    /**
     * True while a finger is on the index thumb, so the scroll listener does not move the thumb's
     * highlight while the thumb is moving the list.
     */
    private boolean indexTouching = false;

    /**
     * Both start and move jump the list to the touched letter; only onSlideEnd hands highlighting
     * back to the scroll listener.
     */
    private final VThumbSelector.OnSlideListener thumbSelectListener = new VThumbSelector.OnSlideListener() {
        @Override
        public void onSlideStart(View view, int pos) {
            indexTouching = true;
            scrollToLetter(pos);
        }

        @Override
        public void onSlideMove(View view, int pos) {
            indexTouching = true;
            scrollToLetter(pos);
        }

        @Override
        public void onSlideEnd(View view) {
            indexTouching = false;
        }
    };

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        // The proxy callback reaches the activity through a weak reference and returns early once
        // the activity has been collected.
        final WeakReference activityRef = new WeakReference(AudioRedirectActivity.this);

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            AudioEffectLog.logDebug(TAG, "onServiceConnected  profile = " + profile);
            AudioRedirectActivity activity = (AudioRedirectActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            if (profile == BluetoothProfile.A2DP) {
                activity.a2dpProfile = (BluetoothA2dp) proxy;
                AudioEffectLog.logVerbose(TAG, "Initialized a2dpService");
            }
            // The header is refreshed for any profile, and that refresh reloads the list when a
            // device is active.
            activity.updateHeader(activity.getActiveDeviceName());
        }

        @Override
        public void onServiceDisconnected(int profile) {
            AudioEffectLog.logDebug(TAG, "onServiceDisconnected  profile = " + profile);
            AudioRedirectActivity activity = (AudioRedirectActivity) activityRef.get();

            if (activity == null) {
                return;
            }
            if (profile == BluetoothProfile.A2DP) {
                activity.a2dpProfile = null;
            }
            activity.updateHeader(activity.getActiveDeviceName());
            activity.toastThumb.setVisibility(View.GONE);
        }
    };

    private final BlueToothConnectReceiver.ConnectionListener receiverCallback = new BlueToothConnectReceiver.ConnectionListener() {
        @Override
        public void onPackageAdded(String packageName) {
            // Package changes refresh the screen only while the window's decor view is visible;
            // otherwise the next resume reloads the list.
            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                AudioEffectLog.logVerbose(TAG, "install app packAge name == >" + packageName);
                updateHeader(getActiveDeviceName());
            }
        }

        @Override
        public void onConnectionChanged(boolean isConnected) {
            AudioEffectLog.logVerbose(TAG, "The currently disconnected Bluetooth is " + isConnected);
            // Connection broadcasts are debounced: a pending update is dropped and a new one is
            // posted one second later. A burst of broadcasts within that second therefore produces
            // one update, carrying the last state seen.
            handler.removeMessages(HANDLE_CURRENT_DEVICE);
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_CURRENT_DEVICE;
            msg.arg1 = isConnected ? 1 : 0;
            handler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public void onPackageRemoved(String packageName) {
            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                AudioEffectLog.logVerbose(TAG, "Unload app packAge name" + packageName);
                updateHeader(getActiveDeviceName());
            }
        }
    };

    /**
     * Bound to the thread that creates the activity, so the worker's UI changes go through these
     * messages. Returning false lets Handler also call its own handleMessage, which this handler
     * does not override.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AudioEffectLog.logVerbose(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case HANDLE_CURRENT_DEVICE:
                    if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                        if (msg.arg1 == 1) {
                            updateHeader(getActiveDeviceName());
                        } else {
                            // A disconnect switches to the not-connected state only once a list
                            // has been loaded and the adapter exists; before that, the header is
                            // left as it is.
                            if (appList.size() > 0 && adapter != null) {
                                showNotConnected();
                            }
                        }
                    }
                    break;
                case HANDLE_UPDATE_VIEW:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        titleLayout.setClickable(true);
                        toastThumb.setVisibility(showIndexBar ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        // The adapter is attached on the first successful load, so the list stays
                        // empty while the spinner is shown.
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    if (adapter != null) {
                        AudioEffectLog.logVerbose(TAG, "updateView  size  = " + appList.size());
                        adapter.setItems(appList);
                        adapter.notifyDataSetChanged();
                    }

                    // Second stage: entries after the first ICON_LOADED_COUNT still carry the
                    // default icon, so they are rendered here off the main thread.
                    // HANDLE_UPDATE_ICON then redraws the list once for the whole pass. Entries
                    // whose package has gone get a null icon but are still marked loaded, so they
                    // are not retried.
                    if (!executor.isShutdown()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                String pkg;
                                Drawable icon;
                                BitmapDrawable recoltIcon = null;
                                for (int i = 0; i < adapter.items.size(); i++) {
                                    AppItem item = (AppItem) adapter.items.get(i);
                                    if (!item.isIconLoaded()) {
                                        pkg = item.getPackageName();
                                        try {
                                            ApplicationInfo ai = getPackageManager().getApplicationInfo(pkg, 0);
                                            icon = ai.loadIcon(getPackageManager());
                                            Bitmap recoltIconBitmap = iconRedrawManager.createIconBitmap(AudioRedirectActivity.this, icon, pkg, "com.vivo.audiofx.soundquality.activity", true);
                                            recoltIcon = new BitmapDrawable(getResources(), recoltIconBitmap);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            AudioEffectLog.logVerbose(TAG, "NameNotFoundException  pkg = " + pkg);
                                            recoltIcon = null;
                                        }
                                        item.setIcon(recoltIcon);
                                        item.setIconLoaded(true);
                                    }
                                }
                                handler.removeMessages(HANDLE_UPDATE_ICON);
                                handler.sendEmptyMessage(HANDLE_UPDATE_ICON);
                            }
                        });
                    }
                    break;
                case HANDLE_UPDATE_ICON:
                    // Redraws with the icons stored by the background pass; those icons were set
                    // on the same item objects the adapter holds.
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLE_UPDATE_CHECKBOX:
                    // arg1 is 1 when setAudioFeatures found every app checked or the list empty.
                    // The accessibility state of the box and of its row is updated to match.
                    selectAllCheckBox.setChecked(msg.arg1 == 1);
                    AccessibilityUtils.setCheckedStateAccessibility(AudioRedirectActivity.this, selectAllCheckBox, selectAllCheckBox.isChecked());
                    AccessibilityUtils.setCheckAccessibility(AudioRedirectActivity.this, titleLayout, selectAllCheckBox.isChecked(), true);
                    break;
                case HANDLE_REQUEST_APPINFO:
                    Bundle data = msg.getData();
                    // tpData is built by setAudioFeatures. Nothing is sent when it is absent or
                    // empty.
                    if (data != null && !TextUtils.isEmpty(data.getString("tpData"))) {
                        new AudioFeatures(AudioRedirectActivity.this, null, null).setAudioFeature(data.getString("tpData"), null);
                        AudioEffectLog.logVerbose(TAG, "Data is sent to the bootm layer == >" + data.getString("tpData"));
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * One receiver object is registered for two filters; the second filter needs the package data
     * scheme because package broadcasts carry a package URI. The single unregisterReceiver call in
     * onDestroy removes both registrations. The A2DP proxy is not returned here; it arrives later
     * through profileListener.
     */
    private void registerReceivers() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothReceiver = new BlueToothConnectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Exported so that the system's ACL and A2DP state broadcasts can reach it.
        registerReceiver(bluetoothReceiver, intentFilter, RECEIVER_EXPORTED);

        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addDataScheme("package");
        registerReceiver(bluetoothReceiver, packageIntentFilter, RECEIVER_EXPORTED);

        bluetoothReceiver.setListener(receiverCallback);

        // With no Bluetooth adapter the proxy is never requested, so a2dpProfile stays null and
        // updateHeader keeps showing the not-connected state.
        if (bluetoothAdapter != null) {
            try {
                bluetoothAdapter.getProfileProxy(App.appContext, profileListener, BluetoothProfile.A2DP);
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable(TAG, "get profile error", e);
            }
        }
    }

    /**
     * Sorts in place and returns the same list. The order follows a Chinese-locale collator
     * applied to each item's sort key, compared through collation keys.
     */
    private List sortByName(List data) {
        Collections.sort(data, new Comparator() {
            final Collator collator = Collator.getInstance(Locale.CHINA);

            public int compareItems(AppItem o1, AppItem o2) {
                return collator.getCollationKey(o1.getSortKey()).compareTo(collator.getCollationKey(o2.getSortKey()));
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((AppItem) o1, (AppItem) o2);
            }
        });
        return data;
    }

    /**
     * Every package named in the framework list is marked unselected here, and the result is then
     * written back. buildAppList is called with mode 1 so that setAudioFeatures runs only once,
     * after the marking.
     */
    private List markSelectedApps(List array) {
        List items = buildAppList(1);
        // Compares every built item with every framework package name; a match clears that item's
        // selection, and items that are not named keep the state they were built with.
        for (int j = 0; j < items.size(); j++) {
            for (int i = 0; i < array.size(); i++) {
                if (((AppItem) items.get(j)).getPackageName().equals(array.get(i))) {
                    ((AppItem) items.get(j)).setSelected(false);
                }
            }
        }
        setAudioFeatures(items);
        return items;
    }

    /**
     * Looks up the active A2DP device through reflection on getActiveDevice and returns its name.
     * Any failure yields null, including a null device, whose getName call throws inside the try.
     * Callers treat null as not connected.
     */
    private String getActiveDeviceName() {
        String name = null;
        if (a2dpProfile != null) {
            try {
                Method method = a2dpProfile.getClass().getMethod("getActiveDevice");
                BluetoothDevice device = (BluetoothDevice) method.invoke(a2dpProfile);
                name = device.getName();
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable(TAG, "getActiveDevice errorrrr", e);
            }
        } else {
            AudioEffectLog.logVerbose(TAG, "a2dpService null");
        }
        AudioEffectLog.logVerbose(TAG, "name " + name);
        return name;
    }

    /**
     * Reads the framework's current A2DPPLAYLIST value and extracts package names. The reply is
     * split on "=", the first piece is dropped, and from each later piece the text before its
     * first ";" is kept. For example, "tag=p1;u2=p2;" splits into "tag", "p1;u2" and "p2;", which
     * gives p1 and p2; a last piece with no ";" is dropped.
     */
    private List readFrameworkPlaylist() {
        List appList = new ArrayList<>();
        AudioFeatures audioFeatures = new AudioFeatures(this, null, null);
        AudioFeatures.TagParameters data = new AudioFeatures.TagParameters("A2DPPLAYLIST");
        String playlist = audioFeatures.getAudioFeature(data.toString(), null);
        AudioEffectLog.logVerbose(TAG, "  Data from the framework == >" + playlist);
        String[] playlists = playlist.split("=");
        for (int i = 1; i < playlists.length; i++) {
            if (playlists[i].contains(";")) {
                String temp = playlists[i];
                String pkgName = temp.substring(0, temp.indexOf(";"));
                if (!appList.add(pkgName)) {
                    appList.add(pkgName);
                }
            }
        }
        if (appList.size() > 0) {
            AudioEffectLog.logVerbose(TAG, "The size of the successfully, loaded size = " + appList.size());
        }
        return appList;
    }

    /**
     * Collects candidate package names. The two default constants come first, then each installed
     * package that AudioFxUtils does not report as a system app, without duplicates, plus system
     * packages whose name contains YOUTUBE. The defaults are added even when they are not
     * installed; buildAppList later drops names it cannot label.
     */
    private List getInstalledPackageNames(Context context) {
        List packageNamesToAdd = new ArrayList();

        packageNamesToAdd.add(DEFAULT_APP_BBK_MUSIC);
        packageNamesToAdd.add(DEFAULT_APP_VIDEO_PLAYER);

        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            String packageName = packageInfo.packageName;
            if (!AudioFxUtils.isSystemApp(context, packageName)) {
                if (!packageNamesToAdd.contains(packageName)) {
                    packageNamesToAdd.add(packageName);
                }
            } else {
                if (packageName.contains(YOUTUBE)) {
                    packageNamesToAdd.add(packageName);
                }
            }
        }

        return packageNamesToAdd;
    }

    /**
     * Loads on the worker thread. When the framework already holds a playlist, the packages it
     * names start unchecked and the tag is written after marking. Otherwise buildAppList(0) builds
     * the list and writes the tag itself. The result replaces appList and is reported to
     * analytics, and HANDLE_UPDATE_VIEW is posted after any older pending one is removed.
     */
    private void loadAppData() {

        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List playlistPkgs = readFrameworkPlaylist();
                    if (playlistPkgs.size() > 0) {
                        AudioEffectLog.logVerbose(TAG, " == >Load Data is framework <==");
                        appList = markSelectedApps(playlistPkgs);
                    } else {
                        AudioEffectLog.logVerbose(TAG, " == >Load Data is Local <==");
                        appList = buildAppList(0);
                    }
                    reportSelectedApps();
                    handler.removeMessages(HANDLE_UPDATE_VIEW);
                    handler.sendEmptyMessage(HANDLE_UPDATE_VIEW);
                }
            });
        }
    }

    /**
     * Chinese locales get a full-width colon, French gets a colon with a space on each side, and
     * other languages get a colon followed by a space.
     */
    private String getSeparator() {
        String language = Locale.getDefault().getLanguage();
        String separator;
        if ("zh".equals(language) || "zh-HK".equals(language) || "zh-TW".equals(language)) {
            separator = "\uff1a";
        } else if ("fr".equals(language)) {
            separator = " : ";
        } else {
            separator = ": ";
        }

        return separator;
    }

    /**
     * Called by updateHeader; it logs and delegates to loadAppData.
     */
    private void refreshAppData() {
        AudioEffectLog.logVerbose(TAG, " ==> Down load Data <==");
        loadAppData();
    }

    /**
     * Binds the views and sets up the index thumb with a fixed toast, a 500 ms delay and the
     * indexLetters alphabet. Both select-all accessibility states are set from the checkbox's
     * initial state. Inner or large screens set spanCount to 7, and multi-window mode then sets it
     * to 3, overriding the earlier value because it is checked last.
     */
    private void initViews() {
        nestedScrollLayout = findViewById(R.id.nsl_audio_redirect);
        scrollView = findViewById(R.id.sl_audio_redirect);
        headLayout = findViewById(R.id.audio_redirect_head);
        recyclerView = findViewById(R.id.recyclerview);

        ImageView redirect = findViewById(R.id.iv_redirect);
        boolean nightMode = ViewUtils.isNightMode(AudioRedirectActivity.this);
        int resId = nightMode ? R.drawable.bg_vos6_redirect_dark : R.drawable.bg_vos6_redirect;
        redirect.setImageResource(resId);

        headText = findViewById(R.id.fixed_head_text);

        titleLayout = findViewById(R.id.fixed_tlite_rela);
        selectAllCheckBox = findViewById(R.id.fixed_tlite_checkBox);

        toastThumb = findViewById(R.id.fixed_thumb);
        toastThumb.setToastFixed(true);
        List<IndexEntry> arrayList = new ArrayList<>();
        for (int i = 0; i < indexLetters.size(); i++) {
            arrayList.add(new IndexEntry((String) indexLetters.get(i), false));
        }
        toastThumb.setAlphabetContent(arrayList);
        toastThumb.setToastDelayedTime(500);

        titleLayout.setBackground(new VClickDrawable(this));
        titleLayout.setOnClickListener(this);
        AccessibilityUtils.setCheckedStateAccessibility(AudioRedirectActivity.this, selectAllCheckBox, selectAllCheckBox.isChecked());
        AccessibilityUtils.setCheckAccessibility(AudioRedirectActivity.this, titleLayout, selectAllCheckBox.isChecked(), true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        toastThumb.setSlideListener(thumbSelectListener);
        progressBar = findViewById(R.id.pb_loading);
        progressBar.setIndicatorSize(DpUtils.dpToPx(19.0f));
        progressBar.setTrackThickness(DpUtils.dpToPx(3.0f));
        int foldable = AudioFxUtils.isFoldablePhone() ? 1 : 0;
        if ((foldable != 0 && AudioFxUtils.isInnerScreen(this)) || AudioFxUtils.getDisplaySize(this) > 1) {
            spanCount = 7;
            defaultSpanCount = 7;
        }

        if (isInMultiWindowMode()) {
            spanCount = 3;
            defaultSpanCount = 3;
        }
        toastThumb.setEnableAutoSwitchMode(true);
        divider = findViewById(R.id.vdivider);
        ViewUtils.applyDivider(this, divider);
    }

    /**
     * Builds the app list from getInstalledPackageNames. Entries the adapter already holds are
     * reused as the same objects, keeping their selection and icon. New entries get the default
     * activity icon, a label from the label cache or PackageManager, and a sort key from
     * PinyinUtils. Names with no label are skipped. The list is then sorted and the first
     * ICON_LOADED_COUNT icons are rendered. loadMode 0 also writes the framework tag here; any
     * other mode leaves that to the caller.
     */
    private List buildAppList(int loadMode) {

        long start = System.currentTimeMillis();
        List items = new ArrayList<>();
        List pkgList = getInstalledPackageNames(this);
        AudioEffectLog.logVerbose(TAG, "packageManagerList.size = " + pkgList.size());

        long t2 = System.currentTimeMillis();
        AudioEffectLog.logVerbose(TAG, "get pkg_list consume " + (t2 - start));

        //get app name
        PackageManager apm = getPackageManager();
        Map<String, String> labels = AudioFxUtils.getLabelCache(this);

        if (adapter != null && adapter.items != null) {
            AudioEffectLog.logVerbose(TAG, "filedAdaper.data.size() = " + adapter.items.size());
        }

        Iterator iterator = pkgList.iterator();
        while (iterator.hasNext()) {
            String pkg = (String) iterator.next();
            // anyMatch stops at the first adapter item with the same package, after adding that
            // item to the new list.
            if (adapter != null && adapter.items != null && adapter.items.size() > 0) {
                List finalItems = items;
                // Items already known to the adapter are reused instead of being rebuilt
                boolean isExist = adapter.items.stream().anyMatch(x -> {
                    AppItem existing = (AppItem) x;
                    boolean isAdd = pkg.equals(existing.getPackageName());
                    if (isAdd) {
                        finalItems.add(existing);
                    }
                    return isAdd;
                });
                if (isExist) {
                    continue;
                }
            }
            Drawable drawable = apm.getDefaultActivityIcon();
            String label = labels.get(pkg);
            // The cached label is tried first and PackageManager only when it is empty. A package
            // that is no longer installed leaves the label empty and is skipped below.
            if (TextUtils.isEmpty(label)) {
                try {
                    ApplicationInfo appInfo = apm.getApplicationInfo(pkg, 0);
                    label = appInfo.loadLabel(apm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    AudioEffectLog.logVerbose(TAG, "NameNotFoundException  pkg = " + pkg);
                }
            }

            if (TextUtils.isEmpty(label)) {
                AudioEffectLog.logVerbose(TAG, "not found " + pkg);
                continue;
            }

            String sortKey = PinyinUtils.toSortKey(label);
            items.add(new AppItem(sortKey, drawable, pkg, label, true));
        }

        long t3 = System.currentTimeMillis();
        AudioEffectLog.logVerbose(TAG, "get app_name consume " + (t3 - t2));

        items = sortByName(items);

        //get app icon
        for (int i = 0; i < Math.min(ICON_LOADED_COUNT, items.size()); i++) {
            // The first ICON_LOADED_COUNT entries after sorting get their icons here, so the top
            // of the list has them when it is shown; with fewer items, all of them are done. A
            // missing package leaves a null icon that is still marked as loaded.
            String pkg = ((AppItem) items.get(i)).getPackageName();
            BitmapDrawable recoltIcon = null;
            try {
                Drawable icon = apm.getApplicationInfo(pkg, 0).loadIcon(apm);
                recoltIcon = new BitmapDrawable(getResources(), iconRedrawManager.createIconBitmap(this, icon, pkg, "com.vivo.audiofx.soundquality.activity", true));
            } catch (PackageManager.NameNotFoundException e) {
                AudioEffectLog.logVerbose(TAG, "NameNotFoundException  pkg = " + pkg);
            }
            ((AppItem) items.get(i)).setIcon(recoltIcon);
            ((AppItem) items.get(i)).setIconLoaded(true);
        }

        long t4 = System.currentTimeMillis();
        AudioEffectLog.logVerbose(TAG, "get front " + ICON_LOADED_COUNT + " app_icon consume " + (t4 - t3));
        if (loadMode == 0) {
            setAudioFeatures(items);
        }
        long end = System.currentTimeMillis();

        AudioEffectLog.logVerbose(TAG, "total consume " + (end - start) + "  app_count =" + items.size());

        return items;
    }

    /**
     * While the list is not visible, shows the spinner and hides the title row. If an active
     * device is found, the list is reloaded and the header shows the device label, the separator
     * and the name passed in; otherwise the not-connected state is shown. The active device is
     * looked up again here rather than taken from name.
     */
    private void updateHeader(String name) {

        if (recyclerView.getVisibility() == View.GONE) {
            titleLayout.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }

        String headText;
        if (getActiveDeviceName() != null) {
            AudioEffectLog.logVerbose(TAG, "Currently displayed 1");
            refreshAppData();
            headText = getString(R.string.current_luetooth_device) + separator + name;
            this.headText.setText(headText);
            return;
        }
        getActiveDeviceName();
        AudioEffectLog.logVerbose(TAG, "Currently displayed 2");
        showNotConnected();
    }

    /**
     * Hides the list, divider, title row, spinner and index thumb, and sets the header to the
     * device label, the separator and the not-connected string.
     */
    private void showNotConnected() {
        recyclerView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        String text2 = getString(R.string.current_luetooth_device) + separator + getString(R.string.not_connected);
        headText.setText(text2);
        progressBar.setVisibility(View.GONE);
        toastThumb.setVisibility(View.GONE);
    }

    /**
     * Builds the A2DPPLAYLIST tag from the selection, posts it as HANDLE_REQUEST_APPINFO after 200
     * ms in place of any pending one, and updates the select-all box. param holds uid-to-package
     * pairs of unchecked apps and is filled only when at least one app is checked. tagParameters
     * holds every app and is used when none is checked. Packages whose uid lookup throws are left
     * out.
     */
    private void setAudioFeatures(List list) {
        AudioEffectLog.logVerbose(TAG, "   setAudioFeatures() == > ");
        AudioFeatures.TagParameters param = new AudioFeatures.TagParameters("A2DPPLAYLIST");
        AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters("A2DPPLAYLIST");
        int valuesNum = 0;
        boolean dirty = false;
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (((AppItem) it.next()).isSelected()) {
                    dirty = true;
                    break;
                }
            }

            for (int i = 0; i < list.size(); i++) {
                if (((AppItem) list.get(i)).isSelected()) {
                    valuesNum++;
                }
            }

            // Example: with A checked and B and C unchecked, dirty is true and valuesNum is 1.
            // param then gets the uids of B and C, and the mixed branch below sends it with the
            // select-all box cleared.
            if (dirty) {
                AudioEffectLog.logVerbose(TAG, "come  ==>");
                String pkg;
                int i;
                PackageManager manager = getPackageManager();
                for (Iterator it2 = list.iterator(); it2.hasNext(); ) {
                    AppItem item = (AppItem) it2.next();
                    if (!item.isSelected()) {
                        pkg = item.getPackageName();
                        try {
                            i = manager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES).uid;
                            param.put("" + i, pkg);
                        } catch (Exception e) {
                            AudioEffectLog.logDebug(TAG, pkg + " setAudioFeatures error1 ==> " + e.getMessage());
                        }
                    }
                }
            }
        }
        Message message = handler.obtainMessage();
        message.what = HANDLE_REQUEST_APPINFO;

        Bundle bundle = new Bundle();
        // When every app is checked, param has no entries. An empty list also lands here because 0
        // equals 0, and it sets the select-all box.
        if (valuesNum == list.size()) {
            AudioEffectLog.logVerbose(TAG, "All select");
            bundle.putString("tpData", param.toString());
            sendSelectionMessage(true);
        } else if (valuesNum == 0) {
            AudioEffectLog.logVerbose(TAG, "no select");
            PackageManager manager = getPackageManager();
            for (Iterator it3 = list.iterator(); it3.hasNext(); ) {
                AppItem item2 = (AppItem) it3.next();
                String pkgName = item2.getPackageName();
                try {
                    int i2 = manager.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES).uid;
                    tagParameters.put("" + i2, pkgName);
                } catch (Exception e2) {
                    AudioEffectLog.logDebug(TAG, pkgName + " setAudioFeatures error2 ==> " + e2.getMessage());
                }
            }

            bundle.putString("tpData", tagParameters.toString());
            sendSelectionMessage(false);
        } else {
            AudioEffectLog.logVerbose(TAG, "no select and all select");
            bundle.putString("tpData", param.toString());
            sendSelectionMessage(false);
        }
        message.setData(bundle);
        // Removing the pending message and delaying by 200 ms means that only the last of several
        // quick changes reaches the framework.
        handler.removeMessages(HANDLE_REQUEST_APPINFO);
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * Reports the total app count and the checked packages, each followed by "&". Checked packages
     * a and b give "a&b&"; none gives an empty string.
     */
    private void reportSelectedApps() {
        StringBuilder selectedAppBuilder = new StringBuilder();

        Iterator iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppItem item = (AppItem) iterator.next();
            if (item.isSelected()) {
                selectedAppBuilder.append(item.getPackageName()).append("&");
            }
        }

        AudioEffectLog.logVerbose(TAG, "Turn on app pkgName ==> " + selectedAppBuilder + " == app Number ==>" + appList.size());
        AnalyticsReporter.reportCountAndAppList(appList.size() + "", selectedAppBuilder.toString());
    }

    /**
     * Drops a pending checkbox update so that only the newest state is applied; arg1 is 1 for
     * checked.
     */
    private void sendSelectionMessage(boolean select) {
        handler.removeMessages(HANDLE_UPDATE_CHECKBOX);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_UPDATE_CHECKBOX;
        msg.arg1 = select ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * Maps an index position to its letter through the thumb's alphabet copy, then scrolls the
     * outer scroll view to the first app whose sort key equals that letter. The offset assumes
     * equal row heights: with a 300 px header, 100 px rows and a match at index 4, it scrolls to
     * 700. A letter with no matching app leaves the scroll position unchanged.
     */
    private void scrollToLetter(int pos) {
        String letter = toastThumb.getAlphabetBackup().get(pos).getLetter();

        if (letter == null) {
            return;
        }

        for (int i = 0; i < appList.size(); i++) {
            if (((AppItem) appList.get(i)).getSortKey().equals(letter)) {
                AudioEffectLog.logVerbose(TAG, "find i = " + i);
                scrollView.scrollTo(0, headLayout.getMeasuredHeight() + i * recyclerView.getChildAt(0).getMeasuredHeight());
                break;
            }
        }
    }

    /**
     * Sets every app to the inverse of the box's current state, pushes the same list back to the
     * adapter and writes the framework tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fixed_tlite_rela) {
            // The box itself is not toggled here. Its new state arrives through the
            // HANDLE_UPDATE_CHECKBOX message that setAudioFeatures sends.
            boolean checked = !selectAllCheckBox.isChecked();
            AudioEffectLog.logVerbose(TAG, "Fiexd title checkbox " + checked);
            if (!checked) {
                Iterator iterator = appList.iterator();
                while (iterator.hasNext()) {
                    AppItem item = (AppItem) iterator.next();
                    item.setSelected(false);
                }
            } else {
                Iterator iterator2 = appList.iterator();
                while (iterator2.hasNext()) {
                    AppItem item2 = (AppItem) iterator2.next();
                    item2.setSelected(true);
                }
            }

            if (adapter != null) {
                adapter.setItems(appList);
                adapter.notifyDataSetChanged();
            }
            setAudioFeatures(appList);
        }
    }

    /**
     * Recomputes spanCount: 3 in multi-window mode, 7 on an inner or large screen, and otherwise
     * the value chosen in initViews.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isInMultiWindowMode()) {
            spanCount = 3;
            return;
        }
        int foldable = AudioFxUtils.isFoldablePhone() ? 1 : 0;
        if ((foldable != 0 && AudioFxUtils.isInnerScreen(this)) || AudioFxUtils.getDisplaySize(this) > 1) {
            spanCount = 7;
        } else {
            spanCount = defaultSpanCount;
        }
    }

    /**
     * Applies the overlay theme before super.onCreate so that it takes effect, and restores
     * showIndexBar. The order below matters: views are bound before the adapter is created and
     * before updateHeader touches them, and the adapter exists before any load reads it. Because
     * a2dpProfile is set only in profileListener, the first header shows not connected unless the
     * proxy has already arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        int foldable = AudioFxUtils.isFoldablePhone() ? 1 : 0;
        if ((foldable != 0 && AudioFxUtils.isInnerScreen(this)) || AudioFxUtils.getDisplaySize(this) > 1) {
            spanCount = 8;
        }

        iconRedrawManager = IconRedrawManger.getInstance(this);

        if (savedInstanceState != null) {
            showIndexBar = savedInstanceState.getBoolean("mShowIndexBar", false);
        }
        setContentView(R.layout.activity_audio_redirect);
        setupNavigationBack();

        setToolbarTitleRes(R.string.broadcast_settings);

        separator = getSeparator();

        registerReceivers();

        initViews();

        setupNestedScrolling(recyclerView, nestedScrollLayout);

        adapter = new AppListAdapter(this);

        updateHeader(getActiveDeviceName());

        setupNestedScrollViewTitleClick(scrollView);
        // Shows the index thumb once the header has scrolled out of view. When no finger is on the
        // thumb, it also highlights the letter of the row at the top. Inside the header, the saved
        // flag decides visibility once and is then cleared.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (scrollY < headLayout.getMeasuredHeight()) {
                        toastThumb.setVisibility(showIndexBar ? View.VISIBLE : View.GONE);
                        showIndexBar = false;
                    } else {
                        showIndexBar = true;
                        toastThumb.setVisibility(View.VISIBLE);
                    }

                    if (!indexTouching) {
                        // Row index from the scroll offset, assuming equal row heights. With a 300
                        // px header and 100 px rows, scrollY 750 gives row 4, while scrollY 250
                        // gives -50 / 100, which truncates to 0, so the first row's letter is
                        // used.
                        int pos = (scrollY - headLayout.getMeasuredHeight()) / recyclerView.getChildAt(0).getMeasuredHeight();

                        if (pos >= 0 && pos < appList.size()) {
                            String letter = ((AppItem) appList.get(pos)).getSortKey();

                            if (letter == null) {
                                return;
                            }

                            // The first alphabet entry equal to the row's sort key becomes the
                            // active position; a sort key that is not in the alphabet leaves the
                            // highlight unchanged.
                            for (int i = 0; i < toastThumb.getAlphabetBackup().size(); i++) {
                                if (toastThumb.getAlphabetBackup().get(i).getLetter().equals(letter)) {
                                    toastThumb.setActivePostion(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Unregisters the receiver, which covers both filters, and closes the A2DP proxy, ignoring
     * failures. It then removes pending handler messages so that no delayed update runs after
     * destroy, and interrupts the worker with shutdownNow.
     */
    @Override
    protected void onDestroy() {
        BlueToothConnectReceiver blueToothConnectReceiver = this.bluetoothReceiver;
        if (blueToothConnectReceiver != null) {
            unregisterReceiver(blueToothConnectReceiver);
        }

        if (bluetoothAdapter != null && a2dpProfile != null) {
            try {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            } catch (Exception exception) {

            }
        }

        handler.removeCallbacksAndMessages(null);

        executor.shutdownNow();

        super.onDestroy();
    }

    /**
     * The first resume follows onCreate, which has already called updateHeader, so it only clears
     * the flag. Later resumes show the spinner, hide the list and reload, picking up device or
     * package changes made while the screen was away.
     */
    @Override
    protected void onResume() {
        AudioEffectLog.logVerbose(TAG, "  onResume()");
        if (!firstResume) {
            titleLayout.setClickable(false);
            recyclerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            updateHeader(getActiveDeviceName());
        } else {
            firstResume = false;
        }
        super.onResume();
    }

    /**
     * Saves the index thumb flag that onCreate restores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowIndexBar", showIndexBar);
    }

    /**
     * Holds whatever list setItems last received, normally appList itself, so selection changes
     * made here are visible to the activity as well.
     */
    private class AppListAdapter extends RecyclerView.Adapter {
        private final Context context;
        private List items = new ArrayList<>();

        AppListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.audio_redirect_settings_item, parent, false);
            return new AppViewHolder(view);
        }

        public void bindItem(AppViewHolder holder, int position) {
            // Holders are marked not recyclable, so a bound row's view is not handed to another
            // position.
            holder.setIsRecyclable(false);
            holder.checkBox.setChecked(((AppItem) items.get(position)).isSelected());
            holder.titleView.setText(((AppItem) items.get(position)).getLabel());
            holder.iconView.setImageDrawable(((AppItem) items.get(position)).getIcon());
            holder.itemView.setBackground(new VClickDrawable(context));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is read from the row's checkbox rather than the item, and
                    // getAdapterPosition gives the row's position at click time. setAudioFeatures
                    // runs over all of the adapter's items, so the tag and the select-all box
                    // reflect the whole list. Analytics receive "1" for checked and "0" for
                    // unchecked.
                    boolean nowChecked = !holder.checkBox.isChecked();
                    AppItem item = (AppItem) items.get(holder.getAdapterPosition());
                    item.setSelected(nowChecked);
                    setAudioFeatures(items);

                    String pkg = item.getPackageName();
                    AnalyticsReporter.reportPageView("1");
                    AnalyticsReporter.reportPkgCheck(pkg, !nowChecked ? "0" : "1");

                    holder.checkBox.setChecked(nowChecked);
                    AccessibilityUtils.setCheckedStateAccessibility(context, holder.checkBox, holder.checkBox.isChecked());
                    AccessibilityUtils.setCheckAccessibility(context, holder.itemView, holder.checkBox.isChecked(), true);
                }
            });
            AccessibilityUtils.setCheckedStateAccessibility(AppListAdapter.this.context, holder.checkBox, holder.checkBox.isChecked());
            AccessibilityUtils.setCheckAccessibility(AppListAdapter.this.context, holder.itemView, holder.checkBox.isChecked(), true);
        }

        /**
         * Replaces the list by reference; callers follow it with notifyDataSetChanged, as the
         * handler and onClick do.
         */
        public void setItems(List items) {
            this.items = items;
        }

        /**
         * Keeps the icon, label and checkbox views of one row, found once when the row is
         * inflated.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView titleView;
            private final VCheckBox checkBox;

            AppViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.fixed_icon);
                titleView = view.findViewById(R.id.fixed_tlite);
                checkBox = view.findViewById(R.id.fixed_checkBox);
            }
        }
    }
}
