/*
 * Thin logging front end: every method joins its two strings as "first : second" and passes the
 * result, under the fixed AudioEffect tag, to a TaggedLog method. The level recorded is that of
 * the TaggedLog call each method makes. For example, logError("TaskHelper", "x") writes
 * "TaskHelper : x".
 */
package app.log2;

import app.log.TaggedLog;

public abstract class AudioEffectLog {
    private static final String TAG = "AudioEffect";

    public static void logVerbose(String str, String str2) {
        TaggedLog.debug(TAG, str + " : " + str2);
    }

    public static void logDebug(String str, String str2) {
        TaggedLog.error(TAG, str + " : " + str2);
    }

    public static void logDebugWithThrowable(String str, String str2, Throwable th) {
        TaggedLog.errorWithThrowable(TAG, str + " : " + str2, th);
    }

    /**
     * Returns the throwable's stack trace as text from TaggedLog and writes nothing to the log.
     */
    public static String getStackTraceString(Throwable th) {
        return TaggedLog.getStackTrace(th);
    }

    public static void logWarning(String str, String str2) {
        TaggedLog.info(TAG, str + " : " + str2);
    }

    public static void logWarningWithThrowable(String str, String str2, Throwable th) {
        TaggedLog.infoWithThrowable(TAG, str + " : " + str2, th);
    }

    public static void logInfo(String str, String str2) {
        TaggedLog.verbose(TAG, str + " : " + str2);
    }

    public static void logError(String str, String str2) {
        TaggedLog.warn(TAG, str + " : " + str2);
    }

    public static void logErrorWithThrowable(String str, String str2, Throwable th) {
        TaggedLog.warnWithThrowable(TAG, str + " : " + str2, th);
    }
}
