/*
 * Wraps System.loadLibrary so that a failed load is logged with its error and the app keeps
 * running. Native methods of that library then throw UnsatisfiedLinkError when called.
 */
package nativelib;

import android.content.Context;

import app.log2.AudioEffectLog;

/** Loads a JNI library by name; a missing library is logged, not thrown. */
public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    public static void load(Context context, String lib) {
        try {
            System.loadLibrary(lib);
        } catch (UnsatisfiedLinkError e) {
            AudioEffectLog.logErrorWithThrowable("NativeLibLoader", "load " + lib, e);
        }
    }
}
