/*
 * Screen position of a view, screen width, and tablet and overseas flags, read from the view, the
 * resources or system properties.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.view.View;

public final class LocationUtils {
    public static void getViewLocation(View view, int[] location) {
        // location must hold at least two ints; the view's x and y on screen are written into it.
        view.getLocationOnScreen(location);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isPad() {
        // Uses the system resources, so it ignores a per-activity configuration such as a
        // multi-window size.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isOverseas() {
        // A missing property reads as "no", so only the exact value "yes" counts.
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    public static boolean isEnabled() {
        // Gives the same answer as isOverseas.
        return isOverseas();
    }

    /** The maker's hover effect is absent here. */
    public static boolean isHoverEnabled() {
        return false;
    }
}
