/*
 * Holds a single public static int id constant in an abstract holder class.
 */
package com.torviria.widget.vgearseekbar;

public abstract class IdResIds {
    public static final int idRes = 2131296780;
}
