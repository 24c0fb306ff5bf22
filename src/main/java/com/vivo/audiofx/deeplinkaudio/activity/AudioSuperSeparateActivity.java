/*
 * Runs the screen for the audio separation feature, which either shows one switch stored in the
 * system setting audio_restoration_state or, when AudioFxUtils.isSupportNewVafx is false, a list
 * of installed packages whose switches are forwarded to the bound IAudioFxService. onCreate binds
 * the service and builds the views, a MediaPlayer and a transient audio focus request.
 * onServiceConnected then fills packageList and the adapter. Two preview buttons play the bundled
 * asset example2.mp3, the second with an AudioEffect attached to the player's session. Focus
 * callbacks, playback completion and onPause keep the player, the icons, the setting and the
 * play-duration reports in step.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;

import audio.list.AudioSeparateAdapter;
import app.analytics.UsageTracker;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;
import app.audiofx.ipc.ReflectUtils;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressLint({"SecDev_Storage_06"})
public class AudioSuperSeparateActivity extends BaseActivity implements ServiceConnection, VLoadingMoveBoolButton.OnCheckedChangedListener, View.OnClickListener {
    // Type UUID passed as the first constructor argument of the AudioEffect built in
    // startCCEffect; the implementation UUID is given there separately.
    public static final UUID effectTypeUuid = UUID.fromString("40050b20-6999-11e0-b0d8-0002a5d5c52a");
    // Null until onServiceConnected and again after onServiceDisconnected; while it is null,
    // onCheckedChanged skips the remote call and onDestroy skips unbinding.
    private IAudioFxService audioService = null;
    // Result of bindAudioFxService, passed back to unbindAudioFxService in onDestroy and cleared
    // afterwards.
    private boolean listenerRegistered = false;
    // focusLock guards each write to focusDelayed, which is true only after requestAudioFocus got
    // AUDIOFOCUS_REQUEST_DELAYED, until a focus loss, the delayed gain or the next request clears
    // it.
    private final Object focusLock = new Object();
    private boolean focusDelayed = false;
    private AudioSeparateAdapter packageAdapter = null;
    private VListContent switchContent = null;
    private VLoadingMoveBoolButton switchButton = null;
    private TextView hintText = null;
    private ListView superSeparateList = null;
    private ImageView playButton1 = null;
    private ImageView playButton2 = null;
    private TextView noAppInstallHint = null;
    // Holds the wall-clock start of the current preview in milliseconds, is overwritten with the
    // elapsed time just before reportPlayDuration reads it, and is 0 when no timing is pending;
    // e.g. start 10000 and end 25500 give 15500, reported as 15 seconds.
    private long playStartTime = 0;
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;
    private MediaPlayer previewPlayer;
    private AssetManager assetManager;
    // Package names indexed by the Integer tag of each adapter switch; a new list is made on every
    // service connection, and in list mode it holds only installed packages from
    // AudioFxService.getSeparatePackageArray.
    private List packageList;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient losses pause the player here, the buttons are refreshed and any pending
            // delayed start is cancelled.
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // A permanent loss stops the player rather than pausing it, writes the user's
                // switch value back and forgets the current button, so the next click goes through
                // togglePlay's fresh-start case and plays from the beginning.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    synchronized (focusLock) {
                        focusDelayed = false;
                    }
                    stopPreviewMusic();
                    saveRestorationState();
                    updateButtons(currentButton, previewPlayer.isPlaying());
                    currentButton = -1;
                    AudioSuperSeparateActivity.this.checkState = 0;
                    return;
                }
                // Only a delayed focus grant starts the preview here
                if (focusChange != AudioManager.AUDIOFOCUS_GAIN || !focusDelayed) {
                    return;
                }
                synchronized (focusLock) {
                    focusDelayed = false;
                }
                // This is how playback begins when requestAudioFocus returned a delayed grant;
                // since playPreviewMusic resets the player, a delayed resume also starts the asset
                // from its beginning, not from the paused position.
                playPreviewMusic();
                updateButtons(currentButton, previewPlayer.isPlaying());
                return;
            }
            synchronized (focusLock) {
                focusDelayed = false;
            }
            if (previewPlayer.isPlaying()) {
                previewPlayer.pause();
            }
            updateButtons(currentButton, previewPlayer.isPlaying());
        }
    };
    // Message 100 carries the preview start queued by togglePlay; it is ignored once the activity
    // is finishing or destroyed, and finish removes any still queued.
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100 && !AudioSuperSeparateActivity.this.isFinishing() && !AudioSuperSeparateActivity.this.isDestroyed()) {
                try {
                    // Any exception from stopping, resetting or preparing the player is logged, so
                    // the callback still returns normally.
                    retryPreviewPlayback();
                } catch (Exception e) {
                    AudioEffectLog.logDebug("AudioSuperSeparateActivity", AudioEffectLog.getStackTraceString(e));
                }
            }
            return false;
        }
    });
    // 1 while the preview buttons have switched the restoration state off
    private int checkState = 0;
    // 1 or 2 for the preview button last chosen, -1 when none; togglePlay compares it with the
    // clicked id to choose between pause, resume and a fresh start.
    private int currentButton = -1;
    // Effect bound to the player's audio session for the second preview button; null whenever none
    // is active.
    private AudioEffect ccEffect = null;
    // Last value the user chose for the switch, kept in memory even while checkState suppresses
    // writes, so saveRestorationState can put it back after a preview.
    private boolean restorationEnabled = false;
    private final VLoadingMoveBoolButton.OnCheckedChangedListener switchChangeListener = new VLoadingMoveBoolButton.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(VLoadingMoveBoolButton vLoadingMoveBoolButton, boolean isChecked) {
            restorationEnabled = isChecked;
            AccessibilityUtils.setSwitchAccessibility(AudioSuperSeparateActivity.this, switchContent, restorationEnabled);
            // While a preview has forced the setting off, a toggle is only remembered in
            // restorationEnabled and written later by saveRestorationState; no report is sent for
            // it.
            if (AudioSuperSeparateActivity.this.checkState == 1) {
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "check " + isChecked + " return");
                return;
            }
            if (isChecked) {
                Settings.System.putString(AudioSuperSeparateActivity.this.getContentResolver(), "audio_restoration_state", "true");
            } else {
                Settings.System.putString(AudioSuperSeparateActivity.this.getContentResolver(), "audio_restoration_state", "false");
            }
            AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "set check " + isChecked);
            AudioSuperSeparateActivity.this.checkState = 0;
            // The index argument only matters in list mode; this switch is wired only in the
            // single-switch mode, where reportSwitchStatus leaves out the option field.
            AudioSuperSeparateActivity.this.reportSwitchStatus(isChecked, 0);
        }
    };

    // Passes the same focusRequest object used by requestAudioFocus, which the manager matches
    // against the request it holds.
    private boolean abandonAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocusRequest(this.focusRequest);
    }

    // Sends the button number and playStartTime, which callers have already turned into elapsed
    // milliseconds, as whole seconds; integer division drops the remainder, so 1999 ms reports 1.
    private void reportPlayDuration(int i2) {
        HashMap map = new HashMap();
        map.put("button", String.valueOf(i2));
        map.put("duration", String.valueOf(this.playStartTime / 1000));
        UsageTracker.getInstance().logEvent("A316", "10003", System.currentTimeMillis(), 0L, map);
    }

    // In list mode the option field is the package at index num, so num must be a valid
    // packageList index; in the single-switch mode only the status is sent.
    private void reportSwitchStatus(boolean enabled, Integer num) {
        HashMap map = new HashMap();
        if (!AudioFxUtils.isSupportNewVafx(this)) {
            map.put("option", (String) this.packageList.get(num));
        }
        map.put("status", enabled ? "1" : "0");
        UsageTracker.getInstance().logEvent("A316", "10004", System.currentTimeMillis(), 0L, map);
    }

    // Both modes share one layout; this picks which of the single switch and the package list is
    // visible (0 is View.VISIBLE, 8 is View.GONE). In the single-switch mode the switch starts
    // from the stored setting, where a missing value reads as off.
    private void initViews() {
        setupNavigationBack();
        setToolbarTitleRes(R.string.audio_super_sepearate);
        this.superSeparateList = (ListView) findViewById(R.id.super_separate_list);
        TextView textView = (TextView) findViewById(R.id.tv_hint_super_separate);
        this.hintText = textView;
        textView.setText(getString(AudioFxUtils.isSupportNewVafx(this) ? R.string.audio_super_hint_new : R.string.audio_super_hint));
        this.playButton1 = (ImageView) findViewById(R.id.audio_super_play1);
        this.playButton2 = (ImageView) findViewById(R.id.audio_super_play2);
        this.noAppInstallHint = (TextView) findViewById(R.id.no_app_install_hint);
        this.playButton1.setOnClickListener(this);
        this.playButton2.setOnClickListener(this);
        AccessibilityUtils.setListenButtonAccessibility(this, this.playButton1, false);
        AccessibilityUtils.setListenButtonAccessibility(this, this.playButton2, false);
        VListContent vListContent = (VListContent) findViewById(R.id.new_super_separate);
        this.switchContent = vListContent;
        this.switchButton = (VLoadingMoveBoolButton) vListContent.getSwitchView();
        if (AudioFxUtils.isSupportNewVafx(this)) {
            this.switchContent.setVisibility(0);
            this.superSeparateList.setVisibility(8);
            this.restorationEnabled = "true".equals(Settings.System.getString(getContentResolver(), "audio_restoration_state"));
            VLoadingMoveBoolButton vLoadingMoveBoolButton = this.switchButton;
            if (vLoadingMoveBoolButton != null) {
                vLoadingMoveBoolButton.setTouchIntercept(false);
                this.switchButton.setChecked(this.restorationEnabled);
                // The listener is attached after setChecked, so loading the stored value cannot
                // reach switchChangeListener and write the setting or send a report.
                this.switchButton.setCompatCheckedChangedListener(this.switchChangeListener);
                AccessibilityUtils.setSwitchAccessibility(this, this.switchContent, this.restorationEnabled);
                this.switchContent.enableClickFeedback();
                // Taps anywhere on the row reach onClick, which forwards them to the switch.
                this.switchContent.setOnClickListener(this);
                return;
            }
            return;
        }
        this.switchContent.setVisibility(8);
        this.superSeparateList.setVisibility(0);
    }

    // getApplicationInfo throws NameNotFoundException for a package that is not installed, which
    // maps to false.
    private boolean isPackageInstalled(PackageManager packageManager, String str) {
        try {
            packageManager.getApplicationInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    // In the single-switch mode the list stays hidden whatever the result; only the hint changes.
    private void updateEmptyHint(boolean empty) {
        this.noAppInstallHint.setVisibility(empty ? 0 : 8);
        if (AudioFxUtils.isSupportNewVafx(this)) {
            return;
        }
        this.superSeparateList.setVisibility(empty ? 8 : 0);
    }

    // Picks one of three cases from the player state and currentButton: pause the button that is
    // playing, resume the paused current button, or start afresh for a different or first button.
    // isNewUri decides whether the effect is attached. For example, with button 2 playing a click
    // on button 1 takes the third case, reports button 2's time and queues a restart with the
    // effect stopped.
    private void togglePlay(boolean isNewUri, int buttonId) {
        if (this.previewPlayer != null) {
            if (this.previewPlayer.isPlaying() && this.currentButton == buttonId) {
                this.previewPlayer.pause();
                // Pausing also gives up focus, detaches the effect and clears checkState; the
                // stored setting stays off until completion, focus loss or onPause writes the
                // user's value back.
                abandonAudioFocus();
                stopCCEffect();
                this.checkState = 0;
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " 1 " + buttonId);
            } else if (!this.previewPlayer.isPlaying() && this.currentButton == buttonId) {
                // Resume re-creates the effect for button 2 because pausing released it; without
                // an immediate focus grant the player stays paused here.
                if (isNewUri) {
                    startCCEffect();
                }
                if (requestAudioFocus()) {
                    this.previewPlayer.start();
                    AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " 2 " + buttonId);
                }
            } else {
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " 3 ");
                if (this.currentButton != buttonId && this.currentButton != -1) {
                    // Turns the start time into elapsed milliseconds for the previous button
                    // before reportPlayDuration reads it.
                    this.playStartTime = System.currentTimeMillis() - this.playStartTime;
                    reportPlayDuration(this.currentButton);
                    this.playStartTime = 0L;
                    AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " 4 " + buttonId);
                }
                this.currentButton = buttonId;
                if (isNewUri) {
                    startCCEffect();
                } else {
                    stopCCEffect();
                }
                // Any start still queued is removed first, so repeated clicks leave at most one
                // message 100 pending.
                this.messageHandler.removeMessages(100);
                this.messageHandler.sendEmptyMessageAtTime(100, 100L);
                // Timing starts when the start is queued, not when the player begins.
                this.playStartTime = System.currentTimeMillis();
            }
            if (this.currentButton == buttonId) {
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " 5 " + buttonId);
                updateButtons(this.currentButton, this.previewPlayer.isPlaying());
            }
        }
    }

    // Plays the bundled asset from its beginning on every call: reset returns the player to idle
    // so a new data source can be set, and prepare runs synchronously before start. The completion
    // listener is installed again each time.
    private void playPreviewMusic() {
        AudioEffectLog.logInfo("AudioSuperSeparateActivity", "playPreviewMusic");
        try {
            AssetFileDescriptor assetFileDescriptorOpenFd = this.assetManager.openFd("example2.mp3");
            this.previewPlayer.reset();
            this.previewPlayer.setDataSource(assetFileDescriptorOpenFd.getFileDescriptor(), assetFileDescriptorOpenFd.getStartOffset(), assetFileDescriptorOpenFd.getLength());
            this.previewPlayer.setLooping(false);
            this.previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // At natural end the preview releases focus, reports its duration, refreshes
                    // the icons and writes the user's switch value back.
                    AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "media Player onCompletion");
                    AudioSuperSeparateActivity.this.abandonAudioFocus();
                    // A zero playStartTime means no timing is pending, so nothing is reported.
                    if (AudioSuperSeparateActivity.this.playStartTime != 0) {
                        AudioSuperSeparateActivity audioSuperSeparateActivity = AudioSuperSeparateActivity.this;
                        audioSuperSeparateActivity.playStartTime = System.currentTimeMillis() - AudioSuperSeparateActivity.this.playStartTime;
                        AudioSuperSeparateActivity audioSuperSeparateActivity2 = AudioSuperSeparateActivity.this;
                        audioSuperSeparateActivity2.reportPlayDuration(AudioSuperSeparateActivity.this.currentButton);
                    }
                    AudioSuperSeparateActivity.this.playStartTime = 0L;
                    AudioSuperSeparateActivity.this.updateButtons(AudioSuperSeparateActivity.this.currentButton, AudioSuperSeparateActivity.this.previewPlayer.isPlaying());
                    AudioSuperSeparateActivity.this.saveRestorationState();
                    AudioSuperSeparateActivity.this.checkState = 0;
                }
            });
            this.previewPlayer.prepare();
            this.previewPlayer.start();
        } catch (IOException e) {
            AudioEffectLog.logErrorWithThrowable("AudioSuperSeparateActivity", e.getMessage(), e);
            AudioEffectLog.logVerbose("GsonUtils", "IOException" + e.toString());
        }
    }

    // Stops current playback before playPreviewMusic resets it; on a delayed focus grant nothing
    // starts here and the focus listener plays later.
    private void retryPreviewPlayback() {
        stopPreviewMusic();
        if (requestAudioFocus()) {
            playPreviewMusic();
            updateButtons(this.currentButton, this.previewPlayer.isPlaying());
        }
    }

    // Returns true only for an immediate grant. A failure clears the delayed flag, and a delayed
    // grant sets it, so playback then waits for the focus listener.
    private boolean requestAudioFocus() {
        int result = this.audioManager.requestAudioFocus(this.focusRequest);
        synchronized (this.focusLock) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                this.focusDelayed = false;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.focusDelayed = false;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                this.focusDelayed = true;
            }
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    // Writes restorationEnabled back into the setting that resetSeparateState forced off; nothing
    // is written in list mode.
    private void saveRestorationState() {
        if (AudioFxUtils.isSupportNewVafx(this)) {
            Settings.System.putString(getContentResolver(), "audio_restoration_state", this.restorationEnabled ? "true" : "false");
        }
    }

    // Runs before every preview click: in the single-switch mode the setting is forced off for the
    // preview, and checkState makes the switch listener keep later toggles in memory only.
    private void resetSeparateState() {
        AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "  resetParmersAudioSeparate(0) ");
        if (AudioFxUtils.isSupportNewVafx(this)) {
            this.checkState = 1;
            Settings.System.putString(getContentResolver(), "audio_restoration_state", "false");
        }
    }

    // Any previous effect is released first, so at most one stays bound. If construction fails,
    // ccEffect stays null and playback continues without it.
    private void startCCEffect() {
        AudioEffectLog.logInfo("AudioSuperSeparateActivity", "startCCEffect");
        stopCCEffect();
        try {
            UUID uuid = UUID.fromString("ec7178ec-e5e1-4432-a3f4-4657e6795210");
            // AudioEffect(type, uuid, priority, audioSession) is created by reflection
            this.ccEffect = (AudioEffect) ReflectUtils.newInstance("android.media.audiofx.AudioEffect", new Object[]{effectTypeUuid, uuid, 0, this.previewPlayer.getAudioSessionId()});
        } catch (Exception e) {
            AudioEffectLog.logErrorWithThrowable("AudioSuperSeparateActivity", e.getMessage(), e);
        }
        if (this.ccEffect == null) {
            return;
        }
        this.ccEffect.setEnabled(true);
    }

    // Disables and releases the effect, then clears the field, so further calls do nothing.
    private void stopCCEffect() {
        if (this.ccEffect != null) {
            AudioEffectLog.logInfo("AudioSuperSeparateActivity", "stopCCEffect");
            this.ccEffect.setEnabled(false);
            this.ccEffect.release();
            this.ccEffect = null;
        }
    }

    // Leaves the player stopped; playPreviewMusic's reset is needed before it can play again.
    private void stopPreviewMusic() {
        AudioEffectLog.logInfo("AudioSuperSeparateActivity", "stopPreviewMusic");
        if (this.previewPlayer != null) {
            this.previewPlayer.stop();
        }
    }

    // In list mode keeps, in array order, only the packages the PackageManager reports installed,
    // then shows the empty hint when none remain.
    private void loadPackageList() {
        if (AudioFxUtils.isSupportNewVafx(this)) {
            this.packageList.clear();
            this.packageList.add("com.vivo.audiofx");
        } else {
            ArrayList arrayList = new ArrayList(Arrays.asList(AudioFxService.getSeparatePackageArray()));
            PackageManager packageManager = getPackageManager();
            // Returning here leaves the list empty and the hint unchanged.
            if (packageManager == null) {
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "manager is null ");
                return;
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                if (isPackageInstalled(packageManager, str)) {
                    this.packageList.add(str);
                }
            }
        }
        List list = this.packageList;
        updateEmptyHint(list == null || list.size() == 0);
    }

    // Only one icon can show pause: switchWhich 1 takes the first branch, and any other value,
    // including -1, shows the play or pause state on the second button while the first is reset to
    // play.
    private void updateButtons(int switchWhich, boolean play) {
        if (switchWhich == 1) {
            this.playButton1.setImageDrawable(ContextCompat.getDrawable(this, play ? R.drawable.ic_vos6_white_pause : R.drawable.ic_vos6_white_play));
            this.playButton2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_vos6_white_play));
            AccessibilityUtils.setListenButtonAccessibility(this, this.playButton1, play);
            AccessibilityUtils.setListenButtonAccessibility(this, this.playButton2, false);
            return;
        }
        this.playButton2.setImageDrawable(ContextCompat.getDrawable(this, play ? R.drawable.ic_vos6_white_pause : R.drawable.ic_vos6_white_play));
        this.playButton1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_vos6_white_play));
        AccessibilityUtils.setListenButtonAccessibility(this, this.playButton1, false);
        AccessibilityUtils.setListenButtonAccessibility(this, this.playButton2, play);
    }

    // Called by the adapter's switches, whose tag is the row's index into packageList. The remote
    // change is skipped while no service is bound, but the report is still sent.
    @Override
    public void onCheckedChanged(VLoadingMoveBoolButton vLoadingButton, boolean isChecked) {
        Integer tag = (Integer) vLoadingButton.getTag();
        if (this.audioService != null) {
            try {
                this.audioService.setEffectEnabled((String) this.packageList.get(tag), isChecked);
                AudioEffectLog.logVerbose("AudioSuperSeparateActivity", " PackageName " + ((String) this.packageList.get(tag)) + "  " + isChecked);
            } catch (RemoteException e) {
                AudioEffectLog.logErrorWithThrowable("AudioSuperSeparateActivity", e.getMessage(), e);
            }
        }
        reportSwitchStatus(isChecked, tag);
    }

    // Focus is released and any queued message 100 removed, so a pending start cannot run after
    // the activity finishes.
    @Override
    public void finish() {
        super.finish();
        if (this.previewPlayer != null) {
            abandonAudioFocus();
        }
        this.messageHandler.removeMessages(100);
    }

    // Button 1 plays the asset without the effect and button 2 with it; a tap on the switch row
    // clicks the switch itself and announces the new state.
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.audio_super_play1) {
            resetSeparateState();
            togglePlay(false, 1);
        } else if (view.getId() == R.id.audio_super_play2) {
            resetSeparateState();
            togglePlay(true, 2);
        } else if (view.getId() == R.id.new_super_separate) {
            this.switchButton.performClick();
            vibrate();
            view.announceForAccessibility(getString(this.switchButton.isChecked() ? R.string.opened : R.string.closed));
        }
    }

    // The overlay theme is applied before super.onCreate and setContentView so the inflated views
    // use it.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose("AudioSuperSeparateActivity", "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        // Binding starts here; packageList and the adapter are only built when the connection
        // arrives.
        this.listenerRegistered = AudioFxUtils.bindAudioFxService(this, this);
        setContentView(R.layout.activity_super_separate);
        initViews();
        setupScrollViewScrollBar((VFastScrollView) findViewById(R.id.sl_super_separate));
        HashMap map = new HashMap();
        map.put("expo", "1");
        UsageTracker.getInstance().logEvent("A316", "10002", System.currentTimeMillis(), 0L, map);
        // Usage 1 and content type 2 are media and music; the player and the focus request share
        // these attributes.
        AudioAttributes audioAttributesBuild = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.previewPlayer = mediaPlayer;
        mediaPlayer.setAudioAttributes(audioAttributesBuild);
        this.audioManager = (AudioManager) getSystemService("audio");
        this.assetManager = getAssets();
        // Requests transient focus (2 is AUDIOFOCUS_GAIN_TRANSIENT), accepts a delayed grant and
        // asks to pause instead of being ducked, so duck losses reach the listener, which pauses.
        this.focusRequest = new AudioFocusRequest.Builder(2).setAudioAttributes(audioAttributesBuild).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.audioFocusListener).build();
    }

    // A preview still being timed is reported before the player is released; unbinding happens
    // only while a service is connected.
    @Override
    public void onDestroy() {
        if (this.audioService != null) {
            AudioFxUtils.unbindAudioFxService(this, this, this.listenerRegistered);
            this.listenerRegistered = false;
        }
        if (this.playStartTime != 0) {
            this.playStartTime = System.currentTimeMillis() - this.playStartTime;
            reportPlayDuration(this.currentButton);
        }
        if (this.previewPlayer != null) {
            this.previewPlayer.release();
        }
        super.onDestroy();
    }

    // Leaving the screen pauses any preview, releases focus and the effect, and writes the user's
    // switch value back even when nothing was playing.
    @Override
    protected void onPause() {
        super.onPause();
        if (this.previewPlayer != null && this.previewPlayer.isPlaying()) {
            this.previewPlayer.pause();
            updateButtons(this.currentButton, this.previewPlayer.isPlaying());
            this.checkState = 0;
        }
        abandonAudioFocus();
        stopCCEffect();
        saveRestorationState();
    }

    // Each connection replaces packageList; in list mode it is filled and handed to a new adapter
    // together with the service and restorationEnabled.
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.audioService = IAudioFxService.Stub.asInterface(iBinder);
        this.packageList = new ArrayList();
        if (!AudioFxUtils.isSupportNewVafx(this)) {
            loadPackageList();
            this.packageAdapter = new AudioSeparateAdapter(this, this.packageList, this);
            this.packageAdapter.setStateProvider(this.audioService);
            this.packageAdapter.setCheckedState(this.restorationEnabled);
            this.superSeparateList.setAdapter(this.packageAdapter);
        }
    }

    // Losing the service closes the screen.
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.audioService = null;
        finish();
    }
}
