/*
 * Shows a list of ear-adaptation sound entries and a switch that turns the effect on or off.
 * Clicking an entry applies a parameter XML file through EAParamsSet on a worker thread: the
 * built-in presets at positions 1 to 3, or a user profile found by its name at positions above 4.
 * The switch state and the selected position are stored in the "earAdaptor" SharedPreferences and
 * reloaded on later resumes. A broadcast receiver tracks wired and A2DP connections, which
 * startCustomSound needs before it opens the custom sound flow. onCreate must run initView before
 * initEvents, because initEvents attaches its listener to the adapter that initView creates.
 */
package com.vivo.audiofx.earAdaptor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorPrivacyManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.analytics.UsageTracker;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.ReflectUtils;
import app.audiofx.ipc.SafeIntent;
import app.renvilia.EAParamsSet;
import app.renvilia.EarAdaptorUtil;
import app.renvilia.RenviLiaAdapter;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import java.util.HashMap;

public class RenviLiaActivity extends BaseActivity {

    private static final String TAG = "RenviLiaActivitys";

    private VRecyclerView recyclerView;
    private RenviLiaAdapter adapter;
    /**
     * -1 means nothing is selected. Position 0 is the header, 1 to 3 are built-in presets, and
     * positions from 5 upward are custom profiles.
     */
    private int lastSelectPosition = -1;
    /**
     * The number of stored custom profiles. It is re-read from storage before it is checked, and
     * onNewIntent increments it locally.
     */
    private int customItemCount;
    private EAParamsSet eaParamsSet;
    private UsageTracker usageTracker;
    /**
     * Lets the first onResume skip reloading state that onCreate has just loaded.
     */
    private boolean firstResume = true;
    private boolean headsetConnected = false;
    private boolean a2dpConnected = false;
    private boolean checkBoxChecked = false;
    private boolean supportNewVafx;
    /**
     * Read from the "isFromMusic" extra. It affects the title choice and is forwarded to the
     * custom sound screen.
     */
    public boolean fromMusic = false;

    /**
     * Chooses the toolbar title and adapter customization, and is forwarded as "isNewTitle".
     */
    private boolean isNewTitle = true;

    /**
     * The checks run in a fixed order: at most 10 profiles, then a wired or A2DP headset, then
     * sensor privacy, and only then the launch. The first check that fails shows its message and
     * stops. Nothing happens when AudioUtil.isThrottled(500) returns true.
     */
    private void startCustomSound() {
        if (AudioUtil.isThrottled(500)) {
            return;
        }
        AudioEffectLog.logVerbose(TAG, "before custom_sound_btn mCustomItemCount:" + customItemCount);
        // Re-reads the count so that profiles added or deleted elsewhere count against the limit
        // of 10.
        customItemCount = EarAdaptorUtil.getCustomEarAdaptorCount(RenviLiaActivity.this);
        AudioEffectLog.logVerbose(TAG, "after custom_sound_btn mCustomItemCount:" + customItemCount);
        if (customItemCount >= 10) {
            EarAdaptorUtil.showToast(getApplicationContext(), getString(R.string.max_sound_hint));
        } else if (!(headsetConnected || a2dpConnected)) {
            String headphoneConnection = getString(R.string.headphone_connection);
            EarAdaptorUtil.showToast(getApplicationContext(), headphoneConnection);
        } else if (AudioFxUtils.isSensorPrivacyEnabled(1, "com.vivo.audiofx")) {
            AudioEffectLog.logVerbose(TAG, "Privacy Mode is on, showSensorUseDialog");
            ReflectUtils.invokeMethodByName(
                    getSystemService(SensorPrivacyManager.class), "showSensorUseDialog", 1);
        } else {
            AudioEffectLog.logVerbose(TAG, "Privacy Mode is off");
            // Devices with new vafx support open the quick test screen with its title extra. Other
            // devices open the depict screen.
            Intent customIntent = new Intent(RenviLiaActivity.this,
                    supportNewVafx ? RenviLiaTestActivity.class : CustomSoundDepictActivity.class);
            if (supportNewVafx) {
                customIntent.putExtra("testTitleName", getString(R.string.quick_mode));
            }
            customIntent.putExtra("isNewTitle", isNewTitle);
            customIntent.putExtra("isFromMusic", fromMusic);
            RenviLiaActivity.this.startActivity(customIntent);
        }
    }

