/*
 * Static helpers that turn dimension resources, the smallest screen width and a ResponsiveState
 * into sizes for the popup list: list padding and height, menu width, item padding and a clamped
 * offset, plus a yes-or-no check on whether anchoring is allowed. Each size is read from a
 * dimension resource chosen by device type, orientation or a width threshold of 15.
 */
package dropdown.list;

import android.content.Context;

import responsive.ResponsiveState;
import responsive.ResponsiveStateFactory;
import utils.ResourceUtils;

public abstract class DropdownMetrics {
	public static int getListPadding(
            final Context context,
            final ResponsiveState ui)
	{
        return ResourceUtils.getDimensionPixelSize(context, DimenIds.listPadding);
	}

	public static int getMenuWidth(
            final Context context,
            final float smallest,
            final ResponsiveState ui,
            final boolean isPortrait,
            final boolean flag)
	{
	    int defaultValue = DimenIds.menuWidth;
	    int overrideValue = DimenIds.menuWidthLarge;

	    if (isPortrait)
	        defaultValue = DimenIds.menuWidthPortrait;

		// The large width is used only when flag is false and smallest is at least 15; otherwise
		// the orientation-based default is kept. For example, smallest 14 in portrait gives
		// menuWidthPortrait. A NaN smallest also fails the test and falls back to the default.
		if (flag || !(smallest >= 15))
		    overrideValue = defaultValue;

        return ResourceUtils.getDimensionPixelSize(context, overrideValue);
	}

	public static int getClampedOffset(
            final Context context,
            final float smallest,
            final int baseOffset,
            final ResponsiveState ui)
	{
		float threshold = 0;
		int maxOffset = 0;

		// deviceType 2 picks the alternate item padding as the threshold; the max offset resource
		// is the same in both branches.
		if (ui != null && ui.deviceType == 2) {
            threshold = ResourceUtils.getDimension(context, DimenIds.itemPaddingAlt);
            maxOffset = ResourceUtils.getDimensionPixelSize(context, DimenIds.maxOffset);
        } else {
            threshold = ResourceUtils.getDimension(context, DimenIds.itemPadding);
            maxOffset = ResourceUtils.getDimensionPixelSize(context, DimenIds.maxOffset);
        }

        // This is an exact float comparison, so clamping happens only when smallest equals the
        // threshold dimension. For example, baseOffset 40 with maxOffset 24 returns 24 on a match
        // and 40 otherwise.
        if (!(smallest==threshold))
            return baseOffset;

		return Math.min(maxOffset, baseOffset);
	}

	public static float getItemPadding(
            final Context context,
            final ResponsiveState ui)
	{
        if (ui != null && ui.deviceType == 2) {
            return ResourceUtils.getDimension(context, DimenIds.itemPaddingAlt);
        }
        return ResourceUtils.getDimension(context, DimenIds.itemPadding);
	}

	public static boolean isAnchorAllowed(
            final float smallest,
            final boolean flag,
            final ResponsiveState ui)
	{
        // The checks run in order, and the first failing one returns false: null state, flag
        // false, window mode 2 or 8, window mode 16 on display id 1, an excluded host, or a layout
        // type other than 2.
        if (ui == null)
            return false;

		if (!flag)
		    return false;

        if (ui.getWindowMode()==2)
            return false;

        if (ui.getWindowMode()==8)
            return false;

        if (ui.getWindowMode()==16) {
            if (ui.display.getDisplayId() == 1)
                return false;
        }

		if (ResponsiveStateFactory.isHostExcluded(ui.host))
            return false;

        if (ResponsiveStateFactory.getLayoutType(ui.layoutInfo)!=2)
            return false;

        return true;
	}

    /**
     * The measured rows' height plus the list padding above and below.
     */
    public static int computeListHeight(final Context context, final float visibleItemCount, final int totalHeight, final ResponsiveState ui) {
        // For example, totalHeight 300 with a list padding of 12 gives 324; visibleItemCount does
        // not enter the sum.
        return totalHeight + 2 * getListPadding(context, ui);
    }

    /**
     * Rows shown before the list scrolls: fewer in landscape, where the screen is short.
     */
    public static float getVisibleItemCount(final Context context, final ResponsiveState ui) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 4.5f : 6.5f;
    }

    public static int getMaxWidth(final Context context, final ResponsiveState ui) {
        return ResourceUtils.getDimensionPixelSize(context, com.vivo.audiofx.R.dimen.vlistpopup_max_width);
    }
}
