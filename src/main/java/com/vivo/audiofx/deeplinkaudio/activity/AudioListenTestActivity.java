/*
 * Runs a four-round A/B listening test. In each round the user plays two preview versions, picks
 * the preferred one, and steps forward or back until the choices and result parameters are handed
 * to AudiolistenCustomDetailActivity. A single AssetMusicPlayer plays the preview. Switching
 * versions pushes that version's parameter string from ListenTestSession through showToast to
 * AudioUtil.saveHeadParameters, while pausing, focus loss or headphone removal pushes the stored
 * preference string back. headsetState, isPlayPause and the selection flags are shared by the
 * click handlers, the headset receiver and the focus listener, and every UI refresh reads them, so
 * onCreate must set them before building views and players.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VRadioButton;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.deeplinkaudio.widget.AudioFXPlayingView;
import com.vivo.audiofx.vafxhp.BaseActivity;
import utils.DpUtils;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.ReflectUtils;
import app.audio.player.AssetMusicPlayer;
import app.renvilia.EarAdaptorUtil;
import app.log2.AudioEffectLog;
import app.log2.AccessibilityUtils;
import app.log2.MaterialYouUtils;
import audiolink.AnalyticsReporter;
import callback.AudioTestCallback;
import listentest.ListenTestSession;

import java.util.Arrays;

/**
 * Acts as the click listener for the six views wired in registerListeners: both version rows, both
 * effect rows and the next and previous buttons.
 */
