/*
 * Title bar with a centre title and left and right text views, offering text, icon and
 * click-listener accessors that check each field for null before use. After inflation it fixes its
 * own height at 46 dp by rewriting its layout params, once, before the first draw.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.AudioTestCallback;

import utils.DpUtils;

public class MusicTitleView extends RelativeLayout {
  private Context context;
  
  private TextView titleView;
  
  private TextView leftView;
  
  private TextView rightView;
  
  public String getLeftText() {
    if (this.leftView != null)
      return this.leftView.getText().toString(); 
    return null;
  }
  
  public View getLeftView() {
    return this.leftView;
  }
  
  public String getRightText() {
    if (this.rightView != null)
      return this.rightView.getText().toString(); 
    // Unlike the other text getters, a missing right view yields an empty string rather than null.
    return "";
  }
  
  public View getRightView() {
    return this.rightView;
  }
  
  public String getTitle() {
    if (this.titleView != null)
      return this.titleView.getText().toString(); 
    return null;
  }
  
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Fixes the title bar height once, before the first draw.
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          public boolean onPreDraw() {
            // Removing the listener first makes this run only once, even though the new layout
            // params trigger another layout and draw.
            MusicTitleView.this.getViewTreeObserver().removeOnPreDrawListener(this);
            // The cast assumes the parent is a LinearLayout; any other parent supplies a different
            // params type and this throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)MusicTitleView.this.getLayoutParams();
            // 46 dp is converted with the stored context field, so the pixel height scales with
            // screen density.
            layoutParams.height = DpUtils.dpToPx(MusicTitleView.this.context, 46.0F);
            MusicTitleView.this.setLayoutParams(layoutParams);
            // Returning false cancels this draw pass, so the first frame is drawn with the new
            // height instead of the old one.
            return false;
          }
        });
  }
  
  public void setLeftIcon(int paramInt) {
    if (this.leftView != null)
      this.leftView.setBackgroundResource(paramInt); 
  }
  
  public void setLeftTitle(String paramString) {
    if (this.leftView != null)
      this.leftView.setText(paramString); 
  }
  
  public void setOnLeftClickListener(final AudioTestCallback listener) {
    if (this.leftView != null)
      this.leftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
              // Each click is forwarded to the callback with the clicked view.
              listener.onClick(param1View);
            }
          }); 
  }
  
  public void setOnRightClickListener(final AudioTestCallback listener) {
    if (this.rightView != null)
      this.rightView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
              listener.onClick(param1View);
            }
          }); 
  }
  
  public void setRightIcon(int paramInt) {
    // The icon id becomes the view's background, so it sits behind any text.
    if (this.rightView != null)
      this.rightView.setBackgroundResource(paramInt); 
  }
  
  public void setRightTile(String paramString) {
    if (this.rightView != null)
      this.rightView.setText(paramString); 
  }
  
  public void setTilte(String paramString) {
    if (this.titleView != null)
      this.titleView.setText(paramString); 
  }
  
  protected MusicTitleView() {
    // Passes a null context to RelativeLayout.
    super(null);
  }
}
