/*
 * Shows the left and right ear response curves of one ear-adapted sound, either a fresh test
 * result, a saved file or an asset, and lets the user preview it against the unprocessed sound.
 * onCreate reads the intent extras, builds the views, registers the headset receiver and audio
 * focus request, then initData loads the parameters on a worker thread and posts a ValueTable to
 * mHandler, which fills the two charts on the main thread. The play buttons apply the test
 * parameters with the effect on or off, request focus and play a bundled clip. Completion, focus
 * loss, noisy output, onPause and onDestroy all call resetBinauralParam to restore the previously
 * selected sound and effect state. The toolbar offers retest/save after a test or rename/delete
 * for a saved sound, and the "earAdaptor" preferences hold the stored selection.
 */
package com.vivo.audiofx.earAdaptor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import app.renvilia.EAParamsSet;
import app.renvilia.EarAdaptorUtil;

import callback.AudioTestCallback;

import chartdata.ChartDataSet;

import chartstyle.ChartModes;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.chart.model.HumanEarChartView;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.ReflectUtils;
import app.audiofx.ipc.SafeIntent;

import app.analytics.BinauralParam;
import app.analytics.UsageTracker;
import app.analytics.ValueTable;

import java.io.IOException;
import java.util.HashMap;

import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

/**
 * Acts as its own click listener for the two ear rows and the two play buttons, all dispatched by
 * view id in onClick.
 */
public class RenviLiaDetailActivity extends BaseActivity implements View.OnClickListener, AudioTestCallback {

    // Toolbar menu items for an already saved sound
    private static final int[] RENAME_DELETE_MENU_IDS = {R.drawable.ic_vos6_rename, R.drawable.ic_vos6_del};

    // Toolbar menu items right after a test
    private static final int[] RETEST_SAVE_MENU_IDS = {R.drawable.ic_vos6_retest, R.drawable.ic_vos6_save};

    /**
     * Set to this in onCreate and read by the accessibility helpers and by the loader thread when
     * resolving file names.
     */
    Context mContext;

    private VCheckBox mLeftCheckBox;

    private VCheckBox mRightCheckBox;

    private LinearLayout mLeftEarLayout;

    private LinearLayout mRightEarLayout;

    private HumanEarChartView mLeftChart;

    private HumanEarChartView mRightChart;

    private TextView mCustomSoundPlay;

    private TextView mInitSoundPlay;

    private ChartDataSet mLeftDataSet;

    private ChartDataSet mRightDataSet;

    private Paint mGridPaint;

    private AssetManager mAssetManager;

    private MediaPlayer mMediaPlayer;

    private EAParamsSet mEaParamsSet;

    /**
     * Effect state read once in initData before any preview touches it; resetBinauralParam writes
     * it back in new mode, and deleting the selected sound sets it to false.
     */
    private Boolean mOriginalEffectState;

    /**
     * Taken from AudioFxUtils.isSupportNewVafx in onCreate; it picks applyHeadParams and
     * buildAssetParams over sendParams, setEAModeSwitch and readEAParamsAsset throughout, so it
     * must be set before initData starts its thread.
     */
    private Boolean mIsNewMode;

    /**
     * The sound whose curves are drawn and which both play buttons apply; written by the loader
     * thread, so it stays null until that thread finishes.
     */
    private BinauralParam mTestParam;

    /**
     * The sound to restore after a preview, chosen in initData from the stored position; null
     * means nothing to restore, which in new mode turns the effect switch off.
     */
    private BinauralParam mSelectedParam;

    private AudioManager mAudioManager;

    private AudioFocusRequest mAudioFocusRequest;

    /**
     * Read from the "audio_effect_type" extra; only the value 1 gives a non-test screen its rename
     * and delete menu titles.
     */
    private int mAudioEffectType;

    /**
     * True when the shown sound is the stored selection, so deleting it must also clear the stored
     * name, position and check box state.
     */
    private boolean mIsSelected;

    /**
     * mTestData, mNoise and mDuration come from the intent and are only sent in reportTestData
     * once a test result is saved.
     */
    private String mTestData;

    private double mNoise;

    private int mDuration;

    /**
     * Guards every write of mPlaybackDelayed, which both the focus listener and requestAudioFocus
     * change.
     */
    private final Object mFocusLock = new Object();

    private String mTitleName = "";

    private String mEAXmlName = "";

    private String mEAAssetName = "";

    /**
     * Stored list position of the selected sound, read from preferences in onCreate; -1 means none
     * and is also the preference default.
     */
    private int mLastSelectPosition = -1;

    /**
     * Set when focus was granted as delayed, so the focus listener starts playback once
     * AUDIOFOCUS_GAIN arrives; cleared on every loss.
     */
    private boolean mPlaybackDelayed = false;

    /**
     * Marks that the player was turned down on a transient loss, so a later gain knows to restore
     * full volume.
     */
    private boolean mIsDucked = false;

    private boolean mIsNewTitle = true;

    /**
     * The request is built with setWillPauseWhenDucked(true), so the system leaves ducking to this
     * listener, which lowers the player to 0.2 itself instead of pausing.
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            // -3 is a transient loss that may duck and -2 a transient loss; both cancel any
            // pending delayed start and duck the clip if it is playing.
            if (i == -3 || i == -2) {
                synchronized (RenviLiaDetailActivity.this.mFocusLock) {
                    RenviLiaDetailActivity.this.mPlaybackDelayed = false;
                }
                RenviLiaDetailActivity.this.mIsDucked = true;
                if (RenviLiaDetailActivity.this.mMediaPlayer != null && RenviLiaDetailActivity.this.mMediaPlayer.isPlaying()) {
                    RenviLiaDetailActivity.this.mMediaPlayer.setVolume(0.2f, 0.2f);
                }
            } else if (i != -1) {
                // 1 is AUDIOFOCUS_GAIN: a start that was waiting on delayed focus begins now, and
                // a ducked player goes back to full volume. Other codes are ignored.
                if (i == 1) {
                    if (RenviLiaDetailActivity.this.mPlaybackDelayed) {
                        synchronized (RenviLiaDetailActivity.this.mFocusLock) {
                            RenviLiaDetailActivity.this.mPlaybackDelayed = false;
                        }
                        RenviLiaDetailActivity.this.playPreviewMusic();
                    }
                    if (RenviLiaDetailActivity.this.mMediaPlayer != null && RenviLiaDetailActivity.this.mMediaPlayer.isPlaying() && RenviLiaDetailActivity.this.mIsDucked) {
                        RenviLiaDetailActivity.this.mMediaPlayer.setVolume(1.0f, 1.0f);
                        RenviLiaDetailActivity.this.mIsDucked = false;
                    }
                }
            } else {
                // Reached only for -1, a permanent loss: playback stops, both buttons lose their
                // playing state, focus is given up and the selected sound is restored, as when the
                // user stops it.
                synchronized (RenviLiaDetailActivity.this.mFocusLock) {
                    RenviLiaDetailActivity.this.mPlaybackDelayed = false;
                }
                RenviLiaDetailActivity.this.mIsDucked = false;
                RenviLiaDetailActivity.this.stopPreviewMusic();
                RenviLiaDetailActivity.this.resetPlayButtons();
                RenviLiaDetailActivity.this.abandonAudioFocus();
                RenviLiaDetailActivity.this.resetBinauralParam();
            }
        }
    };

    /**
     * Wired and Bluetooth output flags; checkHeadsetDisconnected refuses to play while both are
     * false.
     */
    private boolean mIsHeadsetConnected = false;

