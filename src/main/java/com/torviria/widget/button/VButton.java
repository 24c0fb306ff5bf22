/*
 * A LinearLayout that hands its text, enabled state, press feedback, night mode changes and
 * drawing to one AbsButtonHelper created with the view. The constructor sets size defaults, then
 * gives the helper the view, the attributes and a first colour pass, in that order.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A filled or outlined button with a title (and optional icon and subtitle), drawn by AbsButtonHelper. */
public class VButton extends LinearLayout {
    private final AbsButtonHelper helper = new AbsButtonHelper();

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this line the helper would never paint.
        setWillNotDraw(false);
        // Density is rounded to whole pixels per dp, so at 2.75 each dp becomes 3 px and the
        // minimum height becomes 120 px.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setMinimumHeight(40 * dp);
        // Default padding is applied only when neither side is set, so padding from XML stays.
        if (getPaddingStart() == 0 && getPaddingEnd() == 0) {
            setPaddingRelative(16 * dp, 0, 16 * dp, 0);
        }
        helper.initButtonView(this);
        helper.initButtonAttr(context, attrs, 0, 0);
        helper.updateColorAndFillet();
    }

    public void setText(CharSequence text) {
        helper.setText(text);
    }

    public CharSequence getText() {
        return helper.getButtonTextView().getText();
    }

    public void setFollowColor(boolean follow) {
        helper.setFollowColor(follow);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        helper.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press animations run only when the button can react; super receives the event either
        // way.
        if (isEnabled() && isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                helper.animateDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                helper.animateUp();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.refreshNightModeColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper paints first, so whatever super.onDraw draws lands on top of it.
        helper.onDrawHelper(canvas, getWidth(), getHeight(), false);
        super.onDraw(canvas);
    }
}
