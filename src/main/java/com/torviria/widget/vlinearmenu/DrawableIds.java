package com.torviria.widget.vlinearmenu;

import com.vivo.audiofx.R;

/**
 * Dimension resource ids for the linear menu: corner radii in four sizes, edge margins, elevation,
 * offsets, item margins and widths for normal and expanded layouts, the navigation bar height and
 * popup size limits. Each is an id to resolve with Resources.getDimensionPixelSize or
 * getDimension.
 */
public class DrawableIds {
    /**
     * Four corner radius sizes, S to XL, each its own resource so they can be tuned separately.
     */
    public static final int cornerRadiusL = R.dimen.vlinearmenu_corner_radius_l;
    public static final int cornerRadiusM = R.dimen.vlinearmenu_corner_radius_m;
    public static final int cornerRadiusS = R.dimen.vlinearmenu_corner_radius_s;
    public static final int cornerRadiusXL = R.dimen.vlinearmenu_corner_radius_x_l;
    public static final int edgeMarginEndRes = R.dimen.vlinearmenu_edge_margin_end;
    public static final int edgeMarginStartRes = R.dimen.vlinearmenu_edge_margin_start;
    public static final int elevationRes = R.dimen.vlinearmenu_elevation;
    public static final int horizontalOffsetRes = R.dimen.vlinearmenu_horizontal_offset;
    /**
     * Item margins for expanded screens come in large, medium, portrait and small variants;
     * itemMarginLandscape and itemMarginPortrait below are the normal-layout pair.
     */
    public static final int itemMarginExpandedLarge = R.dimen.vlinearmenu_item_margin_expanded_large;
    public static final int itemMarginExpandedMedium = R.dimen.vlinearmenu_item_margin_expanded_medium;
    public static final int itemMarginExpandedPortrait = R.dimen.vlinearmenu_item_margin_expanded_portrait;
    public static final int itemMarginExpandedSmall = R.dimen.vlinearmenu_item_margin_expanded_small;
    public static final int itemMarginLandscape = R.dimen.vlinearmenu_item_margin_landscape;
    public static final int itemMarginPortrait = R.dimen.vlinearmenu_item_margin_portrait;
    public static final int itemSpaceRes = R.dimen.vlinearmenu_item_space;
    /**
     * The item width, with a separate value for expanded screens in itemWidthExpanded.
     */
    public static final int itemWidth = R.dimen.vlinearmenu_item_width;
    public static final int itemWidthExpanded = R.dimen.vlinearmenu_item_width_expanded;
    public static final int navigationBarHeight = R.dimen.vlinearmenu_navigation_bar_height;
    /**
     * The popup height limit and minimum width, which have same-named attributes in
     * LinearMenuStyleable.
     */
    public static final int popupMaxHeightRes = R.dimen.vlinearmenu_popup_max_height;
    public static final int popupMinWidthRes = R.dimen.vlinearmenu_popup_min_width;
    public static final int verticalOffsetRes = R.dimen.vlinearmenu_vertical_offset;
}
