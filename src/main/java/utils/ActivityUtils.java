/*
 * Reads status-bar and navigation-bar insets from an activity's decor view through AndroidX. Both
 * public methods go through insets(). It yields null for a non-Activity context, or while the
 * decor view has no root insets, such as before it is attached. In that case the top inset falls
 * back to the status_bar_height resource and the bottom inset to 0.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Window insets of an activity. */
public final class ActivityUtils {
    private static WindowInsetsCompat insets(Context context) {
        return context instanceof Activity ? ViewCompat.getRootWindowInsets(((Activity) context).getWindow().getDecorView()) : null;
    }

    public static int getTopInset(Activity activity) {
        WindowInsetsCompat insets = insets(activity);
        return insets != null ? insets.getInsets(WindowInsetsCompat.Type.statusBars()).top : StatusBarUtils.getStatusBarHeight(activity);
    }

    public static int getBottomInsetHeight(Context context) {
        WindowInsetsCompat insets = insets(context);
        return insets != null ? insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom : 0;
    }
}
