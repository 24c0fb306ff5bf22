/*
 * Holds the style resource id that VEditText's three-argument constructor passes on as its default
 * defStyleRes.
 */
package com.torviria.widget.edittext;

public abstract class EditTextDefaultStyle {
    public static final int defaultStyleResId = 2131821442;
}
