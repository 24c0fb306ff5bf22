/*
 * Shows the stereo panoramic sound screen: a list of stereo modes under a header with a
 * description and a note row, backed by the VAFXHPService instance obtained in onCreate. Tapping a
 * mode may first end a music preset, then enables the effect, sets the preset and reports the
 * choice. The selected row is read back from the service through a delayed Handler message, sent
 * from onStart and after each headset or Bluetooth broadcast. Saved profiles in the "stereo_sp"
 * preferences seed the first selection, and the static provider exposes the first four modes to
 * settings search.
 */
package com.vivo.audiofx.vafxhp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastListView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.search.search.Indexable;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import audiofx.adapter.StereoModeAdapter;
import analytics.AnalyticsUtil;
import audiolink.AnalyticsReporter;
import app.effect.VAFXHPService;
import highlight.ItemHighlighter;
import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexItem;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.StatsReporter;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import java.util.ArrayList;
import java.util.List;

public class StereoEffectActivity extends BaseActivity {
    private final static String TAG = "StereoEffectActivitys";
    /**
     * Filled from the launching intent in onCreate, then overwritten with a fixed package before
     * the service instance is requested.
     */
    private String packageName = "";
    private VAFXHPService effectManager;
    private VFastListView listView;
    private StereoModeAdapter modeAdapter;
    private TextView noteText;
    /**
     * Index of the selected mode; handleMessage, initView and saveModeState all overwrite it, so
     * it reflects whichever ran last.
     */
    private int currentProfile = 0;

    /**
     * Runs on the main thread, so touching the adapter here is allowed; returning false lets the
     * Handler's own handleMessage also see the message.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STATUS_INTERFACE: {
                    // The service's current profile is the source of truth, so the list selection
                    // follows changes made outside this screen.
                    int curProfile = effectManager.getProfile();
                    currentProfile = curProfile;
                    AudioEffectLog.logWarning(TAG, "更新 选择 idx:" + curProfile);
                    if (null != modeAdapter) {
                        modeAdapter.selectMode(curProfile);
                    }
                    break;
                }
            }
            return false;
        }
    });



    /**
     * Works out whether any headset or A2DP sink is present, toggles the note row, then schedules
     * a selection refresh.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AudioEffectLog.logVerbose(TAG, "action = " + action);
            boolean mIsHeadsetConnected = false;
            boolean mIsA2DPConnected = false;
            // 0: wired headset, 1: A2DP
            mIsHeadsetConnected = ((AudioFxUtils.getOutputRouteType(context) == 0));
            mIsA2DPConnected = ((AudioFxUtils.getOutputRouteType(context) == 1));
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    int defVal = 0;
                    int state = defVal;
                    try {
                        state = intent.getIntExtra("state", 0);
                    } catch (Exception e) {
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + state);
                    // A missing extra leaves state at 0, so the current route alone then decides.
                    if (state == 1 || mIsHeadsetConnected) { // plugged
                        mIsHeadsetConnected = true;
                    } else {
                        mIsHeadsetConnected = false;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    defVal = BluetoothAdapter.ERROR;
                    state = defVal;
                    try {
                        state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    } catch (Exception e) {
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_STATE_CHANGED state = " + state);
                    // Only the off state clears A2DP; other adapter states keep what the route
                    // reported.
                    if (state == BluetoothAdapter.STATE_OFF) { //  BT off
                        mIsA2DPConnected = false;
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    int defState = -1;
                    state = defState;
                    try {
                        state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    } catch (Exception e) {
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                    // Any state other than connected, including the -1 default for a missing
                    // extra, counts as disconnected.
                    if (state == BluetoothA2dp.STATE_CONNECTED) {
                        mIsA2DPConnected = true;
                    } else {
                        mIsA2DPConnected = false;
                    }
                    break;
            }
            AudioEffectLog.logVerbose(TAG, "mIsA2DPConnected = " + mIsA2DPConnected + "  mIsHeadsetConnected = " + mIsHeadsetConnected);
            if (mIsA2DPConnected || mIsHeadsetConnected) {
                updateHeadsetState(true);
            } else {
                updateHeadsetState(false);
            }
            // The 300 ms delay gives the service time to settle on the new route before its
            // profile is read back.
            sendUpdateMessage(300);
        }
    };
    private RelativeLayout noteLayout;
    /**
     * Runs only when the service reports a preset; tells the user which exclusive message applies,
     * based on whether the equalizer is on, then hands -1 to applyEffectSwitch.
     */
    private void closeDeepEffect() {
        AudioEffectLog.logVerbose(TAG, " closeDeepEffect() ");
        if (effectManager.hasPreset()) {
            String stereo_effects = getResources().getString(R.string.stereo_panoramic_sound);
            if (effectManager.isEqEnabled()) {
                AudioFxUtils.notifyEffectChanged(this, getResources().getString(R.string.deep_equalize_exclusive, stereo_effects));
            } else {
                AudioFxUtils.notifyEffectChanged(this, getResources().getString(R.string.start_stereo_effect, stereo_effects));
            }
            applyEffectSwitch(-1);
        }
    }

