/*
 * Title bar with a centre title, a left button and a right text view, exposing their text, icons
 * and click handling. Every accessor checks its field first: setters do nothing and text getters
 * return null when that view is not set. Click listeners are adapted so the given
 * AudioTestCallback receives the clicked view.
 */
package com.vivo.audiofx.vafxhp.widget;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.AudioTestCallback;

public class MusicTitleJovaOSView extends RelativeLayout {
  private TextView titleView;
  
  private Button leftView;
  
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
    return null;
  }
  
  public View getRightView() {
    return this.rightView;
  }
  
  public String getTitle() {
    if (this.titleView != null)
      return this.titleView.getText().toString(); 
    return null;
  }
  
  public void setLeftIcon(int paramInt) {
    // The icon id is applied as a background resource, not as image content, so it sits behind any
    // label text.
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
    // As with the left icon, the id becomes the view's background.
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
  
  protected MusicTitleJovaOSView() {
    // Passes a null context to RelativeLayout.
    super(null);
  }
}
