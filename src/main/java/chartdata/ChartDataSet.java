/*
 * Adds line styling to ChartSeries. The colour and the dot visibility are copied onto points: the
 * setters update existing points and newPoint styles new ones. So a point always carries the
 * values current when it was made or last restyled. Dashes, fills and gradients are always off.
 */
package chartdata;

import android.graphics.Color;

/**
 * A line series: colour, width, straight or smooth, with or without dots.
 */
public class ChartDataSet extends ChartSeries {
    private int color = Color.BLACK;
    private float thickness = 1f;
    private boolean smooth;
    private boolean showPoints;

    public void setColor(int color) {
        this.color = color;
        // E.g. setColor(RED) after three addValue calls repaints all three points, and points
        // added later start red too.
        for (ChartPoint point : entries) {
            point.color = color;
        }
    }

    public void setLineWidth(float width) {
        this.thickness = width;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setShowPoints(boolean show) {
        this.showPoints = show;
        for (ChartPoint point : entries) {
            point.visible = show;
        }
    }

    @Override
    ChartPoint newPoint(String label, float value) {
        ChartPoint point = new ChartPoint(label, value);
        point.color = color;
        point.visible = showPoints;
        return point;
    }

    public int getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isDashed() {
        return false;
    }

    public float[] getDashIntervals() {
        return null;
    }

    public float getDashPhase() {
        return 0f;
    }

    public boolean hasFill() {
        return false;
    }

    public int getFillColor() {
        // With no fill, the fill colour simply follows the line colour.
        return color;
    }

    public boolean hasGradientFill() {
        return false;
    }

    public int[] getGradientColors() {
        return null;
    }

    public float[] getGradientPositions() {
        return null;
    }
}
