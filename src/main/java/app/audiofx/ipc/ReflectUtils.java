/*
 * Resolves classes, fields, methods and constructors by name and calls them. Every failure becomes
 * a null result or a silent no-op, whether it comes from lookup, access, arguments or an exception
 * thrown by the called code. Name-based calls go through invoke, which walks the class chain and
 * uses matches to pick the first method whose parameters accept the actual arguments. A null
 * return therefore cannot tell a failure apart from a call that really returned null or void.
 */
package app.audiofx.ipc;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Calls hidden or vendor APIs by name; any failure gives null. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Class forName(String className) {
        // Catching Throwable also absorbs linkage and initialisation errors, not just a missing
        // class.
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getStaticField(String className, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on that exact class, not inherited ones;
            // get(null) reads the field as static.
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Method getMethodOrNull(Class cls, String name, Class... parameterTypes) {
        try {
            // Needs the exact parameter types and looks only in cls itself, not in its
            // superclasses.
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name, Object... args) {
        return target == null ? null : invoke(target.getClass(), target, name, args);
    }

    public static Object invokeMethodByName(Object target, String name, Object... args) {
        return invokeMethod(target, name, args);
    }

    public static void invokeCharSequenceMethod(Object target, String name, CharSequence value) {
        try {
            // getMethod finds public methods, inherited ones included, whose single parameter is
            // declared exactly as CharSequence. A null target is caught the same way as a missing
            // method.
            target.getClass().getMethod(name, CharSequence.class).invoke(target, value);
        } catch (Throwable e) {
            // the method is missing on this platform
        }
    }

    public static Object invokeStaticMethod(String className, String name, Object... args) {
        Class cls = forName(className);
        // invoke runs with a null target, so if it matches an instance method the call throws, the
        // error is caught, and the result is null.
        return cls == null ? null : invoke(cls, null, name, args);
    }

    public static Object newInstance(String className, Object[] args) {
        try {
            // Takes the first constructor, in reflection order, whose parameters accept the
            // arguments.
            for (Constructor constructor : Class.forName(className).getDeclaredConstructors()) {
                if (matches(constructor.getParameterTypes(), args)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
            }
        } catch (Throwable e) {
            // fall through
        }
        return null;
    }

    /** The first method of that name, in the class or its supers, whose parameters take the arguments. */
    private static Object invoke(Class cls, Object target, String name, Object[] args) {
        try {
            for (Class c = cls; c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    }
                }
            }
        } catch (Throwable e) {
            // fall through
        }
        return null;
    }

    private static boolean matches(Class[] types, Object[] args) {
        // A null argument array counts as zero arguments, so it matches only methods with no
        // parameters.
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Class type = types[i];
            Object arg = args[i];
            // Null fits any reference parameter but never a primitive one.
            if (arg == null) {
                if (type.isPrimitive()) {
                    return false;
                }
            } else if (type.isPrimitive()) {
                // No widening: an Integer fits int but not long or double, so passing 5 to a long
                // parameter fails to match.
                if (!boxed(type).isInstance(arg)) {
                    return false;
                }
            } else if (!type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class boxed(Class type) {
        if (type == Integer.TYPE) return Integer.class;
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Float.TYPE) return Float.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Double.TYPE) return Double.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Byte.TYPE) return Byte.class;
        // char is the only primitive parameter type left at this point.
        return Character.class;
    }
}
