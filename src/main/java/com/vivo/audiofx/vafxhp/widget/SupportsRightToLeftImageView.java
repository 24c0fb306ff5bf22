package com.vivo.audiofx.vafxhp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Declares nothing beyond a constructor, so it behaves as an AppCompatImageView.
 */
public class SupportsRightToLeftImageView extends AppCompatImageView {
  public SupportsRightToLeftImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
