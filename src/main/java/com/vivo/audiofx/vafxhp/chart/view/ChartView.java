/*
 * Base class for charts that hold their series, map every point into the padded inner area, draw
 * an optional grid and labels, and then hand the placed points to drawSeries. On each draw,
 * placePoints writes pixel coordinates into the series' own ChartPoint objects, so drawSeries and
 * the label pass read positions from the points instead of computing them. Orientation picks which
 * axis carries the entry index and which carries the scaled value. Setters only store state;
 * invalidateChart() asks for a new frame.
 */
package com.vivo.audiofx.vafxhp.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import chartdata.ChartDataSet;
import chartdata.ChartPoint;
import chartdata.ChartSeries;
import chartstyle.ChartModes;

/**
 * Base chart: places the points of its series inside the padded area (entry i at
 * left + i * step, value scaled between the value range) and lets the subclass draw them.
 */
public abstract class ChartView extends View {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Holds at most one series after setDataSet, which clears the list first. onDraw and
     * drawSeries both read it.
     */
    private final ArrayList<ChartSeries> series = new ArrayList<>();
    private Orientation orientation = Orientation.VERTICAL;
    private float minValue = 0f;
    private float maxValue = 100f;
    private boolean showGrid;
    private boolean smoothCurve;
    private int gridRows;
    private int gridColumns;
    private Paint gridPaint;
    private ChartModes.ChartMode labelMode = ChartModes.ChartMode.NONE;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(24f);
    }

    /**
     * Called last in onDraw, after placePoints, so every point already has its coordinates.
     */
    public abstract void drawSeries(Canvas canvas, ArrayList<ChartSeries> series);

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public float getInnerChartLeft() {
        return getPaddingLeft();
    }

    public float getInnerChartTop() {
        return getPaddingTop();
    }

    public float getInnerChartRight() {
        return getWidth() - getPaddingRight();
    }

    public float getInnerChartBottom() {
        return getHeight() - getPaddingBottom();
    }

    public void applyShadow(Paint paint, float alpha, float dx, float dy, float radius, int color) {
        // alpha is a 0..1 factor: 0.5 gives paint alpha 127 and scales the shadow colour's alpha
        // the same way, so an opaque colour's shadow also gets 127.
        paint.setAlpha((int) (alpha * 255f));
        paint.setShadowLayer(radius, dx, dy, Color.argb((int) (alpha * Color.alpha(color)),
                Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void setDataSet(ChartDataSet dataSet) {
        series.clear();
        // The smooth flag is applied only here, so setSmoothCurve(true) must come before
        // setDataSet to affect that set. Turning it off later does not clear it.
        if (smoothCurve) {
            dataSet.setSmooth(true);
        }
        series.add(dataSet);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setSmoothCurve(boolean smooth) {
        this.smoothCurve = smooth;
    }

    public void setChartMode(ChartModes.ChartMode mode) {
        this.labelMode = mode;
    }

    public void setLineMode(ChartModes.ChartMode mode) {
        // Writes the same labelMode as setChartMode, so whichever of the two is called last wins.
        this.labelMode = mode;
    }

    public void setGridSpacing(int rows, int columns, Paint paint) {
        this.gridRows = rows;
        this.gridColumns = columns;
        this.gridPaint = paint;
    }

    public void setValueRange(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
    }

    public void invalidateChart() {
        invalidate();
    }

    private void placePoints() {
        float left = getInnerChartLeft(), top = getInnerChartTop();
        float width = getInnerChartRight() - left, height = getInnerChartBottom() - top;
        for (ChartSeries s : series) {
            int n = s.size();
            for (int i = 0; i < n; i++) {
                ChartPoint point = s.getEntry(i);
                // A single entry sits at the start of the axis, which avoids dividing by zero.
                // Otherwise entry i of n sits at i / (n - 1), e.g. 0.5 for the middle of five.
                float along = n > 1 ? i / (float) (n - 1) : 0f;
                // Value 50 in the default 0..100 range scales to 0.5; values outside the range
                // fall outside the inner area.
                float scaled = (point.getValue() - minValue) / (maxValue - minValue);
                if (orientation == Orientation.VERTICAL) {
                    // Vertical: the index runs left to right and the value bottom to top. With
                    // left 10, width 300, top 0 and height 200, the middle of five entries at
                    // value 50 lands at (160, 100).
                    point.setCoordinates(left + along * width, top + height - scaled * height);
                } else {
                    // Horizontal: the value runs left to right and the index top to bottom.
                    point.setCoordinates(left + scaled * width, top + along * height);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before the labels and drawSeries, which read the coordinates it writes.
        placePoints();
        if (showGrid && gridPaint != null) {
            // Draws rows + 1 lines, including both borders. Math.max keeps 0 rows from dividing by
            // zero, which leaves a single line at the top.
            for (int r = 0; r <= gridRows; r++) {
                float y = getInnerChartTop() + r * (getInnerChartBottom() - getInnerChartTop()) / Math.max(1, gridRows);
                canvas.drawLine(getInnerChartLeft(), y, getInnerChartRight(), y, gridPaint);
            }
            for (int c = 0; c <= gridColumns; c++) {
                float x = getInnerChartLeft() + c * (getInnerChartRight() - getInnerChartLeft()) / Math.max(1, gridColumns);
                canvas.drawLine(x, getInnerChartTop(), x, getInnerChartBottom(), gridPaint);
            }
        }
        if (labelMode != ChartModes.ChartMode.NONE && !series.isEmpty()) {
            ChartSeries first = series.get(0);
            for (int i = 0; i < first.size(); i++) {
                // Labels come from the first series only, each starting at its point's x on the
                // inner bottom edge.
                canvas.drawText(first.getEntry(i).getLabel(), first.getEntry(i).getX(), getInnerChartBottom(), labelPaint);
            }
        }
        drawSeries(canvas, series);
    }
}
