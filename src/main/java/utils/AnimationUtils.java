/*
 * Linear interpolation between two ints, rounded to the nearest: lerp(0, 10, 0.25f) gives 0 +
 * round(2.5) = 3.
 */
package utils;

public final class AnimationUtils {
    public static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
