/*
 * Restyles the VListBase row as a heading: a 40 dp minimum height and a 14 sp bold title.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;

/** A section heading row: a small bold title, an optional subtitle and an end summary. */
public class VListHeading extends VListBase {
    public VListHeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(40));
        titleView.setTextSize(14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setTitle(CharSequence title, ColorStateList colors) {
        setTitle(title);
        // These colours replace the theme's primary text colour set by the base class.
        titleView.setTextColor(colors);
    }
}
