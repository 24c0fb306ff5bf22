/*
 * Gathers the colour resource ids for the edit text's background, fill, outline, stroke, text and
 * neutral colour, most with variants, as static fields.
 */
package com.torviria.widget.edittext;

import com.vivo.audiofx.R;

public class EditTextStrokeConstants {
    /**
     * The fields hold ids, not colours; the colour is resolved from resources with the id, under
     * the current theme, when it is needed.
     */
    public static final int backgroundColor = R.color.vedittext_background_color;
    public static final int backgroundColorAlt = R.color.vedittext_background_color_alt;
    public static final int backgroundColorOverride = R.color.vedittext_background_color_override;
    public static final int fillColor = R.color.vedittext_fill_color;
    public static final int fillColorAlt = R.color.vedittext_fill_color_alt;
    public static final int neutralColor = R.color.vedittext_neutral_color;
    public static final int outlineColor = R.color.vedittext_outline_color;
    public static final int outlineColorAlt = R.color.vedittext_outline_color_alt;
    public static final int outlineColorOverride = R.color.vedittext_outline_color_override;
    public static final int strokeColor = R.color.vedittext_stroke_color;
    public static final int strokeColorAlt = R.color.vedittext_stroke_color_alt;
    public static final int textColor = R.color.vedittext_text_color;
    public static final int textColorAlt = R.color.vedittext_text_color_alt;
}
