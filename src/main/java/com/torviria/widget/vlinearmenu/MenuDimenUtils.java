/*
 * Answers the linear menu's size and colour queries from app resources: colours follow night mode,
 * the width and the text line count follow the screen size class and orientation, and the divider
 * margin follows the menu type. Every method is static and reads resources afresh on each call, so
 * the class keeps no state and needs no call order.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.audiofx.R;

import responsive.ResponsiveState;
import utils.ResourceUtils;
import utils.ThemeUtils;

/**
 * Sizes and colours of the linear menu. Size class 2 (expanded screens) gets the wider values.
 */
public abstract class MenuDimenUtils {
    /**
     * A null state counts as not expanded, so callers without responsive information get the
     * normal-screen values.
     */
    private static boolean isExpanded(ResponsiveState state) {
        return state != null && state.screenSizeClass == 2;
    }

    public static int getDefaultMenuType() {
        return 0;
    }

    public static int getBackgroundColorRes(VLinearMenuView menuView) {
        // Night mode picks the dark background resource; any other mode picks the light one.
        return ThemeUtils.isNightMode(menuView.getContext()) ? R.color.vlinearmenu_background_dark : R.color.vlinearmenu_background;
    }

    public static int getDarkBackgroundColorRes(VLinearMenuView menuView) {
        // Unlike getBackgroundColorRes, day mode here falls back to the secondary colour rather
        // than the light background, while night mode shares the same dark resource.
        return ThemeUtils.isNightMode(menuView.getContext()) ? R.color.vlinearmenu_background_dark : getSecondaryColorRes(menuView);
    }

    public static int getSecondaryColorRes(VLinearMenuView menuView) {
        return R.color.vlinearmenu_secondary;
    }

    public static int getSizeRes(VLinearMenuView menuView) {
        return R.dimen.vlinearmenu_card_height;
    }

    public static boolean isNavigationAvoidance(Context context) {
        // True only in landscape; portrait and any other orientation value give false.
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getImmersiveRadius(Context context) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_immersive_radius);
    }

    public static int getDefaultMaxItems(Context context, ResponsiveState state) {
        return LinearMenuUtils.resolveTextColor(context, state);
    }

    /**
     * The screen width, capped at the menu's maximum width on normal screens.
     */
    public static int getMaxMenuWidth(Context context, ResponsiveState state, int linearMenuType, boolean landscape) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Expanded screens and landscape get the full display width with no cap; for example a
        // 1080 px wide portrait phone with a 900 px maximum gets 900, but the same phone turned to
        // landscape gets its whole landscape width.
        if (isExpanded(state) || landscape) {
            return screenWidth;
        }
        return Math.min(screenWidth, ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_max_width));
    }

    public static int getIconSize(Context context, ResponsiveState state, int linearMenuType) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_icon_size);
    }

    public static int getDividerMargin(Context context, ResponsiveState state, int linearMenuType) {
        // Only menu type 1 gets a divider margin; every other type, including the default type 0,
        // gets 0.
        return linearMenuType == 1 ? ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_divider_margin) : 0;
    }

    public static int getItemPaddingEnd(Context context) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_item_padding_end);
    }

    public static void setTextStyle(TextView textView, ResponsiveState state, int linearMenuType) {
        // getDimension already returns pixels, so the size is set in PX units to keep it from
        // being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.vlinearmenu_text_size));
    }

    public static int getMaxLines(Context context, ResponsiveState state, int linearMenuType) {
        // Expanded screens keep labels to one line; normal screens and a null state allow two.
        return isExpanded(state) ? 1 : 2;
    }

    public static int getTextMarginTop(Context context, ResponsiveState state, int linearMenuType) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlinearmenu_text_margin_top);
    }

    /**
     * Horizontal and vertical shadow offsets in px.
     */
    public static float[] createOffsetArray() {
        // No horizontal offset and a 2 dp downward offset, so the shadow falls below the menu.
        return new float[]{0f, ResourceUtils.dpToPx(2)};
    }

    /**
     * Shadow blur radius and corner radius in px.
     */
    public static float[] getShadowRadii(Context context, float romVersion, int linearMenuType) {
        // The corner radius is the same immersive radius that getImmersiveRadius returns, widened
        // from whole pixels to float.
        return new float[]{ResourceUtils.getDimension(context, R.dimen.vlinearmenu_elevation), getImmersiveRadius(context)};
    }

    public static int getShadowStrokeColor(Context context, float romVersion, int linearMenuType) {
        // The stroke colour here and the spot shadow colour below read the same colour resource.
        return ResourceUtils.getColor(context, R.color.vlinearmenu_shadow);
    }

    public static int getSpotShadowColor(Context context, float romVersion, int linearMenuType) {
        return ResourceUtils.getColor(context, R.color.vlinearmenu_shadow);
    }
}
