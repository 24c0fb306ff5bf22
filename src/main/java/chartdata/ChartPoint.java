/*
 * Holds a label, a value that may change, and the x and y that a chart stores through
 * setCoordinates; x and y stay 0 until then. Visibility, colour and radius are package-private so
 * ChartDataSet can set them directly.
 */
package chartdata;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One labelled value of a chart series and the screen position ChartView gave it.
 */
public class ChartPoint extends ChartShadow {
    private final String label;
    private float value;
    private float x;
    private float y;
    /**
     * False by default, so a point made outside ChartDataSet is hidden.
     */
    boolean visible;
    int color = Color.BLACK;
    float radius = 6f;

    public ChartPoint(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getColor() {
        return color;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * No stroke is ever drawn; the stroke colour only mirrors the point's colour.
     */
    public boolean hasStroke() {
        return false;
    }

    public float getStrokeThickness() {
        return 0f;
    }

    public int getStrokeColor() {
        return color;
    }

    public Drawable getDrawable() {
        return null;
    }
}
