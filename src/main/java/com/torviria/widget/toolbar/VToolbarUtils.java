/*
 * Colours and backgrounds for toolbar menu items and the edit layout. System colouring is
 * delegated to VThemeIconUtils, and the menu background is a white rounded shape tinted by a
 * ColorStateList and wrapped with insets. Most getters take romVersion, darkMode and style
 * arguments but return a single resource colour whatever those arguments are.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.audiofx.R;

import drawable.VPaddingDrawable;
import menu.VMenuItemData;

/** Colours and backgrounds of the toolbar's menu items. */
public class VToolbarUtils {
    public static VMenuItemData getItemData(View view) {
        // Null, or any view that is not a VMenuItemView, yields null.
        return view instanceof VMenuItemView ? ((VMenuItemView) view).getItemData() : null;
    }

    public static void updateMenuItemColor(Context context, VToolbar toolbar, VMenuItemView view) {
        // A null toolbar counts as not following the system colour.
        VThemeIconUtils.applySystemColor(context, toolbar != null && toolbar.isFollowSystemColor(), view);
    }

    public static void updateEditLayoutColors(Context context, VToolbar toolbar, VEditLayout editLayout) {
        // The toolbar must not be null here, because isFollowSystemColor is called on it directly.
        VThemeIconUtils.applySystemColor(context, toolbar.isFollowSystemColor(), editLayout);
    }

    /** The rounded background of a menu item in the selected (2) or tinted (3) mode. */
    public static VPaddingDrawable createMenuBackground(Context context, float romVersion, boolean darkMode, int menuStyle, int mode, ColorStateList colors, Rect insets) {
        // romVersion, darkMode, menuStyle and mode do not affect the drawable that is built.
        GradientDrawable shape = new GradientDrawable();
        // Corners of 8 dp, which is a 24 px radius at density 3.
        shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        // The fill is white, and the tint list applied below replaces it, so the visible colour
        // for each state comes from colors.
        shape.setColor(Color.WHITE);
        // The insets are handed to VPaddingDrawable together with the shape.
        VPaddingDrawable drawable = new VPaddingDrawable(shape, insets);
        drawable.setTintList(colors);
        return drawable;
    }

    public static int getDefaultTextColor(Context context, float romVersion, boolean darkMode, int menuStyle, int textStyle) {
        return context.getColor(R.color.vtoolbar_menu_text);
    }

    /** Text over the selected background, which has the text colour. */
    public static int getSelectedTextColor(Context context, float romVersion, boolean darkMode, int menuStyle) {
        // Every argument is ignored, and the result is opaque white.
        return Color.WHITE;
    }

    public static int getStyledTextColor(Context context, float romVersion, boolean darkMode, int menuStyle, int iconStyle) {
        return context.getColor(R.color.vtoolbar_menu_text);
    }

    public static int getIconColorResId(Context context, float romVersion, int colorResId) {
        return colorResId;
    }

    public static int getMenuBackgroundColor(Context context, boolean darkMode) {
        return context.getColor(R.color.vtoolbar_menu_background);
    }

    /** Whether plain menu items take the system colour. */
    public static boolean isFollowSystemColor(float romVersion, int menuStyle) {
        // Only menuStyle 0 follows the system colour; romVersion is ignored.
        return menuStyle == 0;
    }

    public static int getDrawableWidth(Drawable drawable) {
        // A null drawable measures 0. A drawable with no intrinsic size returns -1 from
        // getIntrinsicWidth, and that -1 passes through unchanged.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public static int getDrawableHeight(Drawable drawable) {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
