/*
 * Primary, secondary and tick colour resource ids for the seek bar; tickColor names the same
 * resource as SeekbarColors.tickColor.
 */
package com.torviria.widget.vgearseekbar;

import com.vivo.audiofx.R;

public class EffectListener {
    public static final int primaryColor = R.color.vseekbar_primary_color;
    public static final int secondaryColor = R.color.vseekbar_secondary_color;
    public static final int tickColor = R.color.vseekbar_tick_color;
}
