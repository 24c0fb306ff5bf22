/*
 * Chooses and builds the concrete VBaseSeekbar that a wrapper layout hosts. createSeekbar picks
 * between the new-style gear bar, the older VGearSeekbar and a VProgressSeekbar, depending on the
 * gear flag and DisplayUtils.supportsNewStyle. createProgressSeekbar skips that capability check.
 * Every bar is built with null attributes, defStyleAttr 0 and an explicit style resource from
 * StyleResIds.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;

import utils.DisplayUtils;

public class SeekbarFactory {
    private boolean isNewStyleSupported(Context context) {
        return DisplayUtils.supportsNewStyle(context);
    }

    /**
     * Non-gear requests never consult the style check and get a VProgressSeekbar with
     * progressStyle.
     */
    public VBaseSeekbar createSeekbar(Context context, boolean gearEnabled) {
        if (gearEnabled) {
            if (this.isNewStyleSupported(context)) {
                VAbsSeekbarNewStyle seekbar = new VAbsSeekbarNewStyle(context, null, 0, StyleResIds.gearStyle);
                // Each branch that builds VAbsSeekbarNewStyle sets the same max of 10000, so the
                // gear bar has that range from both factory methods.
                seekbar.setMax(10000);
                return seekbar;
            }
            return new VGearSeekbar(context, null, 0, StyleResIds.gearStyle);
        }

        return new VProgressSeekbar(context, null, 0, StyleResIds.progressStyle);
    }

    /**
     * Gear requests always get the new-style bar without checking DisplayUtils. Non-gear ones get
     * a VProgressSeekbar with progressNewStyle instead of progressStyle.
     */
    public VBaseSeekbar createProgressSeekbar(Context context, boolean gearEnabled) {
        if (gearEnabled) {
            VAbsSeekbarNewStyle seekbar = new VAbsSeekbarNewStyle(context, null, 0, StyleResIds.gearStyle);
            seekbar.setMax(10000);
            return seekbar;
        }
        return new VProgressSeekbar(context, null, 0, StyleResIds.progressNewStyle);
    }
}
