package utils;

import android.content.Context;
import android.os.SystemProperties;
import android.view.View;

public final class LocationUtils {
    public static void getViewLocation(View view, int[] location) {
        view.getLocationOnScreen(location);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static boolean isPad() {
        return "tablet".equals(SystemProperties.get("ro.vivo.device.type", ""));
    }

    public static boolean isOverseas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    public static boolean isEnabled() {
        return isOverseas();
    }

    /** The maker's hover effect is absent here. */
    public static boolean isHoverEnabled() {
        return false;
    }
}