public class AudioListenTestActivity extends BaseActivity implements View.OnClickListener, AudioTestCallback {
    private static final String TAG = "AudioListenTestActivityff";
    private AudioFXPlayingView v1PlayView;
    private ImageView v1PlayIcon;
    private VRadioButton version1Radio;
    private AudioFXPlayingView v2PlayView;
    private ImageView v2PlayIcon;
    private VRadioButton version2Radio;
    private LinearLayout v1Layout;
    private LinearLayout v2Layout;
    private LinearLayout effect1Layout;
    private LinearLayout effect2Layout;
    private VButton nextButton;
    private VButton preButton;
    private TextView stepTipText;
    private RelativeLayout contentLayout2;
    private ListenTestSession listenSession;
    private String savedParameters;
    private AssetMusicPlayer previewPlayer;
    // 0: wired headset, 1: Bluetooth A2DP, 2: no headphones connected
    private int headsetState;
    /**
     * True while the preview is paused or stopped. It starts false, so initPlayers begins playback
     * on first launch when headphones are present, unless restoreState brings back a saved value.
     */
    private Boolean isPlayPause = Boolean.FALSE;
    /**
     * Holds the value isPlayPause had when onPause forced it to true; onSaveInstanceState stores
     * this copy so a recreated activity knows whether the preview had been playing.
     */
    private Boolean wasPlayPause = false;
    /**
     * Zero-based round, 0 to 3. goNext only increments it while it is below 3, so round 3 is the
     * last one and turns Next into Done.
     */
    private int testPos = 0;
    /**
     * Which version row is being listened to; it drives the play views, the icons and the
     * parameters pushed by showChoiceHint.
     */
    boolean isSelectAudioV1 = true;
    /**
     * Which effect radio the user picked in this round; goNext records it in the session as choice
     * 1 or 2.
     */
    boolean isSelectEffectV1 = true;
    /**
     * Set when a focus request comes back delayed (result 2), so that AUDIOFOCUS_GAIN starts
     * playback later; every write happens under focusLock.
     */
    private boolean isFocusPaused = false;
    private final Object focusLock = new Object();
    /**
     * True after a transient loss has lowered the volume; AUDIOFOCUS_GAIN restores full volume
     * only when this is set.
     */
    private boolean isDucked = false;
    /**
     * Set at the end of onCreate; reportResult subtracts it from the current time to get the test
     * duration in milliseconds.
     */
    private long startTime = 0;
    /**
     * Whether an effect has been picked in the current round, which enables Next. It is cleared on
     * advancing and set again on going back, because the earlier round already holds a choice.
     */
    private boolean hasSelected = false;
    /**
     * Recomputes headsetState from the current output route on each wired plug, A2DP or adapter
     * broadcast. Route type 0 or a HEADSET_PLUG state of 1 counts as wired; route type 1 or a
     * connecting or connected A2DP state counts as Bluetooth. With either one, only the UI is
     * refreshed. Otherwise headsetState becomes 2, the preview stops, focus is abandoned, the play
     * views go idle and the saved parameters are restored.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean mIsHeadsetConnected = false;
            boolean mIsA2DPConnected = false;
            String action = intent.getAction();
            int state = 0;
            int connetedMediaRouter = 0;
            AudioEffectLog.logDebug(TAG, "onReceive :" + action);
            if (AudioFxUtils.getOutputRouteType(context) == 0) {
                mIsHeadsetConnected = true;
            }
            if (AudioFxUtils.getOutputRouteType(context) == 1) {
                mIsA2DPConnected = true;
            }
            if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                try {
                    state = intent.getIntExtra("state", 0);
                } catch (Exception e) {
                    state = 0;
                }
                AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + state);
                if (state == 1 || mIsHeadsetConnected) {
                    mIsHeadsetConnected = true;
                }
            }
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                try {
                    connetedMediaRouter = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                } catch (Exception e2) {
                    connetedMediaRouter = 0;
                }
                AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + connetedMediaRouter);
                // connected or connecting
                mIsA2DPConnected = connetedMediaRouter == 2 || connetedMediaRouter == 1;
            }
            AudioEffectLog.logVerbose(TAG, "mIsA2DPConnected = " + mIsA2DPConnected + "  mIsHeadsetConnected = " + mIsHeadsetConnected);
            if (mIsA2DPConnected || mIsHeadsetConnected || connetedMediaRouter == 1) {
                if (mIsA2DPConnected) {
                    AudioListenTestActivity.this.headsetState = 1;
                }
                // Wired is checked last, so when both routes are detected headsetState ends at 0.
                if (mIsHeadsetConnected) {
                    AudioListenTestActivity.this.headsetState = 0;
                }
                AudioListenTestActivity.this.updateUiForState();
                return;
            }
            // Reached when no route is found, for example a wired unplug with state 0 while the
            // route type is neither 0 nor 1.
            AudioListenTestActivity.this.headsetState = 2;
            AudioListenTestActivity.this.updateUiForState();
            EarAdaptorUtil.showToast(AudioListenTestActivity.this.getApplicationContext(), AudioListenTestActivity.this.getString(R.string.headphone_connection));
            AudioListenTestActivity.this.stopPreviewMusic();
            AudioListenTestActivity.this.previewPlayer.abandonFocus();
            AudioListenTestActivity.this.isPlayPause = Boolean.valueOf(true);
            AudioListenTestActivity.this.v1PlayView.setPlaying(false);
            AudioListenTestActivity.this.v2PlayView.setPlaying(false);
            AccessibilityUtils.setListenButtonAccessibility(AudioListenTestActivity.this, AudioListenTestActivity.this.v1Layout, false);
            AccessibilityUtils.setListenButtonAccessibility(AudioListenTestActivity.this, AudioListenTestActivity.this.v2Layout, false);
            AudioListenTestActivity.this.showSavedParameters();
        }
    };
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // transient loss: lower the volume instead of stopping
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Both transient cases clear isFocusPaused, so a delayed request that has not
                    // started yet will not start on a later gain.
                    synchronized (AudioListenTestActivity.this.focusLock) {
                        AudioListenTestActivity.this.isFocusPaused = false;
                    }
                    AudioListenTestActivity.this.isDucked = true;
                    // The volume drops to 0.2 only if something is playing, but isDucked is set
                    // either way; a later gain restores full volume only if playback is running at
                    // that moment.
                    if (AudioListenTestActivity.this.previewPlayer.getPlayer() != null && AudioListenTestActivity.this.previewPlayer.getPlayer().isPlaying()) {
                        AudioListenTestActivity.this.previewPlayer.getPlayer().setVolume(0.2f, 0.2f);
                        return;
                    }
                    return;
                // Permanent focus loss: full stop, the same as headphone removal, plus paused icons.
                case AudioManager.AUDIOFOCUS_LOSS:
                    synchronized (AudioListenTestActivity.this.focusLock) {
                        AudioListenTestActivity.this.isFocusPaused = false;
                    }
                    AudioListenTestActivity.this.stopPreviewMusic();
                    AudioListenTestActivity.this.showSavedParameters();
                    AudioListenTestActivity.this.isDucked = false;
                    AudioListenTestActivity.this.previewPlayer.abandonFocus();
                    AudioListenTestActivity.this.isPlayPause = Boolean.valueOf(true);
                    AudioListenTestActivity.this.v1PlayView.setPlaying(false);
                    AudioListenTestActivity.this.v2PlayView.setPlaying(false);
                    AccessibilityUtils.setListenButtonAccessibility(AudioListenTestActivity.this, AudioListenTestActivity.this.v1Layout, false);
                    AccessibilityUtils.setListenButtonAccessibility(AudioListenTestActivity.this, AudioListenTestActivity.this.v2Layout, false);
                    ViewUtils.setListenIcon(AudioListenTestActivity.this, AudioListenTestActivity.this.v1PlayIcon, true);
                    ViewUtils.setListenIcon(AudioListenTestActivity.this, AudioListenTestActivity.this.v2PlayIcon, true);
                    return;
                // Focus gained. If a request had been delayed, start playback now, then undo any
                // ducking.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (AudioListenTestActivity.this.isFocusPaused) {
                        synchronized (AudioListenTestActivity.this.focusLock) {
                            AudioListenTestActivity.this.isFocusPaused = false;
                        }
                        AudioListenTestActivity.this.previewPlayer.play();
                    }
                    if (AudioListenTestActivity.this.previewPlayer.getPlayer() != null && AudioListenTestActivity.this.previewPlayer.getPlayer().isPlaying() && AudioListenTestActivity.this.isDucked) {
                        AudioListenTestActivity.this.previewPlayer.getPlayer().setVolume(1.0f, 1.0f);
                        AudioListenTestActivity.this.isDucked = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Shows the session's zero-based index as a one-based count out of four rounds, so index 2
     * shows "3/4".
     */
    private void updateStepText() {
        String stepText = (this.listenSession.getIndex() + 1) + "/4";
        this.stepTipText.setText(stepText);
    }

