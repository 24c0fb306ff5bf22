/*
 * View ids for finding the toolbar's action menu view and edit layout pieces with findViewById,
 * plus one id used as a tag key.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** View ids and tag keys of the toolbar pieces. */
public final class VToolbarIds {
    public static final int actionMenuView = R.id.vtoolbar_action_menu_view;
    public static final int editCenterTitle = R.id.vtoolbar_edit_center_title;
    public static final int editLayout = R.id.vtoolbar_edit_layout;
    public static final int editLeftButton = R.id.vtoolbar_edit_left_button;
    public static final int editRightButton = R.id.vtoolbar_edit_right_button;
    /**
     * View.setTag(int, Object) requires an application resource id as its key, and this id
     * supplies one.
     */
    public static final int talkFocusTypeTag = R.id.vtoolbar_talk_focus_type;
}
