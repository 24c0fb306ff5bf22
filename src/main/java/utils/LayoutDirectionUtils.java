/*
 * Two ways to tell right-to-left layout: from a context's configuration, or from the default
 * locale alone.
 */
package utils;

import android.content.Context;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class LayoutDirectionUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Ignores any per-context locale or forced layout direction, so it can disagree with the
     * Context overload.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
