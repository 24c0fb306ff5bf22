/*
 * Adds static style lookups for the popup to the metrics helpers: colors, corner, gradient,
 * elevation, paddings, text and icon sizes, margins and tints. Most methods resolve a resource
 * through ResourceUtils. They pick between a large and a small variant either with
 * DisplayUtils.isLargeScreen or by comparing smallest against 15. Some methods return a resource
 * id or a constant instead of a resolved value, so callers must know which kind each one gives
 * back.
 */
package dropdown.list;

import android.content.Context;

import com.vivo.audiofx.R;

import utils.ResourceUtils;
import utils.DisplayUtils;
import responsive.ResponsiveState;

public abstract class DropdownSpecs extends DropdownMetrics {
	public static int getShadowColor(final Context context, final float screenWidth, final boolean flag) {
	    return ResourceUtils.getColor(context, ColorIds.shadowColor);
	}

    public static boolean isLargeScreen(
            final Context context,
            final float smallestScreenWidth)
    {
        return DisplayUtils.isLargeScreen(context);
    }

    public static int getCornerRadius(
            final Context context,
            final float smallestScreenWidth)
    {
        // Returns the ColorIds.corner value as it is, not a resolved dimension.
        return ColorIds.corner;
    }

    public static int getDividerColor(
            final Context context,
            final float smallestScreenWidth)
    {
        return ResourceUtils.getColor(context, ColorIds.dividerColor);
    }

    public static int getMaxAlpha(
            final Context context,
            final float smallestScreenWidth)
    {
        // A constant that does not depend on either argument.
        return 208;
    }

	public static int[] getGradientColors(
            final Context context,
            final float smallest,
            final int direction)
	{
		// The two ids are returned unresolved, start first and end second; direction does not
		// change them.
		final int startColor = DimenIds.gradientStart;
		final int endColor = DimenIds.gradientEnd;
		int[] result = {
		        startColor,
                endColor
        };
		return result;
	}

	public static float[] getGradientStops(
            final Context context,
            final float smallest)
	{
		final float start = 0.00f;
		final float end = 0.13f;
		// Two stops, one for each entry of the two-element array from getGradientColors.
		float[] result = {start, end};
        return result;
	}

	public static int getElevation(
            final Context context, final float smallest)
	{
        final int thresholdDp = 15;
        final int miniElevation = DimenIds.elevationMini;
		// Smallest 15 or more picks elevationLarge, so 14.9 gives the mini elevation.
		final int elevation =
            (smallest >= thresholdDp)
            ? DimenIds.elevationLarge
            : miniElevation;
        return ResourceUtils.getDimensionPixelSize(context, elevation);
	}

	public static int[] getPaddings(
            final Context context,
            final float smallest)
	{

		final int leftLarge = DimenIds.paddingStartLarge;
        final int rightLarge = DimenIds.paddingEndLarge;
        final int leftMini = DimenIds.paddingStartMini;
		final int rightMini = DimenIds.paddingEndMini;

        // Below 15, or NaN, both sides use the mini ids; the result is the start and end paddings
        // in pixels.
        final boolean isSmallScreen = !(smallest >= 15);
		final int leftSide = ResourceUtils.getDimensionPixelSize(context, isSmallScreen ? leftMini : leftLarge);
		final int rightSide = ResourceUtils.getDimensionPixelSize(context, isSmallScreen ? rightMini : rightLarge);

		int[] result = new int[]{leftSide, rightSide};
		return result;
	}

	public static int getStrokeColor(
            final Context context,
            final float smallest, final boolean flag)
	{
        return ResourceUtils.getColor(context, ColorIds.strokeColor);
	}

