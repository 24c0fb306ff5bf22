/*
 * LinearLayout that draws a single horizontal line over its content and can be locked against
 * touches. onMeasure records the first child's measured height and onSizeChanged records the view
 * width. onDraw combines both with the view height to place the line, and setClosed switches touch
 * delivery to the children off.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.vivo.audiofx.R;

public class MidLineViewGroup extends LinearLayout {
  private Paint dividerPaint;
  
  private int childHeight = 0;
  
  private int width = 0;
  
  private boolean closed = false;
  
  public MidLineViewGroup(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }
  
  private void init(Context paramContext) {
    Drawable drawable = ContextCompat.getDrawable(paramContext, R.drawable.bar_back);
    // A non-null divider also makes LinearLayout turn drawing on, which lets onDraw run for this
    // group.
    setDividerDrawable(drawable);
    this.dividerPaint = new Paint();
    this.dividerPaint.setColor(Color.parseColor("#ff2d55"));
    this.dividerPaint.setStrokeWidth(1.1F);
  }
  
  private LinearLayout getChildView0() {
    View view;
    byte b = 0;
    if (getChildCount() > 0) {
      view = getChildAt(0);
    } else {
      view = null;
    } 
    // Returns the first child only when it is a LinearLayout; having no children or another view
    // type gives null.
    if (view instanceof LinearLayout)
      b = 1; 
    if (b != 0)
      return (LinearLayout)view; 
    return null;
  }
  
  public boolean isClosed() {
    return this.closed;
  }
  
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
    // Runs for every event, closed or not, so ancestors such as scrolling containers cannot take
    // over the gesture.
    getParent().requestDisallowInterceptTouchEvent(true);
    // When closed, the event is consumed here and the children never receive it.
    if (isClosed())
      return true; 
    return super.dispatchTouchEvent(paramMotionEvent);
  }
  
  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    // The line sits at y = (height − childHeight / 21) / 2 in integer maths; e.g. height 300 and
    // childHeight 210 give (300 − 10) / 2 = 145. width stays 0 until the first size change, so
    // before that the line has no length.
    paramCanvas.drawLine(0.0F, ((getBottom() - getTop() - this.childHeight / 21) / 2), this.width, ((getBottom() - getTop() - this.childHeight / 21) / 2), this.dividerPaint);
  }
  
  protected void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    LinearLayout linearLayout = getChildView0();
    // childHeight keeps its previous value when the first child is not a LinearLayout.
    if (linearLayout != null)
      this.childHeight = linearLayout.getMeasuredHeight(); 
  }
  
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    this.width = paramInt1;
  }
  
  public void setClosed(boolean paramBoolean) {
    this.closed = paramBoolean;
  }
}
