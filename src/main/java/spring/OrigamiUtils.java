/*
 * Converts origami-scale values to spring tension and friction with linear maps, and maps exactly
 * 0 to 0.
 */
package spring;

public abstract class OrigamiUtils {

    public static double frictionFromOrigamiValue(double origamiValue) {
        // For example, 8 gives 25 and 10 gives 31.
        return origamiValue != 0.0d ? 25.0d + ((origamiValue - 8.0d) * 3.0d) : 0.0d;
    }

    public static double tensionFromOrigamiValue(double origamiValue) {
        return origamiValue != 0.0d ? 194.0d + ((origamiValue - 30.0d) * 3.62d) : 0.0d;
    }

}
