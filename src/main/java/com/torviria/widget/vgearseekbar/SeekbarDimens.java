/*
 * Dimension resource ids for the seek bar: track, thumb and tick sizes, default, minimum and
 * maximum heights, thumb offsets, and the toast's minimum width and paddings. Fields prefixed new
 * sit beside unprefixed ones as separate resources, such as newTickSize beside tickSize and
 * newThumbOffset beside thumbOffset. All are ids that are resolved to pixels through Resources.
 */
package com.torviria.widget.vgearseekbar;

import com.vivo.audiofx.R;

public class SeekbarDimens {
    public static final int defaultHeight = R.dimen.vseekbar_default_height;
    public static final int exclusionHeight = R.dimen.vseekbar_exclusion_height;
    public static final int expandedThumbHeight = R.dimen.vseekbar_expanded_thumb_height;
    public static final int maxBoundsHeight = R.dimen.vseekbar_max_bounds_height;
    public static final int maxHeight = R.dimen.vseekbar_max_height;
    public static final int maxTrackHeight = R.dimen.vseekbar_max_track_height;
    public static final int minThumbHeight = R.dimen.vseekbar_min_thumb_height;
    public static final int newMinHeight = R.dimen.vseekbar_new_min_height;
    public static final int newThumbOffset = R.dimen.vseekbar_new_thumb_offset;
    public static final int newTickSize = R.dimen.vseekbar_new_tick_size;
    public static final int thumbOffset = R.dimen.vseekbar_thumb_offset;
    public static final int thumbSize = R.dimen.vseekbar_thumb_size;
    public static final int tickSize = R.dimen.vseekbar_tick_size;
    public static final int toastMinWidth = R.dimen.vseekbar_toast_min_width;
    public static final int toastPaddingMin = R.dimen.vseekbar_toast_padding_min;
    public static final int toastPaddingText = R.dimen.vseekbar_toast_padding_text;
    public static final int toastTextPadding = R.dimen.vseekbar_toast_text_padding;
    public static final int trackHeight = R.dimen.vseekbar_track_height;
}
