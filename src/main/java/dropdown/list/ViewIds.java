/*
 * Ids of the views inside a list popup item, used to look those views up after an item layout is
 * inflated. They must match the ids declared in those layout resources.
 */
package dropdown.list;

import com.vivo.audiofx.R;

public class ViewIds {
    public static final int BADGE = R.id.vlistpopup_badge;
    public static final int CHECK_BOX = R.id.vlistpopup_check_box;
    public static final int CLICK_CONTAINER = R.id.vlistpopup_click_container;
    public static final int CONTENT_STUB = R.id.vlistpopup_content_stub;
    public static final int DIVIDER = R.id.vlistpopup_divider;
    public static final int DOT = R.id.vlistpopup_dot;
    public static final int END_ICON = R.id.vlistpopup_end_icon;
    public static final int PADDING_CONTAINER = R.id.vlistpopup_padding_container;
    public static final int START_ICON = R.id.vlistpopup_start_icon;
    public static final int TITLE = R.id.vlistpopup_title;
}
