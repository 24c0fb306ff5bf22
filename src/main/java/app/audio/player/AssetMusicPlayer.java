/*
 * Plays one audio file from the app's assets through a single MediaPlayer, and asks for and gives
 * up audio focus through one shared AudioFocusRequest. A constructor records the looping and
 * transient-focus choices, then calls initialize, which builds the focus request and the player
 * once. play loads the asset, seeks to an optional resume position and starts it. play does not
 * request focus itself; requestFocus is a separate call. In repeat mode, play fades the volume in
 * and stopWithFade fades it out before stopping, while the completion listener restarts the track
 * a bounded number of times before notifying the PlaybackListener and giving focus back.
 */
package app.audio.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.log2.AudioEffectLog;

import java.io.IOException;

public class AssetMusicPlayer {
    private boolean looping;
    private AssetManager assets;
    private AudioManager audioManager;
    private String assetName = "";
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;
    private boolean initialized = false;
    private boolean playing;
    private MediaPlayer player;
    private PlaybackListener completionListener;
    /**
     * Playback offset in milliseconds to resume from. A value of zero or below, such as the
     * initial -1, makes play start from the beginning.
     */
    private int resumePosition = -1;
    /**
     * Number of restarts the completion listener has made in the current run; it goes back to 0
     * once playback finishes.
     */
    private int repeatCount = 0;
    private boolean transientFocus = false;
    private boolean repeatEnabled = false;
    /**
     * Run by a fade timer when it ends; stopWithFade uses it to stop playback after the fade-out.
     */
    private interface FadeCallback {
        void onFadeComplete();
    }

    public interface PlaybackListener {
        void onPlaybackFinished();
    }

    /**
     * Looping player: looping is set before initialize because initialize copies it into the
     * MediaPlayer. A MediaPlayer set to loop does not report completion, so the PlaybackListener
     * path is not used here.
     */
    public AssetMusicPlayer(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        looping = true;
        initialize(context, listener);
    }

    /**
     * One-shot player: the listener and the transient flag must be stored before initialize,
     * because the focus request built there reads transientFocus.
     */
    public AssetMusicPlayer(Context context, AudioManager.OnAudioFocusChangeListener listener, PlaybackListener playbackListener, boolean isTransientFocus) {
        completionListener = playbackListener;
        transientFocus = isTransientFocus;
        looping = false;
        initialize(context, listener);
    }

