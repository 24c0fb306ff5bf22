/*
 * Looks up the platform's status_bar_height dimen by name and returns its pixel size, or 0 when no
 * such resource is found.
 */
package utils;

import android.content.Context;

public final class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