	public static int getTextSize(
            final Context context,
            final float smallest)
	{
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.textSize);
	}

	public static int getIconSize(
            final Context context) {
        int aDimen = DimenIds.iconSize;
        return ResourceUtils.getDimensionPixelSize(context,  aDimen);
    }


	public static int getIconMargin(
            final Context context)
	{
		final int base = DisplayUtils.isLargeScreen(context) ? DimenIds.iconMarginLarge : DimenIds.iconMargin;
        return ResourceUtils.getDimensionPixelSize(context, base);
	}

	public static int[] getTextPaddings(
            final Context context,
            final float smallest,
            final ResponsiveState aUiState,
            final boolean aOverrideTextSizing, int type)
	{
        // The padding depends only on screen size, while the margin depends on type: 3 uses the
        // type-3 margin, 0 and 2 use the regular one, and any other type uses textMarginOther
        // whatever the screen size.
        int _TEMP_AGLETTER_SPACING = DisplayUtils.isLargeScreen(context) ? DimenIds.textPaddingLarge : DimenIds.textPadding;
        int _TEMP_LETTER_SPACING = 0;
        if (type == 3) {
            _TEMP_LETTER_SPACING = DisplayUtils.isLargeScreen(context) ? DimenIds.textMarginType3Large : DimenIds.textMarginType3;
        } else if (type == 0 || type == 2) {
            _TEMP_LETTER_SPACING = DisplayUtils.isLargeScreen(context) ? DimenIds.textMarginLarge :DimenIds.textMargin;
        } else {
            _TEMP_LETTER_SPACING = DimenIds.textMarginOther;
        }
        // Three pixel values: the padding, then the same margin twice.
        int[] paddings = new int[]{
                ResourceUtils.getDimensionPixelSize(context, _TEMP_AGLETTER_SPACING),
                ResourceUtils.getDimensionPixelSize(context, _TEMP_LETTER_SPACING),
                ResourceUtils.getDimensionPixelSize(context, _TEMP_LETTER_SPACING)
        };
		return paddings;
	}

	public static int getTextDimen(
            final Context context,
            final float smallest,
            final ResponsiveState ui)
	{
	    final int dimenRes = DisplayUtils.isLargeScreen(context) ? DimenIds.textDimenLarge : DimenIds.textDimen;
        return ResourceUtils.getDimensionPixelSize(context, dimenRes);
	}

	public static int getRotation(
            final Context context,
            final float smallest,
            final boolean flag)
	{
		int result = 0;
		return result;
	}

	public static int getMarginStart(
            final Context context) {
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.marginStart);
    }

    public static int getMarginEnd(
            final Context context) {
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.marginEnd);
    }

    public static int getScrimAlpha(
            final Context context,
            final float smallest,
            final ResponsiveState ui)
    {
        // Returns the scrim id unresolved.
        return ColorIds.scrim;
    }

    public static int getOverlapOffset(
            final Context context,
            final float smallest)
    {
        int dimenOffset = DimenIds.overlapOffset;
        if(DisplayUtils.isLargeScreen(context)) {
            dimenOffset = DimenIds.overlapOffsetLarge;
        }
        // Returned as an id, not a pixel size, unlike getShadowOffset below, which resolves its
        // dimension.
        return dimenOffset;
    }

    public static int getShadowOffset(
            final Context context,
            final float smallest)
    {
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.shadowOffset);
    }


    public static int getArrowTintColor(final Context context, final float smallest, final boolean night) {
        // night picks the dark tint resource; smallest has no effect.
        return ResourceUtils.getColor(context, night ? R.color.vlistpopup_tint_dark : R.color.vlistpopup_tint);
    }

    public static int getCheckTintColor(final Context context, final float smallest, final boolean night) {
        // The check tint always matches the arrow tint for the same night value.
        return getArrowTintColor(context, smallest, night);
    }

    public static int getRippleColor(final Context context, final float smallest, final boolean night) {
        return ResourceUtils.getColor(context, ColorIds.PRESSED_COLOR);
    }

    /**
     * The anchor's pressed-state drawable style comes with ROM 15.
     */
    public static boolean isDrawableStyleSupported(final Context context, final float romVersion) {
        // For example, romVersion 14.5 returns false and 15 returns true; the context is not
        // consulted.
        return romVersion >= 15;
    }

    /**
     * [start, end] margins of the check box.
     */
    public static int[] getCheckBoxMargins(final Context context, final float smallest) {
        int margin = ResourceUtils.getDimensionPixelSize(context, R.dimen.vlistpopup_check_box_margin);
        // The same margin is used for both ends.
        return new int[]{margin, margin};
    }

    public static int getCheckBoxOffset(final Context context, final float smallest) {
        return 0;
    }

    public static int getListItemPadding(final Context context, final float smallest) {
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.ITEM_PADDING_START);
    }

    public static int getBackgroundColorRes(final Context context, final float smallest) {
        // Returns a color resource id, not a resolved color; getTextColorRes does the same, and
        // getTitleTextConfig returns a style id.
        return ColorIds.BACKGROUND_COLOR;
    }

    public static int getTextColorRes(final Context context, final float smallest, final ResponsiveState ui) {
        return R.color.vlistpopup_text;
    }

    public static int getMinWidth(final Context context, final float smallest, final ResponsiveState ui) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlistpopup_min_width);
    }

    public static int getTitleTextConfig(final Context context, final float smallest) {
        return R.style.VListPopupWindow_Title;
    }

    public static int getEndIconSize(final Context context) {
        return ResourceUtils.getDimensionPixelSize(context, R.dimen.vlistpopup_end_icon_size);
    }
}
