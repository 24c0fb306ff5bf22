/*
 * Measures ambient noise from the microphone on a background RecordThread. RMSUtil.calculate
 * reduces each 2048-byte block to a level, and pushLevel stores it in a 30-slot rolling history
 * that getNoiseLevel averages into a log-scale value; stop and getAverageNoise instead return
 * RMSUtil's own score. start and resume create the thread under the lock, while pause and stop ask
 * it to end and drop the reference, so a later start or resume makes a fresh thread. When
 * recordDump is set, the thread also writes raw PCM to ea_rec.pcm and converts it to a timestamped
 * WAV file once recording ends.
 */
package noise;

import android.content.Context;
import android.media.AudioRecord;

import com.vivo.audiofx.earAdaptor.utils.RMSUtil;

import app.audiofx.ipc.AudioFxUtils;
import app.log2.AudioEffectLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoiseDetector {
    /**
     * Guards recordThread, so two callers cannot both see null and start two threads.
     */
    private final Object lock = new Object();
    /**
     * Only pause and resume check this, to ignore repeated calls; start and stop set it without
     * checking it.
     */
    private boolean running;
    private RecordThread recordThread = null;
    private Context context;
    private boolean recordDump = false;
    private RMSUtil rmsUtil;
    private double lastScore;
    /**
     * Holds the newest level at index 0 and the oldest at 29; -60 fills slots that have no reading
     * yet.
     */
    private double[] history;

    // Writes the 44-byte RIFF/WAVE header for 16-bit PCM data.
    private void writeWavHeader(FileOutputStream fileOutputStream, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        // Each length and rate argument is split into bytes by shifting and masking with 255,
        // lowest byte first, and only the low 32 bits of each long are kept.
        fileOutputStream.write(new byte[]{82, 73, 70, 70, (byte) (totalDataLen & 255), (byte) ((totalDataLen >> 8) & 255), (byte) ((totalDataLen >> 16) & 255), (byte) ((totalDataLen >> 24) & 255), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) (longSampleRate & 255), (byte) ((longSampleRate >> 8) & 255), (byte) ((longSampleRate >> 16) & 255), (byte) ((longSampleRate >> 24) & 255), (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255), (byte) 4, 0, 16, 0, 100, 97, 116, 97, (byte) (totalAudioLen & 255), (byte) ((totalAudioLen >> 8) & 255), (byte) ((totalAudioLen >> 16) & 255), (byte) ((totalAudioLen >> 24) & 255)}, 0, 44);
    }

    public NoiseDetector(Context context) {
        this.context = context;
        this.running = false;
        lastScore = 0.0;
        rmsUtil = new RMSUtil();
        // Prefilling with -60 keeps getNoiseLevel at its -60 floor until enough real readings
        // arrive.
        history = new double[30];
        for (int i = 0; i < 30; i++) {
            history[i] = -60;
        }
    }

    /**
     * Puts the detector back as built: the native score counts from here, lastScore is 0 and
     * every history slot is -60.
     */
    public void init() {
        rmsUtil = new RMSUtil();
        lastScore = 0.0;
        for (int i = 0; i < 30; i++) {
            history[i] = -60;
        }
    }

    // Shifts the level history by one and stores the newest level at index 0.
    private void pushLevel(double level) {
        // Walking down from 29 copies each value before it is overwritten; the value in slot 29 is
        // dropped.
        for (int i = 29; i > 0; i--) {
            history[i] = history[i - 1];
        }
        history[0] = level;
    }

    /**
     * Returns 10 times log10 of the mean level, or the -60 floor when the mean is not positive.
     * For example, thirty readings of 100 give 20.
     */
    public double getNoiseLevel() {
        double sum = 0.0;
        for (int i = 0; i < 30; i++) {
            sum += history[i];
        }
        // The -60 fill counts toward the mean, so one reading of 100 among 29 fill slots gives
        // (100 - 1740) / 30, about -54.7, which returns the floor.
        double mean = sum / 30.0;
        if (mean <= 0.0) {
            return -60;
        }
        return Math.log10(mean) * 10.0;
    }

    /**
     * The native meter's score for the session so far; unlike stop, the detector keeps running.
     */
    public double getAverageNoise() {
        return RMSUtil.getScoreDouble();
    }

    public void pause() {
        if (running) {
            AudioEffectLog.logInfo("EnviNoiseDetect", "pause");
            this.running = false;
            synchronized (this.lock) {
                if (null != this.recordThread) {
                    // requestStop does not wait for the thread to end; the thread releases the
                    // recorder and handles the dump files on its own.
                    this.recordThread.requestStop();
                    this.recordThread = null;
                }
            }
        }
    }

    public void resume() {
        if (!running) {
            AudioEffectLog.logInfo("EnviNoiseDetect", "resume");
            this.running = true;
            synchronized (this.lock) {
                if (null == this.recordThread) {
                    // A fresh RecordThread is created because a Thread that has finished cannot be
                    // started again.
                    this.recordThread = new RecordThread();
                    this.recordThread.start();
                }
            }
        }
    }

    public void start() {
        AudioEffectLog.logInfo("EnviNoiseDetect", "start");
        // Unlike resume, start does not check running; calling it while a thread exists only logs
        // and sets the flag.
        this.running = true;
        synchronized (this.lock) {
            if (null == this.recordThread) {
                this.recordThread = new RecordThread();
                this.recordThread.start();
            }
        }
    }

    public double stop() {
        this.running = false;
        // The score is taken before the thread is asked to stop, and it is also kept in lastScore.
        this.lastScore = RMSUtil.getScoreDouble();
        AudioEffectLog.logInfo("EnviNoiseDetect", "stop: " + this.lastScore);
        synchronized (this.lock) {
            if (null != this.recordThread) {
                this.recordThread.requestStop();
                this.recordThread = null;
            }
        }
        return this.lastScore;
    }

    class RecordThread extends Thread {
        /**
         * Volatile because requestStop writes it from another thread while recordLoop polls it.
         */
        private volatile boolean stopRequested = false;

        private void copyPcmToWav(String pcmPath, String wavPath) {
            FileOutputStream fileOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                FileInputStream input = new FileInputStream(pcmPath);
                try {
                    FileOutputStream output = new FileOutputStream(wavPath);
                    try {
                        // The data length is the PCM file size, and the RIFF length adds 36 for
                        // the rest of the header. 16000 Hz, one channel and a byte rate of 32000
                        // work out to two bytes per sample.
                        long size = input.getChannel().size();
                        writeWavHeader(output, size, size + 36, 16000, 1, 32000);
                        byte[] buffer = new byte[2048];
                        // Copies in 2048-byte blocks, then closes both streams and returns once
                        // read reports end of file.
                        while (true) {
                            if (input.read(buffer) == -1) {
                                AudioFxUtils.closeStream(input);
                                AudioFxUtils.closeStream(output);
                                return;
                            }
                            output.write(buffer);
                        }
                    } catch (IOException e) {
                        fileOutputStream = output;
                        fileInputStream = input;
                        try {
                            AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                            AudioFxUtils.closeStream(fileInputStream);
                            AudioFxUtils.closeStream(fileOutputStream);
                        } catch (Throwable t) {
                            AudioFxUtils.closeStream(fileInputStream);
                            AudioFxUtils.closeStream(fileOutputStream);
                            throw t;
                        }
                    } catch (Throwable e) {
                        fileOutputStream = output;
                        fileInputStream = input;
                        AudioFxUtils.closeStream(fileInputStream);
                        AudioFxUtils.closeStream(fileOutputStream);
                        throw e;
                    }
                } catch (IOException e) {
                    fileInputStream = input;
                    AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                    AudioFxUtils.closeStream(fileInputStream);
                    AudioFxUtils.closeStream(fileOutputStream);
                } catch (Throwable e) {
                    fileInputStream = input;
                    AudioFxUtils.closeStream(fileInputStream);
                    AudioFxUtils.closeStream(fileOutputStream);
                    throw e;
                }
            } catch (IOException e) {
                AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                AudioFxUtils.closeStream(fileInputStream);
                AudioFxUtils.closeStream(fileOutputStream);
            } catch (Throwable e) {
                AudioFxUtils.closeStream(fileInputStream);
                AudioFxUtils.closeStream(fileOutputStream);
                throw e;
            }
        }

        private void recordLoop() {
            byte[] buffer = new byte[2048];
            FileOutputStream fileOutputStream = null;
            // Any old dump is deleted first, so the PCM file holds only this session.
            if (NoiseDetector.this.recordDump) {
                try {
                    File file = new File(NoiseDetector.this.context.getFilesDir() + "/ea_rec.pcm");
                    if (file.exists()) {
                        file.delete();
                    }
                    fileOutputStream = new FileOutputStream(file);
                } catch (Exception e) {
                    AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                }
            }
            // Records at 16000 Hz with a 2048-byte buffer, matching the rate written into the WAV
            // header.
            AudioRecord audioRecord = new AudioRecord(1, 16000, 16, 2, 2048);
            audioRecord.startRecording();
            // Ends on requestStop's flag or on the interrupt it sends, whichever the loop sees
            // first.
            while (!this.stopRequested && !isInterrupted()) {
                int read = audioRecord.read(buffer, 0, 2048);
                // The count 1024 is half the 2048-byte block, one value per two-byte sample as in
                // the WAV header.
                NoiseDetector.this.pushLevel(RMSUtil.calculate(buffer, 1024));
                // A read result of -3 is a negative AudioRecord error code, so that block is not
                // written to the dump.
                if (NoiseDetector.this.recordDump && -3 != read) {
                    try {
                        fileOutputStream.write(buffer);
                    } catch (IOException e) {
                        AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                    }
                }
            }
            audioRecord.stop();
            audioRecord.release();
            if (NoiseDetector.this.recordDump) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
                }
            }
        }

        public synchronized void requestStop() {
            try {
                AudioEffectLog.logInfo("EnviNoiseDetect", "AudioRecordThread: closeThread");
                this.stopRequested = true;
                // The interrupt makes isInterrupted true for the loop's check, in addition to
                // setting the flag.
                interrupt();
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
            }
        }

        @Override
        public void run() {
            AudioEffectLog.logInfo("EnviNoiseDetect", "AudioRecordThread start");
            recordLoop();
            String extension = ".wav";
            if (NoiseDetector.this.recordDump) {
                // The name carries month, day, hour and minute, so two sessions ending in the same
                // minute write the same WAV file.
                copyPcmToWav(NoiseDetector.this.context.getFilesDir() + "/ea_rec.pcm", NoiseDetector.this.context.getFilesDir() + "/rec_dump_" + new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis())) + extension);
            }
            try {
                // The PCM file is deleted whether or not a dump was made, leaving only the WAV
                // copy.
                File file = new File(NoiseDetector.this.context.getFilesDir() + "/ea_rec.pcm");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("EnviNoiseDetect", e.getMessage(), e);
            }
            AudioEffectLog.logInfo("EnviNoiseDetect", "AudioRecordThread end");
        }
    }
}
