/*
 * Works out, through hidden activity manager APIs reached by reflection, which component is on top
 * of the focused task and whether its package name contains a fixed package string. On API 31 and
 * later it asks for the focused root task's TaskInfo; earlier versions ask for the focused stack
 * info and read its topActivity field. The reflected Method and Field are cached in static fields
 * after the first lookup, and every failure is logged and turned into null or false.
 */
package app.log2;

import android.app.IActivityManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.audiofx.ipc.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class TaskHelper {

    private static Method focusedStackInfoMethod;
    private static Field topActivityField;

    /**
     * A null manager or a failed lookup ends in the catch, so the result is null.
     */
    public static Object getFocusedStackInfo(IActivityManager iActivityManager) {
        try {
            Class<?> clazz = Class.forName("android.app.IActivityManager");
            if (focusedStackInfoMethod == null) {
                focusedStackInfoMethod = clazz.getDeclaredMethod("getFocusedStackInfo", new Class[0]);
                if (focusedStackInfoMethod != null) {
                    focusedStackInfoMethod.setAccessible(true);
                }
            }
            return focusedStackInfoMethod.invoke(iActivityManager, new Object[0]);
        } catch (Exception e) {
            AudioEffectLog.logDebug("TaskHelper", "getFocusedStackInfo exception, " + e);
            return null;
        }
    }

    /**
     * A null stackInfo makes the field read throw, which is caught, so the result is null; a value
     * that is not a ComponentName also yields null.
     */
    public static ComponentName getTopActivity(Object stackInfo) {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityManager$StackInfo");
            if (topActivityField == null) {
                topActivityField = clazz.getDeclaredField("topActivity");
                if (topActivityField != null) {
                    topActivityField.setAccessible(true);
                }
            }
            if (topActivityField != null) {
                Object fieldObject = topActivityField.get(stackInfo);
                if (fieldObject instanceof ComponentName) {
                    return (ComponentName) topActivityField.get(stackInfo);
                }
            }
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("TaskHelper", "getTopActivity",  e);
        }
        return null;
    }

    public static boolean isAudioEffectTopActivity(Context context) {
        AudioEffectLog.logWarning("TaskHelper", "getTaskInfo");
        ComponentName componentName=null;
        try {
            // API 31+ reports the focused root task; older versions the focused stack.
            if (Build.VERSION.SDK_INT >= 31) {
                Object focusedRootTaskInfo = ReflectUtils.invokeMethodByName(ActivityManagerHelper.getActivityManager(context), "getFocusedRootTaskInfo", new Object[0]);
                if (focusedRootTaskInfo != null) {
                    componentName = ((TaskInfo) focusedRootTaskInfo).topActivity;
                }
            } else {
                Object focusedStackInfo = TaskHelper.getFocusedStackInfo(ActivityManagerHelper.getActivityManager(context));
                componentName = TaskHelper.getTopActivity(focusedStackInfo);
            }
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("TaskHelper", "getTaskInfo", e);
        }
        // With no component found, the empty package name never matches. The check is a substring
        // test, so a package name that only contains the string, for example one with an extra
        // suffix, also counts.
        String packageName = "";
        if (componentName != null) {
            packageName = componentName.getPackageName();
        }
        if (packageName.contains("com.vivo.audiofx")) {
            return true;
        }
        return false;
    }
}
