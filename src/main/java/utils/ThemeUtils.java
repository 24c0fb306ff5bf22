/*
 * Reads night mode from the uiMode bits of the configuration. It also chooses, for each resource,
 * between the caller's own id and a resource of the same name in the theme package, looked up
 * through ResourceUtils. Most public methods are aliases of these two paths. The code treats a
 * lookup result of 0 as not found, and then falls back to the caller's id.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

/** Night mode and the maker's global-theme resources (also known as NightModeUtils). */
public final class ThemeUtils {
    private static final String THEME_PACKAGE = "vivo";

    public static boolean isNightMode(Context context) {
        // Masking keeps only the night bits, so other uiMode bits, such as the UI type, never
        // change the answer.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    public static boolean isDarkTheme(Context context) {
        return isNightMode(context);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return ResourceUtils.getIdentifier(context, name, type, pkg);
    }

    /** The maker's global-theme resource of that name when applied and present, else resId. */
    public static int getGlobalResId(Context context, int resId, boolean apply, String name, String type, String pkg) {
        // When apply is false, no lookup happens. For example, with apply true, a lookup result of
        // 0 returns resId, and any nonzero result returns the theme id.
        int globalId = apply ? getIdentifier(context, name, type, pkg) : 0;
        return globalId != 0 ? globalId : resId;
    }

    public static int getSystemResId(Context context, int resId, boolean apply, String name, String type, String pkg) {
        return getGlobalResId(context, resId, apply, name, type, pkg);
    }

    public static int getThemeResId(Context context, int resId, boolean apply, String name, String type, String pkg) {
        return getGlobalResId(context, resId, apply, name, type, pkg);
    }

    public static int getThemeColorId(Context context, int resId, boolean apply, String name) {
        return getGlobalResId(context, resId, apply, name, "color", THEME_PACKAGE);
    }

    public static int resolveColor(Context context, int resId, boolean apply, String name) {
        return getThemeColorId(context, resId, apply, name);
    }

    /** Whether the maker's global theme resources are installed. */
    public static boolean isApplyTheme(Context context) {
        // The presence of this one colour name stands for the whole theme set.
        return getIdentifier(context, "window_Title_Color_light", "color", THEME_PACKAGE) != 0;
    }

    public static Boolean getRomFlag(Context context) {
        // Compares the version that DisplayUtils reports with 13.0. For example, 12.5 gives false
        // and 13.0 gives true.
        return DisplayUtils.getRomVersion(context) >= 13.0f;
    }
}
