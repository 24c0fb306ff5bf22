package com.vivo.audiofx.earAdaptor.utils;

import java.lang.ref.WeakReference;

/**
 * 耳道自适应RMS计算
 */
public class RMSUtil {

    static {
        System.loadLibrary("native-vafx");
    }

    /**
     * Passes a weak reference, so the instance can still be collected.
     */
    public RMSUtil() {
        nativeInit(new WeakReference<RMSUtil>(this));
    }

    private static native void nativeInit(Object utils_this);

    /**
     * 耳道自适应技术RMS
     * @param bytes 音频数据buffer
     * @param readLen 读取到的音频数据实际长度
     * @return RMS 计算结果
     */
    public static native double calculate(byte[] bytes, int readLen);
    public static native double getScoreDouble();
}
