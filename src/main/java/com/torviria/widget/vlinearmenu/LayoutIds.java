/*
 * View ids inside the linear menu layouts, for lookups with findViewById: the dim layer, divider,
 * icons, item, text, title, and the nested scroll layout, recycler view and container that hold
 * the list.
 */
package com.torviria.widget.vlinearmenu;

import com.vivo.audiofx.R;

public class LayoutIds {
    public static final int dimLayer = R.id.vlinearmenu_dim_layer;
    public static final int divider = R.id.vlinearmenu_divider;
    /**
     * icon and menuIcon are distinct ids, so a lookup must use the one its layout declares.
     */
    public static final int icon = R.id.vlinearmenu_icon;
    public static final int menuIcon = R.id.vlinearmenu_menu_icon;
    public static final int menuItem = R.id.vlinearmenu_menu_item;
    public static final int menuText = R.id.vlinearmenu_menu_text;
    public static final int nestedScrollLayout = R.id.vlinearmenu_nested_scroll_layout;
    public static final int recyclerView = R.id.vlinearmenu_recycler_view;
    public static final int recyclerViewContainer = R.id.vlinearmenu_recycler_view_container;
    public static final int title = R.id.vlinearmenu_title;
}
