/*
 * Layout resource ids for two kinds of tab item view, re-exported from R.
 */
package tabsres;

import com.vivo.audiofx.R;

public class LayoutIds {
    public static final int tabStartOverItem = R.layout.vtab_start_over_item;
    public static final int tabTextItem = R.layout.vtab_text_item;
}
