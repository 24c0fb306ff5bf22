/*
 * Creates a cubic Bezier easing curve from (0,0) to (1,1) with the two given control points,
 * through the AndroidX factory that also works on older APIs.
 */
package utils;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class InterpolatorUtils {
    public static Interpolator createPathInterpolator(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
