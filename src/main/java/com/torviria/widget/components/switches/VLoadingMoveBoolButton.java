/*
 * Custom-drawn on/off switch: performClick flips the state and calls the listener, while
 * setChecked changes it silently. Touches can be left to a parent with setTouchIntercept, and
 * accessibility services see it as a checkable Switch.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import com.torviria.core.utils.VThemeIconUtils;

/** An on/off switch: a click toggles it and tells the listener. */
public class VLoadingMoveBoolButton extends View {
    public interface OnCheckedChangedListener {
        void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean touchIntercept = true;
    private OnCheckedChangedListener listener;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Does not call the listener; only performClick reports a change.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCompatCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    /** false leaves touches to the parent row, which clicks the switch itself. */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when intercept is off lets the touch go to the parent and skips the
        // click handling in super.onTouchEvent.
        return touchIntercept && super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A disabled switch neither toggles nor notifies, but super.performClick still runs.
        if (isEnabled()) {
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
        return super.performClick();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Default size 46 by 26 dp, adjusted by the parent's measure specs.
        setMeasuredDimension(resolveSize(Math.round(46 * d), widthMeasureSpec), resolveSize(Math.round(26 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track is a pill; e.g. 92 by 52 px gives r = 26, a thumb
        // radius of 20.8 and a thumb centre at x 26 when off or 66 when on.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? VThemeIconUtils.getThemeMainColor(getContext()) : Color.LTGRAY);
        // Applied after setColor, which would reset it; the thumb's setColor below restores full
        // opacity, so only the track dims when disabled.
        paint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - r / 5, paint);
    }
}
