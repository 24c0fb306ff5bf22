/*
 * Draws chart series as lines. For each visible data set, drawSeries sets up the shared line paint
 * and builds a straight or smoothed path over the entries from begin to end. It fills the area
 * under the line when the set has a fill, strokes the line, then draws each visible point as a dot
 * with an optional ring and icon. All four paints live in PaintHolder; they are built in
 * onAttachedToWindow and dropped in onDetachedFromWindow, so drawing relies on the view being
 * attached. The same Paint objects are reused, so their settings are rewritten for each series and
 * point.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.chart.view.ChartView;

import chartdata.ChartDataSet;
import chartdata.ChartPoint;
import chartdata.ChartSeries;

import drawing.BitmapUtils;

import app.audiofx.ipc.StyleableIds;

import java.util.ArrayList;

public class LineChartView extends ChartView {
  private final LineChartView.PaintHolder paints;
  
  /**
   * When true, lines use the default colour resource on every API level.
   */
  private boolean useDefaultColor;
  
  private float dotRegionRadius;
  
  public LineChartView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    setOrientation(ChartView.Orientation.VERTICAL);
    TypedArray typedArray = paramContext.getTheme().obtainStyledAttributes(paramAttributeSet, StyleableIds.lineChartAttrs, 0, 0);
    this.paints = new LineChartView.PaintHolder(typedArray);
    this.dotRegionRadius = paramContext.getResources().getDimension(R.dimen.dot_region_radius);
  }
  
  // Closes the line path down to the chart bottom so it can be filled.
  private Path closeAreaPath(Path paramPath, ChartDataSet paramChartDataSet) {
    // Data set alpha runs from 0 to 1 and is scaled to a 0–255 paint alpha, e.g. 0.5 gives 127.
    this.paints.areaPaint.setAlpha((int)(paramChartDataSet.getAlpha() * 255.0F));
    if (paramChartDataSet.hasFill())
      this.paints.areaPaint.setColor(paramChartDataSet.getFillColor()); 
    // The gradient runs vertically from the inner chart top to its bottom; MIRROR only affects
    // pixels outside that span.
    if (paramChartDataSet.hasGradientFill())
      this.paints.areaPaint.setShader(new LinearGradient(super.getInnerChartLeft(), super.getInnerChartTop(), super.getInnerChartLeft(), super.getInnerChartBottom(), paramChartDataSet.getGradientColors(), paramChartDataSet.getGradientPositions(), Shader.TileMode.MIRROR)); 
    // Drops from the last plotted point to the chart bottom, runs back to the first point's x, and
    // close() joins up to the path start, enclosing the area under the line. The caller passes a
    // copy, so the stroked line stays open.
    paramPath.lineTo((paramChartDataSet.getEntry(paramChartDataSet.getEnd() - 1)).getX(), super.getInnerChartBottom());
    paramPath.lineTo((paramChartDataSet.getEntry(paramChartDataSet.getBegin())).getX(), super.getInnerChartBottom());
    paramPath.close();
    return paramPath;
  }
  
  private void drawDots(Canvas paramCanvas, ChartDataSet paramChartDataSet) {
    int i = paramChartDataSet.getBegin();
    int j = paramChartDataSet.getEnd();
    // Only entries in [begin, end) are drawn, and invisible points are skipped entirely.
    for (; i < j; i++) {
      ChartPoint chartPoint = (ChartPoint)paramChartDataSet.getEntry(i);
      if (chartPoint.isVisible()) {
        this.paints.dotPaint.setColor(chartPoint.getColor());
        this.paints.dotPaint.setAlpha((int)(paramChartDataSet.getAlpha() * 255.0F));
        applyShadow(this.paints.dotPaint, paramChartDataSet.getAlpha(), chartPoint.getShadowDx(), chartPoint.getShadowDy(), chartPoint.getShadowRadius(), chartPoint.getShadowColor());
        paramCanvas.drawCircle(chartPoint.getX(), chartPoint.getY(), chartPoint.getRadius(), this.paints.dotPaint);
        // The ring shares the dot's centre and radius and is drawn after it, so it sits on top of
        // the fill.
        if (chartPoint.hasStroke()) {
          this.paints.ringPaint.setStrokeWidth(chartPoint.getStrokeThickness());
          this.paints.ringPaint.setColor(chartPoint.getStrokeColor());
          this.paints.ringPaint.setAlpha((int)(paramChartDataSet.getAlpha() * 255.0F));
          applyShadow(this.paints.ringPaint, paramChartDataSet.getAlpha(), chartPoint.getShadowDx(), chartPoint.getShadowDy(), chartPoint.getShadowRadius(), chartPoint.getShadowColor());
          paramCanvas.drawCircle(chartPoint.getX(), chartPoint.getY(), chartPoint.getRadius(), this.paints.ringPaint);
        } 
        if (chartPoint.getDrawable() != null) {
          Bitmap bitmap = BitmapUtils.toBitmap(chartPoint.getDrawable());
          // Centres the bitmap on the point by offsetting it by half its width and height (integer
          // halves).
          paramCanvas.drawBitmap(bitmap, (chartPoint.getX() - bitmap.getWidth() / 2), (chartPoint.getY() - bitmap.getHeight() / 2), this.paints.dotPaint);
        } 
      } 
    } 
  }
  
  // Clamps an index into [0, size - 1].
  private static int clampIndex(int paramInt1, int paramInt2) {
    int i = paramInt1 - 1;
    if (paramInt2 > i)
      return i; 
    if (paramInt2 < 0)
      return 0; 
    return paramInt2;
  }
  
  @Override
  public void drawSeries(Canvas paramCanvas, ArrayList<ChartSeries> paramArrayList) {
    for (int i = 0; i < paramArrayList.size(); i++) {
      ChartDataSet chartDataSet = (ChartDataSet)paramArrayList.get(i);
      if (chartDataSet.isVisible()) {
        // A data set's own colour is used only on API 31 and above when useDefaultColor is false;
        // in every other case the line gets the default colour resource.
        if (this.useDefaultColor) {
          this.paints.linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_color));
        } else if (Build.VERSION.SDK_INT < 31) {
          this.paints.linePaint.setColor(ContextCompat.getColor(getContext(), R.color.default_color));
        } else {
          this.paints.linePaint.setColor(chartDataSet.getColor());
        } 
        this.paints.linePaint.setStrokeWidth(chartDataSet.getThickness());
        applyShadow(this.paints.linePaint, chartDataSet.getAlpha(), chartDataSet.getShadowDx(), chartDataSet.getShadowDy(), chartDataSet.getShadowRadius(), chartDataSet.getShadowColor());
        // The path effect is reset for undashed sets because linePaint is shared; without the
        // reset, a dash from an earlier series would carry over.
        if (chartDataSet.isDashed()) {
          this.paints.linePaint.setPathEffect(new DashPathEffect(chartDataSet.getDashIntervals(), chartDataSet.getDashPhase()));
        } else {
          this.paints.linePaint.setPathEffect(null);
        } 
        Path path;
        if (!chartDataSet.isSmooth()) {
          path = buildLinePath(chartDataSet);
        } else {
          path = buildCurvePath(chartDataSet);
        } 
        // The fill is drawn first, then the line, then the dots, so dots sit above the line and
        // the line above the fill.
        if (chartDataSet.hasFill() || chartDataSet.hasGradientFill())
          paramCanvas.drawPath(closeAreaPath(new Path(path), chartDataSet), this.paints.areaPaint); 
        paramCanvas.drawPath(path, this.paints.linePaint);
        drawDots(paramCanvas, chartDataSet);
      } 
    } 
  }
  
  /**
   * Builds a polyline: moveTo the first entry in range, then lineTo each following one. An empty
   * range returns an empty path.
   */
  Path buildLinePath(ChartDataSet paramChartDataSet) {
    Path path = new Path();
    int i = paramChartDataSet.getBegin();
    int j = paramChartDataSet.getEnd();
    int begin = i;
    while (i < j) {
      if (i == begin) {
        path.moveTo((paramChartDataSet.getEntry(i)).getX(), (paramChartDataSet.getEntry(i)).getY());
      } else {
        path.lineTo((paramChartDataSet.getEntry(i)).getX(), (paramChartDataSet.getEntry(i)).getY());
      } 
      i++;
    } 
    return path;
  }
  
  // Smooth path: each segment is a cubic whose control points follow the neighbouring points.
  Path buildCurvePath(ChartDataSet paramChartDataSet) {
    Path path = new Path();
    // Reads the begin entry unconditionally, so the range needs at least one entry. With exactly
    // one entry the loop does not run and the path is a single move.
    path.moveTo((paramChartDataSet.getEntry(paramChartDataSet.getBegin())).getX(), (paramChartDataSet.getEntry(paramChartDataSet.getBegin())).getY());
    int i = paramChartDataSet.getBegin();
    int j = paramChartDataSet.getEnd();
    while (i < j - 1) {
      float f1 = (paramChartDataSet.getEntry(i)).getX();
      float f2 = (paramChartDataSet.getEntry(i)).getY();
      int k = i - 1;
      // For the segment from point i to i+1, the first control point is p[i] + 0.15 × (p[i+1] −
      // p[i−1]); i has already been incremented inside this expression. Neighbour indices are
      // clamped over the whole data set size, so at either end a missing neighbour becomes the
      // nearest entry.
      float f3 = ((paramChartDataSet.getEntry(++i)).getX() - (paramChartDataSet.getEntry(clampIndex(paramChartDataSet.size(), k))).getX()) * 0.15F;
      float f4 = f3 + f1;
      float f5 = ((paramChartDataSet.getEntry(i)).getY() - (paramChartDataSet.getEntry(clampIndex(paramChartDataSet.size(), k))).getY()) * 0.15F;
      float f6 = f5 + f2;
      // The second control point is p[i+1] − 0.15 × (p[i+2] − p[i]), where k + 3 is the old i + 2.
      // Example with x values 0, 10 and 20 on the first segment: p[i−1] clamps to index 0, so the
      // control x values are 0 + 1.5 = 1.5 and 10 − 3 = 7.
      f3 = ((paramChartDataSet.getEntry(clampIndex(paramChartDataSet.size(), k + 3))).getX() - f1) * 0.15F;
      f3 = (paramChartDataSet.getEntry(i)).getX() - f3;
      f1 = ((paramChartDataSet.getEntry(clampIndex(paramChartDataSet.size(), k + 3))).getY() - f2) * 0.15F;
      path.cubicTo(f4, f6, f3, (paramChartDataSet.getEntry(i)).getY() - f1, (paramChartDataSet.getEntry(i)).getX(), (paramChartDataSet.getEntry(i)).getY());
    } 
    return path;
  }
  
  public void setUseDefaultColor(boolean paramBoolean) {
    this.useDefaultColor = paramBoolean;
  }
  
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Paints are rebuilt on each attach, so a view that is detached and reattached can draw again.
    this.paints.createPaints();
  }
  
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.paints.releasePaints();
  }
  
  /**
   * Holds the paints shared by all series; they are null until createPaints runs. The constructor
   * does not read the TypedArray it receives.
   */
  class PaintHolder {
    private Paint areaPaint;
    
    private Paint dotPaint;
    
    private Paint linePaint;
    
    private Paint ringPaint;
    
    PaintHolder(TypedArray param1TypedArray) {}
    
    private void releasePaints() {
      this.linePaint = null;
      this.areaPaint = null;
      this.dotPaint = null;
    }
    
    private void createPaints() {
      this.dotPaint = new Paint();
      // Dots are filled and outlined with the same paint, while the ring paint only strokes.
      this.dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.dotPaint.setAntiAlias(true);
      this.ringPaint = new Paint();
      this.ringPaint.setStyle(Paint.Style.STROKE);
      this.ringPaint.setAntiAlias(true);
      this.linePaint = new Paint();
      this.linePaint.setStyle(Paint.Style.STROKE);
      this.linePaint.setAntiAlias(true);
      this.areaPaint = new Paint();
      this.areaPaint.setStyle(Paint.Style.FILL);
    }
  }
}
