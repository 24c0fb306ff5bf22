/*
 * Keeps points in insertion order in entries, which subclasses in the package reach directly.
 * newPoint is the hook they override to style each new point. The drawn range is always the whole
 * list, from 0 to size.
 */
package chartdata;

import java.util.ArrayList;

/**
 * Ordered labelled values of one chart series.
 */
public abstract class ChartSeries extends ChartShadow {
    final ArrayList<ChartPoint> entries = new ArrayList<>();
    private boolean visible = true;
    private float alpha = 1f;

    public ChartPoint getEntry(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    public int getBegin() {
        return 0;
    }

    public int getEnd() {
        return entries.size();
    }

    public boolean isVisible() {
        return visible;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Appends a point. */
    public void addValue(String label, float value) {
        entries.add(newPoint(label, value));
    }

    /** Sets the value of the point with this label, or appends one. */
    public void putValue(String label, float value) {
        // A linear search updates only the first point with that label. addValue allows duplicate
        // labels, so any later points with the same label stay as they were.
        for (ChartPoint point : entries) {
            if (point.getLabel().equals(label)) {
                point.setValue(value);
                return;
            }
        }
        addValue(label, value);
    }

    /** Overwrites the values of the existing points in order. */
    public void setValues(float[] values) {
        // Stops at the shorter length: 5 values on 3 points set those 3 and drop the rest, and no
        // point is added.
        for (int i = 0; i < values.length && i < entries.size(); i++) {
            entries.get(i).setValue(values[i]);
        }
    }

    ChartPoint newPoint(String label, float value) {
        return new ChartPoint(label, value);
    }
}
