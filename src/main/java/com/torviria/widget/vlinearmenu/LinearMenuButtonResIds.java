/*
 * Fixed integer resource ID constants; LinearMenuUtils reads secondButtonId and thirdButtonId as
 * integer resources.
 */
package com.torviria.widget.vlinearmenu;

public abstract class LinearMenuButtonResIds {
    public static final int firstButtonId = 2131361864;
    public static final int secondButtonId = 2131361865;
    public static final int thirdButtonId = 2131361866;
}
