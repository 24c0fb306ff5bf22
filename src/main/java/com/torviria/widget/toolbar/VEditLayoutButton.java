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

    private final VToolbar toolbar;
    private int viewMode;
    private int imageDrawableWidth;
    private int imageDrawableHeight;
    private ButtonScaleType scaleType = ButtonScaleType.FIT_START_CENTER_NOSCALE;

    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.toolbar = toolbar;
        setBackground(null);
    }

    public int getCurEditButtonViewMode() {
        return viewMode;
    }

    public void setButtonViewUIMode(int mode) {
        viewMode = mode;
    }

    public int getViewPaddingLeftRight() {
        return getPaddingLeft() + getPaddingRight();
    }

    public void setButtonAppearance(int appearance) {
        setTextAppearance(appearance);
    }

    public void setButtonBackground(int background) {
        setBackgroundResource(background);
    }

    public void setButtonTextColor(ColorStateList colors, boolean keep) {
        setTextColorListInternal(colors, keep);
    }

    public void setImageDrawableWidth(int width) {
        imageDrawableWidth = width;
    }

    public void setImageDrawableHeight(int height) {
        imageDrawableHeight = height;
    }

    public void setScaleType(ButtonScaleType scaleType) {
        this.scaleType = scaleType;
        setGravity(scaleType == ButtonScaleType.FIT_END_CENTER_NOSCALE ? android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.END
                : android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START);
    }
}
