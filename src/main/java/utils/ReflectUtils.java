/*
 * Calls methods and constructors by name through reflection, logging any failure at debug level
 * and returning null instead of throwing. Two optional night-mode hooks are looked up once, when
 * the class loads. setViewMode, setCanvasMode and their aliases call a hook only when that lookup
 * found it.
 */
package utils;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Method;

/** Reflection helpers of the widget library (not app.audiofx.ipc.ReflectUtils). */
public final class ReflectUtils {
    /**
     * getMethod finds only a public setNightMode(int), declared or inherited; the field is null
     * when there is none.
     */
    private static final Method VIEW_NIGHT_MODE = findMethod(View.class);
    private static final Method CANVAS_NIGHT_MODE = findMethod(Canvas.class);

    private static Method findMethod(Class<?> cls) {
        try {
            return cls.getMethod("setNightMode", int.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            // getMethod needs the exact parameter types of a public method on the runtime class;
            // an int parameter must be given as int.class, not Integer.class. A void method also
            // returns null, so null alone does not mean failure. A null target throws inside the
            // try and returns null too.
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (Throwable e) {
            LogUtils.debug("ReflectUtils", name + ": " + e);
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] types, Object[] args) {
        try {
            // A null receiver works only for static methods; an instance method fails here and
            // gives null.
            return Class.forName(className).getMethod(name, types).invoke(null, args);
        } catch (Throwable e) {
            LogUtils.debug("ReflectUtils", name + ": " + e);
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            // getConstructor finds only public constructors with exactly these parameter types.
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Throwable e) {
            LogUtils.debug("ReflectUtils", className + ": " + e);
            return null;
        }
    }

    public static boolean isPad() {
        return LocationUtils.isPad();
    }

    /** The maker's switch that turns the ROM-specific widget styles off; there is none here. */
    public static boolean isRomAdaptationDisabled() {
        return false;
    }

    /** The maker's per-view night-mode hook (View.setNightMode); absent on AOSP, so nothing happens. */
    public static void setViewMode(View view, int mode) {
        if (VIEW_NIGHT_MODE != null) {
            // The method is looked up again by name on each call; the cached field serves only as
            // a presence check.
            invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
        }
    }

    public static void setViewFlags(View view, int mode) {
        setViewMode(view, mode);
    }

    public static void setFlag(View view, int mode) {
        setViewMode(view, mode);
    }

    public static void setForceDarkMode(View view, int mode) {
        setViewMode(view, mode);
    }

    /** The maker's Canvas.setNightMode hook; absent on AOSP, so nothing happens. */
    public static void setCanvasMode(Canvas canvas, int mode) {
        if (CANVAS_NIGHT_MODE != null) {
            // Same pattern as setViewMode: CANVAS_NIGHT_MODE only gates the call, and the method
            // is found again by name.
            invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
        }
    }

    public static void prepareCanvas(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }

    public static void setCanvasFlags(Canvas canvas, int mode) {
        setCanvasMode(canvas, mode);
    }
}