    /**
     * Scales both version rows from a 160 by 74 dp base, using the display size class and whether
     * the phone folds. Class 3 or more shrinks the rows most and class 2 less; smaller classes
     * shrink only on foldables. For example class 2 on a non-foldable gives 160 × 0.9230769 ≈
     * 147.7 dp by 74 × 0.9230769 ≈ 68.3 dp, which DpUtils then converts to pixels. It runs from
     * initViews during onCreate, so the first layout pass reads the changed params.
     */
    private void adjustLayoutSize() {
        float scale;
        int screenType = AudioFxUtils.getDisplaySize(this);
        boolean isFold = AudioFxUtils.isFoldablePhone();
        if (screenType >= 3) {
            if (isFold) {
                scale = 0.7191781f;
            } else {
                scale = 0.84615386f;
            }
        } else if (screenType == 2) {
            if (isFold) {
                scale = 0.80136985f;
            } else {
                scale = 0.9230769f;
            }
        } else if (isFold) {
            scale = 0.89726025f;
        } else {
            scale = 1.0f;
        }
        this.v1Layout.getLayoutParams().width = DpUtils.dpToPx(this, ((float) 160) * scale);
        this.v1Layout.getLayoutParams().height = DpUtils.dpToPx(this, ((float) 74) * scale);
        this.v2Layout.getLayoutParams().width = DpUtils.dpToPx(this, ((float) 160) * scale);
        this.v2Layout.getLayoutParams().height = DpUtils.dpToPx(this, ((float) 74) * scale);
    }

