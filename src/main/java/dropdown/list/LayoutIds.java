/*
 * The four item-position constants all point to the same layout, so first, middle, last and single
 * rows inflate identically; only ITEM_CONTENT names a different layout.
 */
package dropdown.list;

import com.vivo.audiofx.R;

public class LayoutIds {
    public static final int ITEM_CONTENT = R.layout.vlistpopup_item_content;
    public static final int ITEM_FIRST = R.layout.vlistpopup_item;
    public static final int ITEM_LAST = R.layout.vlistpopup_item;
    public static final int ITEM_MIDDLE = R.layout.vlistpopup_item;
    public static final int ITEM_SINGLE = R.layout.vlistpopup_item;
}
