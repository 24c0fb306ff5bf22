/*
 * Exposes a public array of nine attribute ids and an int default of 0. The final modifier fixes
 * only the array reference, not its elements.
 */
package com.torviria.widget.vgearseekbar;

public abstract class StyleableAttrs {
    public static final int[] attributeIds = new int[]{
        2130969295,
        2130969532,
        2130969781,
        2130969937,
        2130969945,
        2130969958,
        2130969965,
        2130969966,
        2130970036
    };
    public static final int defaultValue = 0;
}
