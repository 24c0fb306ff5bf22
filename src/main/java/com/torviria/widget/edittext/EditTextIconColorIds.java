/*
 * Gathers the edit text's four corner radius dimension ids and its cursor drawable id as static
 * fields, so code can name them through one class.
 */
package com.torviria.widget.edittext;

import com.vivo.audiofx.R;

public class EditTextIconColorIds {
    public static final int cornerRadiusLevel1 = R.dimen.vedittext_corner_radius_level1;
    public static final int cornerRadiusLevel2 = R.dimen.vedittext_corner_radius_level2;
    public static final int cornerRadiusLevel3 = R.dimen.vedittext_corner_radius_level3;
    public static final int cornerRadiusLevel4 = R.dimen.vedittext_corner_radius_level4;
    public static final int defaultCursor = R.drawable.vedittext_cursor;
}