    /**
     * Copies the values saved by onSaveInstanceState back into the fields. On a null bundle (a
     * fresh start) nothing changes and initPlayers creates the session instead. A new
     * ListenTestSession is built here and given the saved index and choices only when they are
     * present; -1 marks a missing index.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.hasSelected = savedInstanceState.getBoolean("mHasSelected", false);
            this.isSelectEffectV1 = savedInstanceState.getBoolean("isSelectEffectV1", true);
            this.isPlayPause = Boolean.valueOf(savedInstanceState.getBoolean("isPlayPause", false));
            this.isSelectAudioV1 = savedInstanceState.getBoolean("isSelectAudioV1", true);
            this.testPos = savedInstanceState.getInt("testPos", 0);
            this.listenSession = new ListenTestSession();
            int mIndex = savedInstanceState.getInt("mIndex", -1);
            if (mIndex != -1) {
                this.listenSession.setIndex(mIndex);
            }
            int[] mChoices = savedInstanceState.getIntArray("mChoices");
            if (mChoices != null) {
                this.listenSession.setChoices(mChoices);
            }
            AudioEffectLog.logVerbose(TAG, "adaptUIMode() " + (" mHasSelected = " + this.hasSelected + " isSelectEffectV1 = " + this.isSelectEffectV1 + " isPlayPause = " + this.isPlayPause + " isSelectAudioV1 = " + this.isSelectAudioV1 + " testPos = " + this.testPos + " mIndex = " + mIndex + " mChoices = " + Arrays.toString(mChoices)));
        }
    }

    /**
     * Handles a tap on a version row and is ignored while no headphones are connected. Tapping the
     * row already selected toggles between play and pause. Tapping the other row starts playback
     * if it was paused, switches isSelectAudioV1 and pushes that version's parameters, so a
     * running preview keeps playing under the new parameters without restarting. The icons are
     * then refreshed, and both show the paused look whenever isPlayPause is true.
     */
    private void selectVersion(boolean v1) {
        if (this.headsetState != 2) {
            AudioEffectLog.logVerbose(TAG, "isSelectOne = " + this.isSelectAudioV1 + " version = " + v1 + " isPlayPause = " + this.isPlayPause);
            if (this.isSelectAudioV1 == v1) {
                if (this.isPlayPause.booleanValue()) {
                    resumePlayback();
                } else {
                    // The same row was tapped while playing, so the preview fades out and the
                    // state becomes paused.
                    stopPreviewMusic();
                    this.isPlayPause = Boolean.valueOf(true);
                    this.v1PlayView.setPlaying(false);
                    this.v2PlayView.setPlaying(false);
                    AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, false);
                    AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, false);
                }
            } else {
                if (this.isPlayPause.booleanValue()) {
                    resumePlayback();
                    this.isPlayPause = Boolean.valueOf(false);
                }
                this.isSelectAudioV1 = v1;
                showChoiceHint(v1);
                this.v1PlayView.setPlaying(this.isSelectAudioV1);
                this.v2PlayView.setPlaying(!this.isSelectAudioV1);
                AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, this.isSelectAudioV1);
                AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, !this.isSelectAudioV1);
            }
            if (this.isPlayPause.booleanValue()) {
                ViewUtils.setListenIcon(this, this.v1PlayIcon, true);
                ViewUtils.setListenIcon(this, this.v2PlayIcon, true);
            } else {
                ViewUtils.setListenIcon(this, this.v1PlayIcon, !this.isSelectAudioV1);
                ViewUtils.setListenIcon(this, this.v2PlayIcon, this.isSelectAudioV1);
            }
            // Next stays tied to hasSelected, so choosing a version never enables it.
            updateNextButton();
        }
    }

    /**
     * Records the user's pick for this round, mirrors it on both radios and both accessibility
     * nodes, and enables Next. The session only receives the pick when goNext runs.
     */
    private void selectEffect(boolean v1) {
        this.isSelectEffectV1 = v1;
        this.version1Radio.setChecked(v1);
        this.version2Radio.setChecked(!this.isSelectEffectV1);
        setEffectAccessibility(this.effect1Layout, true, this.isSelectEffectV1);
        setEffectAccessibility(this.effect2Layout, false, !this.isSelectEffectV1);
        this.hasSelected = true;
        updateNextButton();
    }

    /**
     * In rounds 0 to 2, testPos grows, features for the new round are fetched, and Next is
     * disabled until a new pick is made. The pick just made is then added to the session as 1 for
     * effect 1 or 2 for effect 2. updateFeatures queries the session before addChoice records that
     * pick.
     */
    private void goNext() {
        if (this.testPos < 3) {
            this.testPos++;
            updateFeatures(true);
            updatePreButtonVisibility();
            updateNextButtonText();
            this.hasSelected = false;
            updateNextButton();
            this.listenSession.addChoice(this.isSelectEffectV1 ? 1 : 2);
            // Each new round starts on version 1 with its parameters pushed, and
            // updateSelection(true) leaves both radios unchecked.
            this.isSelectAudioV1 = true;
            showChoiceHint(true);
            updateStepText();
            updateSelection(true);
            return;
        }
        // In the last round the final pick is added, and the results are packaged once the session
        // reports completion.
        updateNextButtonText();
        this.listenSession.addChoice(this.isSelectEffectV1 ? 1 : 2);
        if (this.listenSession.isCompleted()) {
            Intent intent = new Intent(this, AudiolistenCustomDetailActivity.class);
            AudioListenPreferenceBean bean = new AudioListenPreferenceBean();
            bean.type = 2;
            bean.parmers = AudioFxUtils.joinIntArray(this.listenSession.getResultParameters());
            StringBuilder choices = new StringBuilder();
            // Choices are stored as 1 or 2 and written as 0 or 1, so [1, 2, 2, 1] becomes "0110".
            for (int choice : this.listenSession.getChoices()) {
                choices.append(choice - 1);
            }
            bean.choices = choices.toString();
            intent.putExtra("testAudioListenResult", bean);
            // Reported before startActivity and finish, so the duration covers the time up to the
            // Done tap.
            reportResult();
            startActivity(intent);
            finish();
            return;
        }
        // If the session is not complete, the activity stays on the last round with the selection
        // reset.
        updateSelection(true);
    }

    /**
     * Steps back one round unless on the first. The session rewinds, and the pick stored for that
     * round (1 means effect 1) becomes both the selected effect and the version being listened to.
     * hasSelected turns true because that round already has a choice, and updateSelection(false)
     * checks the matching radio. onClick updates the step text after this call.
     */
    private void goPrevious() {
        boolean firstChosen = true;
        if (this.testPos > 0) {
            this.testPos--;
            this.listenSession.previousStep();
            if (this.listenSession.getCurrentChoice() != 1) {
                firstChosen = false;
            }
            this.isSelectEffectV1 = firstChosen;
            showChoiceHint(this.isSelectEffectV1);
            updatePreButtonVisibility();
            updateNextButtonText();
            this.hasSelected = true;
            updateNextButton();
            this.isSelectAudioV1 = this.isSelectEffectV1;
            updateSelection(false);
            updateFeatures(false);
        }
    }

    /**
     * Sends the choices in the same zero-based digit form as goNext, together with the time since
     * onCreate. For example, choices [2, 1, 1, 2] after 90000 ms report "1001" and 90000.
     */
    private void reportResult() {
        long duration = System.currentTimeMillis() - this.startTime;
        StringBuilder choices = new StringBuilder();
        for (int i : this.listenSession.getChoices()) {
            choices.append(i - 1);
        }
        AnalyticsReporter.reportChoiceDuration(choices.toString(), duration);
    }

    /**
     * Points all six clickable views at onClick and registers headsetReceiver for wired plug, A2DP
     * connection and Bluetooth adapter state broadcasts; onDestroy unregisters it.
     */
    private void registerListeners() {
        this.v1Layout.setOnClickListener(this);
        this.v2Layout.setOnClickListener(this);
        this.effect1Layout.setOnClickListener(this);
        this.effect2Layout.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.preButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // The flag is RECEIVER_EXPORTED, letting the system's headset and Bluetooth
        // broadcasts reach this receiver.
        registerReceiver(this.headsetReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Creates the preview player with audioFocusListener, then a session if restoreState did not
     * build one. With headphones present and playback not paused, it stops any sound, pushes the
     * version 1 parameters and plays once focus is granted; without headphones it only warns.
     * Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this
     * screen.
     */
    private void initPlayers() {
        setVolumeControlStream(3);
        this.previewPlayer = new AssetMusicPlayer(this, this.audioFocusListener);
        if (this.listenSession == null) {
            this.listenSession = new ListenTestSession();
        }
        if (this.headsetState == 2) {
            EarAdaptorUtil.showToast(getApplicationContext(), getString(R.string.headphone_connection));
        } else {
            if (!this.isPlayPause.booleanValue()) {
                resetPreview();
            }
            this.v1PlayView.setAnimationEnabled(false);
            this.v1PlayView.setFeatures(0);
            this.v2PlayView.setAnimationEnabled(false);
            this.v2PlayView.setFeatures(1);
        }
        updateUiForState();
        updateStepText();
    }

    private void initTitle() {
        setToolbarTitle(getString(R.string.custom_listen_name));
    }

    /**
     * Looks up every view from the content layout, so it must follow setContentView and come
     * before registerListeners and initPlayers, which use these fields. The play views start on
     * features 0 and 1 without animation. A paused state shows paused icons; otherwise
     * updateSelection(true) marks the current version as playing. When a pick survived recreation,
     * the radios are restored from isSelectEffectV1.
     */
    private void initViews() {
        initTitle();
        setupNavigationBack();
        this.contentLayout2 = (RelativeLayout) findViewById(R.id.rl_audio_test_contentView);
        this.preButton = (VButton) findViewById(R.id.bt_test_pre);
        this.nextButton = (VButton) findViewById(R.id.bt_test_next);
        this.stepTipText = (TextView) findViewById(R.id.tv_step_tip);
        this.v1PlayView = (AudioFXPlayingView) findViewById(R.id.ap_play_view_v1);
        this.v1PlayIcon = (ImageView) findViewById(R.id.iv_play_music_v1);
        this.version1Radio = (VRadioButton) findViewById(R.id.rbt_version_1);
        this.v2PlayView = (AudioFXPlayingView) findViewById(R.id.ap_play_view_v2);
        this.v2PlayIcon = (ImageView) findViewById(R.id.iv_play_music_v2);
        this.version2Radio = (VRadioButton) findViewById(R.id.rbt_version_2);
        this.v1Layout = (LinearLayout) findViewById(R.id.ll_audio_test_v1);
        this.v2Layout = (LinearLayout) findViewById(R.id.ll_audio_test_v2);
        this.effect1Layout = (LinearLayout) findViewById(R.id.ll_test_effect_1);
        this.effect2Layout = (LinearLayout) findViewById(R.id.ll_test_effect_2);
        this.v1PlayView.setFeatures(0);
        this.v1PlayView.setAnimationEnabled(false);
        this.v2PlayView.setFeatures(1);
        this.v2PlayView.setAnimationEnabled(false);
        updatePreButtonVisibility();
        updateNextButtonText();
        if (this.isPlayPause.booleanValue()) {
            ViewUtils.setListenIcon(this, this.v1PlayIcon, true);
            ViewUtils.setListenIcon(this, this.v2PlayIcon, true);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, false);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, false);
        } else {
            updateSelection(true);
        }
        if (this.hasSelected) {
            this.version1Radio.setChecked(this.isSelectEffectV1);
            this.version2Radio.setChecked(!this.isSelectEffectV1);
            setEffectAccessibility(this.effect1Layout, true, this.isSelectAudioV1);
            setEffectAccessibility(this.effect2Layout, false, !this.isSelectAudioV1);
        }
        adjustLayoutSize();
    }

    /**
     * Acts only while paused. Playback starts and the play views switch only when focus is granted
     * at once; on a delayed grant the focus listener starts playback later. isPlayPause is cleared
     * in every paused case, including a refused request.
     */
    private void resumePlayback() {
        if (this.isPlayPause.booleanValue()) {
            if (hasFocusedPlayback()) {
                this.previewPlayer.play();
                this.v1PlayView.setPlaying(this.isSelectAudioV1);
                this.v2PlayView.setPlaying(!this.isSelectAudioV1);
                AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, this.isSelectAudioV1);
                AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, !this.isSelectAudioV1);
            }
            this.isPlayPause = Boolean.valueOf(false);
        }
    }

    /**
     * Used at startup: stops any sound, pushes the version 1 parameters and plays when focus is
     * granted.
     */
    private void resetPreview() {
        stopPreviewMusic();
        showChoiceHint(true);
        if (hasFocusedPlayback()) {
            this.previewPlayer.play();
        }
    }

    // Requests audio focus; 1 means granted, 2 means delayed until focus is gained
    private boolean hasFocusedPlayback() {
        // Only a result of 1 returns true. A result of 2 sets isFocusPaused so that
        // AUDIOFOCUS_GAIN starts playback later, 0 clears it, and any other value leaves it
        // unchanged. The flag is written under focusLock because the focus listener also changes
        // it.
        boolean hasFocus = false;
        int result = this.previewPlayer.requestFocus();
        synchronized (this.focusLock) {
            if (result == 0) {
                this.isFocusPaused = false;
            } else if (1 == result) {
                this.isFocusPaused = false;
            } else if (2 == result) {
                this.isFocusPaused = true;
            }
            if (1 == result) {
                hasFocus = true;
            }
        }
        return hasFocus;
    }

    /**
     * Pushes the parameter string read from the audio_deep_link preferences in onCreate back
     * through showToast. It is called whenever test playback stops for headset removal, permanent
     * focus loss or pause.
     */
    private void showSavedParameters() {
        showToast(this.savedParameters);
    }

    private void setButtonEnabled(VButton button, boolean enabled) {
        button.setEnabled(enabled);
    }

    /**
     * Replaces the row's accessibility delegate on each call. The node gets the effect's label and
     * a checked or not-checked state, which is set by method name through ReflectUtils. A selected
     * row drops its click action and clickability, so screen readers do not offer to pick it
     * again. An unselected row gets a click action labelled with R.string.check.
     */
    private void setEffectAccessibility(LinearLayout layout, final boolean isEffect1, final boolean selected) {
        layout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(AudioListenTestActivity.this.getString(isEffect1 ? R.string.listen_test_effect_1 : R.string.listen_test_effect_2));
                ReflectUtils.invokeCharSequenceMethod(info, "setStateDescription", AudioListenTestActivity.this.getString(selected ? R.string.listen_checked : R.string.listen_not_check));
                if (selected) {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    info.setClickable(false);
                    return;
                }
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(), AudioListenTestActivity.this.getString(R.string.check)));
            }
        });
    }

    /**
     * Asks before leaving the test. Cancel only dismisses the dialog; confirm dismisses it and
     * finishes the activity without reporting results.
     */
    private void showExitDialog() {
        new VDialogBuilder(this, -1).setTitle(getString(R.string.prompt_text)).setMessage(getString(R.string.drop_out_hint_text)).setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AudioListenTestActivity.this.finish();
            }
        }).show();
    }

    /**
     * Fades out through the player without abandoning focus; callers that need focus released
     * abandon it themselves.
     */
    private void stopPreviewMusic() {
        AudioEffectLog.logInfo(TAG, "stopPreviewMusic");
        this.previewPlayer.stopWithFade();
    }

    /**
     * Applies headsetState to the controls. With no headphones (2), the content is dimmed to 30%,
     * both buttons are disabled, the effect rows stop taking clicks and both icons show paused.
     * Otherwise Next follows hasSelected and Previous is enabled. Version rows stay clickable,
     * because selectVersion checks headsetState itself.
     */
    private void updateUiForState() {
        boolean nextEnabled;
        this.contentLayout2.setAlpha(this.headsetState == 2 ? 0.3f : 1.0f);
        if (this.headsetState == 2) {
            nextEnabled = false;
        } else {
            nextEnabled = this.hasSelected;
        }
        setButtonEnabled(this.nextButton, nextEnabled);
        setButtonEnabled(this.preButton, this.headsetState != 2);
        this.effect1Layout.setClickable(this.headsetState != 2);
        this.effect2Layout.setClickable(this.headsetState != 2);
        if (this.headsetState == 2) {
            ViewUtils.setListenIcon(this, this.v1PlayIcon, true);
            ViewUtils.setListenIcon(this, this.v2PlayIcon, true);
        }
    }

    /**
     * Hands the string to AudioUtil.saveHeadParameters with 0 rather than displaying it; every
     * parameter change in this class goes through here.
     */
    private void showToast(String msg) {
        AudioUtil.saveHeadParameters(this, msg, 0);
    }

    private void updateNextButton() {
        setButtonEnabled(this.nextButton, this.hasSelected);
    }

    private void updateNextButtonText() {
        if (this.testPos < 3) {
            this.nextButton.setText(getString(R.string.listen_test_next));
        } else {
            this.nextButton.setText(getString(R.string.listening_test_done));
        }
    }

    /**
     * Asks the session for the features of both versions, passing the direction plus true for
     * version 1 and false for version 2, and gives them to the play views. Views that are not
     * stopped are redrawn so the change shows at once.
     */
    private void updateFeatures(boolean isNext) {
        int feature1;
        if (this.testPos == 4) {
            this.v2PlayView.setFeatures(this.v1PlayView.getFeatures());
        } else {
            feature1 = this.listenSession.getFeature(isNext, true);
            int feature2 = this.listenSession.getFeature(isNext, false);
            AudioEffectLog.logVerbose(TAG, "v1 = " + feature1 + "  v2 = " + feature2);
            this.v1PlayView.setFeatures(feature1);
            this.v2PlayView.setFeatures(feature2);
        }
        AudioEffectLog.logVerbose(TAG, "choice " + Arrays.toString(this.listenSession.getChoices()));
        if (!this.v1PlayView.isStopped()) {
            this.v1PlayView.requestRedraw();
        }
        if (!this.v2PlayView.isStopped()) {
            this.v2PlayView.requestRedraw();
        }
    }

    private void updatePreButtonVisibility() {
        // 0 is View.VISIBLE and 8 is View.GONE, so Previous is hidden on the first round and takes
        // no space.
        this.preButton.setVisibility(this.testPos > 0 ? 0 : 8);
    }

    /**
     * Joins the session's parameters for version 1 or 2 into one string and pushes it through
     * showToast.
     */
    private void showChoiceHint(boolean v1) {
        showToast(AudioFxUtils.joinIntArray(this.listenSession.getParameters(v1 ? 1 : 2)));
    }

    /**
     * Refreshes the icons, play views and effect radios for the current round. The selected
     * version's icon gets false and the other gets true, the same argument that marks the paused
     * look. With no headphones both play views stay idle. With isNext true both radios and their
     * accessibility states stay unchecked for a fresh round; with false the radio matching
     * isSelectAudioV1 is checked, as goPrevious needs.
     */
    private void updateSelection(boolean isNext) {
        ViewUtils.setListenIcon(this, this.v1PlayIcon, !this.isSelectAudioV1);
        ViewUtils.setListenIcon(this, this.v2PlayIcon, this.isSelectAudioV1);
        if (this.headsetState != 2) {
            this.v1PlayView.setPlaying(this.isSelectAudioV1);
            this.v2PlayView.setPlaying(!this.isSelectAudioV1);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, this.isSelectAudioV1);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, !this.isSelectAudioV1);
        } else {
            this.v1PlayView.setPlaying(false);
            this.v2PlayView.setPlaying(false);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, false);
            AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, false);
        }
        this.version1Radio.setChecked(!isNext && this.isSelectAudioV1);
        this.version2Radio.setChecked(!isNext && !this.isSelectAudioV1);
        setEffectAccessibility(this.effect1Layout, true, !isNext && this.isSelectAudioV1);
        LinearLayout linearLayout = this.effect2Layout;
        boolean effect2Selected = (isNext || this.isSelectAudioV1) ? false : true;
        setEffectAccessibility(linearLayout, false, effect2Selected);
    }

    /**
     * Back always goes through the confirmation dialog instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Routes taps by view id. Effect rows announce "checked" only when their radio was not already
     * checked. Next and Previous do nothing without headphones; otherwise they move the round and
     * then resume the preview if it was paused, so the new round starts playing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_audio_test_v1) {
            selectVersion(true);
        } else if (id == R.id.ll_audio_test_v2) {
            selectVersion(false);
        } else if (id == R.id.ll_test_effect_1) {
            if (!this.version1Radio.isChecked()) {
                this.effect1Layout.announceForAccessibility(getString(R.string.listen_checked));
            }
            selectEffect(true);
        } else if (id == R.id.ll_test_effect_2) {
            if (!this.version2Radio.isChecked()) {
                this.effect2Layout.announceForAccessibility(getString(R.string.listen_checked));
            }
            selectEffect(false);
        } else if (id == R.id.bt_test_next) {
            if (this.headsetState == 2) {
                return;
            }
            goNext();
            resumePlayback();
        } else if (id == R.id.bt_test_pre) {
            if (this.headsetState == 2) {
                return;
            }
            goPrevious();
            updateStepText();
            resumePlayback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme overlay is applied before super.onCreate and setContentView, so the views are
        // inflated with it.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        AudioEffectLog.logVerbose(TAG, "rotation = " + ((WindowManager) getSystemService("window")).getDefaultDisplay().getRotation());
        setContentView(R.layout.activity_audio_listen_test_scroll);
        // headsetState is read before restoreState, initViews and initPlayers, because all three
        // read it.
        this.headsetState = AudioFxUtils.getOutputRouteType(this);
        restoreState(savedInstanceState);
        initViews();
        VFastScrollView scrollView = findViewById(R.id.sv_listen_test);
        setupScrollViewScrollBar(scrollView);
        setupScrollViewTitleClick(scrollView);
        registerListeners();
        initPlayers();
        updateNextButton();
        // Mode 0 is MODE_PRIVATE; the default string is used when the key has never been written.
        SharedPreferences preferences = getSharedPreferences("audio_deep_link", 0);
        this.savedParameters = preferences.getString("select_head_like_parameters", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0");
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Releases the player and unregisters the receiver registered in registerListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.previewPlayer.release();
        unregisterReceiver(this.headsetReceiver);
    }

    /**
     * Whenever the activity leaves the foreground, playback stops and focus is released.
     * wasPlayPause records whether playback was running, the paused state is forced, and the saved
     * preference parameters are restored. Nothing resumes playback automatically afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPreviewMusic();
        this.previewPlayer.abandonFocus();
        this.wasPlayPause = this.isPlayPause;
        this.isPlayPause = Boolean.valueOf(true);
        this.v1PlayView.setPlaying(false);
        this.v2PlayView.setPlaying(false);
        AccessibilityUtils.setListenButtonAccessibility(this, this.v1Layout, false);
        AccessibilityUtils.setListenButtonAccessibility(this, this.v2Layout, false);
        ViewUtils.setListenIcon(this, this.v1PlayIcon, true);
        ViewUtils.setListenIcon(this, this.v2PlayIcon, true);
        showSavedParameters();
    }

    /**
     * Makes the first onResume a no-op, because onCreate has already set up the icons and
     * parameters.
     */
    private boolean isFirstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the icons show paused, matching onPause. The current version's
        // parameters are pushed again, since onPause replaced them with the saved ones.
        if (!this.isFirstResume) {
            ViewUtils.setListenIcon(this, this.v1PlayIcon, true);
            ViewUtils.setListenIcon(this, this.v2PlayIcon, true);
            showChoiceHint(this.isSelectAudioV1);
        }
        this.isFirstResume = false;
    }

    /**
     * Writes the keys that restoreState reads. isPlayPause is saved from wasPlayPause because
     * onPause, which normally runs first, has already forced isPlayPause to true. The session
     * index and choices are saved only when a session exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StringBuilder log = new StringBuilder();
        log.append(" mHasSelected = ").append(this.hasSelected).append(" isSelectEffectV1 = ").append(this.isSelectEffectV1).append(" isPlayPause = ").append(this.wasPlayPause).append(" isSelectAudioV1 = ").append(this.isSelectAudioV1).append(" testPos = ").append(this.testPos);
        outState.putBoolean("mHasSelected", this.hasSelected);
        outState.putBoolean("isSelectEffectV1", this.isSelectEffectV1);
        outState.putBoolean("isPlayPause", this.wasPlayPause.booleanValue());
        outState.putBoolean("isSelectAudioV1", this.isSelectAudioV1);
        outState.putInt("testPos", this.testPos);
        if (this.listenSession != null) {
            outState.putInt("mIndex", this.listenSession.getIndex());
            outState.putIntArray("mChoices", this.listenSession.getChoices());
            log.append(" mIndex = ").append(this.listenSession.getIndex()).append(" mChoices = ").append(Arrays.toString(this.listenSession.getChoices()));
        }
        AudioEffectLog.logVerbose(TAG, "onSaveInstanceState() " + log);
    }
}
