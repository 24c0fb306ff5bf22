/*
 * An empty attribute array, so styled-attribute reads made with it return nothing.
 */
package app.audiofx.ipc;

/** Attributes LineChartView reads from its layout; none are declared, so the chart keeps its defaults. */
public final class StyleableIds {
    public static final int[] lineChartAttrs = new int[0];

    private StyleableIds() {
    }
}
