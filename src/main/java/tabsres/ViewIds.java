/*
 * View ids of the tab background layer and of the first and second icon views, re-exported from R.
 */
package tabsres;

import com.vivo.audiofx.R;

public class ViewIds {
    public static final int backgroundLayer = R.id.vtab_background_layer;
    public static final int firstIcon = R.id.vtab_first_icon;
    public static final int secondIcon = R.id.vtab_second_icon;
}
