/*
 * Applies a weight to a TextView by multiplying the library's value by ten into a Typeface weight,
 * capped at 1000. A null view, or a weight of 0 or less, leaves the text unchanged.
 */
package utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights on the library's 10-step scale (55 regular, 65 medium, 75 bold). */
public final class FontWeightUtils {
    public static void setFontWeight(TextView textView, int weight) {
        if (textView != null && weight > 0) {
            // This Typeface.create overload needs API 28 and keeps the family of the current
            // typeface. For example, 65 becomes weight 650, and 120 is capped to 1000.
            textView.setTypeface(Typeface.create(textView.getTypeface(), Math.min(weight * 10, 1000), false));
        }
    }

    public static void setTextWeight(TextView textView, int weight) {
        setFontWeight(textView, weight);
    }

    public static void applyFontWeight(TextView textView) {
        setFontWeight(textView, 65);
    }

    public static void applyMediumWeight(TextView textView) {
        applyFontWeight(textView);
    }

    public static void setBoldText(TextView textView) {
        setFontWeight(textView, 75);
    }
}
