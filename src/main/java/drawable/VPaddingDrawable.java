/*
 * Wraps a drawable so that it draws inside its host's bounds minus a set of insets, while
 * getPadding answers from a separate rect. Both a bounds change and updateInsets recompute the
 * inner drawable's bounds. Drawing, alpha, colour filter, tint and state all go straight to the
 * inner drawable.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable inset from its bounds and reports a padding. Insets are signed as
 * VMenuItemView keeps them: left and top negative, right and bottom positive, all shrinking.
 */
public class VPaddingDrawable extends Drawable {
    private final Drawable inner;
    private final Rect insets = new Rect();
    private final Rect padding = new Rect();

    public VPaddingDrawable(Drawable inner, Rect insets) {
        this.inner = inner;
        this.insets.set(insets);
    }

    public static void applyTint(VPaddingDrawable drawable, ColorStateList tint) {
        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }

    /**
     * Calls onBoundsChange directly because the outer bounds are unchanged here, and setBounds
     * with equal bounds would not recompute the inner rect.
     */
    public void updateInsets(Rect insets) {
        this.insets.set(insets);
        onBoundsChange(getBounds());
    }

    public void updatePadding(Rect padding) {
        this.padding.set(padding);
    }

    @Override
    protected void onBoundsChange(Rect b) {
        // Each inset is subtracted from its edge: bounds (0,0,100,40) with insets (-4,-2,4,2) give
        // inner bounds (4,2,96,38).
        inner.setBounds(b.left - insets.left, b.top - insets.top, b.right - insets.right, b.bottom - insets.bottom);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Always reports that padding is present, even when the stored padding rect is all zeros.
        padding.set(this.padding);
        return true;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        inner.setTintList(tint);
    }

    @Override
    public boolean isStateful() {
        return inner.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return inner.setState(state);
    }

    @Override
    public void draw(Canvas canvas) {
        inner.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return inner.getOpacity();
    }
}