    /**
     * Matches the search key with contains on each constant, so a key that is a substring of a
     * constant also matches; the first match in order wins. For example "KEY_SUPER_AUDIO_GAMES"
     * gives position 3.
     */
    private void scrollToSearchedItem() {
        String key = "";
        try {
            key = getIntent().getStringExtra(":settings:fragment_args_key");
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable(TAG, "get key from search error", e);
        }
        if (key != null) {
            int position = -1;
            if (KEY_SUPER_AUDIO_SMART.contains(key)) {
                position = 1;
            } else if (KEY_SUPER_AUDIO_MOVIES.contains(key)) {
                position = 2;
            } else if (KEY_SUPER_AUDIO_GAMES.contains(key)) {
                position = 3;
            } else if (KEY_SUPER_AUDIO_MUSIC.contains(key)) {
                position = 4;
            }
            AudioEffectLog.logVerbose(TAG, " key = " + key + " position = " + position);
            // Positions start at 1 because child 0 is the header view added in initView; a key
            // with no match leaves -1 and nothing is highlighted.
            if (position > 0) {
                final int position1 = position;
                // The 600 ms delay lets the list lay out its children first; getChildAt counts
                // visible children, so a row that is not on screen is null and only gets logged.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View childAt = listView.getChildAt(position1);
                        if (childAt != null) {
                            new ItemHighlighter(StereoEffectActivity.this).highlight(childAt, true);
                        } else {
                            AudioEffectLog.logVerbose("tester", " null ");
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * Must run after initView, which creates modeAdapter.
     */
    private void setModeClickListener() {
        modeAdapter.setOnModeSelectListener(new StereoModeAdapter.OnModeSelectListener() {
            @Override
            public void onModeSelected(int position) {
                AudioEffectLog.logVerbose(TAG, " ==position = > " + position);
                // Out-of-range positions are ignored, so the service never gets a preset index the
                // adapter cannot show.
                if (modeAdapter != null && position >= 0 && position < modeAdapter.getCount()) {
                    // The music preset is dropped before the stereo preset is set, so the two are
                    // not left active together.
                    closeDeepEffect();
                    effectManager.enableFx();
                    effectManager.setFxPreset(position);
                    // Passing the real position makes saveModeState report it directly instead of
                    // looking it up.
                    saveModeState(true, position);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_stereo_effect);
        setupNavigationBack();
        setToolbarTitleRes(R.string.stereo_panoramic_sound);
        listView = findViewById(R.id.lv_stereo_effect);

        // Inflated with no parent; addHeaderView below attaches it as list row 0.
        View head = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_stereo_effect_head,null);
        noteLayout = head.findViewById(R.id.rl_super_audio_note);
        noteText = head.findViewById(R.id.tv_super_audio_note);

        // setAccessibilityHeading exists only from API 28, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 28) {
            VListHeading heading = head.findViewById(R.id.tag_super_audio);
            heading.getTitleView().setAccessibilityHeading(true);
        }
        TextView detailText = head.findViewById(R.id.tv_super_audio_detail);
        detailText.setText(AudioFxUtils.isSupportStereoExtra(this) ?
                R.string.super_audio_detail : R.string.super_audio_detail_old);
        VDivider vDivider = head.findViewById(R.id.vdivider);
        ViewUtils.applyDivider(this, vDivider);
        listView.addHeaderView(head);
        modeAdapter = new StereoModeAdapter(this);
        int mSwitch;
        // Devices with stereo extra always use the "outside" keys whatever the route; others pick
        // keys by route: 1 uses the A2DP keys, 0 the wired ones, anything else the outside ones.
        // The outside switch defaults to 1 and the others to 0; profiles default to 0.
        SharedPreferences sharedPreferences = getSharedPreferences("stereo_sp", MODE_PRIVATE);
        final int phoneType = AudioFxUtils.getOutputRouteType(this);
        if (AudioFxUtils.isSupportStereoExtra(this)) {
            mSwitch = sharedPreferences.getInt("stereo_outside_swich", 1);
            currentProfile = sharedPreferences.getInt("stereo_outside_which", 0);
            AudioEffectLog.logVerbose(TAG, "isSupportStereoEffectVersionTwo == >swtich " + mSwitch + "mprofile" + currentProfile);
        } else if (phoneType == 1) {
            mSwitch = sharedPreferences.getInt("stereo_2asd_swich", 0);
            currentProfile = sharedPreferences.getInt("stereo_2asd_which", 0);
            AudioEffectLog.logVerbose(TAG, "AudioFxUtils.A2SD ==> switch" + mSwitch + "mprofile" + currentProfile);
        } else if (phoneType == 0) {
            mSwitch = sharedPreferences.getInt("stereo_headset_swich", 0);
            currentProfile = sharedPreferences.getInt("stereo_headset_which", 0);
            AudioEffectLog.logVerbose(TAG, "AudioFxUtils.HEAD_SET  ==> switch" + mSwitch + "mprofile" + currentProfile);
        } else {  //speaker
            mSwitch = sharedPreferences.getInt("stereo_outside_swich", 1);
            currentProfile = sharedPreferences.getInt("stereo_outside_which", 0);
            AudioEffectLog.logVerbose(TAG, "switch " + mSwitch + "mprofile" + currentProfile);
        }
        // Either headset type counts as connected for the note row; other routes count as speaker.
        if (phoneType == 1 || phoneType == 0) {
            updateHeadsetState(true);
        } else {
            updateHeadsetState(false);
        }
        AudioEffectLog.logWarning(TAG, "sp==swtich==" + mSwitch + "==profile==" + currentProfile+"phoneType "+phoneType);
        if (modeAdapter != null) {
            modeAdapter.selectMode(currentProfile);
        }
        listView.setAdapter(modeAdapter);
    }

    /**
     * Each call queues a separate message, so several close calls cause several refreshes.
     */
    private void sendUpdateMessage(int delta_time) {
        Message msg = Message.obtain();
        msg.what = UPDATE_STATUS_INTERFACE;
        messageHandler.sendMessageDelayed(msg, delta_time);
    }

    /**
     * -1 is passed by closeDeepEffect; the same value is also saved through AudioUtil and an
     * analytics broadcast is sent.
     */
    private void applyEffectSwitch(int state) {
        effectManager.setMusicPreset(state);
        AudioUtil.savePresetStringId(StereoEffectActivity.this, state);
        AnalyticsUtil.sendBroadcast(this, "action_audio_effect_open");
    }

    /**
     * Reports a mode choice rather than storing it: type is 1 for speaker or stereo-extra devices,
     * 2 for wired and 3 for A2DP. When i is -1, the stored profile is handed to
     * findCheckedPosition to get the index that is reported.
     */
    private void saveModeState(boolean switchState, int i) {
        int phoneType;
        SharedPreferences sharedPreferences = getSharedPreferences("stereo_sp", 0);
        int type = 1;
        phoneType = AudioFxUtils.getOutputRouteType(this);
        if (!AudioFxUtils.isSupportStereoExtra(this)) {
            if (phoneType == 1) {
                this.currentProfile = sharedPreferences.getInt("stereo_2asd_which", 0);
                type = 3;
            } else if (phoneType == 0) {
                this.currentProfile = sharedPreferences.getInt("stereo_headset_which", 0);
                type = 2;
            }else{
                this.currentProfile = sharedPreferences.getInt("stereo_outside_which", 0);
            }
        }else{
            this.currentProfile = sharedPreferences.getInt("stereo_outside_which", 0);
        }
        if (i != -1) {
            this.currentProfile = i;
        } else if (modeAdapter != null) {
            this.currentProfile = modeAdapter.findCheckedPosition(currentProfile);
        }
        AnalyticsReporter.reportSceneOpt(String.valueOf(type), String.valueOf(this.currentProfile));
        StatsReporter.reportSwitch(this, switchState ? 1 : 0, this.currentProfile, type);
    }

    /**
     * Connected: the note shows only on stereo-extra devices. Disconnected: it shows only if
     * isNoteNeeded returns true.
     */
    private void updateHeadsetState(boolean state) {
        AudioEffectLog.logVerbose(TAG, "  isHeadsetPlugged == >" + state);
        if (state) {
            AudioEffectLog.logVerbose(TAG, "  HeadsetPlugged  ");
            if (AudioFxUtils.isSupportStereoExtra(this)) {
                noteText.setText(R.string.super_audio_note_1);
                noteLayout.setVisibility(View.VISIBLE);
            } else {
                noteLayout.setVisibility(View.GONE);
            }
        } else {
            AudioEffectLog.logVerbose(TAG, " not HeadsetPlugged   ");
            boolean mNeedNote = isNoteNeeded();
            int visibility;
            if (mNeedNote) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            noteLayout.setVisibility(visibility);
        }
    }

    /**
     * Decides the note row when no headset is connected; this implementation returns false, so the
     * row is hidden.
     */
    public boolean isNoteNeeded() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates any views, or it would not apply.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }

        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        int sessionId = 0;
        // Extras missing from the intent leave sessionId at 0.
        try {
            packageName = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
            sessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        } catch (Exception e) {
        }
        AudioEffectLog.logWarning(TAG, "pkgName：" + packageName);
        packageName = "com.android.bbkmusic";
        AudioEffectLog.logWarning(TAG, this.toString());
        effectManager = VAFXHPService.getInstance(this, packageName, sessionId);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        iFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
        // activity's whole lifetime.
        registerReceiver(headsetReceiver, iFilter, Context.RECEIVER_EXPORTED);
        // Order matters here: initView creates listView and modeAdapter, which every call after it
        // uses.
        initView();
        setupListScrollBar(listView);
        setupListTitleClick(listView);
        setModeClickListener();
        scrollToSearchedItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding taken through getInstance in onCreate.
        effectManager.unbind();
        unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioEffectLog.logWarning(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AudioEffectLog.logWarning(TAG, "onStart");
        // No delay, so the list picks up the service profile each time the screen becomes visible.
        sendUpdateMessage(0);
    }

    /**
     * The only message code handleMessage reacts to.
     */
    private final static int UPDATE_STATUS_INTERFACE = 2;
    /**
     * search index
     */
    public static final String KEY_SUPER_AUDIO_SMART = "KEY_SUPER_AUDIO_SMART";
    public static final String KEY_SUPER_AUDIO_MOVIES = "KEY_SUPER_AUDIO_MOVIES";
    public static final String KEY_SUPER_AUDIO_GAMES = "KEY_SUPER_AUDIO_GAMES";
    public static final String KEY_SUPER_AUDIO_MUSIC = "KEY_SUPER_AUDIO_MUSIC";

    /**
     * Returns nothing when the device lacks stereo support, so search shows no entries for this
     * screen then. Otherwise it builds one item for each of the first four entries of mode_arry,
     * which must hold at least four. Each item's key lines up with scrollToSearchedItem: index 0
     * to row 1 up to index 3 to row 4.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_PROVIDER =
            new BaseSearchIndexProvider() {
                @Override
                public List<SearchIndexItem> getRawDataToIndex(final Context context,
                                                               final boolean enabled) {
                    final List<SearchIndexItem> indexItemList = new ArrayList();
                    if (!AudioFxUtils.isSupportStereo(context)) {
                        return indexItemList;
                    }
                    final Resources res = context.getResources();
                    final String title = res.getString(R.string.stereo_panoramic_sound);
                    String[] mode_name = res.getStringArray(R.array.mode_arry);
                    {
                        SearchIndexItem searchIndexItem = new SearchIndexItem(context);
                        searchIndexItem.title = mode_name[0];
                        searchIndexItem.summaryOn = title;
                        searchIndexItem.key = KEY_SUPER_AUDIO_SMART;
                        searchIndexItem.className = StereoEffectActivity.class.
                                getName();
                        // Search results open this screen through this action in the audiofx
                        // package, not by class name alone.
                        searchIndexItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL";
                        searchIndexItem.intentTargetPackage = "com.vivo.audiofx";
                        searchIndexItem.desc = searchIndexItem.context.getResources().getStringArray(R.array.mode_arry)[0];
                        indexItemList.add(searchIndexItem);
                    }
                    {
                        SearchIndexItem searchIndexItem = new SearchIndexItem(context);
                        searchIndexItem.title = mode_name[1];
                        searchIndexItem.summaryOn = title;
                        searchIndexItem.key = KEY_SUPER_AUDIO_MOVIES;
                        searchIndexItem.className = StereoEffectActivity.class.
                                getName();
                        searchIndexItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL";
                        searchIndexItem.intentTargetPackage = "com.vivo.audiofx";
                        searchIndexItem.desc = searchIndexItem.context.getResources().getStringArray(R.array.mode_arry)[1];
                        indexItemList.add(searchIndexItem);
                    }
                    {
                        SearchIndexItem searchIndexItem = new SearchIndexItem(context);
                        searchIndexItem.title = mode_name[2];
                        searchIndexItem.summaryOn = title;
                        searchIndexItem.key = KEY_SUPER_AUDIO_GAMES;
                        searchIndexItem.className = StereoEffectActivity.class.
                                getName();
                        searchIndexItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL";
                        searchIndexItem.intentTargetPackage = "com.vivo.audiofx";
                        searchIndexItem.desc = searchIndexItem.context.getResources().getStringArray(R.array.mode_arry)[2];
                        indexItemList.add(searchIndexItem);
                    }
                    {
                        SearchIndexItem searchIndexItem = new SearchIndexItem(context);
                        searchIndexItem.title = mode_name[3];
                        searchIndexItem.summaryOn = title;
                        searchIndexItem.key = KEY_SUPER_AUDIO_MUSIC;
                        searchIndexItem.className = StereoEffectActivity.class.
                                getName();
                        searchIndexItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL";
                        searchIndexItem.intentTargetPackage = "com.vivo.audiofx";
                        searchIndexItem.desc = searchIndexItem.context.getResources().getStringArray(R.array.mode_arry)[3];
                        indexItemList.add(searchIndexItem);
                    }
                    return indexItemList;
                }
            };
}
