/*
 * Supplies a zero offset, zero blur radius and a transparent colour, so a subclass draws no shadow
 * unless it overrides these getters.
 */
package chartdata;

import android.graphics.Color;

/**
 * The drop shadow of a chart line or dot: none, as no screen sets one.
 */
public abstract class ChartShadow {
    public float getShadowDx() {
        return 0f;
    }

    public float getShadowDy() {
        return 0f;
    }

    public float getShadowRadius() {
        return 0f;
    }

    public int getShadowColor() {
        return Color.TRANSPARENT;
    }
}
