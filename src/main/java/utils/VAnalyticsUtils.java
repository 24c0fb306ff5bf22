/*
 * Keeps the version calls available as entry points. markVersion and setVersionTag both only
 * forward to the empty reportVersion.
 */
package utils;

import android.view.View;

/** The maker's widget-version reporting; there is no collector here, so these do nothing. */
public final class VAnalyticsUtils {
    public static void reportVersion(View view, String version) {
    }

    public static void markVersion(View view, String version) {
        reportVersion(view, version);
    }

    public static void setVersionTag(View view, String version) {
        reportVersion(view, version);
    }
}
