// Stand-in for the phone maker's spring-scroll container: a plain FrameLayout without over-scroll.
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import nestedscroll.NestedScrollListener;

public class NestedScrollLayout extends FrameLayout {
    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub drops the listener and both over-scroll flags.
     */
    public void setNestedListener(NestedScrollListener listener) {
    }

    public void setLeftOverScrollEnable(boolean enable) {
    }

    public void setRightOverScrollEnable(boolean enable) {
    }
}
