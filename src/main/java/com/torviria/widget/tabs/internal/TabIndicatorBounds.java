/*
 * Computes the horizontal extent of a tab indicator and applies it to a Drawable. getViewRect
 * chooses between a view's full bounds and a content-sized rectangle from computeTabRect. The
 * three setDrawableBounds methods change only the drawable's left and right and keep its current
 * top and bottom. They either snap the indicator to one tab or interpolate it by fraction during a
 * transition.
 */
package com.torviria.widget.tabs.internal;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import utils.AnimationUtils;
import utils.ResourceUtils;

class TabIndicatorBounds {
    /**
     * Passes -1.0f as the fraction, which reaches TabView.getContentWidth unchanged.
     */
    static RectF getTabRect(VTabLayoutInternal tabLayout, View view) {
        return getViewRect(tabLayout, view, -1.0f);
    }

    static RectF getViewRect(VTabLayoutInternal tabLayout, View view, float fraction) {
        // A null view yields an empty rectangle, so callers get zero coordinates instead of an
        // exception.
        if (view == null) {
            return new RectF();
        }
        if (tabLayout.isTabIndicatorFullWidth() || !(view instanceof VTabLayoutInternal.TabView)) {
            return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // The 24 passed here is treated as dp by computeTabRect.
        return computeTabRect((VTabLayoutInternal.TabView) view, 24, fraction);
    }

    static RectF computeTabRect(VTabLayoutInternal.TabView tabView, int indicatorMinWidth, float fraction) {
        int indicatorWidth;
        int contentWidth = tabView.getContentWidth(fraction);
        int contentHeight = tabView.getContentHeight();
        int minWidth = ResourceUtils.dp2Px(indicatorMinWidth);
        // Example: a tab spanning 100 to 300 with 40px of content and a 72px minimum gets width 72
        // around centre 200, so 164 to 236. Integer halving drops a pixel from odd widths.
        if (contentWidth < minWidth) {
            indicatorWidth = minWidth;
        } else {
            indicatorWidth = contentWidth;
        }
        int left = (tabView.getLeft() + tabView.getRight()) / 2;
        int top = (tabView.getTop() + tabView.getBottom()) / 2;
        int halfWidth = indicatorWidth / 2;
        return new RectF(left - halfWidth, top - (contentHeight / 2), left + halfWidth, top + (contentHeight / 2));
    }

    void setDrawableBoundsRange(VTabLayoutInternal tabLayout, int fromPosition, int toPosition, View toView, float fraction, Drawable drawable) {
        // Left moves from fromPosition toward the target's left and right from toPosition toward
        // its right, each interpolated with AnimationUtils.lerp by fraction.
        RectF tabRect = getTabRect(tabLayout, toView);
        drawable.setBounds(AnimationUtils.lerp(fromPosition, (int) tabRect.left, fraction), drawable.getBounds().top, AnimationUtils.lerp(toPosition, (int) tabRect.right, fraction), drawable.getBounds().bottom);
    }

    void setDrawableBoundsBetween(VTabLayoutInternal tabLayout, View fromView, View toView, float fraction, Drawable drawable, float fromFontScale) {
        // Both rectangles use fromFontScale as the content fraction; the fraction argument only
        // drives the interpolation between them.
        RectF viewRect = getViewRect(tabLayout, fromView, fromFontScale);
        RectF viewRect2 = getViewRect(tabLayout, toView, fromFontScale);
        drawable.setBounds(AnimationUtils.lerp((int) viewRect.left, (int) viewRect2.left, fraction), drawable.getBounds().top, AnimationUtils.lerp((int) viewRect.right, (int) viewRect2.right, fraction), drawable.getBounds().bottom);
    }

    void setDrawableBoundsToTab(VTabLayoutInternal tabLayout, View view, Drawable drawable) {
        RectF tabRect = getTabRect(tabLayout, view);
        drawable.setBounds((int) tabRect.left, drawable.getBounds().top, (int) tabRect.right, drawable.getBounds().bottom);
    }
}
