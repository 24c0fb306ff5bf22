/*
 * Temporarily takes over media playback settings around audio focus. start requests media focus
 * and, 1300 ms after it is granted, applyTargetVolume saves the current music volume, mutes the
 * system and notification streams, turns the effect off through an AudioManager parameter and sets
 * music six steps below maximum. Permanent focus loss or stop runs restoreVolume, which puts the
 * saved volume back, unmutes and re-applies the effect switch stored in the "earAdaptor"
 * preferences. targetApplied pairs each save with a single restore.
 */
package app.renvilia;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import app.log2.AudioEffectLog;

public class VolumeGuard {

    private static final String TAG = "VolumeGuard";

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs VolumeGuard;
     * message 101 is the delayed apply posted by start.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 101:
                    applyTargetVolume();
                    break;
            }
            return false;
        }
    });

    private int savedVolume;

    /**
     * Stops a second apply from overwriting savedVolume with the target value, and lets the saved
     * volume be put back only once.
     */
    private boolean targetApplied;

    private int targetVolume;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    Context context;

    public VolumeGuard(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes audioAttributes = new AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        focusRequest = new AudioFocusRequest
                .Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener(focusListener)
                .build();

        // 目标音量为最大音量减6级
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For a maximum of 15 this gives a target of 9.
        targetVolume = maxVolume - 6;
        AudioEffectLog.logInfo(TAG, "mTargetVolume = " + targetVolume);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * focus request is built. Transient losses are only logged, leaving the target volume in
     * place.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    AudioEffectLog.logInfo(TAG, "AUDIOFOCUS_GAIN");
                    applyTargetVolume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    AudioEffectLog.logInfo(TAG, "AUDIOFOCUS_LOSS");
                    restoreVolume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    AudioEffectLog.logInfo(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    AudioEffectLog.logInfo(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
            }
        }
    };

    private void setSoundEffectEnabled(boolean enable) {
        audioManager.setParameters("vafxea_set_switch=" + (enable?1:0));
    }

    /**
     * 恢复音量，恢复所有的策略状态
     */
    private void restoreVolume() {
        if (targetApplied) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            targetApplied = false;
        }
        AudioEffectLog.logInfo(TAG, "pause: mSaveVolume " + savedVolume);
        // 取消静音
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM,false);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION,false);

        // 恢复耳效状态：读取 SharedPreferences 中的值
        SharedPreferences sp = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        // Defaults to off when the preference was never saved.
        boolean isEaEnabled = sp.getBoolean("checkBoxState", false);
        setSoundEffectEnabled(isEaEnabled);
    }

    /**
     * 应用目标音量，取消所有的策略状态
     */
    private void applyTargetVolume() {
        if (!targetApplied) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            targetApplied = true;
        }
        AudioEffectLog.logInfo(TAG, "resume: mSaveVolume: " + savedVolume);
        // 静音
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM,true);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION,true);
        setSoundEffectEnabled(false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
    }

    /**
     * Removes the pending delayed apply before restoring, so a stop within 1300 ms of start does
     * not leave the target volume applied afterwards. Returns whether abandoning focus was
     * granted.
     */
    public boolean stop() {
        int focusRequestResult = audioManager.abandonAudioFocusRequest(focusRequest);
        handler.removeMessages(101);
        restoreVolume();
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequestResult;
    }

    /**
     * A delayed or failed request posts nothing; because delayed gain is accepted, a later
     * AUDIOFOCUS_GAIN applies the target through the listener instead.
     */
    public boolean start() {
        int focusRequestResult = audioManager.requestAudioFocus(focusRequest);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequestResult) {
            AudioEffectLog.logInfo(TAG, "request AUDIOFOCUS_REQUEST_GRANTED");
            handler.sendEmptyMessageDelayed(101, 1300);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequestResult;

    }


}
