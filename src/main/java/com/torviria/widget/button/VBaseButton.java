/*
 * Extends Button with two internal setters that pass a single colour or a ColorStateList straight
 * to setTextColor.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose text colour the button helpers set. */
public class VBaseButton extends Button {
    public VBaseButton(Context context) {
        // A null attribute set means the one-argument constructor uses the theme's default button
        // style.
        this(context, null);
    }

    public VBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** keepDefault: the colour is not kept as the button's default. */
    public void setTextColorInternal(int color, boolean keepDefault) {
        setTextColor(color);
    }

    public void setTextColorListInternal(ColorStateList colors, boolean keepDefault) {
        // A ColorStateList lets the text colour change with pressed or disabled state.
        setTextColor(colors);
    }
}
