/*
 * Animation and interpolator resource ids for the gear seek bar, all taken from the platform. The
 * four animation fields name the platform fade-in and fade-out animations, and every interpolator
 * field names the same fast-out-slow-in curve.
 */
package com.torviria.widget.vgearseekbar;

public class AnimationStyles {
    public static final int fadeInAnim = android.R.anim.fade_in;
    public static final int fadeOutAnim = android.R.anim.fade_out;
    public static final int toastEnter = android.R.anim.fade_in;
    public static final int toastExit = android.R.anim.fade_out;
    public static final int expandInterp = android.R.interpolator.fast_out_slow_in;
    public static final int shrinkInterp = android.R.interpolator.fast_out_slow_in;
    public static final int moveInterp = android.R.interpolator.fast_out_slow_in;
    public static final int pressInterpolator = android.R.interpolator.fast_out_slow_in;
    public static final int releaseInterpolator = android.R.interpolator.fast_out_slow_in;
    public static final int progressInterpolator = android.R.interpolator.fast_out_slow_in;
}
