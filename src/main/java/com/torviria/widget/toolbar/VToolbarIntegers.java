/*
 * Integer resource id for the edit title's maximum line count, read with Resources.getInteger.
 */
package com.torviria.widget.toolbar;

import com.vivo.audiofx.R;

/** Toolbar integer resources. */
public final class VToolbarIntegers {
    public static final int editTitleMaxLines = R.integer.vtoolbar_edit_title_max_lines;
}
