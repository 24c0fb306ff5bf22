/*
 * Converts dp to px by multiplying by the display density, adding 0.5 and truncating. For example,
 * 10 dp at density 2.75 gives (int) 28.0 = 28.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;

/** dp to px (ResourceUtils.dp, dp2Px and dpToPx too). */
public final class DpUtils {
    public static int dpToPx(float dp) {
        // Uses the system resources' metrics. The Context overload uses that context's metrics
        // instead, which may differ.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
