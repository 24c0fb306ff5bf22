/*
 * A GradientDrawable that keeps its own copy of its stroke width and colour so it can report them
 * and values derived from them. Both setStroke overloads shown funnel into the ColorStateList one,
 * so the fields match the last stroke set through either of them. setCornerMode and setRadius
 * accept values and do nothing.
 */
package utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A GradientDrawable that the maker's ROM blurs behind; here it draws as the plain gradient.
 */
public class BlurDrawable extends GradientDrawable {
    private int strokeWidth;
    /**
     * Starts transparent, so getStrokeAlpha reads 0 before any stroke is set.
     */
    private ColorStateList strokeColor = ColorStateList.valueOf(Color.TRANSPARENT);

    public BlurDrawable() {
    }

    /** A gradient from startColor to endColor, size x size, with a stroke of strokeWidth. */
    public BlurDrawable(int strokeWidth, int startColor, int endColor, int size) {
        setColors(new int[]{startColor, endColor});
        // The stroke takes the start colour, so the border and the gradient's first colour match.
        setStroke(strokeWidth, startColor);
        setSize(size, size);
    }

    @Override
    public void setStroke(int width, ColorStateList colorStateList) {
        super.setStroke(width, colorStateList);
        strokeWidth = width;
        strokeColor = colorStateList;
    }

    @Override
    public void setStroke(int width, int color) {
        // Wraps the colour so both fields are set in the one overload.
        setStroke(width, ColorStateList.valueOf(color));
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeAlpha() {
        // Only the default colour counts, so a state list reports the alpha of its default
        // whatever the current state.
        return Color.alpha(strokeColor.getDefaultColor());
    }

    public boolean getStrokeHideFlag() {
        // A zero or negative width counts as hidden, which is also the state before any stroke is
        // set.
        return strokeWidth <= 0;
    }

    public ColorStateList getSolidColor() {
        // getColor is null when the fill was given as gradient colours, as the four-argument
        // constructor does, so that case reports transparent.
        ColorStateList color = getColor();
        return color != null ? color : ColorStateList.valueOf(Color.TRANSPARENT);
    }

    /** Blur corner mode: only the ROM's blur reads it. */
    public void setCornerMode(int mode) {
    }

    /** Blur radius: only the ROM's blur reads it. */
    public void setRadius(float radius) {
    }

    public void setAlpha(float alpha) {
        // Maps 0..1 onto 0..255 with rounding, e.g. 0.5f gives round(127.5) = 128, then calls
        // Drawable.setAlpha(int).
        setAlpha(Math.round(alpha * 255));
    }
}
