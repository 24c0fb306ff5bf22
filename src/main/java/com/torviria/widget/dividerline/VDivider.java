/*
 * A one-line divider view whose thickness, orientation and color come from styled attributes, with
 * the style chosen by ROM name and version. The constructor reads color, height and orientation,
 * remaps stock colors on that ROM, then calls updateColor. updateColor hands
 * VThemeIconUtils.applySystemColor a callback that paints the background with a dynamic neutral
 * tone or with the default color. updateColor runs again on configuration changes, when the view
 * becomes visible and when follow mode changes, so a background set in between may be replaced.
 * onMeasure uses height as the fixed thickness across the divider's orientation.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;

import resources.AttrsRes;
import resources.DimenRes;
import resources.StyleRes;
import resources.VDividerColorRes;
import utils.DisplayUtils;
import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;

public class VDivider extends View {
    private int color;
    private int dividerColor;
    private int height;
    private final Context context;
    private boolean initialized = false;
    private boolean followSystemColor = true;
    private int orientation;
    /**
     * 判断rom类型与版本，用于选择样式与颜色
     */
    private boolean isVosRom = false;

    private int uiMode;

    private int reserved = 0;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.log("vdividerline_ex_5.0.2.2", "new instance");
        ReflectUtils.setViewMode(this,0);
        this.uiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        float romVersion = DisplayUtils.getRomVersion(context);
        String romName = DisplayUtils.getRomName();
        // Both tests must pass: a version above 5.0 alone, or the name alone, keeps the non-vos
        // style and colors.
        isVosRom = romVersion > 5.0F && "vos".equalsIgnoreCase(romName);
        TypedArray typedArray;
        if (isVosRom) {
            typedArray = context.obtainStyledAttributes(attrs, AttrsRes.STYLEABLE_ATTRS, 0, StyleRes.TEXT_COLOR);
        } else {
            typedArray = context.obtainStyledAttributes(attrs, AttrsRes.STYLEABLE_ATTRS, 0, StyleRes.TEXT_APPEARANCE);
        }

        this.color = typedArray.getColor(AttrsRes.INDEX_SECOND, context.getResources().getColor(VDividerColorRes.HORIZONTAL_COLOR));
        this.height = typedArray.getDimensionPixelSize(AttrsRes.INDEX_THIRD, context.getResources().getDimensionPixelSize(DimenRes.DEFAULT_OFFSET));
        // Orientation 0 lays the divider out horizontally. onMeasure treats any other value as
        // vertical, while adjustColorForRom checks for 1 exactly.
        this.orientation = typedArray.getInt(AttrsRes.INDEX_FIRST, 0);
        // Runs before updateColor so the default-color callback paints the remapped color rather
        // than the stock one.
        adjustColorForRom();
        typedArray.recycle();
        updateColor();
    }

    private void updateColor() {
        VThemeIconUtils.applySystemColor(getContext(), followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                int color = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_100);
                VDivider.this.setBackgroundColor(color);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int color = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50);
                color = ResourceUtils.withAlpha(color, 51);
                VDivider.this.setBackgroundColor(color);
            }

            @Override
            public void setViewDefaultColor() {
                // A dividerColor of 0 means none was set, so a fully transparent override is not
                // kept here and the attribute color is painted instead.
                if (VDivider.this.dividerColor != 0) {
                    VDivider.this.setBackgroundColor(VDivider.this.dividerColor);
                } else {
                    VDivider.this.setBackgroundColor(VDivider.this.color);
                }
            }
        });
    }

    private void adjustColorForRom() {
        // Each remap fires only when the attribute color still equals the stock resource color, so
        // a custom color given in XML is left unchanged.
        if (this.color == context.getResources().getColor(VDividerColorRes.VERTICAL_SOURCE_COLOR) && isVosRom && this.orientation == 1) {
            this.color = context.getResources().getColor(VDividerColorRes.VERTICAL_VOS_SOURCE_COLOR);
        }

        if (this.color == context.getResources().getColor(VDividerColorRes.HORIZONTAL_COLOR) && isVosRom && this.orientation == 0) {
            this.color = context.getResources().getColor(VDividerColorRes.HORIZONTAL_VOS_COLOR);
        }

        if (this.color == context.getResources().getColor(VDividerColorRes.VERTICAL_COLOR) && isVosRom && this.orientation == 1) {
            this.color = context.getResources().getColor(VDividerColorRes.VERTICAL_VOS_COLOR);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first, then its result is replaced. With orientation 0, a width
        // spec of 1080 and a height of 2, the view measures 1080 by 2; a vertical divider swaps
        // the two. The spec mode is ignored, so an UNSPECIFIED spec of size 0 gives a zero length.
        if (this.orientation == 0) {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.height);
        } else {
            this.setMeasuredDimension(this.height, MeasureSpec.getSize(heightMeasureSpec));
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE, so colors are reapplied each time the view becomes visible, but not
        // when it becomes invisible or gone.
        if (visibility == 0) {
            updateColor();
        }

    }

    public void setDividerColor(int dividerColor) {
        if (this.dividerColor != dividerColor) {
            // The override is painted at once without going through updateColor, and it is kept
            // for later default-color callbacks.
            this.dividerColor = dividerColor;
            this.setBackgroundColor(dividerColor);
        }

    }

    public void setDividerHeight(int height) {
        // Only a change triggers requestLayout, which lets onMeasure pick up the new thickness.
        if (this.height != height) {
            this.height = height;
            this.requestLayout();
        }

    }

    public void setFollowColor(boolean follow) {
        this.followSystemColor = follow;
        updateColor();
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            this.requestLayout();
        }

    }
}
