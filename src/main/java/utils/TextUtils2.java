/*
 * Limits how large a TextView's text may grow with the system font scale. A level picks a ceiling
 * scale from LEVEL_SCALES. scaleTextSize divides the current scale out of a pixel size and applies
 * the smaller of that scale and the ceiling. limitFontLevel and its aliases set that size on a
 * view.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/** Caps how far the system font size may enlarge a text (levels 1..7 of the system font setting). */
public final class TextUtils2 {
    private static final float[] LEVEL_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private static float levelScale(int level) {
        // Out-of-range levels are clamped, so 0 acts as 1 (0.8) and 9 acts as 7 (1.7).
        return LEVEL_SCALES[Math.max(1, Math.min(level, LEVEL_SCALES.length)) - 1];
    }

    /** Whether the current font scale reaches the given level. */
    public static boolean hasFontLevel(Context context, int level) {
        // e.g. at font scale 1.25, level 5 (1.25) is reached but level 6 (1.45) is not.
        return context.getResources().getConfiguration().fontScale >= levelScale(level);
    }

    /** The system font scale, capped at the given level. */
    public static float getLimitFontScale(Context context, int level) {
        return Math.min(context.getResources().getConfiguration().fontScale, levelScale(level));
    }

    /** A text size (px) with the font scale capped at the given level. */
    public static int scaleTextSize(Context context, float size, int level) {
        // Assumes size already includes the current scale. For example, 30 px at scale 1.25 with
        // level 4 (1.1) gives 30 / 1.25 * 1.1 = 26.4, cast to 26. At or below the ceiling, the
        // size is kept up to truncation.
        return (int) (size / context.getResources().getConfiguration().fontScale * getLimitFontScale(context, level));
    }

    public static void limitFontLevel(Context context, TextView textView, int level) {
        if (textView != null) {
            // Apply once per text size set. A second call divides the already limited size by the
            // same scale again, e.g. 26 becomes 22.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(context, textView.getTextSize(), level));
        }
    }

    public static void setMaxFontLevel(Context context, TextView textView, int level) {
        limitFontLevel(context, textView, level);
    }

    public static void applyFontScaleLevel(Context context, TextView textView, int level) {
        limitFontLevel(context, textView, level);
    }

    public static void setTextAppearance(Context context, TextView textView, int resId) {
        // TextViewCompat chooses the setTextAppearance variant suited to the API level; context is
        // not used.
        TextViewCompat.setTextAppearance(textView, resId);
    }
}
