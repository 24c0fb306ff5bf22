/*
 * Java entry points to ear-adaptation parameter code in the native-vafx library, which is loaded
 * when the class is first initialized. The constructor registers a weak reference to the instance
 * with native code, init and release forward to native setup and teardown, and the filter, view
 * and parameter calls are static native methods.
 */
package com.vivo.audiofx.earAdaptor.utils;

import java.lang.ref.WeakReference;

public class EAParamsCalc {

    static {
        System.loadLibrary("native-vafx");
    }

    public EAParamsCalc() {
        nativeCreate(new WeakReference<EAParamsCalc>(this));
    }

    private static native void nativeCreate(Object adaptor_this);

    public static native int[] getFilterLeft44K();

    public static native int[] getFilterRight44K();

    public static native int[] getFilterLeft48K();

    public static native int[] getFilterRight48K();

    public static native short[] getViewLeft();

    public static native short[] getViewRight();

    private static native void nativeInit(int mode);

    public static native int setParameters(int[] params);

    private static native void nativeDeinit();

    public void release() {
        nativeDeinit();
    }

    public void init(int mode) {
        nativeInit(mode);
    }
}
