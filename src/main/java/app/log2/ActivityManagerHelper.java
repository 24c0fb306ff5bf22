/*
 * Looks up the system IActivityManager through reflection on ActivityManager's class and keeps it
 * in a static cache, so the lookup runs only until it first succeeds. When the method is not found
 * or the call throws, the failure is logged and null is returned, and the next call tries again.
 */
package app.log2;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;

import app.audiofx.ipc.ReflectUtils;

import java.lang.reflect.Method;

public abstract class ActivityManagerHelper {
    private static IActivityManager activityManager;

    public static IActivityManager getActivityManager(Context context) {
        try {
            if (activityManager == null) {
                // The hidden static getService() hands out the system IActivityManager.
                Method methodOrNull = ReflectUtils.getMethodOrNull(((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getClass(), "getService");
                if (methodOrNull != null) {
                    activityManager = (IActivityManager) ReflectUtils.invokeMethod(null, methodOrNull, null);
                }
            }
        } catch (Exception e) {
            AudioEffectLog.logWarningWithThrowable("SystemApiHelper", "getIActivityManager", e);
        }
        return activityManager;
    }
}
