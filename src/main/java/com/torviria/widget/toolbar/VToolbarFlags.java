/*
 * Boolean resource id for whether the second title's horizontal line is visible, read with
 * Resources.getBoolean.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Toolbar boolean resources. */
public final class VToolbarFlags {
    public static final int secondTitleHorLineVisible = R.bool.vtoolbar_second_title_hor_line_visible;
}
