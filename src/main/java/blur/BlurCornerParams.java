/*
 * Stores four radii in a fixed order; every constructor ends in the private four-float one.
 */
package blur;

/**
 * Corner radii of a blurred background: top-left, top-right, bottom-right, bottom-left.
 */
public class BlurCornerParams {
    public final float[] radii;

    public BlurCornerParams(float radius) {
        // Uses one radius for all four corners, e.g. 12 gives {12, 12, 12, 12}.
        this(radius, radius, radius, radius);
    }

    public BlurCornerParams(int radius) {
        this((float) radius);
    }

    public BlurCornerParams(int topLeft, int topRight, float bottomRight, float bottomLeft) {
        // Top corners come in as ints and are widened to float; bottom corners are already floats.
        this((float) topLeft, (float) topRight, bottomRight, bottomLeft);
    }

    private BlurCornerParams(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
    }
}
