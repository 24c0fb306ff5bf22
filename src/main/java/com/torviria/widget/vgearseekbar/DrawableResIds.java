/*
 * Groups three public static int constants for drawable resources in an abstract holder class.
 */
package com.torviria.widget.vgearseekbar;

public abstract class DrawableResIds {
    public static final int firstResId = 2131231277;
    public static final int secondResId = 2131231287;
    public static final int thirdResId = 2131231297;
}
