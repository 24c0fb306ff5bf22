/*
 * Colour resource ids of the tab layout, re-exported from R: background stroke, normal text,
 * selected text and indicator.
 */
package tabsres;

import com.vivo.audiofx.R;

public class ColorIds {
    public static final int backgroundStroke = R.color.vtab_background_stroke;
    public static final int normalText = R.color.vtab_normal_text;
    public static final int selectedText = R.color.vtab_selected_text;
    public static final int indicator = R.color.vtab_indicator;
}
