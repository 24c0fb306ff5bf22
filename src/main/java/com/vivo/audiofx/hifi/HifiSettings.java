/*
 * Shows a settings list where the user turns a hi-fi audio effect on or off for each supported
 * installed app, plus a DSD hardware switch when AudioFxService.dsdHwExist is set. The activity
 * binds to the audio effect service in onCreate, and only when that binding connects does it
 * create the adapter and fill the package list; per-app states are read from and written to that
 * service. The package list is rebuilt on resume, on connect, and on each HIFI_STATE_CHANGED
 * broadcast this screen did not cause. DSD state goes through AudioFeatures tag strings rather
 * than the service, and a static search provider exposes the About entry to settings search.
 */
package com.vivo.audiofx.hifi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFeatures;
import android.media.AudioFeatures.TagParameters;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastListView;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.R;
import com.vivo.audiofx.search.search.Indexable;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;
import com.vivo.content.IconRedrawManger;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;
import app.audiofx.ipc.SafeIntent;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;

import java.util.ArrayList;
import java.util.List;

public class HifiSettings extends BaseActivity implements AdapterView.OnItemClickListener, ServiceConnection {
    private static final String TAG = "HifiSettings";
    /**
     * Search index hooks: both methods return an empty list unless the device supports the new
     * effects framework and hi-fi is enabled in config, and then each returns one item describing
     * the About screen.
     */
    public static final Indexable.SearchIndexProvider searchIndexProvider = new BaseSearchIndexProvider() {
        @Override
        public List getSearchItems(Context context) {
            List arrayList = new ArrayList<>();
            if (AudioFxUtils.isSupportNewVafx(context) && AudioFxUtils.isHifiConfigEnabled(context)) {
                SearchIndexItem2 searchIndexItem2 = new SearchIndexItem2();
                searchIndexItem2.title = context.getString(R.string.text_about_hifi);
                // The item targets AboutHifi and names this screen as its parent, so a search hit
                // can show where the entry sits.
                searchIndexItem2.targetClassName = "com.vivo.audiofx.hifi.AboutHifi";
                searchIndexItem2.parentTitle = context.getString(R.string.hifi_settings_new);
                searchIndexItem2.parentClassName = "com.vivo.audiofx.hifi.HifiSettings";
                arrayList.add(searchIndexItem2);
            }
            return arrayList;
        }

        @Override
        public List getRawDataToIndex(Context context, boolean z) {
            List arrayList = new ArrayList<>();
            if (AudioFxUtils.isSupportNewVafx(context) && AudioFxUtils.isHifiConfigEnabled(context)) {
                Resources resources = context.getResources();
                SearchIndexItem searchIndexItem = new SearchIndexItem(context);
                searchIndexItem.title = resources.getString(R.string.text_about_hifi);
                searchIndexItem.summaryOn = resources.getString(R.string.text_about_hifi);
                searchIndexItem.key = "about_hifi";
                searchIndexItem.className = "com.vivo.audiofx.hifi.AboutHifi";
                // The raw item carries an intent action and a target package, so search can open
                // the About screen by intent rather than by class.
                searchIndexItem.intentAction = "bbk.media.action.DISPLAY_ABOUT_HIFI";
                searchIndexItem.intentTargetPackage = "com.vivo.audiofx";
                searchIndexItem.screenTitle = searchIndexItem.context.getString(R.string.text_about_hifi);
                arrayList.add(searchIndexItem);
            }
            return arrayList;
        }
    };
    private AppListAdapter adapter;
    /**
     * Used only by isDsdEnabled and setDsdEnabled to query and set the DSD feature through tag
     * strings.
     */
    private AudioFeatures audioFeatures = new AudioFeatures(this, null, null);
    /**
     * Set just before this screen writes an app's state, so the receiver skips one following
     * HIFI_STATE_CHANGED broadcast instead of rebuilding the list and rebinding every row.
     */
    private boolean ignoreStateChange = false;
    private LayoutInflater inflater;
    private VFastListView listView;
    /**
     * Package names shown as app rows, in display order; a list position maps to an index here by
     * subtracting 1, or 2 when the DSD row is shown. Only loadAppList rebuilds it.
     */
    private List<String> packageList = new ArrayList<>();
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; isAppChecked treats
     * null as unchecked.
     */
    private IAudioFxService hifiService = null;
    /**
     * Result of the bind call, handed back on unbind in onDestroy.
     */
    private boolean serviceBound = false;
    private IconRedrawManger iconRedrawManager;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * screen is resumed.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.vivo.action.HIFI_STATE_CHANGED".equals(new SafeIntent(intent).getAction())) {
                AudioEffectLog.logInfo(TAG, "HIFI_STATE_CHANGED");
                // A change triggered by this screen itself needs no reload
                if (ignoreStateChange) {
                    // Consumes the flag, so each setAppEnabled call skips at most one broadcast.
                    ignoreStateChange = false;
                } else {
                    loadAppList();
                }
            }
        }
    };

    /**
     * Builds rows in this order: the optional DSD switch, the heading, one switch per entry in
     * packageList, the explanation, then the About entry. With 3 apps and DSD hardware, getCount
     * is 7: position 0 is DSD, 1 the heading, 2 to 4 apps, 5 the explanation and 6 About. Without
     * DSD hardware, getCount is 6 and every position shifts down by one.
     */
    private class AppListAdapter extends BaseAdapter {
        private final Context context;

        AppListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Loads the package's application icon and passes it through iconRedrawManager to get a
         * redrawn bitmap. Returns null when the package manager is missing or the package is no
         * longer found, and the row then gets no icon.
         */
        private Drawable getAppIcon(int i) {
            String str = (String) packageList.get(i);
            PackageManager packageManager = getPackageManager();
            if (packageManager == null) {
                AudioEffectLog.logVerbose(HifiSettings.TAG, "manager is null");
                return null;
            }
            try {
                Drawable loadIcon = AudioFxUtils.getPackageInfo(packageManager, str).applicationInfo.loadIcon(packageManager);
                Bitmap createIconBitmap = iconRedrawManager.createIconBitmap(this.context, loadIcon, str,
                        "com.vivo.audiofx.hifi.HifiSettings", true);
                return new BitmapDrawable(createIconBitmap);
            } catch (NameNotFoundException e) {
                AudioEffectLog.logVerbose(HifiSettings.TAG, " HifiSettings getAppIcon " + e.getMessage());
                return null;
            }
        }

        /**
         * Returns null on the same failures as getAppIcon, so a row can end up with no title.
         */
        private String getAppLabel(int i) {
            String str = (String) packageList.get(i);
            PackageManager packageManager = getPackageManager();
            if (packageManager == null) {
                AudioEffectLog.logVerbose(HifiSettings.TAG, "managet is null");
                return null;
            }
            try {
                return AudioFxUtils.getPackageInfo(packageManager, str).applicationInfo.loadLabel(packageManager).toString();
            } catch (NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Asks the service for its current list of active packages on every call, so binding each
         * app row costs one remote call. A remote failure, a null list or a missing service all
         * count as off.
         */
        public boolean isAppChecked(int i) {
            if (hifiService == null) {
                return false;
            }
            List<String> listEffects;
            String str = (String) packageList.get(i);
            boolean z = false;
            try {
                listEffects = hifiService.listEffects();
                String str2 = HifiSettings.TAG;
                AudioEffectLog.logVerbose(str2, "hifi_list" + listEffects);
                if (listEffects != null) {
                    z = listEffects.contains(str);
                }
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable(HifiSettings.TAG, e.getMessage(), e);
            }
            String str3 = HifiSettings.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isChecked: ");
            stringBuilder.append(str);
            stringBuilder.append(" - ");
            stringBuilder.append(z);
            stringBuilder.append(" - ");
            stringBuilder.append(i);
            AudioEffectLog.logInfo(str3, stringBuilder.toString());
            return z;
        }

        /**
         * Three fixed rows (heading, explanation, About), plus one per app, plus one more for the
         * DSD row when that hardware exists.
         */
        public int getCount() {
            if (AudioFxService.dsdHwExist) {
                return HifiSettings.this.getAppCount() + 4;
            }
            return HifiSettings.this.getAppCount() + 3;
        }

        /**
         * Rows are built from their position alone, so no item object or stable id is needed.
         */
        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        // 0 heading, 1 about entry, 2 explanation, 3 app switch, 5 DSD switch
        public int getItemViewType(int i) {
            // With DSD hardware, position 0 is the DSD row and the heading moves to 1. Any
            // position not matched in either branch falls through to an app row, type 3.
            if (AudioFxService.dsdHwExist) {
                if (i == 0) {
                    return 5;
                }
                if (i == 1) {
                    return 0;
                }
                if (i == HifiSettings.this.getAppCount() + 2) {
                    return 2;
                }
                if (i == HifiSettings.this.getAppCount() + 3) {
                    return 1;
                }
            } else if (i == 0) {
                return 0;
            } else {
                if (i == HifiSettings.this.getAppCount() + 1) {
                    return 2;
                }
                if (i == HifiSettings.this.getAppCount() + 2) {
                    return 1;
                }
            }
            return 3;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // ListView hands back recycled views only for the same view type, so the tag on a
            // reused view is a ViewHolder from the matching layout.
            int itemViewType = getItemViewType(i);
            ViewHolder holder;
            switch (itemViewType) {
                case 0:
                    if (view == null) {
                        view = inflater.inflate(R.layout.item_vdivider_heading, null);
                        holder = new ViewHolder();
                        holder.heading = (VListHeading) view.findViewById(R.id.item_head_tag);
                        holder.heading.setTitle(this.context.getString(R.string.text_hifi_support));
                        // Marking the title as an accessibility heading needs API 28 or later.
                        if (Build.VERSION.SDK_INT >= 28) {
                            holder.heading.getTitleView().setAccessibilityHeading(true);
                        }
                        holder.divider = (VDivider) view.findViewById(R.id.head_divider);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    // The divider above the heading is shown only when the DSD row sits above it.
                    holder.divider.setVisibility(AudioFxService.dsdHwExist ? View.VISIBLE : View.GONE);
                    ViewUtils.applyDivider(this.context, holder.divider);
                    return view;
                case 1:
                    // The About row has fixed content, so a recycled view is returned unchanged
                    // and its holder is never read back.
                    if (view == null) {
                        view = inflater.inflate(R.layout.item_vlist_content, null);
                        holder = new ViewHolder();
                        holder.content = (VListContent) view.findViewById(R.id.item_vlist_content);
                        holder.content.setTitle(getString(R.string.text_about_hifi));
                        view.setBackground(new com.torviria.widget.vclickdrawable.VClickDrawable(this.context));
                        view.setTag(holder);
                    }
                    return view;
                case 2:
                    if (view == null) {
                        view = inflater.inflate(R.layout.hifi_settings_explain, null);
                        holder = new ViewHolder();
                        holder.summary = (TextView) view.findViewById(R.id.summary);
                        holder.summary.setText(R.string.text_hifi_explain);
                        holder.divider = (VDivider) view.findViewById(R.id.vdivider);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    ViewUtils.applyDivider(this.context, holder.divider);
                    return view;
                // App rows are fully rebound on each call: icon, title, switch state and both
                // listeners.
                case 3: {
                    if (view == null) {
                        holder = new ViewHolder();
                        view = inflater.inflate(R.layout.item_vlist_content, null);
                        holder.content = (VListContent) view.findViewById(R.id.item_vlist_content);
                        holder.content.setIconSize(30);
                        holder.content.setWidgetType(3);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    // App rows start after the heading, and after the DSD row when it is shown
                    int index = AudioFxService.dsdHwExist ? i - 2 : i - 1;
                    holder.content.setIcon(getAppIcon(index));
                    holder.content.setTitle(getAppLabel(index));
                    final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) holder.content.getSwitchView();
                    boolean checked = isAppChecked(index);
                    switchView.setChecked(checked);
                    AccessibilityUtils.setSwitchAccessibility(this.context, holder.content, checked);
                    // The index is stored on the switch and read back in the listener, so a
                    // recycled row writes to the package it shows now, not the one it was first
                    // built for.
                    switchView.setTag(Integer.valueOf(index));
                    switchView.setTouchIntercept(false);
                    final ViewHolder appHolder = holder;
                    switchView.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCheckedChangedListener() {
                        @Override
                        public void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked) {
                            AudioEffectLog.logVerbose(TAG, "onCheckedChanged hifi " + isChecked);
                            try {
                                Integer tag = (Integer) button.getTag();
                                // Errors from the write are only logged. The list is not reloaded
                                // here, since setAppEnabled also arranges for the next state
                                // broadcast to be skipped.
                                setAppEnabled(tag, button.isChecked());
                            } catch (Exception e) {
                                AudioEffectLog.logError(TAG, "setHi-fiEnabled error " + e.getMessage());
                            }
                            AccessibilityUtils.setSwitchAccessibility(context, appHolder.content, isChecked);
                        }
                    });
                    holder.content.enableClickFeedback();
                    // A tap anywhere on the row is forwarded to the switch's click, then the
                    // switch's state is read for the spoken announcement.
                    holder.content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchView.performClick();
                            vibrate();
                            v.announceForAccessibility(context.getString(switchView.isChecked()
                                    ? R.string.opened : R.string.closed));
                        }
                    });
                    return view;
                }
                // The DSD row's title and subtitle are set once at inflation, while its switch
                // state and listeners are refreshed on every bind.
                case 5: {
                    if (view == null) {
                        holder = new ViewHolder();
                        view = inflater.inflate(R.layout.item_vlist_content, null);
                        holder.content = (VListContent) view.findViewById(R.id.item_vlist_content);
                        holder.content.setTitle(getString(R.string.text_dsd_checkbox));
                        holder.content.setSubtitle(getString(R.string.text_dsd_explain));
                        holder.content.setWidgetType(3);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    final VLoadingMoveBoolButton switchButton = (VLoadingMoveBoolButton) holder.content.getSwitchView();
                    switchButton.setTouchIntercept(false);
                    // The DSD state is read back from the audio feature each time this row is
                    // bound.
                    boolean dsdEnabled = isDsdEnabled();
                    switchButton.setChecked(dsdEnabled);
                    AccessibilityUtils.setSwitchAccessibility(this.context, holder.content, dsdEnabled);
                    final ViewHolder dsdHolder = holder;
                    switchButton.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCheckedChangedListener() {
                        @Override
                        public void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked) {
                            AudioEffectLog.logVerbose(TAG, "onCheckedChanged dsd " + isChecked);
                            try {
                                setDsdEnabled(button.isChecked());
                            } catch (Exception e) {
                                AudioEffectLog.logError(TAG, "setDSDEnabled error " + e.getMessage());
                            }
                            AccessibilityUtils.setSwitchAccessibility(context, dsdHolder.content, isChecked);
                        }
                    });
                    holder.content.enableClickFeedback();
                    holder.content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchButton.performClick();
                            vibrate();
                            v.announceForAccessibility(context.getString(switchButton.isChecked()
                                    ? R.string.opened : R.string.closed));
                        }
                    });
                    return view;
                }
                default:
                    return null;
            }
        }

        /**
         * Types reach 5 with DSD hardware, so 6 slots are declared; without it only types 0 to 3
         * occur.
         */
        public int getViewTypeCount() {
            if (AudioFxService.dsdHwExist) {
                return 6;
            }
            return 4;
        }

        /**
         * Only the About row is clickable as a list item. Switch rows handle taps through their
         * own content click listeners, and onItemClick acts only on the About position.
         */
        public boolean isEnabled(int i) {
            return getItemViewType(i) == 1;
        }
    }

    private static class ViewHolder {
        VListContent content;
        VListHeading heading;
        VDivider divider;
        TextView summary;
    }

    private int getAppCount() {
        return this.packageList.size();
    }

    /**
     * Sends a DSDHW query tag to AudioFeatures and parses the reply as tag parameters. The reply's
     * state is used only when its return field equals AudioFeatures.VALUE_OK; otherwise DSD reads
     * as off.
     */
    private boolean isDsdEnabled() {
        boolean z = false;
        TagParameters tagParameters = new TagParameters("DSDHW");
        tagParameters.put("state", false);
        TagParameters tagParameters2 = new TagParameters(this.audioFeatures.getAudioFeature(tagParameters.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(tagParameters2.get("return"))) {
            z = tagParameters2.getBoolean("state", false);
        }
        return z;
    }

    /**
     * A package counts as installed when getApplicationInfo finds it, with no flags.
     */
    private boolean isPackageInstalled(PackageManager packageManager, String str) {
        try {
            packageManager.getApplicationInfo(str, 0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the list to treat its data as invalid and rebuild its rows, switch states included.
     * Does nothing before onServiceConnected creates the adapter.
     */
    private void refreshAdapter() {
        AppListAdapter appListAdapter = this.adapter;
        if (appListAdapter != null) {
            appListAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The index is a packageList index, not a list position, and it is reached only from app
     * switches, which exist after the service connects. The flag is set before the remote call so
     * that the broadcast following the change is skipped.
     */
    private void setAppEnabled(int i, boolean z) {
        String str = (String) this.packageList.get(i);
        String str2 = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setAppEnabled: index ");
        stringBuilder.append(i);
        stringBuilder.append(" - ");
        stringBuilder.append(str);
        stringBuilder.append(" - ");
        stringBuilder.append(z);
        AudioEffectLog.logInfo(str2, stringBuilder.toString());
        try {
            this.ignoreStateChange = true;
            this.hifiService.setEffectActive(str, z);
        } catch (RemoteException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the DSDHW tag with the new state. The reply is parsed and dropped, so nothing here
     * reports whether the write took effect.
     */
    private void setDsdEnabled(boolean z) {
        TagParameters tagParameters = new TagParameters("DSDHW");
        tagParameters.put("state", z);
        new TagParameters(this.audioFeatures.setAudioFeature(tagParameters.toString(), null));
    }

    /**
     * Does nothing until AudioFxService reports the hi-fi list ready, which keeps whatever list is
     * already shown. The list is cleared before the package manager check, so a missing manager
     * leaves it empty with no refresh.
     */
    private void loadAppList() {
        if (AudioFxService.isHifiListReady()) {
            this.packageList.clear();
            PackageManager packageManager = getPackageManager();
            if (packageManager == null) {
                AudioEffectLog.logVerbose(TAG, "manager is null ");
                return;
            }
            String[] hifiPackages = AudioFxService.getHifiPackages();
            int length = hifiPackages.length;
            int i = 0;
            int i2 = 0;
            while (i2 < length) {
                String str = hifiPackages[i2];
                // Keeps each installed package from getHifiPackages, with two exclusions. The
                // floatingwindow package is dropped when the VideoPlayer package is installed. The
                // musiceffecttest package is never added: an installed copy fails the middle test,
                // and a missing one fails the install check.
                if ((!str.equals("com.vivo.floatingwindow") || !isPackageInstalled(packageManager, "com.android.VideoPlayer")) && ((!str.equals("com.android.musiceffecttest") || !isPackageInstalled(packageManager, "com.android.musiceffecttest")) && isPackageInstalled(packageManager, str))) {
                    this.packageList.add(str);
                }
                i2++;
            }
            // Extra game packages come from a semicolon-separated setting, read from the global
            // table first and from the system table only when that is empty or missing.
            String string = Settings.Global.getString(getContentResolver(), "game_support_hifi_list");
            if (TextUtils.isEmpty(string)) {
                string = Settings.System.getString(getContentResolver(), "game_support_hifi_list");
            }
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(";");
                length = split.length;
                while (i < length) {
                    String str2 = split[i];
                    // Only installed packages not already listed are appended, after the built-in
                    // ones; for "a;b;a" with both installed and neither listed yet, a and b are
                    // each added once.
                    if (isPackageInstalled(packageManager, str2) && !this.packageList.contains(str2)) {
                        String str3 = TAG;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("isPackageExist game :");
                        stringBuilder.append(str2);
                        AudioEffectLog.logVerbose(str3, stringBuilder.toString());
                        this.packageList.add(str2);
                    }
                    i++;
                }
            }
            refreshAdapter();
        }
    }

    public void onCreate(Bundle bundle) {
        // The overlay theme is applied before super.onCreate so that it is in effect when the
        // layout is inflated.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(bundle);
        // Binding starts here, but the adapter and the list contents appear only once
        // onServiceConnected runs.
        this.serviceBound = AudioFxUtils.bindAudioFxService(this, this);
        setContentView(R.layout.hifi_settings);
        this.iconRedrawManager = IconRedrawManger.getInstance(this);
        setupNavigationBack();
        setToolbarTitleRes(R.string.hifi_settings_new);
        this.inflater = LayoutInflater.from(this);
        this.listView = (VFastListView) findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setPadding(0, 0, 0, 0);
        this.listView.setDivider(null);
        this.listView.setSelector(android.R.color.transparent);
        setupListTitleClick(this.listView);
        setupListScrollBar(this.listView);
    }

    public void onDestroy() {
        // Unbinds only when a service is currently connected, passing back the original bind
        // result.
        if (this.hifiService != null) {
            AudioFxUtils.unbindAudioFxService(this, this, this.serviceBound);
            this.serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Only the last position reacts, since it is the About row: count + 3 with the DSD row, count
     * + 2 without.
     */
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onItemClick: position = ");
        stringBuilder.append(i);
        AudioEffectLog.logInfo(str, stringBuilder.toString());
        if (AudioFxService.dsdHwExist) {
            if (i == getAppCount() + 3) {
                startActivity(new Intent(this, AboutHifi.class));
            }
        } else if (i == getAppCount() + 2) {
            startActivity(new Intent(this, AboutHifi.class));
        }
    }

    public void onPause() {
        unregisterReceiver(this.stateReceiver);
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.vivo.action.HIFI_STATE_CHANGED");
        // The flag is RECEIVER_EXPORTED. Registration is paired with the unregister in
        // onPause; unregistering a receiver that is not registered throws.
        registerReceiver(this.stateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // Reloading on every resume picks up apps installed or removed while the screen was away,
        // along with state broadcasts missed while paused.
        loadAppList();
    }

    /**
     * The adapter is created only here, so the list stays empty until the service connects.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AudioEffectLog.logInfo(TAG, "onServiceConnected");
        this.hifiService = IAudioFxService.Stub.asInterface(iBinder);
        this.adapter = new AppListAdapter(this);
        this.listView.setAdapter(this.adapter);
        loadAppList();
    }

    /**
     * Losing the service closes the screen, since every app switch depends on it.
     */
    public void onServiceDisconnected(ComponentName componentName) {
        AudioEffectLog.logInfo(TAG, "onServiceDisconnected");
        this.hifiService = null;
        finish();
    }
}
