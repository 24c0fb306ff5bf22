/*
 * Colour resource ids for the seek bar: a legacy set and a new set of progress, tick mark and
 * track background colours, plus progress and thumb colours. Each is an id to resolve with
 * Context.getColor.
 */
package com.torviria.widget.vgearseekbar;

import com.vivo.audiofx.R;

public class SeekbarColors {
    public static final int legacyProgress = R.color.vseekbar_legacy_progress;
    public static final int legacyTickMark = R.color.vseekbar_legacy_tick_mark;
    public static final int legacyTrackBackground = R.color.vseekbar_legacy_track_background;
    public static final int newProgress = R.color.vseekbar_new_progress;
    public static final int newTickMark = R.color.vseekbar_new_tick_mark;
    public static final int newTrackBackground = R.color.vseekbar_new_track_background;
    public static final int progressColor = R.color.vseekbar_progress_color;
    public static final int thumbColor = R.color.vseekbar_thumb_color;
    public static final int thumbInner = R.color.vseekbar_thumb_inner;
    public static final int thumbInnerColor = R.color.vseekbar_thumb_inner_color;
    /**
     * The same resource as EffectListener.tickColor, so changing that colour changes both.
     */
    public static final int tickColor = R.color.vseekbar_tick_color;
}
