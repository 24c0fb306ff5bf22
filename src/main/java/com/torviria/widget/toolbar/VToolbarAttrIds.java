/*
 * Styleable arrays and attribute indices for reading toolbar attributes. Each int[] goes to
 * obtainStyledAttributes, and each int is an index into the array declared just before it, so an
 * index is only valid on the TypedArray obtained from its own array.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Styleables the toolbar pieces read. */
public final class VToolbarAttrIds {
    public static final int[] STYLEABLE_ATTRS = R.styleable.VToolbar;
    public static final int ATTR_INDEX = R.styleable.VToolbar_vtoolbarCheckFrameColor;
    public static final int[] MenuItemView = R.styleable.VMenuItemView;
    public static final int MenuItemView_iconColor = R.styleable.VMenuItemView_vtoolbarMenuIconColor;
    public static final int MenuItemView_textStyle = R.styleable.VMenuItemView_vtoolbarMenuTextStyle;
    public static final int MenuItemView_iconStyle = R.styleable.VMenuItemView_vtoolbarMenuIconStyle;
    public static final int[] editLayout = R.styleable.VEditLayout;
    public static final int editLayoutTitleColor = R.styleable.VEditLayout_vtoolbarEditTitleColor;
}