    private boolean isCheckBoxChecked() {
        SharedPreferences sp = getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        return sp.getBoolean("checkBoxState", false);
    }

    /**
     * Positions above 5 all report "4", and the rest report position minus one. For example,
     * position 2 gives "1", position 5 gives "4" and position 7 gives "4".
     */
    private String getModeIndex(int position) {
        int index = position > 5 ? 4 : position - 1;
        return String.valueOf(index);
    }

    /**
     * Returns null when no name has been stored, and that null is then passed to
     * getXmlFileNameByUserName in onCheckChanged.
     */
    private String getSelectedName() {
        SharedPreferences sp2 = getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        return sp2.getString("selected_name", null);
    }

    /**
     * Wires the adapter callbacks back into this activity, reads the current headset state, and
     * registers the connection receiver that onDestroy unregisters.
     */
    private void initEvents() {
        if (adapter != null) {
            adapter.setListener(new RenviLiaAdapter.ItemActionListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Position 0 is the header row and never selects anything.
                    if (position == 0) {
                        AudioEffectLog.logVerbose(TAG, "is head view");
                        return;
                    }

                    View title = itemView.findViewById(R.id.example_title);
                    if (!(title instanceof TextView)) {
                        return;
                    }
                    String name = ((TextView)title).getText().toString();
                    // While the switch is off, clicks change neither the selection nor the effect.
                    if (!checkBoxChecked) {
                        AudioEffectLog.logVerbose(TAG, "checkBox is close");
                        return;
                    }
                    // The previous selection is read from storage rather than from the field, so
                    // the adapter can clear the row that is actually stored as selected.
                    lastSelectPosition = AudioUtil.getLastEarAdaptorPosition(RenviLiaActivity.this);
                    saveCheckBoxState(true);
                    AudioEffectLog.logVerbose(TAG, "onItemClick mLastSelectPosition:"
                                    + lastSelectPosition);
                    adapter.updateItemSelection(position, lastSelectPosition);
                    lastSelectPosition = position;
                    saveLastSelectPosition(lastSelectPosition);
                    // The effect is applied and the event reported on a new thread, so the click
                    // handler returns at once.
                    new Thread() {
                        @Override
                        public void run() {
                            // Positions above 4 load the custom profile named by the clicked row's
                            // title. Positions 1 to 3 load fixed preset files, and position 4
                            // applies no file.
                            if (position > 4) {
                                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                                        true,false, EarAdaptorUtil.getXmlFileNameByUserName(RenviLiaActivity.this, name));
                            } else {
                                if (position == 1) {
                                    eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                                            true,true, "DQ_11111111_ex1.xml");
                                } else if (position == 2) {
                                    eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                                            true,true, "DQ_11111111_ex2.xml");
                                } else if (position == 3) {
                                    eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                                            true,true, "DQ_11111111_ex3.xml");
                                }
                            }
                            String mode = getModeIndex(position);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode_click", mode);
                            reportEvent("1023230", map);
                        }
                    }.start();
                }

                @Override
                public void onCheckChanged(boolean check) {
                    RenviLiaActivity.this.onCheckChanged(check);
                }

                @Override
                public void onVibrateRequest(View itemView) {
                    RenviLiaActivity.this.vibrate();
                }

                @Override
                public void onCustomSoundClick(View itemView) {
                    RenviLiaActivity.this.startCustomSound();
                }
            });
        }
        // Sets the starting state here, because the receiver only updates the flags when a
        // broadcast arrives.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            headsetConnected = audioManager.isWiredHeadsetOn();
        }
        a2dpConnected = isA2dpConnected();
        AudioEffectLog.logInfo(TAG, "mIsA2DPConnected = " + a2dpConnected + "||mIsHeadsetConnected=" + headsetConnected);
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        headsetFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // Exported because the actions are system broadcasts about headset plugs and Bluetooth.
        registerReceiver(headsetReceiver, headsetFilter,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * Each broadcast first sets both flags from the current output route, and then the action's
     * own extras adjust them.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            final String action = safeIntent.getAction();
            AudioEffectLog.logVerbose(TAG, "onReceive :" + action);
            // Only one of the two flags can be true after this step. Any other route type clears
            // both.
            int outputRouteType = AudioFxUtils.getOutputRouteType(context);
            // route type 0 is a wired headset, 1 is A2DP
            headsetConnected = (outputRouteType == 0);
            a2dpConnected = (outputRouteType == 1);

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                int state = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + state);
                // A plug state of 1 forces the wired flag on even when the route has not switched
                // yet.
                headsetConnected = (state == 1) || headsetConnected;
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
                    .equals(action)) {
                int state = safeIntent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                // The A2DP flag follows the broadcast exactly, overriding the value taken from the
                // route.
                a2dpConnected = (state == BluetoothProfile.STATE_CONNECTED);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra or a read failure leaves Integer.MIN_VALUE, which never equals
                // STATE_OFF, so the flag is left alone.
                int state = Integer.MIN_VALUE;
                try {
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE , Integer.MIN_VALUE);
                } catch (Exception e) {
                    //ignored
                }
                AudioEffectLog.logInfo(TAG, "ACTION_STATE_CHANGED state = " + state);
                if (state == BluetoothAdapter.STATE_OFF) {
                    a2dpConnected = false;
                }
            }
            AudioEffectLog.logVerbose(TAG, "mIsHeadsetConnected = " + headsetConnected + "  mIsA2DPConnected = " + a2dpConnected);
        }
    };

    /**
     * Chooses the title, loads the stored count, selection and switch state, and builds the
     * adapter. It must run before setupNestedScrolling and initEvents, which use recyclerView and
     * adapter.
     */
    private void initView() {
        AudioEffectLog.logVerbose(TAG, "initView");
        setupNavigationBack();
        String fromWhere = "";
        try {
            fromWhere = getIntent().getStringExtra("fromWhere");
        } catch (Exception e) {
            //ignored
        }
        String callingPackage = getCallingPackage();
        // The new title is used only when not opened from music, not started by or marked from
        // gamecube, and new vafx is supported.
        if ( !fromMusic && !("com.vivo.gamecube".equals(callingPackage)) &&
                !("com.vivo.gamecube".equals(fromWhere)) &&
                AudioFxUtils.isSupportNewVafx(getApplicationContext())) {
            setToolbarTitleRes(R.string.human_ear_customization);
            isNewTitle = true;
        } else {
            setToolbarTitle(getString(R.string.human_custom_sound));
            isNewTitle = false;
        }
        recyclerView = findViewById(R.id.listView_content);

        customItemCount = EarAdaptorUtil.getCustomEarAdaptorCount(RenviLiaActivity.this);
        lastSelectPosition = AudioUtil.getLastEarAdaptorPosition(RenviLiaActivity.this);
        eaParamsSet = new EAParamsSet(this);
        // With no stored selection, the EA mode switch is turned off.
        if (lastSelectPosition == -1) {
            eaParamsSet.setEAModeSwitch(false);
        }

        checkBoxChecked = AudioUtil.getEarAdaptorChecked(this);
        // This is the same as position >= customItemCount + 5, which is past the last custom row.
        // For example, with 2 profiles the last valid position is 6, so a stored 7 resets to -1.
        if (lastSelectPosition > customItemCount + 5 || lastSelectPosition == customItemCount + 5) {
            AudioEffectLog.logVerbose(TAG, "mLastSelectPosition:" + lastSelectPosition);
            lastSelectPosition = -1;
        }
        adapter = new RenviLiaAdapter(this);
        adapter.setCustomizable(isNewTitle);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Deletes any leftover "temp" profile and logs the result.
        AudioEffectLog.logVerbose(TAG, "delete temp file:" + EarAdaptorUtil.deleteAdaptor(getApplicationContext(), "temp"));
    }

    /**
     * Reports false when there is no adapter or Bluetooth is off. A connecting A2DP link already
     * counts as connected.
     */
    private boolean isA2dpConnected() {
        boolean isConnected = false;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && btAdapter.isEnabled()) {
            int a2dpState = btAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            isConnected = (a2dpState == BluetoothProfile.STATE_CONNECTED) ||
                    (a2dpState == BluetoothProfile.STATE_CONNECTING);
        }
        return isConnected;
    }

    /**
     * Turning the switch on re-applies the stored selection's file. Turning it off disables the
     * mode only on devices without new vafx support. In both cases the state is saved, the adapter
     * refreshed, and a "1023228" event sent when tracking is available.
     */
    private void onCheckChanged(boolean check) {
        AudioEffectLog.logVerbose(TAG, "onCheckedChanged check:" + check);
        checkBoxChecked = check;
        if (check) {
            AudioEffectLog.logVerbose(TAG, "mCustomItemCount:" + customItemCount);
            lastSelectPosition = AudioUtil.getLastEarAdaptorPosition(RenviLiaActivity.this);
            AudioEffectLog.logVerbose(TAG, "onItemClick mLastSelectPosition:"
                        + lastSelectPosition);
            // A value below 1 means no selection. Preset 1 becomes the default: it is applied,
            // highlighted and saved.
            if (lastSelectPosition < 1) {
                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                        true, true, "DQ_11111111_ex1.xml");
                lastSelectPosition = 1;
                adapter.updateItemSelection(lastSelectPosition, lastSelectPosition);
                saveLastSelectPosition(lastSelectPosition);
            } else if (lastSelectPosition == 1) {
                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                        true, true, "DQ_11111111_ex1.xml");
            } else if (lastSelectPosition == 2) {
                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                        true, true, "DQ_11111111_ex2.xml");
            } else if (lastSelectPosition == 3) {
                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                        true, true, "DQ_11111111_ex3.xml");
            } else if (lastSelectPosition > 4) {
                eaParamsSet.setEAEnabled(RenviLiaActivity.this,
                        true,false, EarAdaptorUtil.getXmlFileNameByUserName(RenviLiaActivity.this, getSelectedName()));
            }
        } else if (!supportNewVafx) {
            eaParamsSet.setEAModeSwitch(false);
        }
        saveCheckBoxState(check);
        if (adapter != null) {
            adapter.refreshRange();
        }
        if (usageTracker.isAvailable()) {
            AudioEffectLog.logVerbose(TAG, "long time,true");
            String check1 = (check) ? "1" : "0";
            HashMap<String, String> map = new HashMap<>();
            map.put("sw_click", check1);
            reportEvent("1023228", map);
        }
    }

    private void resetView() {
        AudioEffectLog.logVerbose(TAG, "reset start!!");
        setupNavigationBack();
    }

    @Override
    protected void onDestroy() {
        AudioEffectLog.logVerbose(TAG, "onDestroy");
        // Pairs with the registerReceiver call in initEvents.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        resetView();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        customItemCount = EarAdaptorUtil.getCustomEarAdaptorCount(RenviLiaActivity.this);
        // Later resumes reload the switch and selection from storage, since they may have changed
        // while the activity was paused.
        if (firstResume) {
            firstResume = false;
        } else {
            checkBoxChecked = isCheckBoxChecked();
            lastSelectPosition = AudioUtil.getLastEarAdaptorPosition(RenviLiaActivity.this);
            // The switch shows as on only when it is checked and a selection exists.
            adapter.setSwitchChecked(checkBoxChecked && lastSelectPosition != -1);
            adapter.setSelectedPosition(lastSelectPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and setContentView to take effect.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.human_ear_activity);
        usageTracker = UsageTracker.getInstance();
        try {
            // fromMusic is read before initView, because initView uses it to choose the title.
            fromMusic = getIntent().getBooleanExtra("isFromMusic", false);
        } catch (Exception e) {
            //ignored
        }
        supportNewVafx = AudioFxUtils.isSupportNewVafx(this);
        initView();
        setupNestedScrolling(recyclerView, (NestedScrollLayout) findViewById(R.id.nsl_human_ear));
        setupRecyclerViewTitleClick(recyclerView);
        initEvents();
    }

    /**
     * apply() writes asynchronously. On new vafx devices the state is also passed to
     * AudioUtil.saveAudioState.
     */
    private void saveCheckBoxState(boolean boxChecked) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checkBoxState", boxChecked);
        editor.apply();
        if (supportNewVafx) {
            AudioUtil.saveAudioState(RenviLiaActivity.this, boxChecked, 1);
        }
    }

    private void saveLastSelectPosition(int position) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mLastSelectPosition", position);
        editor.apply();
    }

    /**
     * Logs the event under group "1023" with the current time and a zero duration.
     */
    private void reportEvent(String eventId, HashMap<String, String> params) {
        long duration = 0L;
        long currentTime = System.currentTimeMillis();
        usageTracker.logEvent("1023",
                eventId, currentTime,duration, params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AudioEffectLog.logVerbose(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // An "isInsert" extra marks a newly added profile, so the local count goes up and the
        // adapter is told to show the insertion.
        boolean insetSound = new SafeIntent(intent).getBooleanExtra("isInsert", false);
        AudioEffectLog.logVerbose(TAG, "insetSound:" + insetSound);
        if (insetSound) {
            customItemCount++;
        }
        adapter.setInsertUpdate(insetSound);
    }
}
