/*
 * Copies three generated R ids into constants for the button's child views.
 */
package com.torviria.widget.button;

import com.vivo.audiofx.R;

/** Ids of the views a VButton holds. */
public final class ViewIds {
    public static final int icon = R.id.vbutton_icon;
    public static final int title = R.id.vbutton_title;
    public static final int subTitle = R.id.vbutton_sub_title;
}
