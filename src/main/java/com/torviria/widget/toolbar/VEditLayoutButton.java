/*
 * Text button for the ends of the toolbar's edit layout, with its background cleared at
 * construction. The setters pass straight to TextView or base-button methods. The view mode is
 * only stored and returned, and the scale type is mapped to a gravity.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.torviria.widget.button.VBaseButton;

/** A text button at either end of the toolbar's edit layout. */
public class VEditLayoutButton extends VBaseButton {
    public enum ButtonScaleType {
        FIT_START_CENTER_NOSCALE, FIT_END_CENTER_NOSCALE
    }

    private int viewMode;

    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Cleared so only the text shows until setButtonBackground supplies one.
        setBackground(null);
    }

    public int getCurEditButtonViewMode() {
        return viewMode;
    }

    public void setButtonViewUIMode(int mode) {
        viewMode = mode;
    }

    public int getViewPaddingLeftRight() {
        // The sum of the physical left and right paddings.
        return getPaddingLeft() + getPaddingRight();
    }

    public void setButtonAppearance(int appearance) {
        setTextAppearance(appearance);
    }

    public void setButtonBackground(int background) {
        setBackgroundResource(background);
    }

    public void setButtonTextColor(ColorStateList colors, boolean keep) {
        // keep is forwarded unchanged to the base button.
        setTextColorListInternal(colors, keep);
    }

    /** The loading image is drawn at its own size here. */
    public void setImageDrawableWidth(int width) {
    }

    public void setImageDrawableHeight(int height) {
    }

    public void setScaleType(ButtonScaleType scaleType) {
        // FIT_END_CENTER_NOSCALE aligns to the end; any other value, including null, aligns to the
        // start.
        setGravity(scaleType == ButtonScaleType.FIT_END_CENTER_NOSCALE ? android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.END
                : android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START);
    }
}
