/*
 * Holds a single public static int layout constant in an abstract holder class.
 */
package com.torviria.widget.vgearseekbar;

public abstract class LayoutResIds {
    public static final int layoutRes = 2131493039;
}
