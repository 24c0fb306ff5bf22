/*
 * Resource ids for the linear menu's dim layer end colour and its start and end paddings, each
 * padding with an alternate. All five are R.color entries, so they resolve through
 * Context.getColor.
 */
package com.torviria.widget.vlinearmenu;

import com.vivo.audiofx.R;

public class DimenIds {
    public static final int dimLayerEndColor = R.color.vlinearmenu_dim_layer_end_color;
    public static final int startPadding = R.color.vlinearmenu_start_padding;
    public static final int startPaddingAlternate = R.color.vlinearmenu_start_padding_alternate;
    public static final int endPadding = R.color.vlinearmenu_end_padding;
    public static final int endPaddingAlternate = R.color.vlinearmenu_end_padding_alternate;
}
