/*
 * Checks the native audio maths through its Java wrappers: RMS level and session score, sine tones
 * on one channel, and the hearing-curve calculator with its filters. The wrappers' static calls
 * share the state set up by their constructors or init, so each test creates the object before
 * calling them.
 */
package com.vivo.audiofx.earAdaptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.audiofx.earAdaptor.utils.EAParamsCalc;
import com.vivo.audiofx.earAdaptor.utils.RMSUtil;
import com.vivo.audiofx.earAdaptor.utils.SineGenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the native-vafx maths (under Robolectric: a JVM loads the library in one class loader). */
@RunWith(RobolectricTestRunner.class)
public class NativeVafxTest {

    @Test
    public void rmsIsMeanSquareAndScoreIsSessionAverageInDb() {
        new RMSUtil();
        byte[] pcm = new byte[2048];
        for (int i = 0; i < 1024; i++) {
            // ±16384 is half of full scale, so each sample squared is 0.25, and the mean square of
            // the block is 0.25.
            short v = (short) (i % 2 == 0 ? 16384 : -16384);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        assertEquals(0.25, RMSUtil.calculate(pcm, 1024), 1e-9);
        assertEquals(0.0, RMSUtil.calculate(new byte[2048], 1024), 0);
        // The score averages the two blocks, (0.25 + 0) / 2 = 0.125, and expresses it in dB.
        assertEquals(10 * Math.log10(0.125), RMSUtil.getScoreDouble(), 1e-6);
    }

    @Test
    public void sineToneOnlyOnTheChosenChannelAtItsLevel() {
        // As SinePlayer passes them: blocks, rate, 1 kHz, left 0 dB, right 0 dB, left only, no fade.
        new SineGenUtil(400, 44100, 1000, 0, 0, 1, 0);
        // -20 dB on the left scales a full-scale amplitude of 32767 by 0.1, which gives the 3277
        // peak checked below.
        SineGenUtil.setVolume(-20, 0);
        // 441 stereo frames of two 16-bit samples each are 4 bytes per frame, 10 ms at 44.1 kHz.
        // getSamples counts 882 samples for them.
        byte[] buf = new byte[4 * 441];
        assertEquals(882, SineGenUtil.getSamples(buf, 882));
        int maxLeft = 0;
        int maxRight = 0;
        for (int i = 0; i < buf.length; i += 4) {
            // Each sample is rebuilt little-endian, with the low byte masked to stay unsigned.
            maxLeft = Math.max(maxLeft, Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))));
            maxRight = Math.max(maxRight, Math.abs((short) ((buf[i + 2] & 0xff) | (buf[i + 3] << 8))));
        }
        assertEquals(3277, maxLeft, 5);
        assertEquals(0, maxRight);
    }

    @Test
    public void curveIsLossAgainstNormalHearingWithinLimits() {
        EAParamsCalc calc = new EAParamsCalc();
        calc.init(48000);
        // Left hears like the reference curve; right is 20 dB worse at 8 kHz than normal.
        assertEquals(0, EAParamsCalc.setParameters(new int[]{3, 0, -6, 9, 125, 1000, 8000,
                28, 0, -1, 28, 0, 19}));
        // Both views have 64 points. The left ear matches the reference, so all its points are
        // zero.
        short[] left = EAParamsCalc.getViewLeft();
        short[] right = EAParamsCalc.getViewRight();
        assertEquals(64, left.length);
        assertArrayEquals(new short[64], left);
        assertEquals(0, right[0]);
        assertEquals(90, right[63]);
        assertEquals(15, EAParamsCalc.getFilterLeft48K().length);
        // The flat left curve yields a 15-value filter whose first value is exactly 1 << 28.
        assertEquals(1 << 28, EAParamsCalc.getFilterLeft48K()[0]);
        assertTrue(EAParamsCalc.getFilterRight44K()[10] > 1 << 28);
        // An array too short to hold the frequencies and both ears' levels is rejected with -1.
        assertEquals(-1, EAParamsCalc.setParameters(new int[]{3, 0, -6, 9}));
        calc.release();
    }
}