    private boolean mIsA2DPConnected = false;

    /**
     * Set in onCreate when the title equals the quick or precise mode string; it switches the
     * toolbar to retest/save, guards back presses with a dialog and makes the name dialog save the
     * "temp" result instead of renaming.
     */
    private boolean mIsFromTest = false;

    private boolean mIsFromMusic = false;

    /**
     * Keeps the two connection flags current for the three registered actions and stops the
     * preview when output becomes noisy.
     */
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = 0;
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            AudioEffectLog.logDebug("RenviLiaDetailActivity", "onReceive :" + action);
            boolean z = true;
            // Both flags are first recomputed from the current output route, 0 for wired and 1 for
            // Bluetooth; the branches below may then override one of them from the broadcast's own
            // extras.
            RenviLiaDetailActivity.this.mIsHeadsetConnected = AudioFxUtils.getOutputRouteType(context) == 0;
            RenviLiaDetailActivity.this.mIsA2DPConnected = AudioFxUtils.getOutputRouteType(context) == 1;
            if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                int intExtra = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo("RenviLiaDetailActivity", "ACTION_HEADSET_PLUG state = " + intExtra);
                RenviLiaDetailActivity renviLiaDetailActivity = RenviLiaDetailActivity.this;
                // A plug state of 1, or a route that already reports wired, leaves the flag true;
                // for example state 0 with a Bluetooth route gives false.
                if (intExtra != 1 && !renviLiaDetailActivity.mIsHeadsetConnected) {
                    z = false;
                }
                renviLiaDetailActivity.mIsHeadsetConnected = z;
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                state = safeIntent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                AudioEffectLog.logInfo("RenviLiaDetailActivity", "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                RenviLiaDetailActivity renviLiaDetailActivity2 = RenviLiaDetailActivity.this;
                // 2 is STATE_CONNECTED and 1 is STATE_CONNECTING; both count as connected so the
                // user is not warned mid-connection.
                if (state != 2 && state != 1) {
                    z = false;
                }
                renviLiaDetailActivity2.mIsA2DPConnected = z;
            } else if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
                AudioEffectLog.logInfo("RenviLiaDetailActivity", "ACTION_AUDIO_BECOMING_NOISY");
                RenviLiaDetailActivity.this.stopPreviewMusic();
                RenviLiaDetailActivity.this.resetBinauralParam();
                RenviLiaDetailActivity.this.mIsHeadsetConnected = false;
            }
            AudioEffectLog.logDebug("RenviLiaDetailActivity", "mIsHeadsetConnected = " + RenviLiaDetailActivity.this.mIsHeadsetConnected + "  mIsA2DPConnected = " + RenviLiaDetailActivity.this.mIsA2DPConnected);
            // state stays 0 for every action except the A2DP one, so the warning is held back only
            // while a Bluetooth device reports connecting; e.g. a wired unplug with no Bluetooth
            // route shows it.
            if (!RenviLiaDetailActivity.this.mIsHeadsetConnected && !RenviLiaDetailActivity.this.mIsA2DPConnected && state != 1) {
                EarAdaptorUtil.showToast(RenviLiaDetailActivity.this.getApplicationContext(), RenviLiaDetailActivity.this.getString(R.string.headphone_connection));
            }
        }
    };

    /**
     * Built during field initialisation with no looper given, so it binds to the creating thread's
     * looper, the main thread here; that is why the loader thread and onConfigurationChanged post
     * chart data through it instead of touching views directly.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100) {
                ValueTable valueTable = (ValueTable) message.obj;
                short[] leftValues = valueTable.getFirstShorts();
                // Each raw value v becomes (v + 100) / 10 with its index as the label; e.g. v = 20
                // at index 3 gives label "3" and value 12.0, and v from -100 to 120 fills the
                // chart's 0 to 22 range.
                for (short s = 0; s < leftValues.length; s = (short) (s + 1)) {
                    RenviLiaDetailActivity.this.mLeftDataSet.addValue(s + "", (leftValues[s] + 100) / 10.0f);
                }
                short[] rightValues = valueTable.getSecondShorts();
                for (short s2 = 0; s2 < rightValues.length; s2 = (short) (s2 + 1)) {
                    RenviLiaDetailActivity.this.mRightDataSet.addValue(s2 + "", (rightValues[s2] + 100) / 10.0f);
                }
                // The charts only redraw after both the new data set is attached and refresh is
                // called.
                RenviLiaDetailActivity.this.mLeftChart.setDataSet(RenviLiaDetailActivity.this.mLeftDataSet);
                RenviLiaDetailActivity.this.mLeftChart.refresh();
                RenviLiaDetailActivity.this.mRightChart.setDataSet(RenviLiaDetailActivity.this.mRightDataSet);
                RenviLiaDetailActivity.this.mRightChart.refresh();
            }
            return false;
        }
    });

    /**
     * Menu item ids are the drawable ids passed to setMenuItemTitles in initView, so each branch
     * matches one icon.
     */
    private final VToolbarInternal.OnMenuItemClickListener mMenuItemClickListener = new VToolbarInternal.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // A rapid second tap is dropped so two dialogs cannot open at once.
            if (AudioFxUtils.isFastClick()) {
                return false;
            }
            if (menuItem.getItemId() == R.drawable.ic_vos6_rename) {
                AudioEffectLog.logDebug("RenviLiaDetailActivity", "do rename!");
                RenviLiaDetailActivity.this.showNameDialog();
            } else if (menuItem.getItemId() == R.drawable.ic_vos6_del) {
                AudioEffectLog.logDebug("RenviLiaDetailActivity", "do delete!");
                RenviLiaDetailActivity.this.showDeleteDialog();
            } else if (menuItem.getItemId() == R.drawable.ic_vos6_save) {
                AudioEffectLog.logDebug("RenviLiaDetailActivity", "do save!");
                RenviLiaDetailActivity.this.showNameDialog();
            } else if (menuItem.getItemId() == R.drawable.ic_vos6_retest) {
                RenviLiaDetailActivity.this.showRetestDialog();
            }
            return false;
        }
    };

    private boolean mIsCustomPlaying = false;

    private boolean mIsInitPlaying = false;

    /**
     * Lookup used by the name dialog to reject a name that is already taken.
     */
    private boolean isNameExists(String str) {
        return EarAdaptorUtil.containsName(getApplicationContext(), str);
    }

    /**
     * Sends the test data, duration and noise read from the intent as one usage event stamped with
     * the current time.
     */
    private void reportTestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("test_data", this.mTestData);
        map.put("test_duration", String.valueOf(this.mDuration));
        map.put("test_noise", String.valueOf(this.mNoise));
        long currentTimeMillis = System.currentTimeMillis();
        UsageTracker.getInstance().logEvent("1023", "1023232", currentTimeMillis, 0L, map);
    }

    /**
     * Asks before deleting the shown sound by its title name; only the positive button deletes.
     */
    private void showDeleteDialog() {
        new VDialogBuilder(this, -10).setTitle(getString(R.string.delete_sound_hint_one)).setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(getString(R.string.delete_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AudioEffectLog.logDebug("RenviLiaDetailActivity", "deleteName: " + RenviLiaDetailActivity.this.mTitleName);
                boolean deleteAdaptor = EarAdaptorUtil.deleteAdaptor(RenviLiaDetailActivity.this.getApplicationContext(), RenviLiaDetailActivity.this.mTitleName);
                AudioEffectLog.logDebug("RenviLiaDetailActivity", "delete:" + deleteAdaptor);
                // The ear adaptor switch is turned off on every confirmed delete, whether or not
                // the deleted sound was selected.
                RenviLiaDetailActivity.this.mEaParamsSet.setEAModeSwitch(false);
                // Deleting the sound that is currently selected also clears the stored selection:
                // no name, position -1 and the check box off, and nothing left for a reset to apply.
                if (RenviLiaDetailActivity.this.mIsSelected) {
                    AudioEffectLog.logDebug("RenviLiaDetailActivity", "delete select item");
                    RenviLiaDetailActivity.this.mSelectedParam = null;
                    RenviLiaDetailActivity.this.mOriginalEffectState = false;
                    RenviLiaDetailActivity.this.mLastSelectPosition = -1;
                    RenviLiaDetailActivity.this.saveSelectedName("");
                    RenviLiaDetailActivity.this.saveLastSelectPosition(RenviLiaDetailActivity.this.mLastSelectPosition);
                    RenviLiaDetailActivity.this.saveCheckBoxState(false);
                }
                dialogInterface.dismiss();
                // The screen closes only when the delete reported success; on failure the dialog
                // closes and the details stay shown.
                if (deleteAdaptor) {
                    RenviLiaDetailActivity.this.finish();
                }
            }
        }).show();
    }

    /**
     * Returns null when no name was ever stored; saveSelectedName("") is what the delete path
     * writes instead.
     */
    private String getSelectedName() {
        return getSharedPreferences("earAdaptor", 0).getString("selected_name", null);
    }

    /**
     * Defaults to -1 when nothing is stored, which initData treats as the first bundled example.
     */
    private int getLastSelectPosition() {
        return getSharedPreferences("earAdaptor", 0).getInt("mLastSelectPosition", -1);
    }

    /**
     * Returns to the list after a save; "isInsert" tells it a new sound was just added.
     */
    private void startRenviLiaActivity() {
        Intent intent = new Intent(this, RenviLiaActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(67108864);
        intent.putExtra("isInsert", true);
        startActivity(intent);
    }

    private void retest() {
        // The unsaved test result is discarded and the selected sound restored before a new test
        // starts. New mode tests in RenviLiaTestActivity and old mode in
        // CustomSoundDepictActivity.
        EarAdaptorUtil.deleteAdaptor(this, "temp");
        resetBinauralParam();
        Intent intent = new Intent(this, this.mIsNewMode.booleanValue() ? RenviLiaTestActivity.class : CustomSoundDepictActivity.class);
        intent.setFlags(67108864);
        // Passes the current mode title on so the test screen can run the same quick or precise
        // test again.
        intent.putExtra("testTitleName", this.mTitleName);
        startActivity(intent);
        finish();
    }

    /**
     * True only when the system reports AUDIOFOCUS_REQUEST_GRANTED; callers ignore the result.
     */
    private boolean abandonAudioFocus() {
        return 1 == this.mAudioManager.abandonAudioFocusRequest(this.mAudioFocusRequest);
    }

    /**
     * Creates new data sets for the handler to fill; only the left one gets an explicit colour,
     * the right keeps ChartDataSet's default, and both draw smooth 3-pixel lines.
     */
    private void initDataSets() {
        this.mLeftDataSet = new ChartDataSet();
        this.mRightDataSet = new ChartDataSet();
        this.mLeftDataSet.setColor(getResources().getColor(R.color.color_ff2d55));
        this.mLeftDataSet.setSmooth(true);
        this.mLeftDataSet.setLineWidth(3.0f);
        this.mRightDataSet.setSmooth(true);
        this.mRightDataSet.setLineWidth(3.0f);
    }

    /**
     * Must run after mEaParamsSet, mIsNewMode and mLastSelectPosition are set, since the thread
     * reads all three.
     */
    private void initData() {
        initDataSets();
        // Captured on the main thread before the loader starts so resetBinauralParam can put the
        // effect back as it was on entry.
        this.mOriginalEffectState = AudioUtil.getAudioState(getApplicationContext(), 2);
        // File and asset parsing run off the main thread; the result reaches the UI only through
        // mHandler message 100.
        new Thread() {
            @Override
            public void run() {
                RenviLiaDetailActivity activity = RenviLiaDetailActivity.this;
                // A test result is always read from the saved "temp" file, whatever the other
                // extras say.
                if (activity.mIsFromTest) {
                    activity.mTestParam = activity.mEaParamsSet.readEAParamsXml(EarAdaptorUtil.getXmlFileNameByUserName(activity.mContext, "temp"));
                } else if (activity.mEAAssetName == null && activity.mEAXmlName != null) {
                    activity.mTestParam = activity.mEaParamsSet.readEAParamsXml(EarAdaptorUtil.getXmlFileNameByUserName(activity.mContext, activity.mEAXmlName));
                } else if (activity.mEAXmlName == null && activity.mEAAssetName != null) {
                    activity.mTestParam = activity.mIsNewMode.booleanValue() ? activity.mEaParamsSet.buildAssetParams(activity.mEAAssetName) : activity.mEaParamsSet.readEAParamsAsset(activity.mEAAssetName);
                }
                // Loads the sound to restore after previewing. Positions 1, 2 and 3 map to the
                // three bundled example assets. Positions above 4 load the user's saved file under
                // the stored selected name. Any other value, including -1, falls back to the first
                // example, and always through readEAParamsAsset, even in new mode.
                if (activity.mLastSelectPosition == 1) {
                    activity.mSelectedParam = activity.mIsNewMode.booleanValue() ? activity.mEaParamsSet.buildAssetParams("DQ_11111111_ex1.xml") : activity.mEaParamsSet.readEAParamsAsset("DQ_11111111_ex1.xml");
                } else if (activity.mLastSelectPosition == 2) {
                    activity.mSelectedParam = activity.mIsNewMode.booleanValue() ? activity.mEaParamsSet.buildAssetParams("DQ_11111111_ex2.xml") : activity.mEaParamsSet.readEAParamsAsset("DQ_11111111_ex2.xml");
                } else if (activity.mLastSelectPosition == 3) {
                    activity.mSelectedParam = activity.mIsNewMode.booleanValue() ? activity.mEaParamsSet.buildAssetParams("DQ_11111111_ex3.xml") : activity.mEaParamsSet.readEAParamsAsset("DQ_11111111_ex3.xml");
                } else if (activity.mLastSelectPosition > 4) {
                    activity.mSelectedParam = activity.mEaParamsSet.readEAParamsXml(EarAdaptorUtil.getXmlFileNameByUserName(activity.mContext, activity.getSelectedName()));
                } else {
                    activity.mSelectedParam = activity.mEaParamsSet.readEAParamsAsset("DQ_11111111_ex1.xml");
                }
                // The test parameters are flattened to an int array and turned into the left and
                // right curve values; a null table means nothing is drawn.
                int[] values = activity.mEaParamsSet.toParamArray(activity.mTestParam);
                ValueTable valueTable = activity.mEaParamsSet.calcViewParams(values);
                if (valueTable != null) {
                    activity.mHandler.sendMessage(activity.mHandler.obtainMessage(100, valueTable));
                }
            }
        }.start();
    }

    /**
     * Must be called after initView is irrelevant here, but before any play click, because the
     * flags it feeds gate playback.
     */
    private void registerHeadsetReceiver() {
        // Seeds the Bluetooth flag from the adapter, since no connection broadcast may arrive if
        // the state is already stable.
        this.mIsA2DPConnected = isA2dpConnected();
        AudioEffectLog.logInfo("RenviLiaDetailActivity", "mIsA2DPConnected = " + this.mIsA2DPConnected);
        // HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug state right
        // away and sets mIsHeadsetConnected before the user can press play.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
        // The flag is RECEIVER_EXPORTED, needed because these broadcasts come from the
        // system.
        registerReceiver(this.mHeadsetReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Must run after mIsFromTest and mTitleName are set in onCreate, because both the title and
     * the menu set depend on them.
     */
    private void initView() {
        if (this.mIsFromTest) {
            if (AudioFxUtils.isSupportNewVafx(getApplicationContext())) {
                // With the new audio framework a test result shows a generic title chosen by the
                // isNewTitle extra; otherwise the raw title name is shown.
                setToolbarTitle(getString(this.mIsNewTitle ? R.string.human_ear_customization : R.string.human_custom_sound));
            } else {
                setToolbarTitle(this.mTitleName);
            }
        } else {
            setToolbarTitle(this.mTitleName);
        }
        setupNavigationBack();
        // On API 30 and above the menu items get a spoken hint and lose their click action in the
        // accessibility tree.
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                if (accessibilityNodeInfo == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    accessibilityNodeInfo.setHintText(RenviLiaDetailActivity.this.mContext.getString(R.string.listen_click_2_show_dialog_new));
                    accessibilityNodeInfo.setClickable(false);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        };
        // A test result gets retest and save; a saved sound gets rename and delete only when
        // mAudioEffectType is 1, otherwise no menu titles are set here.
        if (this.mIsFromTest) {
            int[] iArr = RETEST_SAVE_MENU_IDS;
            setMenuItemTitles(iArr, new CharSequence[]{getString(R.string.retest), getString(R.string.save_audio)});
            for (int i : iArr) {
                setMenuItemAccessibilityDelegate(i, accessibilityDelegate);
            }
        } else if (this.mAudioEffectType == 1) {
            int[] iArr2 = RENAME_DELETE_MENU_IDS;
            setMenuItemTitles(iArr2, new CharSequence[]{getString(R.string.rename_sound), getString(R.string.delete_sound)});
            for (int i2 : iArr2) {
                setMenuItemAccessibilityDelegate(i2, accessibilityDelegate);
            }
        }
        setMenuItemListener(this.mMenuItemClickListener);
        this.mLeftCheckBox = (VCheckBox) findViewById(R.id.left_tab);
        this.mRightCheckBox = (VCheckBox) findViewById(R.id.right_tab);
        this.mLeftEarLayout = (LinearLayout) findViewById(R.id.ll_left_ear_detail);
        this.mRightEarLayout = (LinearLayout) findViewById(R.id.ll_right_ear_detail);
        // The accessibility checked states are first set from the check boxes' initial state;
        // updateEarSelection repeats this after every toggle.
        AccessibilityUtils.setCheckedStateAccessibility(this.mContext, this.mLeftCheckBox, this.mLeftCheckBox.isChecked());
        AccessibilityUtils.setCheckedStateAccessibility(this.mContext, this.mRightCheckBox, this.mRightCheckBox.isChecked());
        AccessibilityUtils.setCheckAccessibility(this.mContext, this.mLeftEarLayout, this.mLeftCheckBox.isChecked(), true);
        AccessibilityUtils.setCheckAccessibility(this.mContext, this.mRightEarLayout, this.mRightCheckBox.isChecked(), true);
        this.mLeftChart = (HumanEarChartView) findViewById(R.id.left_curve_layout);
        this.mRightChart = (HumanEarChartView) findViewById(R.id.right_curve_layout);
        this.mLeftChart.setXAxisVisible(false);
        this.mLeftChart.setYAxisVisible(false);
        // Colour 0 is fully transparent, so the 10 by 10 grid is set up but not visible.
        Paint paint = new Paint();
        this.mGridPaint = paint;
        paint.setColor(0);
        this.mGridPaint.setStrokeWidth(1.1f);
        this.mLeftChart.setXLabelMode(ChartModes.ChartMode.NONE);
        this.mLeftChart.setYLabelMode(ChartModes.ChartMode.NONE);
        this.mLeftChart.setGridLines(10, 10, this.mGridPaint);
        // The 0 to 22 range matches the handler's (v + 100) / 10 mapping of the raw curve values.
        this.mLeftChart.setValueRange(0.0f, 22.0f);
        this.mRightChart.setXAxisVisible(false);
        this.mRightChart.setYAxisVisible(false);
        this.mRightChart.setXLabelMode(ChartModes.ChartMode.NONE);
        this.mRightChart.setYLabelMode(ChartModes.ChartMode.NONE);
        this.mRightChart.setGridLines(10, 10, this.mGridPaint);
        this.mRightChart.setValueRange(0.0f, 22.0f);
        this.mCustomSoundPlay = (TextView) findViewById(R.id.custom_sound_play);
        this.mInitSoundPlay = (TextView) findViewById(R.id.init_sound_play);
        // Both ear rows and both play buttons route to onClick.
        this.mLeftEarLayout.setOnClickListener(this);
        this.mRightEarLayout.setOnClickListener(this);
        this.mCustomSoundPlay.setOnClickListener(this);
        this.mInitSoundPlay.setOnClickListener(this);
        ViewUtils.applyDivider(this, (VDivider) findViewById(R.id.vdivider_1));
        ViewUtils.applyDivider(this, (VDivider) findViewById(R.id.vdivider_2));
    }

    /**
     * Reads the adapter directly; a missing or disabled adapter counts as not connected.
     */
    private boolean isA2dpConnected() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
            return false;
        }
        // Profile 2 is A2DP; connected (2) and connecting (1) both count, as in the receiver.
        int profileConnectionState = defaultAdapter.getProfileConnectionState(2);
        return profileConnectionState == 2 || profileConnectionState == 1;
    }

    // Returns true (and hints the user) when no headphones are connected
    private boolean checkHeadsetDisconnected() {
        // True means the caller must not start playback.
        if (!this.mIsHeadsetConnected && !this.mIsA2DPConnected) {
            // The warning toast is skipped while AudioUtil.isThrottled(2000) reports true, so
            // repeated taps do not stack toasts, but the click is still refused.
            if (!AudioUtil.isThrottled(2000)) {
                EarAdaptorUtil.showToast(getApplicationContext(), getString(R.string.headphone_connection));
            }
            return true;
        }
        return false;
    }

    /**
     * Mirrors the two ear check boxes on the charts and on the player's channel volumes, so
     * previews can be heard one ear at a time.
     */
    private void updateEarSelection() {
        AccessibilityUtils.setCheckedStateAccessibility(this.mContext, this.mLeftCheckBox, this.mLeftCheckBox.isChecked());
        AccessibilityUtils.setCheckAccessibility(this.mContext, this.mLeftEarLayout, this.mLeftCheckBox.isChecked(), true);
        AccessibilityUtils.setCheckedStateAccessibility(this.mContext, this.mRightCheckBox, this.mRightCheckBox.isChecked());
        AccessibilityUtils.setCheckAccessibility(this.mContext, this.mRightEarLayout, this.mRightCheckBox.isChecked(), true);
        if (this.mRightCheckBox == null || this.mLeftCheckBox == null) {
            return;
        }
        // Both ears: full alpha and volume on both sides, and both rows clickable again so either
        // can be unchecked.
        if (this.mLeftCheckBox.isChecked() && this.mRightCheckBox.isChecked()) {
            this.mLeftChart.setAlpha(1.0f);
            this.mRightChart.setAlpha(1.0f);
            this.mMediaPlayer.setVolume(1.0f, 1.0f);
            this.mLeftEarLayout.setClickable(true);
            this.mRightEarLayout.setClickable(true);
        } else if (this.mLeftCheckBox.isChecked()) {
            this.mLeftChart.setAlpha(1.0f);
            this.mRightChart.setAlpha(0.5f);
            this.mMediaPlayer.setVolume(1.0f, 0.0f);
            this.mLeftEarLayout.setClickable(false);
        } else if (this.mRightCheckBox.isChecked()) {
            this.mLeftChart.setAlpha(0.5f);
            this.mRightChart.setAlpha(1.0f);
            this.mMediaPlayer.setVolume(0.0f, 1.0f);
            this.mRightEarLayout.setClickable(false);
        }
        // Rows that can no longer be tapped are announced as not checkable.
        if (!this.mLeftEarLayout.isClickable()) {
            AccessibilityUtils.setNonCheckableAccessibility(this.mLeftEarLayout);
        }
        if (this.mRightEarLayout.isClickable()) {
            return;
        }
        AccessibilityUtils.setNonCheckableAccessibility(this.mRightEarLayout);
    }

    /**
     * z true previews the test sound with the effect on, false the same clip with the effect off.
     */
    private void playEffectMusic(boolean z) {
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "playEffectMusic()  isEffect = " + z);
        // Any running clip is stopped first so the new parameters apply from the start of the
        // clip.
        stopPreviewMusic();
        // New mode applies the test head parameters and stores the effect state; old mode sends
        // the parameters and flips the ear adaptor switch.
        if (this.mIsNewMode) {
            this.mEaParamsSet.applyHeadParams(this.mTestParam);
            AudioUtil.saveAudioState(getApplicationContext(), z, 1);
        } else {
            this.mEaParamsSet.sendParams(this.mTestParam);
            this.mEaParamsSet.setEAModeSwitch(z);
        }
        // Playback starts now only on an immediate grant; a delayed grant starts it later from the
        // focus listener, and a failed request plays nothing.
        if (requestAudioFocus()) {
            playPreviewMusic();
        }
    }

    /**
     * Plays the bundled "example.ogg" asset once through the shared player.
     */
    private void playPreviewMusic() {
        AudioEffectLog.logInfo("RenviLiaDetailActivity", "playPreviewMusic");
        try {
            AssetFileDescriptor descriptor = this.mAssetManager.openFd("example.ogg");
            // reset returns the player to its idle state, which setDataSource requires after a
            // previous stop or completion.
            this.mMediaPlayer.reset();
            this.mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            this.mMediaPlayer.setLooping(false);
            // When the clip ends by itself, the same cleanup as a user stop runs: buttons, focus
            // and selected sound are restored.
            this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    AudioEffectLog.logDebug("RenviLiaDetailActivity", "media Player onCompletion");
                    RenviLiaDetailActivity.this.resetPlayButtons();
                    RenviLiaDetailActivity.this.abandonAudioFocus();
                    RenviLiaDetailActivity.this.resetBinauralParam();
                }
            });
            this.mMediaPlayer.prepare();
            this.mMediaPlayer.start();
        } catch (IOException e) {
            AudioEffectLog.logErrorWithThrowable("RenviLiaDetailActivity", e.getMessage(), e);
            AudioEffectLog.logDebug("GsonUtils", "IOException" + e.toString());
        }
    }

    /**
     * Result 0 is failure, 1 granted, 2 delayed; only a grant lets the caller play at once.
     */
    private boolean requestAudioFocus() {
        int requestAudioFocus = this.mAudioManager.requestAudioFocus(this.mAudioFocusRequest);
        synchronized (this.mFocusLock) {
            if (requestAudioFocus == 0) {
                this.mPlaybackDelayed = false;
            } else if (requestAudioFocus == 1) {
                this.mPlaybackDelayed = false;
            } else if (requestAudioFocus == 2) {
                // focus granted later, playback starts on AUDIOFOCUS_GAIN
                this.mPlaybackDelayed = true;
            }
        }
        return 1 == requestAudioFocus;
    }

    /**
     * Puts back the sound that was selected before the preview; called on every stop path and in
     * onPause and onDestroy.
     */
    private void resetBinauralParam() {
        AudioEffectLog.logInfo("RenviLiaDetailActivity", "resetBinauralParam");
        // New mode first restores the effect state captured in initData, then either applies the
        // selected head parameters or, with none selected, turns the switch off.
        if (this.mIsNewMode) {
            AudioUtil.saveAudioState(getApplicationContext(), this.mOriginalEffectState, 1);
            BinauralParam binauralParam = this.mSelectedParam;
            if (binauralParam == null) {
                this.mEaParamsSet.setEAModeSwitch(false);
            } else {
                this.mEaParamsSet.applyHeadParams(binauralParam);
            }
        } else {
            // Old mode only resends the selected parameters.
            this.mEaParamsSet.sendParams(this.mSelectedParam);
        }
    }

    // Clears the underline (Paint.UNDERLINE_TEXT_FLAG) of both play buttons
    private void resetPlayButtons() {
        this.mCustomSoundPlay.setPaintFlags(this.mInitSoundPlay.getPaintFlags() & (-9));
        setPlayAccessibility(this.mCustomSoundPlay, false);
        this.mCustomSoundPlay.invalidate();
        this.mInitSoundPlay.setPaintFlags(this.mInitSoundPlay.getPaintFlags() & (-9));
        setPlayAccessibility(this.mInitSoundPlay, false);
        this.mInitSoundPlay.invalidate();
        // Both playing flags are cleared so the next press of either button starts playback
        // instead of stopping it.
        this.mIsCustomPlaying = false;
        this.mIsInitPlaying = false;
    }

    /**
     * Stores the ear adaptor check box state; in new mode the audio effect state is written too.
     */
    private void saveCheckBoxState(boolean z) {
        SharedPreferences.Editor edit = getSharedPreferences("earAdaptor", 0).edit();
        edit.putBoolean("checkBoxState", z);
        edit.apply();
        if (this.mIsNewMode) {
            AudioUtil.saveAudioState(this, z, 1);
        }
    }

    /**
     * Written as "" when the selected sound is deleted.
     */
    private void saveSelectedName(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("earAdaptor", 0).edit();
        edit.putString("selected_name", str);
        edit.apply();
    }

    /**
     * Written as -1 when the selected sound is deleted.
     */
    private void saveLastSelectPosition(int position) {
        SharedPreferences.Editor edit = getSharedPreferences("earAdaptor", 0).edit();
        edit.putInt("mLastSelectPosition", position);
        edit.apply();
    }

    /**
     * Replaces the button's accessibility delegate so a playing button is announced as playing
     * with a pause hint, and an idle one gets no state text.
     */
    private void setPlayAccessibility(TextView textView, boolean z) {
        textView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                if (accessibilityNodeInfo == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    String str = "";
                    // setStateDescription is called by reflection with the playing text or "", so
                    // the same call also clears an earlier state.
                    ReflectUtils.invokeMethod(accessibilityNodeInfo, "setStateDescription", z ? RenviLiaDetailActivity.this.getString(R.string.listen_playing) : str);
                    if (z) {
                        str = RenviLiaDetailActivity.this.getString(R.string.listen_click_2_pause);
                    }
                    accessibilityNodeInfo.setHintText(str);
                }
                // The content description is emptied so only the button text, state and hint are
                // read.
                accessibilityNodeInfo.setContentDescription("");
                // A playing button drops its click action from the accessibility tree; an idle one
                // gets it back.
                if (z) {
                    accessibilityNodeInfo.setClickable(false);
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    return;
                }
                accessibilityNodeInfo.setClickable(true);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * Guards leaving an unsaved test result; confirming returns to the list with
     * FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
     */
    private void showExitDialog() {
        new VDialogBuilder(this, -1).setTitle(getString(R.string.prompt_text)).setMessage(getString(R.string.drop_out_hint_text)).setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(RenviLiaDetailActivity.this, RenviLiaActivity.class);
                intent.setFlags(67108864);
                RenviLiaDetailActivity.this.startActivity(intent);
                RenviLiaDetailActivity.this.finish();
            }
        }).show();
    }

    /**
     * Collects a name for saving a test result or renaming a saved sound, validating it before the
     * dialog is allowed to close.
     */
    private void showNameDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.edit_dialog_layout, null);
        final VEditText vEditText = (VEditText) inflate.findViewById(R.id.ear_name_text);
        final TextView textView = (TextView) inflate.findViewById(R.id.double_name_hint);
        vEditText.setFocusable(true);
        vEditText.setFocusableInTouchMode(true);
        // Defaults to the current title; after a test it is replaced by a numbered prefix.
        String str = this.mTitleName;
        if (this.mIsFromTest) {
            // The number is the count of saved adaptors of that type, padded with "0" unless it is
            // 10; e.g. 3 saved quick results give the prefix followed by "03", 10 give "10".
            if (getString(R.string.quick_mode).equals(this.mTitleName)) {
                int countAdaptorsByType = EarAdaptorUtil.countAdaptorsByType(getApplicationContext(), "QP_");
                boolean isNewMode = AudioFxUtils.isSupportNewVafx(getApplicationContext());
                if (countAdaptorsByType != 10) {
                    str = (isNewMode ? getString(R.string.human_ear_customization) : getString(R.string.quick_mode_prefix)) + "0" + countAdaptorsByType;
                } else {
                    str = (isNewMode ? getString(R.string.human_ear_customization) : getString(R.string.quick_mode_prefix)) + countAdaptorsByType;
                }
            } else if (getString(R.string.precise_mode).equals(this.mTitleName)) {
                int countAdaptorsByType2 = EarAdaptorUtil.countAdaptorsByType(getApplicationContext(), "DP_");
                if (countAdaptorsByType2 != 10) {
                    str = getString(R.string.precise_mode_prefix) + "0" + countAdaptorsByType2;
                } else {
                    str = getString(R.string.precise_mode_prefix) + countAdaptorsByType2;
                }
            }
        }
        vEditText.setText(str);
        // The field's normal stroke colour is kept so an error highlight can be undone later.
        final int strokeColorRes = vEditText.getBackgroundAttrInfo().fillColorAttr;
        VDialogBuilder builder = new VDialogBuilder(this, -1);
        builder.setTitle(getString(this.mIsFromTest ? R.string.save_audio : R.string.rename_sound));
        builder.setView(inflate);
        builder.setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                String obj = vEditText.getText().toString();
                // Checks run in order blank, duplicate, contains "/"; the first failure shows its
                // hint, turns the stroke red and keeps the dialog showing.
                if (EarAdaptorUtil.isBlank(obj)) {
                    textView.setVisibility(0);
                    vEditText.setVbackgroundStrokeColor(RenviLiaDetailActivity.this.getColor(R.color.del_color));
                    textView.setText(RenviLiaDetailActivity.this.getString(R.string.ear_adaptor_sapce_name_hint));
                    EarAdaptorUtil.setDialogShowing(dialogInterface, true);
                } else if (RenviLiaDetailActivity.this.isNameExists(obj)) {
                    textView.setVisibility(0);
                    vEditText.setVbackgroundStrokeColor(RenviLiaDetailActivity.this.getColor(R.color.del_color));
                    textView.setText(RenviLiaDetailActivity.this.getString(R.string.ear_adaptor_double_name));
                    vEditText.selectAll();
                    EarAdaptorUtil.setDialogShowing(dialogInterface, true);
                } else if (obj.contains("/")) {
                    textView.setVisibility(0);
                    vEditText.setVbackgroundStrokeColor(RenviLiaDetailActivity.this.getColor(R.color.del_color));
                    textView.setText(RenviLiaDetailActivity.this.getString(R.string.ear_adaptor_illegal_name));
                    vEditText.selectAll();
                    EarAdaptorUtil.setDialogShowing(dialogInterface, true);
                } else {
                    textView.setVisibility(4);
                    vEditText.setVbackgroundStrokeColor(RenviLiaDetailActivity.this.getColor(strokeColorRes));
                    EarAdaptorUtil.setDialogShowing(dialogInterface, false);
                    // Saving a test result copies the "temp" file to the chosen name, removes
                    // "temp", enables the adaptor with the new file and makes the test sound the
                    // selection to restore.
                    if (RenviLiaDetailActivity.this.mIsFromTest) {
                        EarAdaptorUtil.renameAdaptorFile(RenviLiaDetailActivity.this.getApplicationContext(), "temp", obj);
                        boolean deleteAdaptor = EarAdaptorUtil.deleteAdaptor(RenviLiaDetailActivity.this.getApplicationContext(), "temp");
                        AudioEffectLog.logDebug("RenviLiaDetailActivity", "delete:" + deleteAdaptor);
                        RenviLiaDetailActivity.this.mEaParamsSet.setEAEnabled(RenviLiaDetailActivity.this, true, false, EarAdaptorUtil.getXmlFileNameByUserName(RenviLiaDetailActivity.this, obj));
                        RenviLiaDetailActivity renviLiaDetailActivity = RenviLiaDetailActivity.this;
                        renviLiaDetailActivity.mSelectedParam = renviLiaDetailActivity.mTestParam;
                        // The test data is reported only after a successful save, then the list is
                        // opened.
                        RenviLiaDetailActivity.this.reportTestData();
                        dialogInterface.dismiss();
                        RenviLiaDetailActivity.this.startRenviLiaActivity();
                    } else {
                        // For a saved sound the file is renamed from the current title.
                        boolean renameAdaptorFile = EarAdaptorUtil.renameAdaptorFile(RenviLiaDetailActivity.this.getApplicationContext(), RenviLiaDetailActivity.this.mTitleName, obj);
                        AudioEffectLog.logDebug("RenviLiaDetailActivity", "rename:" + renameAdaptorFile);
                        // The title field takes the new name whatever the rename returned; the
                        // toolbar changes only on success.
                        RenviLiaDetailActivity.this.mTitleName = obj;
                        if (renameAdaptorFile) {
                            RenviLiaDetailActivity.this.setToolbarTitle(obj);
                        }
                        dialogInterface.dismiss();
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                EarAdaptorUtil.setDialogShowing(dialogInterface, false);
                dialogInterface.dismiss();
            }
        });
        final VDialog dialog = builder.create();
        // 131080 clears FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the dialog window can
        // receive keyboard input.
        dialog.getWindow().clearFlags(131080);
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, asking for the keyboard while the dialog is shown.
        dialog.getWindow().setSoftInputMode(5);
        // Once shown, the field is focused with its text selected, and the keyboard request is
        // posted so it runs after the focus change has been handled.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                vEditText.requestFocus();
                vEditText.selectAll();
                vEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) RenviLiaDetailActivity.this.getSystemService("input_method")).showSoftInput(vEditText, 1);
                    }
                });
            }
        });
        dialog.show();
        // Names are capped at 56 characters; reaching exactly 56 shows a toast.
        vEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(56)});
        vEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                textView.setVisibility(4);
                vEditText.setVbackgroundStrokeColor(RenviLiaDetailActivity.this.getColor(strokeColorRes));
                // Any edit clears the error hint and red stroke, and the confirm button is
                // disabled while the field is empty.
                dialog.getButton(-1).setEnabled(charSequence.length() != 0);
                if (charSequence.length() == 56) {
                    EarAdaptorUtil.showToast(RenviLiaDetailActivity.this.getApplicationContext(), RenviLiaDetailActivity.this.getString(R.string.ear_adaptor_max_number_name));
                }
            }
        });
    }

    /**
     * Confirming discards the current test result through retest.
     */
    private void showRetestDialog() {
        new VDialogBuilder(this, -1).setTitle(getString(R.string.prompt_text)).setMessage(getString(R.string.re_teset)).setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                RenviLiaDetailActivity.this.retest();
            }
        }).show();
    }

    /**
     * Stop is called even when nothing is playing, so callers need not check the player's state
     * first.
     */
    private void stopPreviewMusic() {
        AudioEffectLog.logInfo("RenviLiaDetailActivity", "stopPreviewMusic");
        this.mMediaPlayer.stop();
    }

    /**
     * After a test, back asks before leaving so the unsaved result is not dropped silently.
     */
    @Override
    public void onBackPressed() {
        if (this.mIsFromTest) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Play buttons toggle: a second press on the same button stops and restores; a press on the
     * other switches the preview.
     */
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored before any state changes.
        if (AudioFxUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.custom_sound_play) {
            if (checkHeadsetDisconnected()) {
                return;
            }
            // The other button's playing flag is cleared so a later press on it starts a new
            // preview instead of stopping.
            this.mIsInitPlaying = false;
            if (this.mIsCustomPlaying) {
                stopPreviewMusic();
                resetPlayButtons();
                abandonAudioFocus();
                resetBinauralParam();
                this.mIsCustomPlaying = false;
            } else {
                // Flag 8 underlines the button as playing; -9 removes the underline from the other
                // button.
                this.mCustomSoundPlay.setPaintFlags(this.mCustomSoundPlay.getPaintFlags() | 8);
                setPlayAccessibility(this.mCustomSoundPlay, true);
                this.mCustomSoundPlay.invalidate();
                this.mInitSoundPlay.setPaintFlags(this.mInitSoundPlay.getPaintFlags() & (-9));
                setPlayAccessibility(this.mInitSoundPlay, false);
                this.mInitSoundPlay.invalidate();
                // Custom play previews the test sound with the effect on.
                playEffectMusic(true);
                this.mIsCustomPlaying = true;
            }
        } else if (view.getId() == R.id.init_sound_play) {
            if (checkHeadsetDisconnected()) {
                return;
            }
            this.mIsCustomPlaying = false;
            if (this.mIsInitPlaying) {
                stopPreviewMusic();
                resetPlayButtons();
                abandonAudioFocus();
                resetBinauralParam();
                this.mIsInitPlaying = false;
            } else {
                this.mInitSoundPlay.setPaintFlags(this.mCustomSoundPlay.getPaintFlags() | 8);
                setPlayAccessibility(this.mInitSoundPlay, true);
                this.mInitSoundPlay.invalidate();
                this.mCustomSoundPlay.setPaintFlags(this.mInitSoundPlay.getPaintFlags() & (-9));
                setPlayAccessibility(this.mCustomSoundPlay, false);
                this.mCustomSoundPlay.invalidate();
                // Original play previews with the effect off.
                playEffectMusic(false);
                this.mIsInitPlaying = true;
            }
        } else if (view.getId() == R.id.ll_left_ear_detail) {
            // Toggling an ear row flips its check box, then updateEarSelection updates the charts,
            // volumes and clickability.
            this.mLeftCheckBox.setChecked(!this.mLeftCheckBox.isChecked());
            updateEarSelection();
        } else if (view.getId() == R.id.ll_right_ear_detail) {
            this.mRightCheckBox.setChecked(!this.mRightCheckBox.isChecked());
            updateEarSelection();
        }
    }

    /**
     * Redraws the curves after a configuration change using the already loaded test parameters.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Skipped until the loader thread has set mTestParam; new data sets are made before the
        // handler refills them.
        if (this.mEaParamsSet != null && this.mTestParam != null && this.mHandler != null) {
            initDataSets();
            int[] values = this.mEaParamsSet.toParamArray(this.mTestParam);
            ValueTable valueTable = this.mEaParamsSet.calcViewParams(values);
            if (valueTable != null) {
                this.mHandler.sendMessage(this.mHandler.obtainMessage(100, valueTable));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The fallback theme is set before super.onCreate so it applies to the inflated views.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logDebug("RenviLiaDetailActivity", "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(bundle);
        this.mContext = this;
        setContentView(R.layout.human_ear_detail_activity);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Extras are read one by one; if reading throws, the fields keep what was read so far and
        // their defaults.
        try {
            this.mIsNewTitle = safeIntent.getBooleanExtra("isNewTitle", true);
            this.mTitleName = safeIntent.getStringExtra("titleName");
            this.mEAXmlName = safeIntent.getStringExtra("eaXmlName");
            this.mEAAssetName = safeIntent.getStringExtra("eaAssetName");
            this.mIsSelected = safeIntent.getBooleanExtra("isSelected", false);
            this.mAudioEffectType = safeIntent.getIntExtra("audio_effect_type", 0);
            this.mTestData = safeIntent.getStringExtra("test_data");
            this.mNoise = safeIntent.getDoubleExtra("noise", 0.0d);
            this.mDuration = safeIntent.getIntExtra("duration", 0);
            this.mIsFromMusic = safeIntent.getBooleanExtra("isFromMusic", false);
        } catch (Exception e) {
            // malformed extras: keep the values read so far
        }
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "mTitleName:" + this.mTitleName);
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "mEAXmlName:" + this.mEAXmlName);
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "mEAAssetName:" + this.mEAAssetName);
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "isSelected:" + this.mIsSelected);
        this.mLastSelectPosition = getLastSelectPosition();
        AudioEffectLog.logDebug("RenviLiaDetailActivity", "mLastSelectPosition:" + this.mLastSelectPosition);
        // The screen counts as a test result only when the title equals the quick or precise mode
        // string.
        if (getString(R.string.quick_mode).equals(this.mTitleName) || getString(R.string.precise_mode).equals(this.mTitleName)) {
            this.mIsFromTest = true;
        }
        // The view setup, receiver registration and audio objects follow in this order because
        // initView needs the title and test flag, and initData needs mEaParamsSet and mIsNewMode.
        initView();
        VFastScrollView vFastScrollView = (VFastScrollView) findViewById(R.id.sv_human_detail);
        setupScrollViewScrollBar(vFastScrollView);
        setupScrollViewTitleClick(vFastScrollView);
        registerHeadsetReceiver();
        // Stream 3 is STREAM_MUSIC, so the volume keys adjust media volume on this screen.
        this.mAudioManager = (AudioManager) getSystemService("audio");
        setVolumeControlStream(3);
        // Usage 1 is USAGE_MEDIA and content type 2 is CONTENT_TYPE_MUSIC; the same attributes go
        // to the focus request and the player.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        // Requests full AUDIOFOCUS_GAIN, accepts a delayed grant, and pauses-when-ducked so
        // ducking is left to mAudioFocusChangeListener.
        this.mAudioFocusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.mAudioFocusChangeListener).build();
        this.mAssetManager = getAssets();
        // One player is created here and reused by every preview until onDestroy releases it.
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mMediaPlayer = mediaPlayer;
        mediaPlayer.setAudioAttributes(attributes);
        this.mEaParamsSet = new EAParamsSet(this);
        this.mIsNewMode = AudioFxUtils.isSupportNewVafx(getApplicationContext());
        initData();
    }

    /**
     * Restores the selected sound before the player is released and the receiver removed.
     */
    @Override
    public void onDestroy() {
        resetBinauralParam();
        this.mMediaPlayer.release();
        unregisterReceiver(this.mHeadsetReceiver);
        super.onDestroy();
    }

    /**
     * Leaving the screen stops any preview and restores the selected sound, so the preview
     * settings never stay applied in the background.
     */
    @Override
    protected void onPause() {
        stopPreviewMusic();
        resetPlayButtons();
        abandonAudioFocus();
        resetBinauralParam();
        super.onPause();
    }
}
