/*
 * Maps each menu item style, and the menu view, to a layout resource id; all four item styles name
 * the same item layout.
 */
package com.torviria.widget.vlinearmenu;

import com.vivo.audiofx.R;

public class MenuLayoutIds {
    public static final int itemLayoutType1 = R.layout.vlinearmenu_item;
    public static final int itemLayoutType2 = R.layout.vlinearmenu_item;
    public static final int itemLayoutType3 = R.layout.vlinearmenu_item;
    public static final int itemLayoutType3Immersive = R.layout.vlinearmenu_item;
    public static final int menuView = R.layout.vlinearmenu_view;
}
