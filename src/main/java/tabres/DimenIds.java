/*
 * Dimension ids for fixed and scrollable tab padding, re-exported from the app's R class.
 */
package tabres;

import com.vivo.audiofx.R;

public class DimenIds {
    public static final int fixedTabPadding = R.dimen.vtab_fixed_tab_padding;
    public static final int scrollableTabPadding = R.dimen.vtab_scrollable_tab_padding;
}
