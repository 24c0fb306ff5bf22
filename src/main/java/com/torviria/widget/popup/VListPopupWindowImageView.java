/*
 * ImageView whose only addition is a public method that hands a tint list to setImageTintList.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Pop-up list icon whose tint the window sets.
 */
public class VListPopupWindowImageView extends ImageView {
    public VListPopupWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintListTorviRia(ColorStateList tint) {
        // A null list removes the tint.
        setImageTintList(tint);
    }
}
