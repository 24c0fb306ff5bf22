/*
 * Plays a continuous stereo 16-bit sine tone at 44100 Hz on a background PlaybackThread, filling
 * buffers from the static SineGenUtil generator and writing them to a streaming AudioTrack until
 * stopped. play replaces any running thread with a new one for the given frequency and channel,
 * setVolume changes levels that the loop hands to SineGenUtil before each buffer, and stop ends
 * the thread. Volumes are clamped to -90..0 each time a thread starts.
 */
package app.renvilia;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.vivo.audiofx.earAdaptor.utils.SineGenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.log2.AudioEffectLog;

public class SinePlayer {
    private static final String TAG = "SinePlayer";
    private Context context;
    private boolean playing;
    private PlaybackThread playbackThread;
    /**
     * Minimum AudioTrack buffer in bytes for this format; it sizes both the track buffer and every
     * write.
     */
    private int bufferSize;
    private boolean saveToFile = false;
    private int sampleRate = 44100; // Sets the desired playback sample rate
    private int blocks = 400;
    private int fadeInMs = 50;
    private int leftVolume = 0;
    private int rightVolume = 0;
    /**
     * Half the byte size, which is the number of 16-bit values that fit in one buffer; passed to
     * SineGenUtil.getSamples.
     */
    private int playBufSize;
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public SinePlayer(Context context) {
        super();
        this.context = context;
        this.playing = false;
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        playBufSize = bufferSize / 2;
        AudioEffectLog.logInfo(TAG, "SinePlayer: playBufSize = " + bufferSize);
    }

    /**
     * Keeps a volume within -90..0: 5 becomes 0, -120 becomes -90, -30 stays as it is.
     */
    private int clampVolume(int volume) {
        if (volume > 0) {
            return 0;
        } else if (volume < -90) {
            return -90;
        }
        return volume;
    }

    public int getLeftVolume() {
        return leftVolume;
    }

    /**
     * stopThread only flags and interrupts the old thread without waiting for it, so its teardown
     * can overlap the new thread's start.
     */
    public void play(int frequency, int leftVolume, int rightVolume, int channel) {
        AudioEffectLog.logInfo(TAG, "play: " + frequency + ", " + leftVolume + ", " + rightVolume + ", " + channel);

        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (playbackThread != null) {
            AudioEffectLog.logInfo(TAG, "already have a play, close it");
            playbackThread.stopThread();
            playbackThread = null;
        }
        if (playbackThread == null) {
            this.playing = true;
            playbackThread = new PlaybackThread(frequency, channel);
            playbackThread.start();
        }
    }

    /**
     * A running thread picks these up on its next loop pass; they are not clamped until a new
     * thread starts.
     */
    public void setVolume(int volume) {
        this.leftVolume = volume;
        this.rightVolume = volume;
    }

    public void stop() {
        AudioEffectLog.logInfo(TAG, "stop");
        if (playbackThread != null) {
            this.playing = false;
            playbackThread.stopThread();
            playbackThread = null;
        }
    }

    class PlaybackThread extends Thread {
        private int frequency;
        /**
         * volatile so the loop sees the write made by stopThread from another thread.
         */
        private volatile boolean closed = false;
        private int channel;

        PlaybackThread(int frequency, int channel) {
            this.frequency = frequency;
            this.channel = channel;
        }

        /**
         * Sets the flag and interrupts; the loop checks both before filling each buffer.
         */
        public synchronized void stopThread() {
            try {
                AudioEffectLog.logInfo(TAG, "PlaybackThread: closeThread");
                this.closed = true;
                interrupt();
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            }
        }

        public void run() {
            FileOutputStream fp = null;
            if (saveToFile) {
                try {
                    File dump_file = new File(context.getFilesDir() + "/sinep.pcm");
                    if (dump_file.exists()) {
                        dump_file.delete();
                    }
                    fp = new FileOutputStream(dump_file);
                } catch (Exception e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }

            // Clamped values are written back to SinePlayer's fields before the generator is set
            // up with them.
            leftVolume = clampVolume(leftVolume);
            rightVolume = clampVolume(rightVolume);

            // Sets up the generator used through the static calls below
            new SineGenUtil(blocks, sampleRate, frequency,
                    leftVolume, rightVolume, channel, fadeInMs);

            // If the track fails to initialize, writes and teardown are skipped but the loop keeps
            // running until stopped.
            AudioTrack track = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM
            );
            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.play();
            }
            byte[] buffer = new byte[bufferSize];
            for (int i = 0; i < bufferSize; i++) {
                buffer[i] = 0;
            }

            // Each pass refreshes volume, fills one buffer and writes it; any exception ends the
            // loop.
            while (!closed && !isInterrupted()) {
                try {
                    SineGenUtil.setVolume(leftVolume, rightVolume);

                    SineGenUtil.getSamples(buffer, playBufSize);

                    if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                        track.write(buffer, 0, bufferSize);
                    }
                    if (saveToFile) {
                        try {
                            fp.write(buffer);
                        } catch (IOException e) {
                            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                        }
                    }
                } catch (Exception e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                    break;
                }
            }

            // Pause and flush drop queued audio before stop and release free the track.
            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.pause();
                track.flush();
            }

            if (saveToFile) {
                try {
                    fp.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }

            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.stop();
                track.release();
            }
        }
    }
}
