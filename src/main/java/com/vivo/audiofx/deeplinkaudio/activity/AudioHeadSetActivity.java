/*
 * Lets the user pick a headphone type from a single-choice dialog and, when the first type is
 * chosen, a specific headset model from a list. Each choice writes EQ parameters through
 * AudioUtil.saveHeadParameters and records the pick in the "audio_deep_link" preferences. onCreate
 * loads the stored type into items before initRecyclerView builds the adapter over that list, then
 * registers a receiver for wired-plug, A2DP and Bluetooth adapter broadcasts. Each broadcast
 * recomputes two connection flags and enables the list, its click callback and the adapter switch
 * only while one is set, while a separate enabled flag mirroring the main switch gates dialog and
 * model selection.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.list.AudioHeadsetAdapter;
import audio.list.BaseAdapter2;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.EqPresets;
import app.audiofx.ipc.SafeIntent;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import app.audio.player.PlaybackInfo;
import app.headset.HeadsetPreset;
import audiolink.AnalyticsReporter;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳机选型页
 */
public class AudioHeadSetActivity extends BaseActivity    implements AudioHeadsetAdapter.HeadsetCallback {
    private static final String TAG = "AudioHeadSetActivity";
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";

    private VRecyclerView recyclerView;
    private SharedPreferences prefs;
    /**
     * Connection flags written only by the receiver; their OR decides whether the list and switch
     * are enabled.
     */
    private boolean headsetConnected = false;
    private boolean a2dpConnected = false;
    /**
     * Rows are PlaybackInfo with level 0 for the heading, 1 for the divider and 2 for each headset
     * model; passed to the adapter constructor and refilled by loadSelectedType.
     */
    private final List items = new ArrayList<>();
    private AudioHeadsetAdapter adapter;
    /**
     * Last type dialog shown; the handler dismisses it after a choice.
     */
    com.torviria.widget.dialog.VDialog headphoneDialog;
    /**
     * Mirrors the stored main switch state (AudioUtil state index 0); while false, onSelectorClick
     * and onHeadsetSelected do nothing.
     */
    private boolean enabled;

