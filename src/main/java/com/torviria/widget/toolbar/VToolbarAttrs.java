/*
 * Theme attribute ids that name the default styles of the toolbar, its menu items, edit buttons
 * and edit centre title, suited to the defStyleAttr argument of obtainStyledAttributes so that a
 * theme can point each one at a style.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Default style attributes of the toolbar pieces. */
public final class VToolbarAttrs {
    public static final int DEF_STYLE_ATTR = R.attr.vtoolbarStyle;
    public static final int menuItemViewStyle = R.attr.vtoolbarMenuItemViewStyle;
    public static final int editButtonStyle = R.attr.vtoolbarEditButtonStyle;
    public static final int editCenterTitleStyle = R.attr.vtoolbarEditCenterTitleStyle;
}
