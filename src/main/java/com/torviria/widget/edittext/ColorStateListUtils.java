/*
 * Builds ColorStateLists for the edit text widget and fills in default cursor, highlight and
 * handle colors. createColorStateList keeps the base color in every slot except the pressed one,
 * whose alpha is cut to 30%. resolveColorStateList wraps a resource color in that same list.
 * fillDefaultColorLists takes a dark-mode color resource when one resolves, and otherwise system
 * widget colors keyed by the VEditText style keys.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;

import utils.ResourceUtils;
import utils.ThemeUtils;
import utils.VDrawableUtils;

public abstract class ColorStateListUtils {

    /**
     * Example: a base alpha of 255 gives a pressed alpha of (int) 76.5 = 76, while RGB stays
     * unchanged. The five colors go to VDrawableUtils in the order their local names give.
     */
    public static ColorStateList createColorStateList(int baseColor) {
        int defaultColor = baseColor;
        int pressedColor = Color.argb(
                (int) (Color.alpha(baseColor) * 0.30F),
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor));
        int disabledColor = baseColor;
        int selectedColor = baseColor;
        final int FOCUSED_COLOR = baseColor;
        return VDrawableUtils.createColorStateList(defaultColor, pressedColor, disabledColor, selectedColor, FOCUSED_COLOR);
    }

    /**
     * Returns null for an id that ResourceUtils.isValidResId rejects, so callers can pass the
     * result on when no color is set.
     */
    public static ColorStateList resolveColorStateList(Context context, int colorRes) {
        if (!ResourceUtils.isValidResId(colorRes))
            return null;
        int color = ResourceUtils.getColor(context, colorRes);
        return createColorStateList(color);
    }

    /**
     * Measures straight-line distance in RGB space and ignores alpha; the limit of 50 is
     * inclusive. Example: black against (30, 40, 0) gives sqrt(900 + 1600) = 50, so the colors
     * count as close.
     */
    public static boolean isColorClose(int color1, int color2) {
        int redThreshold = 50;
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        return Math.sqrt(Math.pow((red1 - red2), 2) +
            Math.pow((green1 - green2), 2) + Math.pow((blue1 - blue2), 2)) <= redThreshold;
    }

    /**
     * The array must hold at least three entries, in the order cursor, highlight, handle. Only
     * null entries are filled, and a new array is returned so the caller's array is left as it
     * was.
     */
    public static ColorStateList[] fillDefaultColorLists(Context context, boolean isDarkMode, ColorStateList[] maybeNull) {
        ColorStateList[] handled = new ColorStateList[] { maybeNull[0], maybeNull[1], maybeNull[2] };

        // If the dark-mode resource does not resolve, control falls through to the theme-based
        // defaults below.
        if (isDarkMode) {
            final String DEFAULT_MATERIAL_DARK = "title_btn_text_defualt_normal_light";
            int darkRefId = ThemeUtils.getIdentifier(
                context, DEFAULT_MATERIAL_DARK,
                "color", "vivo");
            if (ResourceUtils.isValidResId(darkRefId)) {
                int defaultColorValue = ResourceUtils.getColor(
                    context,
                    darkRefId);
                // Cursor and handle get the resolved color as it is, and the highlight gets it
                // through applyAlpha with 0.35f.
                handled[0] = handled[0] == null ? ColorStateList.valueOf(defaultColorValue) : handled[0];
                handled[1] = handled[1] == null ? ColorStateList.valueOf(
                    VDrawableUtils.applyAlpha(defaultColorValue,
                        0.35f)) : handled[1];
                handled[2] = handled[2] == null
                    ? ColorStateList.valueOf(defaultColorValue) : handled[2];
                return handled;
            }
        }

        // Base widget color for styleColorKey, with the theme's main color as the fallback; each
        // slot below can be overridden by its own key.
        int color = VThemeIconUtils.getSystemWidgetColor(context, VEditText.styleColorKey,
            VThemeIconUtils.getThemeMainColor(context));
        handled[0] = handled[0] == null ? ColorStateList
            .valueOf(VThemeIconUtils.getSystemWidgetColor(context, VEditText.styleColorCursorKey, color))
            : handled[0];
        // The highlight's fallback is the base color passed through applyAlpha with 0.35f,
        // matching the dark-mode branch.
        handled[1] = handled[1] == null ? ColorStateList
            .valueOf(VThemeIconUtils.getSystemWidgetColor(context, VEditText.styleColorHighlightKey,
                VDrawableUtils.applyAlpha(color, 0.35f)))
            : handled[1];
        handled[2] = handled[2] == null ? ColorStateList
            .valueOf(VThemeIconUtils.getSystemWidgetColor(context, VEditText.styleColorHandleKey, color))
            : handled[2];

        return handled;
    }
}
