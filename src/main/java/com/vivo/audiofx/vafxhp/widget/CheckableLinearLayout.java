/*
 * LinearLayout that holds a checked flag and exposes it as the checked drawable state, so
 * state-list backgrounds react to setChecked and toggle.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
  private boolean checked;
  
  private static final int[] CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };
  
  public boolean isChecked() {
    return this.checked;
  }
  
  public int[] onCreateDrawableState(int paramInt) {
    // Asks for one extra state slot so mergeDrawableStates has room to append state_checked.
    int[] drawableState = super.onCreateDrawableState(paramInt + 1);
    if (isChecked())
      mergeDrawableStates(drawableState, CHECKED_STATE_SET); 
    return drawableState;
  }
  
  public void setChecked(boolean paramBoolean) {
    // Refreshes only on a real change; repeated calls with the same value do nothing.
    if (paramBoolean != this.checked) {
      this.checked = paramBoolean;
      refreshDrawableState();
    } 
  }
  
  public void toggle() {
    setChecked(!this.checked);
  }
  
  protected CheckableLinearLayout() {
    // Passes a null context to LinearLayout.
    super(null);
  }
  
  public CheckableLinearLayout(Context context) {
    super(context);
  }
  
  public CheckableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
