/*
 * Maps each resource the button helper needs to its generated R id, so helper code asks these
 * getters instead of naming R fields itself.
 */
package com.torviria.widget.button;

import com.vivo.audiofx.R;

/** Resources the button helper reads (colours, font weights, minimum height, announcement). */
public final class ColorResIds {
    /**
     * Each colour getter returns a resource id, not a resolved colour; callers still resolve it
     * through Resources or a Context.
     */
    public static int getMainColorId() {
        return R.color.vbutton_main;
    }

    public static int getNoneDrawColorId() {
        return R.color.vbutton_none_draw_text;
    }

    public static int getTextColorId() {
        return R.color.vbutton_text;
    }

    public static int getFixedTextColorId() {
        return R.color.vbutton_fixed_text;
    }

    public static int getSecondFixedTextColorId() {
        return R.color.vbutton_second_fixed_text;
    }

    public static int getNeutralFillColorId() {
        return R.color.vbutton_neutral_fill;
    }

    public static int getSecondNeutralFillColorId() {
        return R.color.vbutton_second_neutral_fill;
    }

    public static int getPadNeutralFillColorId() {
        return R.color.vbutton_pad_neutral_fill;
    }

    public static int getPresetFillColorId() {
        return R.color.vbutton_preset_fill;
    }

    public static int getSecondPresetFillColorId() {
        return R.color.vbutton_second_preset_fill;
    }

    public static int getSubTitleColorId() {
        return R.color.vbutton_sub_title;
    }

    public static int getSubTitleModeTextColorId() {
        return R.color.vbutton_sub_title_mode_text;
    }

    /**
     * This getter and the next return ids of integer resources rather than colours.
     */
    public static int getFontWeightId() {
        return R.integer.vbutton_font_weight;
    }

    public static int getSubFontWeightId() {
        return R.integer.vbutton_sub_font_weight;
    }

    /**
     * Picks the pad minimum height dimension when isPad is true, and the common one otherwise.
     */
    public static int getMinHeightId(boolean isPad) {
        return isPad ? R.dimen.vbutton_min_height_pad : R.dimen.vbutton_min_height;
    }

    /**
     * The id of a string resource, unlike the colour ids above.
     */
    public static int getSelectedAnnounceId() {
        return R.string.vbutton_selected_announce;
    }
}
