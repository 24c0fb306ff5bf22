/*
 * Renders one data set as a line chart across the whole view, ignoring padding. It draws optional
 * inner grid lines, two axis lines, min/max value labels and first/last index labels, then the
 * line. Setters only store state, so refresh() or another invalidation must follow before a change
 * appears. Values map to y linearly through yOf, and entries are spread evenly from the left edge
 * to the right edge.
 */
package com.vivo.audiofx.vafxhp.chart.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import chartdata.ChartDataSet;
import chartstyle.ChartModes;

/** Draws one data set as a line across the view, values mapped into the value range. */
public class HumanEarChartView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartDataSet dataSet;
    private Paint gridPaint;
    private int gridRows;
    private int gridColumns;
    private float minValue = 0f;
    private float maxValue = 1f;
    private boolean xAxisVisible = true;
    private boolean yAxisVisible = true;
    private ChartModes.ChartMode xLabelMode = ChartModes.ChartMode.NONE;
    private ChartModes.ChartMode yLabelMode = ChartModes.ChartMode.NONE;

    public HumanEarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(0xff888888);
        axisPaint.setTextSize(24f);
    }

    public void setXAxisVisible(boolean visible) {
        xAxisVisible = visible;
    }

    public void setYAxisVisible(boolean visible) {
        yAxisVisible = visible;
    }

    public void setXLabelMode(ChartModes.ChartMode mode) {
        xLabelMode = mode;
    }

    public void setYLabelMode(ChartModes.ChartMode mode) {
        yLabelMode = mode;
    }

    public void setGridLines(int rows, int columns, Paint paint) {
        gridRows = rows;
        gridColumns = columns;
        gridPaint = paint;
    }

    public void setValueRange(float min, float max) {
        minValue = min;
        maxValue = max;
    }

    public void setDataSet(ChartDataSet set) {
        dataSet = set;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Linear map with minValue at the bottom edge and maxValue at the top: for range 0..1 and
     * height 200, value 0.25 gives 150. Values outside the range land outside the view, and min
     * and max must differ.
     */
    private float yOf(float value) {
        return getHeight() - (value - minValue) / (maxValue - minValue) * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Draws only the interior lines: gridRows 4 gives lines at h/4, h/2 and 3h/4, while 0 or 1
        // rows give none. A null gridPaint skips both grids.
        for (int i = 1; gridPaint != null && i < gridRows; i++) {
            canvas.drawLine(0, h * i / (float) gridRows, w, h * i / (float) gridRows, gridPaint);
        }
        for (int i = 1; gridPaint != null && i < gridColumns; i++) {
            canvas.drawLine(w * i / (float) gridColumns, 0, w * i / (float) gridColumns, h, gridPaint);
        }
        if (xAxisVisible) {
            // Drawn at h - 1 so the bottom axis stays inside the view's last pixel row.
            canvas.drawLine(0, h - 1, w, h - 1, axisPaint);
        }
        if (yAxisVisible) {
            canvas.drawLine(0, 0, 0, h, axisPaint);
        }
        if (yLabelMode != ChartModes.ChartMode.NONE) {
            // The max label's baseline is one text size down, so it sits inside the top edge; the
            // min label's baseline is the bottom edge.
            canvas.drawText(String.valueOf(maxValue), 0, axisPaint.getTextSize(), axisPaint);
            canvas.drawText(String.valueOf(minValue), 0, h, axisPaint);
        }
        // Fewer than two entries cannot form a line, so only the grid, axes and value labels are
        // drawn.
        if (dataSet == null || dataSet.size() < 2) {
            return;
        }
        int n = dataSet.size();
        if (xLabelMode != ChartModes.ChartMode.NONE) {
            canvas.drawText("0", 0, h, axisPaint);
            // The last index is right-aligned by its measured width so it ends at the right edge;
            // with 5 entries the labels read 0 and 4.
            canvas.drawText(String.valueOf(n - 1), w - axisPaint.measureText(String.valueOf(n - 1)), h, axisPaint);
        }
        // Spreads entries edge to edge: 5 entries across 400 px give x = 0, 100, 200, 300, 400.
        float step = w / (float) (n - 1);
        Path path = new Path();
        path.moveTo(0, yOf(dataSet.getEntry(0).getValue()));
        for (int i = 1; i < n; i++) {
            float x = i * step;
            float y = yOf(dataSet.getEntry(i).getValue());
            if (dataSet.isSmooth()) {
                float px = (i - 1) * step;
                float py = yOf(dataSet.getEntry(i - 1).getValue());
                // Both control points sit at the mid x, one at the previous y and one at the
                // current y, so the curve leaves and enters each point horizontally.
                path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Colour and thickness are read from the data set on every draw, so a change on the set
        // shows at the next redraw.
        linePaint.setColor(dataSet.getColor());
        linePaint.setStrokeWidth(dataSet.getThickness());
        canvas.drawPath(path, linePaint);
    }
}
