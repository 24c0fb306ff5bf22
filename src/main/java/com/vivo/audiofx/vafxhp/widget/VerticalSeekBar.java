/*
 * Turns a horizontal SeekBar on its side by swapping width and height in the measure and size
 * callbacks and rotating the canvas. It replaces touch handling with its own bottom-to-top
 * mapping. Gain animation takes two calls: onGainChanged records the start and target, and each
 * later onProgressChanged(fraction) moves progress between them.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.listener.GainListener;

/**
 * One EQ band: a SeekBar drawn and dragged bottom-to-top (max 1000). As a GainListener it
 * animates from its current progress to a band value 0..100 (x10).
 */
public class VerticalSeekBar extends SeekBar implements GainListener {
    /**
     * Kept here because onTouchEvent never calls super and must raise start and stop tracking
     * itself.
     */
    private OnSeekBarChangeListener listener;
    private int startProgress;
    private int targetProgress;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(1000);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes so the parent lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures with swapped specs, then swaps the result back so the view takes the tall
        // shape.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree rotation the content would sit above the view; shifting by the
        // height brings it back, with the track's start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero height would make the division below invalid, so events are refused until the
        // view is laid out.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // The top maps to max and the bottom to 0, and y outside the view is clamped. With
            // height 400, y 100 gives 0.75 and progress 750.
            float fraction = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            setProgress(Math.round(fraction * getMax()));
            // Re-applies the swapped size after each change, as onProgressChanged does.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        // CANCEL ends tracking without moving the progress.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    public void onGainChanged(int gain) {
        startProgress = getProgress();
        // Band values 0..100 become progress 0..1000, so gain 60 targets 600.
        targetProgress = gain * 10;
    }

    @Override
    public void onProgressChanged(float fraction) {
        // Interpolates linearly and truncates: from 200 to 600 at fraction 0.5 gives 400, and
        // fraction 1 lands exactly on the target.
        setProgress((int) (startProgress + (targetProgress - startProgress) * fraction));
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
