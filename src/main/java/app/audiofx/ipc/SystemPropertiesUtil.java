/*
 * Reads Android system properties by reflection on android.os.SystemProperties, so this class
 * loads even where that class is absent; each getter returns the caller's default on any failure.
 */
package app.audiofx.ipc;

import java.lang.reflect.Method;

public abstract class SystemPropertiesUtil {
    /**
     * Null when the class is not found; getMethod then throws NullPointerException, which each
     * getter's catch turns into the default.
     */
    private final static Class<?> systemPropertiesClass = loadSystemProperties();

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        try {
            // The Method is looked up again on every call; invoke gets a null receiver, as the
            // target is called statically.
            Method boolGetter = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);

            return (Boolean) boolGetter.invoke(null, key, defaultValue);
        } catch (final Exception ex) {
            return defaultValue;
        }
    }

    private static Class<?> loadSystemProperties() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (final ClassNotFoundException ex) {
            return null;
        }
    }

    public static String getProperty(String key, String defaultValue) {
        try {
            Method getter = systemPropertiesClass.getMethod("get", String.class, String.class);

            return (String) getter.invoke(null, key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
