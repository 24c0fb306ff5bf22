/*
 * Shows the touched letter in a round badge drawn into the parent's overlay while the finger
 * slides along the index bar. Each onSlide places the one ToastDrawable in parent coordinates,
 * sets its letter and re-adds it. onSlideEnd queues hideToast, and the next onSlide cancels that
 * queued hide.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Index bar that shows the touched letter in a round toast beside it, drawn in the parent's
 * overlay. A fixed toast stays at the middle of the bar; otherwise it follows the letter. The
 * toast goes away toastDelayedTime ms after the finger leaves.
 */
public class VToastThumb extends VThumbSelector {
    private final ToastDrawable toast = new ToastDrawable();
    /**
     * Toast diameter in px: 56 dp scaled by the screen density, e.g. 112 px at density 2.
     */
    private final float toastSize;
    private boolean toastFixed;
    private long toastDelayedTime = 0;
    private final Runnable hideToast = this::hideToast;

    public VToastThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        toastSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    public void setToastFixed(boolean fixed) {
        toastFixed = fixed;
    }

    public void setToastDelayedTime(long delayMs) {
        toastDelayedTime = delayMs;
    }

    @Override
    protected void onSlide(int position) {
        // Cancels a hide still queued from an earlier slide end, so a quick second touch keeps the
        // toast up.
        removeCallbacks(hideToast);
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        // Height of one letter slot: the padded content height split across all letters, with
        // Math.max avoiding a divide by zero on an empty alphabet. E.g. height 520, padding 10 and
        // 10, 26 letters give about 19.23 px; slot 2 then centres near getTop() + 10 + 19.23 *
        // 2.5, about getTop() + 58.
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(getAlphabetBackup().size(), 1);
        float centerY = toastFixed ? getTop() + getHeight() / 2f : getTop() + getPaddingTop() + itemHeight * (position + 0.5f);
        // Puts the toast's right edge half a toast width to the left of the bar.
        int left = (int) (getLeft() - toastSize * 1.5f);
        int top = (int) (centerY - toastSize / 2);
        toast.text = getAlphabetBackup().get(position).getLetter();
        toast.setBounds(left, top, left + (int) toastSize, top + (int) toastSize);
        // Removing before adding leaves the drawable in the overlay once, however many onSlide
        // calls come.
        parent.getOverlay().remove(toast);
        parent.getOverlay().add(toast);
        parent.invalidate();
    }

    @Override
    protected void onSlideEnd() {
        postDelayed(hideToast, toastDelayedTime);
    }

    private void hideToast() {
        // With text null, draw returns early, so nothing shows even if the overlay still holds the
        // drawable.
        toast.text = null;
        if (getParent() instanceof View) {
            ((View) getParent()).getOverlay().remove(toast);
        }
    }

    private static class ToastDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String text;

        @Override
        public void draw(Canvas canvas) {
            if (text == null) {
                return;
            }
            float radius = getBounds().width() / 2f;
            paint.setColor(0xFF456FFF);
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size equals the radius; moving the baseline by half of ascent plus descent
            // (ascent is negative) puts the glyphs' vertical middle on the circle's centre.
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
