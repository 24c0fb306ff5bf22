/*
 * Shadow checks and setup on plain views, using platform elevation and the outline spot shadow
 * colour.
 */
package com.torviria.widget.vlinearmenu;

import android.view.View;

/**
 * The maker's custom view shadow is not on this host, so no shadow rect is valid and callers fall
 * back to platform elevation.
 */
public abstract class ShadowUtils {
    public static boolean isShadowRectValid(View view, int x, int y, float offsetX, float offsetY) {
        // Always returns false, whatever the arguments.
        return false;
    }

    public static boolean isShadowOutlineValid(View view, float blurRadius, float cornerRadius) {
        // Also returns false before layout, while the view still has zero width or height.
        return blurRadius > 0f && cornerRadius >= 0f && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static void resetShadow(View view) {
        view.setElevation(0f);
    }

    public static void setShadowPaddings(View view, int color) {
        // Sets only the outline spot shadow colour; no padding is applied.
        view.setOutlineSpotShadowColor(color);
    }
}
