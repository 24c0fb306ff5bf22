/*
 * Wraps a native sine-wave generator in the native-vafx library. The constructor clamps the volume
 * and passes every generation setting, together with a weak reference to the instance, to native
 * init; samples are then pulled into caller buffers and per-channel volume is changed through
 * static native calls.
 */
package com.vivo.audiofx.earAdaptor.utils;

import java.lang.ref.WeakReference;

/**
 * 耳道自适应正弦波生成工具
 */
public class SineGenUtil {

    static {
        System.loadLibrary("native-vafx");
    }


    public SineGenUtil(int blocks_num, int small_block_len, int freq, int sine_num,
                       int sample_rate, int channel_num, int volume) {
        // Volume is clamped to 0 to 100 before native init, e.g. 150 becomes 100 and -5 becomes 0.
        if(volume > 100) volume = 100;
        if(volume < 0) volume = 0;
        nativeInit(new WeakReference<SineGenUtil>(this), blocks_num,
                small_block_len, freq, sine_num, sample_rate, channel_num, volume);
    }

    private static native void nativeInit(Object adaptor_this, int blocks_num,
                                          int small_block_len, int freq, int sine_num, int sample_rate, int channel_num, int volume);


    /**
     * 生成正弦波采样数据
     *
     * @param buffer 用于接收音频数据的buffer
     * @return 生成采样数据的数量
     */
    public static native int getSamples(byte[] buffer, int channel_offset);

    /**
     * 设置音量大小
     *
     * @param channel 声道
     * @param volume  音量
     */
    public static native void setVolume(int channel, int volume);
}
