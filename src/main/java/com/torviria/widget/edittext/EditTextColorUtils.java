/*
 * Adds color helpers that turn raw styled attribute values into the values the stroke controller
 * stores. Each resolve*For method first checks whether its input is one of a known pair of
 * EditTextStrokeConstants ids. Any other value is returned unchanged. A value from the pair is
 * swapped for the member that the flag (and, for outline and background, LocationUtils) selects.
 * The two resolveColor* helpers read a dimension when the id is valid and otherwise return the
 * supplied default.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import utils.LocationUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

public abstract class EditTextColorUtils extends ColorStateListUtils {
    /**
     * The arguments fill the five slots in the order fill, stroke, clear, clear, clear, so the two
     * trailing parameters decide the last four states.
     */
    public static ColorStateList createStateListFromColors(int fill, int stroke, int clear) {
        return VDrawableUtils.createColorStateList(
            fill, stroke, clear, clear, clear);
    }

    /**
     * Unlike createColorStateList, only the first slot keeps full alpha; the other four share the
     * 30% alpha. Example: alpha 200 becomes 60 in those four slots.
     */
    public static ColorStateList createDisabledStateList(int argb) {
        int defaultColor = argb;
        int pressedColor = Color.argb(
                (int) (Color.alpha(argb) * 0.30F),
                Color.red(argb),
                Color.green(argb),
                Color.blue(argb));
        final int disabledColor = pressedColor;
        final int selectedColor = pressedColor;
        final int FOCUSED_COLOR = pressedColor;
        return VDrawableUtils.createColorStateList(defaultColor, pressedColor, disabledColor, selectedColor, FOCUSED_COLOR);
    }

    /**
     * Despite returning a color-named value, a valid id is read as a dimension in pixels.
     * loadAttributes uses this so that a reference to a dimension resource wins over the inline
     * attribute value.
     */
    public static int resolveColorWithDefault(Context context, float romVersion, int colorRes, int defaultColor) {
        if (!ResourceUtils.isValidResId(colorRes))
            return defaultColor;
        return ResourceUtils.getDimensionPixelSize(context, colorRes);
    }

    /**
     * Has the same body as resolveColorWithDefault: an invalid id yields fallbackColor, and a
     * valid one yields that resource's pixel size.
     */
    public static int resolveColorOrFallback(Context context, float romVersion, int colorRes, int fallbackColor) {
        if (!ResourceUtils.isValidResId(colorRes))
            return fallbackColor;
        return ResourceUtils.getDimensionPixelSize(context, colorRes);
    }

    /**
     * Either member of the strokeColor / strokeColorAlt pair collapses to the one the flag picks;
     * Alt is picked when the flag is true.
     */
    public static int resolveStrokeColorFor(Context context, float romVersion, boolean isEditTextFlagSet,
        int strokeColorOrAttr) {
        // Ids outside the pair pass through, so app-supplied colors are never remapped.
        if (strokeColorOrAttr != EditTextStrokeConstants.strokeColor && strokeColorOrAttr != EditTextStrokeConstants.strokeColorAlt)
            return strokeColorOrAttr;
        // Example: an input of strokeColor with the flag true returns strokeColorAlt.
        return isEditTextFlagSet ? EditTextStrokeConstants.strokeColorAlt : EditTextStrokeConstants.strokeColor;
    }

    public static int resolveFillColorFor(Context context, float romVersion, boolean isEditTextFlagSet,
        int fillColorOrAttr) {
        if (fillColorOrAttr != EditTextStrokeConstants.fillColor && fillColorOrAttr != EditTextStrokeConstants.fillColorAlt)
            return fillColorOrAttr;
        return isEditTextFlagSet ? EditTextStrokeConstants.fillColorAlt : EditTextStrokeConstants.fillColor;
    }

    public static int resolveTextColorFor(Context context, float romVersion, boolean isEditTextFlagSet,
        int textColorOrAttr) {
        if (textColorOrAttr != EditTextStrokeConstants.textColor && textColorOrAttr != EditTextStrokeConstants.textColorAlt)
            return textColorOrAttr;
        return isEditTextFlagSet ? EditTextStrokeConstants.textColorAlt : EditTextStrokeConstants.textColor;
    }

    /**
     * Checks in this order: ids outside the pair pass through, then LocationUtils.isEnabled()
     * forces outlineColorOverride, and only after that does the flag choose.
     */
    public static int resolveOutlineColorFor(Context context, float romVersion, boolean isEditTextFlagSet, int idBlockedHolder) {
        if (idBlockedHolder != EditTextStrokeConstants.outlineColor && idBlockedHolder != EditTextStrokeConstants.outlineColorAlt)
            return idBlockedHolder;

        // This branch is reached only for ids in the pair, and it takes precedence over
        // isEditTextFlagSet.
        if (LocationUtils.isEnabled()) {
            return EditTextStrokeConstants.outlineColorOverride;
        } else {
            return isEditTextFlagSet ? EditTextStrokeConstants.outlineColorAlt : EditTextStrokeConstants.outlineColor;
        }
    }

    /**
     * Follows the same order as resolveOutlineColorFor: a pass-through, then the LocationUtils
     * override, then the flag choice between the background pair.
     */
    public static int resolveBackgroundColorFor(Context context, float romVersion, boolean isEditTextFlagSet,
        int idBlockedHolder) {
        if (idBlockedHolder != EditTextStrokeConstants.backgroundColor && idBlockedHolder != EditTextStrokeConstants.backgroundColorAlt)
            return idBlockedHolder;
        else if (LocationUtils.isEnabled())
            return EditTextStrokeConstants.backgroundColorOverride;

        return isEditTextFlagSet ? EditTextStrokeConstants.backgroundColorAlt : EditTextStrokeConstants.backgroundColor;
    }

    /**
     * Returns the id unchanged whatever romVersion is.
     */
    public static int resolveRawValue(float romVersion, int cursorRes) {
        return cursorRes;
    }
}
