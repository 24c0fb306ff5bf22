/*
 * AppCompatImageView subclass that adds only a protected constructor passing a null context.
 */
package com.vivo.audiofx.vafxhp.widget;

import androidx.appcompat.widget.AppCompatImageView;

public class SupportsRightToLeftImageView extends AppCompatImageView {
  protected SupportsRightToLeftImageView() {
    super(null);
  }
}
