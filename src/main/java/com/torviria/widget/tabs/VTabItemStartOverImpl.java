/*
 * Builds a tab item from a centred single-line TextView and a bottom indicator View whose
 * background is a rounded bar drawable. Selection is carried by the view's selected state. The
 * text colour list follows it, and setSelected swaps the text size and scales the indicator
 * horizontally between 0 and 1 from the start edge. The size, colour, height and offset setters
 * change the children in place, while setTabLayoutArea only stores its value.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import tabsres.ColorIds;
import tabsres.DimenIds;

/**
 * One tab item with its own indicator under the text. When selected the text grows to the
 * selected size and the indicator grows from the start edge (animType 1) or shows at once.
 */
public class VTabItemStartOverImpl extends FrameLayout {
    private final TextView textView;
    private final View indicator;
    /**
     * Kept as a field and set as the indicator's background, so setIndicatorColor recolours the
     * bar without replacing the background.
     */
    private final GradientDrawable indicatorDrawable = new GradientDrawable();
    private int normalTextSize;
    private int selectedTextSize;
    /**
     * 0 means no animation; any non-zero value makes setSelected animate the indicator.
     */
    private int animType;
    private int animationDuration = 250;
    private int tabLayoutArea;

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalTextSize = getResources().getDimensionPixelSize(DimenIds.normalTextSize);
        selectedTextSize = getResources().getDimensionPixelSize(DimenIds.selectedTextSize);
        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        // SELECTED_STATE_SET comes first so the selected colour wins; EMPTY_STATE_SET matches any
        // state and serves as the fallback.
        textView.setTextColor(new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{ContextCompat.getColor(context, ColorIds.selectedText), ContextCompat.getColor(context, ColorIds.normalText)}));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        indicator = new View(context);
        int height = getResources().getDimensionPixelSize(DimenIds.indicatorHeight);
        // A radius of half the height gives round ends; for example, a 6 px bar gets a 3 px
        // radius.
        indicatorDrawable.setCornerRadius(height / 2f);
        indicatorDrawable.setColor(ContextCompat.getColor(context, ColorIds.indicator));
        indicator.setBackground(indicatorDrawable);
        // Scale 0 with pivot 0 hides the bar until selection and makes it grow from the left edge.
        indicator.setPivotX(0f);
        indicator.setScaleX(0f);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setTabLayoutArea(int tabLayoutArea) {
        this.tabLayoutArea = tabLayoutArea;
    }

    public void setColors(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    public void setIndicatorColor(int color) {
        indicatorDrawable.setColor(color);
    }

    public void setIndicatorHeight(int height) {
        // The layout params exist because the constructor added the indicator with them;
        // requestLayout makes the new height take effect.
        indicator.getLayoutParams().height = height;
        indicator.requestLayout();
    }

    public void setIndicatorOffsetY(int offsetY) {
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = offsetY;
        indicator.requestLayout();
    }

    public void setTextSizes(int normalTextSize, int selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        // Applies the size for the current state at once, so changing sizes while selected takes
        // effect without reselecting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected() ? selectedTextSize : normalTextSize);
    }

    @Override
    public void setSelected(boolean selected) {
        // Computed before super.setSelected changes isSelected(); repeating the current state then
        // does nothing beyond the super call.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (!changed) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
        float scale = selected ? 1f : 0f;
        // In RTL the pivot is the indicator's right edge, so the bar still grows from the start
        // side; before layout the width is 0 and the pivot stays at the left.
        indicator.setPivotX(getLayoutDirection() == LAYOUT_DIRECTION_RTL ? indicator.getWidth() : 0f);
        // With animType 0 or when detached, the scale is set directly, so the end state holds
        // immediately.
        if (animType != 0 && isAttachedToWindow()) {
            indicator.animate().scaleX(scale).setDuration(animationDuration).start();
        } else {
            indicator.setScaleX(scale);
        }
    }
}
