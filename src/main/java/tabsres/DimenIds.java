/*
 * Dimension resource ids of the tab layout, re-exported from R: stroke width, indicator offset and
 * height, the two text sizes, and three end paddings.
 */
package tabsres;

import com.vivo.audiofx.R;

public class DimenIds {
    public static final int backgroundStrokeWidth = R.dimen.vtab_background_stroke_width;
    public static final int indicatorOffsetY = R.dimen.vtab_indicator_offset_y;
    /**
     * Normal and selected text sizes are separate ids, so the two tab states can be sized apart.
     */
    public static final int normalTextSize = R.dimen.vtab_normal_text_size;
    public static final int selectedTextSize = R.dimen.vtab_selected_text_size;
    public static final int indicatorHeight = R.dimen.vtab_indicator_height;
    /**
     * Three end-padding variants; the caller decides which one applies.
     */
    public static final int paddingEndNoIcon = R.dimen.vtab_padding_end_no_icon;
    public static final int paddingEndOneIcon = R.dimen.vtab_padding_end_one_icon;
    public static final int paddingEndTwoIcons = R.dimen.vtab_padding_end_two_icons;
}
