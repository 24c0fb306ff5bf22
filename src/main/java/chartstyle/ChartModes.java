/*
 * Wraps the three-value ChartMode enum in a class holding nothing else.
 */
package chartstyle;

/**
 * How a chart draws its axis labels.
 */
public final class ChartModes {
    public enum ChartMode {
        NONE, OUTSIDE, INSIDE
    }
}
