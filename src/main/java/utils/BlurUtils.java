/*
 * Blur entry points that report no support. isBlurSupported is always false, applyBlur only tells
 * the listener that no blur was applied, and setBlurAlpha does nothing.
 */
package utils;

import android.content.Context;
import android.view.View;

import blur.AnimationListener;
import blur.AnimationSpec;

/** The maker's window blur is absent here: nothing is blurred and callers keep their plain background. */
public final class BlurUtils {
    public static boolean isBlurSupported(Context context) {
        return false;
    }

    public static void applyBlur(View view, int cornerMode, AnimationSpec spec, boolean popup, boolean enabled,
            boolean nightMode, boolean reverseMask, int mode, AnimationListener listener) {
        if (listener != null) {
            // The listener is still called, with false, so a caller waiting on it can go on with
            // its fallback. A null listener is skipped.
            listener.onBlurApplied(false);
        }
    }

    public static void applyBackgroundBlur(View view, int cornerMode, AnimationSpec spec, boolean popup, boolean enabled,
            boolean nightMode, boolean reverseMask, int mode, AnimationListener listener) {
        // Behaves exactly as applyBlur, including the listener call.
        applyBlur(view, cornerMode, spec, popup, enabled, nightMode, reverseMask, mode, listener);
    }

    public static void setBlurAlpha(View view, float alpha) {
    }
}
