/*
 * Integer resource ids for the seek bar's hide, move and show durations, read with
 * Resources.getInteger so each can vary by configuration.
 */
package com.torviria.widget.vgearseekbar;

import com.vivo.audiofx.R;

public class IntegerResIds {
    public static final int hideDuration = R.integer.vseekbar_hide_duration;
    public static final int moveDuration = R.integer.vseekbar_move_duration;
    public static final int showDuration = R.integer.vseekbar_show_duration;
}