    /**
     * Lowers the volume linearly over the duration, ticking every tenth of it. Example: a duration
     * of 500 ticks every 50 ms, and with 250 ms left the factor is 250 / 500 = 0.5.
     */
    private void fadeOut(long duration, FadeCallback callback) {
        new CountDownTimer(duration, duration / 10) {
            public void onTick(long millisUntilFinished) {
                if (player != null) {
                    float fadeFactor = (1.0f * millisUntilFinished) / duration;
                    try {
                        player.setVolume(fadeFactor, fadeFactor);
                    } catch (IllegalStateException e) {
                        AudioEffectLog.logVerbose("PlayAssetsMusicManager", "onTick IllegalStateException " + e.getMessage());
                    }
                }
            }

            // The callback, and so the stop, runs only if the player is still playing when the
            // timer ends; a player that was paused or stopped in the meantime is left as it is.
            public void onFinish() {
                if (player != null) {
                    try {
                        if (player.isPlaying()) {
                            player.setVolume(0, 0);
                            player.pause();
                            callback.onFadeComplete();
                        }
                    } catch (IllegalStateException e) {
                        AudioEffectLog.logVerbose("PlayAssetsMusicManager", "onFinish IllegalStateException " + e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Raises the volume from near 0 to 1 over the duration. With a duration of 500 and 400 ms
     * left, the factor is 1 - 400 / 500 = 0.2.
     */
    private void fadeIn(long duration, FadeCallback callback) {
        new CountDownTimer(duration, duration / 10) {
            public void onTick(long millisUntilFinished) {
                if (player != null) {
                    float fadeFactor = 1.0f - (millisUntilFinished * 1.0f / duration);
                    try {
                        player.setVolume(fadeFactor, fadeFactor);
                    } catch (IllegalStateException e) {
                        AudioEffectLog.logVerbose("PlayAssetsMusicManager", "fadeIn onTick IllegalStateException " + e.getMessage());
                    }
                }
            }

            public void onFinish() {
                if (player != null) {
                    try {
                        // The ticks can stop short of full volume, so the end sets 1.0 explicitly;
                        // the callback is skipped if the player rejects the call.
                        player.setVolume(1.0f, 1.0f);
                    } catch (IllegalStateException e) {
                        AudioEffectLog.logVerbose("PlayAssetsMusicManager", "fadeIn onFinish IllegalStateException " + e.getMessage());
                        return;
                    }
                    callback.onFadeComplete();
                }
            }
        }.start();
    }

    private void initialize(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        // The body runs at most once per instance, so the player and the focus request are built
        // only on the first call.
        if (!initialized) {
            audioManager = (AudioManager) context.getSystemService("audio");
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
            focusListener = listener;
            // transientFocus selects a transient focus gain instead of a lasting one. Because the
            // player pauses when ducked, ducking reaches the focus listener instead of the system
            // lowering the volume automatically.
            focusRequest = new AudioFocusRequest.Builder(transientFocus ? 2 : 1).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(focusListener).build();
            assets = context.getAssets();
            player = new MediaPlayer();
            player.setAudioAttributes(audioAttributes);
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // With repeat on, the track restarts until repeatCount reaches 2, so it plays
                    // three times in all: the completions at counts 0 and 1 restart it, and the
                    // one at count 2 finishes.
                    if (!repeatEnabled || repeatCount >= 2) {
                        if (completionListener != null) {
                            completionListener.onPlaybackFinished();
                        }
                        abandonFocus();
                        repeatCount = 0;
                        return;
                    }
                    player.start();
                    repeatCount++;
                    AudioEffectLog.logVerbose("PlayAssetsMusicManager", "repeat = " + repeatCount);
                }
            });
            initialized = true;
        }
    }

    private void stopPlayback() {
        // Does nothing unless play succeeded. Only transient-focus players give focus back here;
        // the others leave that to abandonFocus callers or the completion listener.
        if (player != null && playing) {
            player.stop();
            playing = false;
            if (transientFocus) {
                abandonFocus();
            }
        }
    }

    public boolean abandonFocus() {
        AudioEffectLog.logDebug("PlayAssetsMusicManager", "abandonFocus");
        if (!initialized) {
            return false;
        }
        // True only when the system reports the abandon request as granted.
        return 1 == audioManager.abandonAudioFocusRequest(focusRequest);
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void play() {
        if (initialized) {
            try {
                AudioEffectLog.logVerbose("PlayAssetsMusicManager", "currentPosition " + resumePosition);
                // An empty asset name falls back to a fixed default asset.
                AssetFileDescriptor afd = assets.openFd(TextUtils.isEmpty(assetName) ? "example.mp3" : assetName);
                // reset returns the player to its idle state, so a new data source can be set even
                // after earlier playback; looping is applied again afterwards.
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.setLooping(looping);
                player.prepare();
                if (resumePosition > 0) {
                    // The seek lands 400 ms past the stored position, so 10000 becomes 10400.
                    player.seekTo(resumePosition + 400);
                }
                player.start();
                playing = true;
            } catch (IOException e) {
                AudioEffectLog.logDebug("PlayAssetsMusicManager", "IOException " + e.toString());
            }
            // Only repeat mode fades in; the other modes start at the player's current volume.
            if (repeatEnabled) {
                fadeIn(500, new FadeCallback() {
                    public void onFadeComplete() {
                    }
                });
            }
        }
    }

    public void release() {
        if (initialized) {
            player.release();
        }
    }

    /**
     * Returns -1 before initialization; otherwise returns the AudioManager's result code for the
     * shared focus request.
     */
    public int requestFocus() {
        if (!initialized) {
            return -1;
        }
        return audioManager.requestAudioFocus(focusRequest);
    }

    public void setResumePosition(int position) {
        resumePosition = position;
    }

    public void setAssetName(String name) {
        assetName = name;
    }

    public void setRepeat(boolean repeat) {
        repeatEnabled = repeat;
    }

    public void stopWithFade() {
        if (initialized) {
            // The fade applies only in repeat mode while playing; otherwise stopPlayback runs at
            // once.
            if (repeatEnabled && playing) {
                fadeOut(500, new FadeCallback() {
                    public void onFadeComplete() {
                        stopPlayback();
                    }
                });
            } else {
                stopPlayback();
            }
        }
    }
}
