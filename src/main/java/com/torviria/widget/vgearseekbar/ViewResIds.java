/*
 * Groups three public static int view id constants in an abstract holder class.
 */
package com.torviria.widget.vgearseekbar;

public abstract class ViewResIds {
    public static final int firstViewId = 2131361860;
    public static final int secondViewId = 2131361881;
    public static final int thirdViewId = 2131361882;
}