    /**
     * Message 100 is posted dismissDelay ms after a dialog choice and closes the dialog if it is
     * still showing; other messages are ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                if (headphoneDialog != null && headphoneDialog.isShowing()) {
                    headphoneDialog.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * Replaced in onCreate: 400 ms when the ROM version is below 6.0, otherwise 200 ms.
     */
    private int dismissDelay = 400;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            AudioEffectLog.logVerbose(TAG, "onReceive :" + action);
            // Both flags start from the current route type, 0 counting as wired and 1 as A2DP,
            // before the action-specific branch adjusts them.
            headsetConnected = AudioFxUtils.getOutputRouteType(context) == 0;
            a2dpConnected = AudioFxUtils.getOutputRouteType(context) == 1;
            if (HEADSET_PLUG_ACTION.equals(action)) {
                int state = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + state);
                // A plug state of 0 cannot clear a wired flag already set from the route type;
                // only state 1 adds one.
                headsetConnected = state == 1 || headsetConnected;
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                int profileState = safeIntent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + profileState);
                // Overrides the route-based A2DP flag outright; a missing extra reads -1, giving
                // false.
                a2dpConnected = profileState == BluetoothProfile.STATE_CONNECTED;
            } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                // If the extra is absent or reading it throws, the MIN_VALUE sentinel is not
                // STATE_OFF, so the A2DP flag is left as the route type set it.
                int btState = Integer.MIN_VALUE;
                try {
                    btState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                } catch (Exception e) {
                    // ignore
                }
                AudioEffectLog.logInfo(TAG, "ACTION_STATE_CHANGED state = " + btState);
                if (btState == BluetoothAdapter.STATE_OFF) {
                    a2dpConnected = false;
                }
            }

            AudioEffectLog.logVerbose(TAG, "mIsHeadsetConnected = " + headsetConnected + "  mIsA2DPConnected = " + a2dpConnected);
            setListEnabled(headsetConnected || a2dpConnected);
            adapter.setSwitchEnabled(headsetConnected || a2dpConnected);
        }
    };

    /**
     * Stays -1 until loadSelectedType runs; onResume skips its refresh while it is -1.
     */
    private int lastSelectedType = -1;

    /**
     * 将耳机型号 index 映射后存储
     * @param index Vivo 耳机类型的 index
     */
    private void saveHeadsetType(int index) {
        // Maps 9 and 10 to 2 and 3, 12 to 4, 11 to 5, and 18 through 31 to 6 through 19 (for
        // example 20 becomes 8); any other index is stored as -1.
        int mappedIndex = -1;
        if (index >= 9 && index <= 10) {
            mappedIndex = index - 7;
        } else if (index == 12) {
            mappedIndex = index - 8;
        } else if (index == 11) {
            mappedIndex = index - 6;
        } else if (index >= 18 && index <= 31) {
            mappedIndex = index - 12;
        }
        prefs.edit().putInt("selecetVivoHeadsetType", mappedIndex).apply();
    }

    /**
     * Adds one level-2 row per string in vivo_head_type_arry, taking the id from the EqPresets
     * profile at the same position, so the profile list must be at least as long as the array or
     * get throws.
     */
    private void addHeadsetTypeItems(List list) {
        String[] headTypeArry = getResources().getStringArray(R.array.vivo_head_type_arry);
        List presets = EqPresets.getProfiles();
        for (int i = 0; i < headTypeArry.length; i++) {
            PlaybackInfo info = new PlaybackInfo();
            info.level = 2;
            info.label = headTypeArry[i];
            info.headsetId = ((HeadsetPreset) presets.get(i)).getId();
            list.add(info);
        }
    }

    /**
     * Type 0 is the only one that shows model rows. Runs before initRecyclerView, so adapter is
     * still null here and the adapter instead receives the heading flag through its constructor.
     */
    private void loadSelectedType() {
        items.clear();
        lastSelectedType = prefs.getInt("last_select_head_type", 0);
        items.addAll(buildItems(lastSelectedType == 0));
        enabled = AudioUtil.getAudioState(this, 0);
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(HEADSET_PLUG_ACTION);
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Exported so broadcasts sent by the system reach the receiver; it is unregistered in
        // onDestroy.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void initRecyclerView() {
        try {
            getIntent().getBooleanExtra("isFromMusic", false);
        } catch (Exception e) {
            // ignore
        }
        setupNavigationBack();
        setToolbarTitleRes(R.string.selected_headset);
        recyclerView = (VRecyclerView) findViewById(R.id.rv_audio_head_set);
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The view type is the row's level, mapping 0, 1 and 2 to the heading, divider and model
        // layouts; any other level yields layout id 0.
        adapter = new AudioHeadsetAdapter(this, items, new BaseAdapter2.ItemTypeProvider<PlaybackInfo>() {
            @Override
            public int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.audio_headset_head_item;
                    case 1:
                        return R.layout.audio_headset_head_divider_item;
                    case 2:
                        return R.layout.audio_headset_type_item;
                    default:
                        return 0;
                }
            }

            @Override
            public int getItemType(int position, PlaybackInfo data) {
                return levelOf(position, data);
            }

            public int levelOf(int position, PlaybackInfo data) {
                return data.level;
            }
        }, lastSelectedType == 0, prefs);
        recyclerView.setAdapter(adapter);
        // Initial state comes from the route type alone: any value but 2 enables the list, and
        // later broadcasts refine it with the two flags.
        int outputRouteType = AudioFxUtils.getOutputRouteType(this);
        AudioEffectLog.logVerbose(TAG, "Current connection type == >" + outputRouteType);
        setListEnabled(outputRouteType != 2);
        adapter.setSwitchEnabled(outputRouteType != 2);
    }

    /**
     * 设置原生EQ音效
     * @param type 系统耳机类型
     */
    private void applyHeadsetEffect(int type) {
        // Type 0 writes a flat string of 24 zero fields; any other type uses the general parameter
        // one below it, so type 3 reads getGeneralParameter(2).
        if (type != 0) {
            AudioUtil.saveHeadParameters(this, AudioUtil.getGeneralParameter(type - 1), 1);
        } else {
            AudioUtil.saveHeadParameters(this, "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0", 1);
        }
    }

    /**
     * 设置Vivo EQ音效
     * @param headsetId Vivo 耳机类型
     */
    private void applyVivoHeadsetEffect(int headsetId) {
        AudioUtil.saveHeadParameters(this, AudioUtil.getVivoHeadsetParameterFromId(headsetId), 1);
    }

    /**
     * The heading and divider rows are always present; model rows and the preset restore happen
     * only when showHead is true. The adapter is null on the first call from loadSelectedType, so
     * that call only builds the list.
     */
    private List buildItems(boolean showHead) {
        List list = new ArrayList<>();
        PlaybackInfo spaceInfo = new PlaybackInfo();
        spaceInfo.level = 0;
        list.add(spaceInfo);
        PlaybackInfo dividerInfo = new PlaybackInfo();
        dividerInfo.level = 1;
        list.add(dividerInfo);
        if (showHead) {
            addHeadsetTypeItems(list);
            AudioFxUtils.restoreHeadsetPreset(prefs);
        }
        if (adapter != null) {
            adapter.setShowHeading(showHead);
        }
        return list;
    }

    /*** 弹出选型框 **/
    private void showHeadphoneTypeDialog() {
        // Preselects the stored type, defaulting to 0.
        int selected = prefs.getInt("last_select_head_type", 0);
        String[] headphoneTypeArry = getResources().getStringArray(R.array.headphone_type_arry);
        if (AppUtils.isJoviDevice()) {
            for (int i = 0; i < headphoneTypeArry.length; i++) {
                // On Jovi devices every occurrence of "vivo" in the option labels is replaced with
                // "JOVI".
                headphoneTypeArry[i] = headphoneTypeArry[i].replaceAll("vivo", "JOVI");
            }
        }
        com.torviria.widget.dialog.VDialogBuilder builder = new com.torviria.widget.dialog.VDialogBuilder(this, -4);
        headphoneDialog = builder.setTitle(getString(R.string.headphone_type))
                .setSingleChoiceItems(headphoneTypeArry, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The type is persisted before the list is rebuilt; choice 0 brings back
                        // the model rows, any other removes them, and the matching EQ is applied
                        // before the delayed dismissal.
                        prefs.edit().putInt("last_select_head_type", which).apply();
                        if (which != 0) {
                            adapter.setItems(buildItems(false));
                        } else {
                            adapter.setItems(buildItems(true));
                        }
                        AnalyticsReporter.reportOptionCheck(String.valueOf(which), "");
                        applyHeadsetEffect(which);
                        handler.sendEmptyMessageDelayed(100, dismissDelay);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * With a null callback the adapter's clicks no longer reach this activity; a full notify
     * redraws every row in the new state.
     */
    private void setListEnabled(boolean enabled) {
        recyclerView.setClickable(enabled);
        recyclerView.setEnabled(enabled);
        adapter.setHeadsetEnabled(enabled);
        adapter.setCallback(enabled ? this : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectorClick() {
        // Taps are dropped when AudioUtil.isThrottled(500) reports a recent call, so a double tap
        // cannot open two dialogs.
        if (AudioUtil.isThrottled(500)) {
            return;
        }
        if (!enabled) {
            return;
        }
        showHeadphoneTypeDialog();
    }

    /**
     * 选中耳机类型
     * @param headsetType 耳机类型
     * @param headsetId 耳机型号
     */
    @Override
    public void onHeadsetSelected(int headsetType, int headsetId) {
        if (!enabled) {
            return;
        }
        // The stored string id is the type shifted down by one, while saveHeadsetType stores a
        // separately mapped index.
        AudioUtil.saveHeadsetStringId(this, headsetType - 1);
        applyVivoHeadsetEffect(headsetId);
        prefs.edit().putInt("selectedVivoHeadsetId", headsetId).apply();
        saveHeadsetType(headsetType);
        adapter.loadSelectedId();
        // headsetType indexes items directly, position 0 being the heading and 1 the divider; the
        // bounds check stops an out-of-range type from throwing here.
        if (headsetType < items.size()) {
            AnalyticsReporter.reportOptionCheck("0", ((PlaybackInfo) items.get(headsetType)).label);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so inflated views pick it up.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnable" + false);
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_head_set);
        prefs = getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        dismissDelay = AppUtils.getRomVersionNumber() < 6.0f ? 400 : 200;
        // loadSelectedType must precede initRecyclerView: it fills items and sets
        // lastSelectedType, which the adapter constructor reads.
        loadSelectedType();
        initRecyclerView();
        setupNestedScrolling(recyclerView, (NestedScrollLayout) findViewById(R.id.nsl_audio_head_set));
        setupRecyclerViewTitleClick(recyclerView);
        registerHeadsetReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending dismiss message so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lastSelectedType != -1
                && adapter != null && prefs != null) {
            // Picks up a type changed while the activity was paused and rebuilds the rows only
            // when it differs.
            int selectedType = prefs.getInt("last_select_head_type", 0);
            if (lastSelectedType != selectedType) {
                lastSelectedType = selectedType;
                adapter.setItems(buildItems(selectedType == 0));
            }
        }
    }

    /**
     * 总开关状态变化
     * @param isChecked 当前总开关状态
     */
    @Override
    public void onSwitchChanged(boolean isChecked) {
        vibrate();
        AudioUtil.saveAudioState(this, isChecked, 0);
        enabled = isChecked;
        // Skips notifying while scrolling or laying out, since RecyclerView throws
        // IllegalStateException if notified while computing layout; the range starts at 1, leaving
        // the heading row untouched.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            adapter.notifyItemRangeChanged(1, adapter.getItemCount());
        }
        AnalyticsReporter.reportSwitchCheckEvent(isChecked ? "1" : "0");
    }
}
