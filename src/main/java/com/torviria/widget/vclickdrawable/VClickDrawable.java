/*
 * Draws a press highlight: a rectangle filling the bounds in a state-dependent colour, shown only
 * while the pressed state is present, with optional 12 dp rounded corners. Because it reports
 * itself as stateful, the framework passes view states to onStateChange. That method records
 * whether pressed is among them and invalidates only when the flag changes, and draw then reads
 * the recorded flag.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VThemeIconUtils;

/** Press feedback background: a colour layer shown while the view is pressed. */
public class VClickDrawable extends Drawable {
    /**
     * Anti-aliasing keeps the rounded corners smooth.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ColorStateList color;
    private boolean pressed;
    private boolean roundStyle;

    public VClickDrawable(Context context) {
        // Picks SECOND_COLOR_RES in night mode and FIRST_COLOR_RES otherwise, resolved once when
        // the drawable is built.
        this(context, context.getColor(VThemeIconUtils.isNightMode(context) ? ClickDrawableColors.SECOND_COLOR_RES : ClickDrawableColors.FIRST_COLOR_RES));
    }

    public VClickDrawable(Context context, int color) {
        this.color = ColorStateList.valueOf(color);
        // The radius is in pixels: 12 dp at density 3 is 36 px.
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        invalidateSelf();
    }

    /** true draws the layer with round corners. */
    public void setRoundStyle(boolean round) {
        roundStyle = round;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            // Any entry equal to state_pressed sets the flag; other states, such as focused, do
            // not.
            now |= s == android.R.attr.state_pressed;
        }
        if (now == pressed) {
            // Returning false when nothing changed tells the caller that no redraw is needed.
            return false;
        }
        pressed = now;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!pressed) {
            return;
        }
        // Uses the colour for the current state and falls back to the default colour when the list
        // has no matching entry.
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
        // With round style off, the corners are square.
        float r = roundStyle ? radius : 0;
        canvas.drawRoundRect(new RectF(getBounds()), r, r, paint);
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
