/*
 * Draws its own indicator: a 90-degree arc that turns while indeterminate, or a faint track with a
 * solid segment up to the progress when determinate. Size is indicatorSize plus padding, and the
 * colour is read from VThemeIconUtils.getThemeMainColor on every draw.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

/** A progress indicator: an indeterminate one is a turning arc, a determinate one a line filling from the start. */
public class VProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorSize;
    private int trackThickness;
    private float angle;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        indicatorSize = Math.round(24 * d);
        trackThickness = Math.round(3 * d);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Diameter in px. */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        // requestLayout, not just invalidate, because indicatorSize feeds onMeasure.
        requestLayout();
    }

    public void setTrackThickness(int thickness) {
        trackThickness = thickness;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(indicatorSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(indicatorSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Insets the drawing rectangle by half the stroke so the stroke stays inside the padded
        // area.
        float half = trackThickness / 2f;
        RectF oval = new RectF(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStrokeWidth(trackThickness);
        paint.setColor(VThemeIconUtils.getThemeMainColor(getContext()));
        if (isIndeterminate()) {
            canvas.drawArc(oval, angle, 90, false, paint);
            // Advances 6 degrees per frame and asks for the next frame, so a full turn takes 60
            // frames for as long as it stays indeterminate.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            float y = getHeight() / 2f, end = getWidth() - getPaddingRight() - half;
            // Maps progress onto the line; e.g. width 100, no padding, thickness 3 give ends 1.5
            // and 98.5, and progress 50 of 0..100 gives x = 1.5 + 97 * 50 / 100 = 50. Math.max
            // keeps equal min and max from dividing by zero.
            float x = getPaddingLeft() + half + (end - getPaddingLeft() - half) * (getProgress() - getMin()) / Math.max(1, getMax() - getMin());
            // Set after setColor, which resets alpha; 60 makes the full-length track faint.
            paint.setAlpha(60);
            canvas.drawLine(getPaddingLeft() + half, y, end, y, paint);
            paint.setAlpha(255);
            canvas.drawLine(getPaddingLeft() + half, y, x, y, paint);
        }
    }
}
