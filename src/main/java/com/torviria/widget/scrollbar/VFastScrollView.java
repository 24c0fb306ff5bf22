/*
 * ScrollView with wrappers that turn the vertical scroll bar on or off and decide whether it fades
 * out after scrolling.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView whose scroll bar can be turned on and kept shown. */
public class VFastScrollView extends ScrollView {
    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /** true keeps the scroll bar shown instead of fading it out. */
    public void setScrollBarShow(boolean show) {
        setScrollbarFadingEnabled(!show);
        // Shows the bar right away, so the new setting is visible without waiting for a scroll.
        awakenScrollBars();
    }
}
