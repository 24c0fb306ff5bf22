/*
 * Exposes one shared divider colour resource id as a constant.
 */
package utils;

import com.vivo.audiofx.R;

public final class VColorRes {
    public static final int DIVIDER_COLOR = R.color.vdialog_button_divider;
}
