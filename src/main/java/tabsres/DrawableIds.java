/*
 * The tab background drawable id, re-exported from R.
 */
package tabsres;

import com.vivo.audiofx.R;

public class DrawableIds {
    public static final int tabBackground = R.drawable.vtab_background;
}
