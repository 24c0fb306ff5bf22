/*
 * Colour and style resource ids that serve as defaults for the toolbar pieces;
 * VToolbarMenuUtils.getIconTint hands out defaultIconColor for every icon. The colour ids still
 * have to be resolved with Context.getColor.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Default colours and styles of the toolbar pieces. */
public final class VToolbarStyles {
    public static final int defaultStyle = R.color.vtoolbar_check_frame;
    public static final int defaultIconColor = R.color.vtoolbar_icon;
    public static final int defaultTitleColor = R.color.vtoolbar_title;
    public static final int defaultTextStyle = R.style.VToolbarMenuText;
    public static final int defaultIconStyle = R.style.VToolbarMenuIcon;
}
