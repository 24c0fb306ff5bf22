/*
 * Fixed sizes, padding, text size and font weight for toolbar menu items, with dp values converted
 * to pixels through the display density. No romVersion argument changes any result.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/** Sizes and fonts of the toolbar's pieces. */
public class VToolbarSizeUtils {
    /**
     * Rounds to the nearest pixel, so 48 dp at density 2.75 gives 132 px.
     */
    private static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Views that are not TextViews are left unchanged; a TextView gets the default family at
     * weight 500, not italic.
     */
    public static void applyMenuItemFont(View view, float romVersion) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
        }
    }

    /** Minimum width and height of a menu item. */
    public static int[] getMenuItemMinSize(float romVersion, Context context) {
        // Index 0 is the width (48 dp) and index 1 the height (40 dp); at density 3 this gives
        // {144, 120}.
        return new int[]{dp(context, 48), dp(context, 40)};
    }

    public static Rect getMenuItemPadding(float romVersion, Context context) {
        // 8 dp of padding on the left and right, none at the top or bottom.
        return new Rect(dp(context, 8), 0, dp(context, 8), 0);
    }

    /** In sp. */
    public static float getMenuItemTextSize(float romVersion) {
        return 16;
    }

    public static int resolveTextStyle(int style) {
        return style;
    }

    /**
     * Returns a dimension resource id, not pixels; the toolbar argument is not read.
     */
    public static int getTitleTextSizeRes(VToolbar toolbar) {
        return VToolbarDimens.titleTextSize;
    }

    public static void refreshLayout(VToolbar toolbar) {
        toolbar.requestLayout();
    }
}
