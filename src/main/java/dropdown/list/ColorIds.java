/*
 * Maps the list popup's colour and corner-radius roles to the app's resource ids. These are ids,
 * not colours, and still have to be resolved through Resources.
 */
package dropdown.list;

import com.vivo.audiofx.R;

public class ColorIds {
    public static final int BACKGROUND_COLOR = R.color.vlistpopup_background;
    public static final int PRESSED_COLOR = R.color.vlistpopup_pressed;
    public static final int corner = R.dimen.vlistpopup_corner;
    public static final int dividerColor = R.color.vlistpopup_divider;
    public static final int scrim = R.color.vlistpopup_scrim;
    public static final int shadowColor = R.color.vlistpopup_shadow;
    public static final int strokeColor = R.color.vlistpopup_stroke;
}
