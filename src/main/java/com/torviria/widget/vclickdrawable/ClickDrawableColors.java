/*
 * Two integer constants, named as color resource ids.
 */
package com.torviria.widget.vclickdrawable;

public abstract class ClickDrawableColors {
    public static final int FIRST_COLOR_RES = 2131100513;
    public static final int SECOND_COLOR_RES = 2131100514;
}
