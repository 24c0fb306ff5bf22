/*
 * Static helpers that resolve the appearance and layout values used by the linear menu view. Most
 * of them choose between resource values by ResponsiveState.screenSizeClass (value 2 takes the
 * expanded branch) and by configuration orientation. A null state always takes the non-expanded
 * branch. The methods share no state, and the start and end padding helpers treat the DimenIds
 * defaults as a sentinel meaning "not customised".
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import responsive.ResponsiveState;
import responsive.ResponsiveStateFactory;
import utils.BlurDrawable;
import utils.DisplayUtils;
import utils.ResourceUtils;

public abstract class LinearMenuUtils {

    public static Drawable createMenuIcon(VLinearMenuView menuView, int iconResId) {
        // An id that ResourceUtils rejects yields null rather than an attempted lookup.
        if (!ResourceUtils.isValidResId(iconResId)) {
            return null;
        }
        Context context = menuView.getContext();
        // Outside card style the icon resource itself is returned. In card style a BlurDrawable
        // built from MenuDimenUtils resources is returned instead, and iconResId only serves the
        // validity check above.
        if (!menuView.isCardStyle()) {
            return ResourceUtils.getDrawable(context, iconResId);
        }
        int backgroundMode = ResourceUtils.getColor(context, MenuDimenUtils.getBackgroundColorRes(menuView));
        // Despite the variable names, getSizeRes yields a dimension resource (resolved to pixels
        // as heightColor) and getSecondaryColorRes a color resource (resolved as backgroundAngle).
        int color = MenuDimenUtils.getSizeRes(menuView);
        int angle = MenuDimenUtils.getSecondaryColorRes(menuView);
        int heightColor = ResourceUtils.getDimensionPixelSize(context, color);
        int backgroundAngle = ResourceUtils.getColor(context, angle);
        return new BlurDrawable(
                0,
                backgroundMode,
                backgroundAngle,
                heightColor);
    }

    public static int resolveTextColor(Context context, ResponsiveState state) {
        // The value comes from an integer resource, not a color resource; a null state reads
        // secondButtonId.
        if (state != null && state.screenSizeClass == 2) {
            return ResourceUtils.getInteger(context, LinearMenuButtonResIds.thirdButtonId);
        }
        return ResourceUtils.getInteger(context, LinearMenuButtonResIds.secondButtonId);
    }

    public static int resolveItemWidth(Context context, int itemWidth, ResponsiveState state) {
        // Any positive explicit width wins; zero or negative falls back to the dimension chosen by
        // size class.
        if (itemWidth > 0) {
            return itemWidth;
        }
        if (state != null && state.screenSizeClass == 2) {
            return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemWidthExpanded);
        }
        return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemWidth);
    }

    public static boolean shouldUseLandscapeLayout(
            float density,
            boolean haveNearlyPass,
            ResponsiveState responsiveState,
            int orientation,
            int shouldRecyclerDisplay,
            boolean isEnterLandscapeModeByRotation) {
        // Every check returns false on failure, so landscape layout needs all of them to pass and
        // the final orientation lookup to equal 2. The null check comes first so the
        // responsiveState fields read below are never dereferenced on null.
        if (responsiveState == null) {
            return false;
        } else {
            if (!isEnterLandscapeModeByRotation) {
                return false;
            } else if (shouldRecyclerDisplay != 3) {
                return false;
            } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                return false;
            } else if (!haveNearlyPass) {
                return false;
            } else if (responsiveState.getWindowMode() == 2) {
                return false;
            } else if (responsiveState.getWindowMode() == 8) {
                return false;
            } else if (responsiveState.getWindowMode() == 16
                    && responsiveState.display.getDisplayId() == 1) {
                return false;
            } else if (ResponsiveStateFactory.isExcludedWindow(responsiveState.context)) {
                return false;
            } else {
                return ResponsiveStateFactory
                        .getOrientation(responsiveState.configuration)
                        == 2;
            }
        }
    }

    public static int resolveItemMargin(Context context, ResponsiveState state, int orientation, int eachRowItemCount) {
        // Example: expanded size class in landscape with 6 items per row fails the >= 7 test and
        // passes >= 5, giving itemMarginExpandedMedium.
        if (state != null && state.screenSizeClass == 2) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginExpandedPortrait);
            }
            if (eachRowItemCount >= 7) {
                return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginExpandedLarge);
            }
            if (eachRowItemCount >= 5) {
                return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginExpandedMedium);
            }
            if (eachRowItemCount >= 1) {
                return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginExpandedSmall);
            }
            // A row count of zero or less returns ViewGroup.LayoutParams.WRAP_CONTENT, which is
            // -2.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginPortrait);
        }
        return ResourceUtils.getDimensionPixelSize(context, DrawableIds.itemMarginLandscape);
    }

    public static int resolveStartPadding(Context context, float density, int startPadding) {
        // Any value other than the DimenIds default is treated as custom and returned unchanged;
        // only the default is swapped for the alternate at a non-standard density.
        if (startPadding != DimenIds.startPadding) {
            return startPadding;
        }
        return DisplayUtils.isStandardDensity(density)
                ? DimenIds.startPadding
                : DimenIds.startPaddingAlternate;
    }

    public static int resolveEndPadding(Context context, float density, int endPadding) {
        // Same rule as resolveStartPadding, using the end padding constants.
        if (endPadding != DimenIds.endPadding) {
            return endPadding;
        }
        return DisplayUtils.isStandardDensity(density)
                ? DimenIds.endPadding
                : DimenIds.endPaddingAlternate;
    }

    public static void setLinearOrientation(View view, int orientation) {
        // Views that are not a LinearLayout are silently ignored.
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view;
        if (linearLayout.getOrientation() == orientation) {
            return;
        }
        linearLayout.setOrientation(orientation);
    }
}
