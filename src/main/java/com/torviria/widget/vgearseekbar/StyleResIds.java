/*
 * Holds style resource constants. SeekbarFactory passes three of them as defStyleRes when it
 * builds a seekbar.
 */
package com.torviria.widget.vgearseekbar;

public abstract class StyleResIds {
    public static final int defaultStyle = 2131822028;
    public static final int gearStyle = 2131822027;
    public static final int progressNewStyle = 2131822029;
    public static final int progressStyle = 2131822025;
}
