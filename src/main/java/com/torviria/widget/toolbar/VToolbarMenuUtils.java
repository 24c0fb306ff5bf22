/*
 * Chooses the tint colour resource for toolbar menu icons.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

/** Icon tint of toolbar menu items. */
public class VToolbarMenuUtils {
    /** The tint colour resource of a menu icon resource, 0 for an untinted (or no) icon. */
    public static int getIconTint(int iconResId, Context context, float romVersion) {
        // Context and romVersion are not read; any nonzero icon id gets defaultIconColor, which is
        // a colour resource id rather than a resolved colour.
        return iconResId != 0 ? VToolbarStyles.defaultIconColor : 0;
    }
}
