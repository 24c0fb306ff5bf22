/*
 * Draws a child drawable clipped to a rounded rectangle, with its bounds taken from the host
 * view's size. updateBounds starts from the view's full size, removes the content padding, and for
 * each hidden side moves that edge outward by the stroke width. draw then positions a clip
 * rectangle, reduced by those same insets, inside the bounds using gravity, so the strip holding a
 * hidden side's stroke falls outside the clip. Setters for sides, width, corners and padding each
 * run updateBounds, so the bounds stay in step with the stored state.
 */
package com.torviria.widget.edittext;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.Locale;

public class StrokeInsetDrawable extends InsetDrawable {

    public StrokeInsetDrawable(final Drawable drawable) {
        this(drawable, 0);
    }

    public StrokeInsetDrawable(final Drawable drawable, final int insetValue) {
        this(drawable, insetValue, insetValue, insetValue, insetValue);
    }

    public StrokeInsetDrawable(final Drawable drawable, final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    // Bit 1 widens the drawn area horizontally, bit 2 vertically
    private int insetFlags = 3;
    /**
     * Holds the stroke width and which sides are hidden; its insets are negative for hidden sides
     * and zero otherwise.
     */
    private StrokeRect strokeRect = new StrokeRect();
    /**
     * The content padding, which is set by setContentPadding and subtracted on every bounds
     * update.
     */
    private Rect paddingRect = new Rect();
    /**
     * Eight floats, an x and y radius for each of the four corners, in the form Path.addRoundRect
     * expects.
     */
    private float[] cornerRadii = new float[8];
    private Path clipPath = new Path();

    /**
     * Example: a 200x100 view with padding (16, 4, 16, 4), a stroke width of 2 and the left side
     * hidden gives left = 16 - (-2) ... that is, 16 + (-2) = 14, for bounds 14, 4, 184, 96.
     */
    private void updateBounds() {
        Rect bounds = getViewBounds();
        // No View callback means the drawable is not yet a background, so the update is skipped.
        if (bounds == null)
            return;
        bounds.left += paddingRect.left;
        bounds.top += paddingRect.top;
        bounds.right -= paddingRect.right;
        bounds.bottom -= paddingRect.bottom;

        bounds.left += strokeRect.getLeftInset();
        bounds.top += strokeRect.getTopInset();
        bounds.right -= strokeRect.getRightInset();
        bounds.bottom -= strokeRect.getBottomInset();
        // setBounds calls onBoundsChange, which runs updateBounds again. The rectangle it computes
        // is the same, and Drawable.setBounds calls onBoundsChange only on a change, so the
        // recursion stops.
        setBounds(bounds);
        invalidateSelf();
    }

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    /**
     * The clip is aligned away from hidden sides: only left hidden gives RIGHT, only right hidden
     * gives LEFT, and both hidden centers the clip.
     */
    public int getGravity() {
        int horizontal;
        if (strokeRect.hideLeft && strokeRect.hideRight) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if (strokeRect.hideLeft && !strokeRect.hideRight) {
            horizontal = Gravity.RIGHT;
        } else if (!strokeRect.hideLeft && strokeRect.hideRight) {
            horizontal = Gravity.LEFT;
        } else {
            // LEFT | RIGHT equals Gravity.FILL_HORIZONTAL, so with neither side hidden the clip
            // spans the full width; TOP | BOTTOM below works the same way.
            horizontal = Gravity.LEFT | Gravity.RIGHT;
        }
        int vertical;
        if (strokeRect.hideTop && strokeRect.hideBottom) {
            vertical = Gravity.CENTER_VERTICAL;
        } else if (strokeRect.hideTop && !strokeRect.hideBottom) {
            vertical = Gravity.BOTTOM;
        } else if (!strokeRect.hideTop && strokeRect.hideBottom) {
            vertical = Gravity.TOP;
        } else {
            vertical = Gravity.TOP | Gravity.BOTTOM;
        }
        return horizontal | vertical;
    }

    /**
     * Returns the view's size at origin 0, 0, or null when the callback is not a View.
     */
    public Rect getViewBounds() {
        Drawable.Callback callback = getCallback();
        if (!(callback instanceof View))
            return null;
        View view = (View) callback;
        return new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath == null)
            clipPath = new Path();
        Drawable child = getDrawable();
        Rect rect = new Rect();
        Rect bounds = getBounds();
        // The insets are zero or negative, so each axis flagged in insetFlags shrinks by the width
        // of its hidden sides. Example: bounds 14 to 184 with the left side hidden at width 2
        // gives w = 168, and RIGHT gravity places the clip at 16 to 184, which leaves out the left
        // stroke strip.
        int w = bounds.width();
        if ((insetFlags & 1) != 0)
            w += strokeRect.getLeftInset() + strokeRect.getRightInset();
        int h = bounds.height();
        if ((insetFlags & 2) != 0)
            h += strokeRect.getTopInset() + strokeRect.getBottomInset();
        // Layout direction comes from the default locale, not from the host view.
        Gravity.apply(getGravity(), w, h, bounds, rect, getLayoutDirection());
        // A clip with no area skips drawing completely.
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.save();
            RectF rectF = new RectF(rect);
            clipPath.reset();
            clipPath.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
            child.draw(canvas);
            canvas.restore();
        }
    }

    public void setStrokeSides(boolean left, boolean top, boolean right, boolean bottom) {
        strokeRect.setHiddenSides(left, top, right, bottom);
        updateBounds();
        invalidateSelf();
    }

    /**
     * The child gets exactly the bounds passed in, which updateBounds has already set to the
     * padded and stroke-extended rectangle.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds();
        if (getDrawable() != null)
            getDrawable().setBounds(bounds);
    }

    /**
     * Every corner gets the same radius, which getCornerRadius depends on when it reads entry 0.
     */
    public void setCornerRadius(float f) {
        this.cornerRadii[0] = f;
        this.cornerRadii[1] = f;
        this.cornerRadii[2] = f;
        this.cornerRadii[3] = f;
        this.cornerRadii[4] = f;
        this.cornerRadii[5] = f;
        this.cornerRadii[6] = f;
        this.cornerRadii[7] = f;
        updateBounds();
        invalidateSelf();
    }

    public void setContentPadding(Rect rect) {
        paddingRect.set(rect);
        updateBounds();
    }

    @Override
    public int getIntrinsicHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    /**
     * Follows the default locale's direction, so Gravity.apply in draw may mirror the clip's
     * placement in right-to-left locales.
     */
    @Override
    public int getLayoutDirection() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public int getOpacity() {
        Drawable child = getDrawable();
        int opacity = child.getOpacity();
        // A fully transparent child short-circuits, so nothing drawn here can be more opaque than
        // it.
        if (opacity == PixelFormat.TRANSPARENT) {
            return PixelFormat.TRANSPARENT;
        }
        Rect rect = new Rect(0, 0, 0, 0);
        if (strokeRect.equals(rect)) {
            return child.getOpacity();
        } else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public void setInsetFlags(int i) {
        this.insetFlags = i;
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        strokeRect.setStrokeWidthValue(strokeWidth);
        updateBounds();
        invalidateSelf();
    }

    /**
     * For each hidden side the inset is minus the stroke width, and for each visible side it is 0.
     * Example: width 3 with the top hidden gives getTopInset() = -3.
     */
    public static class StrokeRect {
        private int strokeWidth;
        private boolean hideLeft, hideTop, hideRight, hideBottom;

        public int getBottomInset() {
            return hideBottom ? -strokeWidth : 0;
        }

        public int getLeftInset() {
            return hideLeft ? -strokeWidth : 0;
        }

        public int getRightInset() {
            return hideRight ? -strokeWidth : 0;
        }

        public void setHiddenSides(boolean left, boolean top, boolean right, boolean bottom) {
            this.hideLeft = left;
            this.hideTop = top;
            this.hideRight = right;
            this.hideBottom = bottom;
        }

        public void setStrokeWidthValue(int value) {
            strokeWidth = value;
        }

        public int getTopInset() {
            return hideTop ? -strokeWidth : 0;
        }

        @Override
        public String toString() {
            return "StrokeRect{" +
                "strokeWidth=" + strokeWidth +
                ", hideLeft=" + hideLeft +
                ", hideTop=" + hideTop +
                ", hideRight=" + hideRight +
                ", hideBottom=" + hideBottom +
                ",\n left=" + getLeftInset() +
                ", top=" + getTopInset() +
                ", right=" + getRightInset() +
                ", bottom=" + getBottomInset() +
                '}';
        }
    }
}
