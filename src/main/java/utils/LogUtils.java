/*
 * Thin wrappers over android.util.Log, many of them aliases that forward to one another. The forms
 * without a tag log under the shared tag VWidget.
 */
package utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "VWidget";
    /**
     * Read once when the class loads, so a later change of the log level for this tag does not
     * change it.
     */
    public static boolean isDebug = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Starts equal to isDebug, but the two are separate public fields and can be changed apart.
     */
    public static boolean debugEnabled = isDebug;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        // Passing the exception also logs its stack trace after the message.
        Log.e(tag, msg, e);
    }

    public static void errorWithTag(String tag, String msg, Exception e) {
        error(tag, msg, e);
    }
}
