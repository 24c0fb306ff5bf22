/*
 * Small converters that turn loosely typed values into strings, booleans and numbers, falling back
 * to a default or 0 instead of throwing.
 */
package utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

/** Value helpers of the widget library (despite the name). */
public final class DrawableUtils {
    public static boolean isEmpty(String s) {
        // The literal text "null", as String.valueOf gives for a null, counts as empty too.
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** Text with an extension-like tail (file names) is truncated in the middle. */
    public static boolean shouldEllipsizeMiddle(CharSequence text) {
        // The whole text must end in a dot followed by one to five letters or digits. "song.flac"
        // and "3.14" match, but "v1.10 beta" does not. A text with a line break never matches,
        // since "." does not cross newlines.
        return text != null && text.toString().matches(".*\\.[A-Za-z0-9]{1,5}");
    }

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    public static boolean toBoolean(Object o, boolean def) {
        // Only a real Boolean counts, so the string "true" gives def.
        return o instanceof Boolean ? (Boolean) o : def;
    }

    public static float toFloat(Object o, float def) {
        return o instanceof Number ? ((Number) o).floatValue() : def;
    }

    public static int toInt(Object o, int def) {
        // intValue truncates, e.g. 2.9 gives 2, and a Long outside the int range wraps.
        return o instanceof Number ? ((Number) o).intValue() : def;
    }

    public static String format(String format, Float value) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, format, value);
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    public static String describe(Drawable drawable) {
        // The simple class name followed by the bounds rect's toString, e.g. for logging.
        return drawable == null ? "null" : drawable.getClass().getSimpleName() + drawable.getBounds();
    }
}
