/*
 * Limits the width a FrameLayout measures with to a settable maximum.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose width never exceeds maximumWidth (0 means no limit).
 */
public class VLinearMenuMaxWidthLayout extends FrameLayout {
    private int maximumWidth;

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaximumWidth(int maximumWidth) {
        // The new limit takes effect at the next measure pass; this setter does not request one.
        this.maximumWidth = maximumWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An EXACTLY 1200 px spec with a 900 px cap becomes EXACTLY 900 px. The mode is kept, so
        // AT_MOST stays AT_MOST, and a size already within the cap passes through untouched.
        if (maximumWidth > 0 && width > maximumWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maximumWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
