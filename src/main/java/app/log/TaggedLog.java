/*
 * Static wrappers over android.util.Log that add a fixed prefix to the tag of each write and
 * return Log's result; isLoggable and getStackTrace pass straight through.
 */
package app.log;

import android.util.Log;

public abstract class TaggedLog {
    public static boolean isLoggable(String tag, int level) {
        // Checks the tag as given, without the prefix that the write methods add.
        return Log.isLoggable(tag, level);
    }

    public static String getStackTrace(Throwable th) {
        return Log.getStackTraceString(th);
    }

    public static int debug(String tag, String msg) {
        return Log.d(prefixTag(tag), msg);
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        return Log.d(prefixTag(tag), msg, tr);
    }

    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return Log.e(prefixTag(tag), msg, tr);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return Log.i(prefixTag(tag), msg, tr);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(prefixTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(prefixTag(tag), msg);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        return Log.w(prefixTag(tag), msg, tr);
    }

    // Every tag written through this class carries the same prefix.
    private static String prefixTag(String tag) {
        // A tag a is written as _V_a.
        return "_V_" + tag;
    }
}
