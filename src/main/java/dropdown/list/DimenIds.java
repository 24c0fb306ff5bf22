/*
 * Collects the resource ids of every dimension the list popup uses: item and list padding, icon
 * and text margins and sizes, menu widths, elevations, offsets and gradient bounds. The fields
 * hold ids, not pixels, so each must be read through Resources, for example with
 * getDimensionPixelSize, against the current configuration.
 */
package dropdown.list;

import com.vivo.audiofx.R;

public class DimenIds {
    public static final int ITEM_PADDING_START = R.dimen.vlistpopup_item_padding_start;
    public static final int ITEM_PADDING_START_DOT = R.dimen.vlistpopup_item_padding_start_dot;
    public static final int SHADOW_ELEVATION = R.dimen.vlistpopup_shadow_elevation;
    /**
     * The Large, Mini, Alt and Type3 names each point to their own resource, so one variant's size
     * can change without touching the base value or the others.
     */
    public static final int elevationLarge = R.dimen.vlistpopup_elevation_large;
    public static final int elevationMini = R.dimen.vlistpopup_elevation_mini;
    public static final int iconMargin = R.dimen.vlistpopup_icon_margin;
    public static final int iconMarginLarge = R.dimen.vlistpopup_icon_margin_large;
    public static final int iconSize = R.dimen.vlistpopup_icon_size;
    public static final int itemPadding = R.dimen.vlistpopup_item_padding;
    public static final int itemPaddingAlt = R.dimen.vlistpopup_item_padding_alt;
    public static final int listPadding = R.dimen.vlistpopup_list_padding;
    public static final int marginEnd = R.dimen.vlistpopup_margin_end;
    public static final int marginStart = R.dimen.vlistpopup_margin_start;
    public static final int maxOffset = R.dimen.vlistpopup_max_offset;
    /**
     * These three widths are separate resources, and nothing here chooses between them; the caller
     * must pick the one that matches the current layout.
     */
    public static final int menuWidth = R.dimen.vlistpopup_menu_width;
    public static final int menuWidthLarge = R.dimen.vlistpopup_menu_width_large;
    public static final int menuWidthPortrait = R.dimen.vlistpopup_menu_width_portrait;
    public static final int overlapOffset = R.dimen.vlistpopup_overlap_offset;
    public static final int overlapOffsetLarge = R.dimen.vlistpopup_overlap_offset_large;
    public static final int paddingEndLarge = R.dimen.vlistpopup_padding_end_large;
    public static final int paddingEndMini = R.dimen.vlistpopup_padding_end_mini;
    public static final int paddingStartLarge = R.dimen.vlistpopup_padding_start_large;
    public static final int paddingStartMini = R.dimen.vlistpopup_padding_start_mini;
    public static final int shadowOffset = R.dimen.vlistpopup_shadow_offset;
    public static final int textDimen = R.dimen.vlistpopup_text_dimen;
    public static final int textDimenLarge = R.dimen.vlistpopup_text_dimen_large;
    public static final int textMargin = R.dimen.vlistpopup_text_margin;
    public static final int textMarginLarge = R.dimen.vlistpopup_text_margin_large;
    public static final int textMarginOther = R.dimen.vlistpopup_text_margin_other;
    public static final int textMarginType3 = R.dimen.vlistpopup_text_margin_type3;
    public static final int textMarginType3Large = R.dimen.vlistpopup_text_margin_type3_large;
    public static final int textPadding = R.dimen.vlistpopup_text_padding;
    public static final int textPaddingLarge = R.dimen.vlistpopup_text_padding_large;
    public static final int textSize = R.dimen.vlistpopup_text_size;
    public static final int gradientStart = R.dimen.vlistpopup_gradient_start;
    public static final int gradientEnd = R.dimen.vlistpopup_gradient_end;
}
