/*
 * Styleable array and attribute indices for the linear menu view. styleableAttrs goes to
 * obtainStyledAttributes, and each other field is an index into the resulting TypedArray. Each
 * index is read with the getter that matches its attribute's format, such as getColor,
 * getDimensionPixelSize or getBoolean.
 */
package com.torviria.widget.vlinearmenu;

import com.vivo.audiofx.R;

public class LinearMenuStyleable {
    /**
     * The indices below are valid only on a TypedArray obtained from this array.
     */
    public static final int[] styleableAttrs = R.styleable.VLinearMenuView;
    /**
     * Attributes for the background, card style and corner radius.
     */
    public static final int backgroundAttr = R.styleable.VLinearMenuView_vlmBackground;
    public static final int cardStyleAttr = R.styleable.VLinearMenuView_vlmCardStyle;
    public static final int cornerRadiusAttr = R.styleable.VLinearMenuView_vlmCornerRadius;
    /**
     * Custom horizontal and vertical offsets for the menu position.
     */
    public static final int customHorizontalOffsetAttr = R.styleable.VLinearMenuView_vlmCustomHorizontalOffset;
    public static final int customVerticalOffsetAttr = R.styleable.VLinearMenuView_vlmCustomVerticalOffset;
    public static final int defaultChoiceModeAttr = R.styleable.VLinearMenuView_vlmDefaultChoiceMode;
    public static final int edgeMarginEndAttr = R.styleable.VLinearMenuView_vlmEdgeMarginEnd;
    public static final int edgeMarginStartAttr = R.styleable.VLinearMenuView_vlmEdgeMarginStart;
    public static final int fitSystemBarHeightAttr = R.styleable.VLinearMenuView_vlmFitSystemBarHeight;
    public static final int itemBackgroundAttr = R.styleable.VLinearMenuView_vlmItemBackground;
    /**
     * Three item layout attributes, numbered 1 to 3.
     */
    public static final int itemLayoutAttr1 = R.styleable.VLinearMenuView_vlmItemLayout1;
    public static final int itemLayoutAttr2 = R.styleable.VLinearMenuView_vlmItemLayout2;
    public static final int itemLayoutAttr3 = R.styleable.VLinearMenuView_vlmItemLayout3;
    public static final int itemSpaceAttr = R.styleable.VLinearMenuView_vlmItemSpace;
    /**
     * MenuDimenUtils takes a linearMenuType argument: there, only type 1 gets a divider margin,
     * and getDefaultMenuType gives 0.
     */
    public static final int linearMenuTypeAttr = R.styleable.VLinearMenuView_vlmLinearMenuType;
    public static final int maxFontLevelAttr = R.styleable.VLinearMenuView_vlmMaxFontLevel;
    public static final int menuIconColorAttr = R.styleable.VLinearMenuView_vlmMenuIconColor;
    public static final int menuSelectedChoiceModeAttr = R.styleable.VLinearMenuView_vlmMenuSelectedChoiceMode;
    public static final int menuTitleColorAttr = R.styleable.VLinearMenuView_vlmMenuTitleColor;
    public static final int popupBackgroundAttr = R.styleable.VLinearMenuView_vlmPopupBackground;
    /**
     * Popup size limits; DrawableIds holds dimension resources named popupMaxHeightRes and
     * popupMinWidthRes.
     */
    public static final int popupMaxHeightAttr = R.styleable.VLinearMenuView_vlmPopupMaxHeight;
    public static final int popupMinWidthAttr = R.styleable.VLinearMenuView_vlmPopupMinWidth;
    /**
     * A system corner radius, declared separately from cornerRadiusAttr.
     */
    public static final int systemCornerRadiusAttr = R.styleable.VLinearMenuView_vlmSystemCornerRadius;
    public static final int useLandStyleAttr = R.styleable.VLinearMenuView_vlmUseLandStyle;
}
