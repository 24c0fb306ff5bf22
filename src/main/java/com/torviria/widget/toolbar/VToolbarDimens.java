/*
 * Dimension resource ids for toolbar sizes, offsets, paddings and the horizontal line. Each is an
 * id, not a pixel value, so it must be resolved through Resources, for example
 * getDimensionPixelSize, which gives the value for the current density and configuration.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Toolbar dimensions. */
public final class VToolbarDimens {
    public static final int height = R.dimen.vtoolbar_height;
    public static final int titleTextSize = R.dimen.vtoolbar_title_text_size;
    public static final int menuIconSize = R.dimen.vtoolbar_menu_icon_size;
    public static final int menuIconSizeLarge = R.dimen.vtoolbar_menu_icon_size_large;
    public static final int menuBackgroundInsetHorizontal = R.dimen.vtoolbar_menu_background_inset_horizontal;
    public static final int menuBackgroundInsetTop = R.dimen.vtoolbar_menu_background_inset_top;
    public static final int menuBackgroundInsetBottom = R.dimen.vtoolbar_menu_background_inset_bottom;
    public static final int editButtonDrawableSize = R.dimen.vtoolbar_edit_button_drawable_size;
    public static final int editButtonTopOffset = R.dimen.vtoolbar_edit_button_top_offset;
    /**
     * A separate resource from editButtonTopOffset, so the two offsets can hold different values
     * in any configuration.
     */
    public static final int editButtonTopOffsetAlt = R.dimen.vtoolbar_edit_button_top_offset_alt;
    public static final int editTitlePaddingVertical = R.dimen.vtoolbar_edit_title_padding_vertical;
    public static final int editTitleTopOffset = R.dimen.vtoolbar_edit_title_top_offset;
    public static final int horLineHeight = R.dimen.vtoolbar_hor_line_height;
}
