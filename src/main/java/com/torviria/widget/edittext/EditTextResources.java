/*
 * Holds a single static resource id constant, defaultResId, on an abstract class.
 */
package com.torviria.widget.edittext;

public abstract class EditTextResources {
    public static final int defaultResId = 2131231342;
}
