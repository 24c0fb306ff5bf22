/*
 * Static key-value store over one SharedPreferences file named hifi_config. init must run before
 * getValue or putValue, which otherwise throw NullPointerException. Both pick the typed getter or
 * putter from the runtime class of the value passed, for String, Integer, Boolean, Float and Long.
 */
package app.log2;

import android.app.Application;
import android.content.SharedPreferences;

public abstract class PreferenceUtils {
    private static Application application;
    private static SharedPreferences preferences;
    public static boolean enabled = false;

    public static Object getValue(String key, Object valueDefault) {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            throw new NullPointerException("You must call getDefault first");
        }
        // The default decides which type is read: getValue("k", 5) calls getInt. A null default or
        // any other type returns null, and a stored value of a different type makes the typed
        // getter throw ClassCastException.
        Object ret = valueDefault instanceof String ? sharedPreferences.getString(key, (String)valueDefault) : null;
        if (valueDefault instanceof Integer) {
            ret = preferences.getInt(key, (Integer)valueDefault);
        }
        if (valueDefault instanceof Boolean) {
            ret = preferences.getBoolean(key, (Boolean)valueDefault);
        }
        if (valueDefault instanceof Float) {
            ret = preferences.getFloat(key, (Float)valueDefault);
        }
        if (valueDefault instanceof Long) {
            ret = preferences.getLong(key, (Long)valueDefault);
        }
        return ret;
    }

    /**
     * Only the first call opens the file; later calls replace the stored Application but keep the
     * same preferences.
     */
    public static void init(Application app) {
        application = app;
        if (preferences == null) {
            // 0 is Context.MODE_PRIVATE.
            preferences = application.getSharedPreferences("hifi_config", 0);
        }
    }

    public static void putValue(String key, Object object) {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            throw new NullPointerException("You must call getDefault first");
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null value or a value of another type writes nothing, though the empty edit is still
        // applied.
        if (object instanceof String) {
            edit.putString(key, (String)object);
        }
        if (object instanceof Integer) {
            edit.putInt(key, (Integer)object);
        }
        if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        }
        if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        }
        if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        edit.apply();
    }
}
