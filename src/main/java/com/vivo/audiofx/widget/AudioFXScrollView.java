/*
 * A scroll view that takes a single-finger gesture from its child views once the finger has moved
 * past the system touch slop on either axis. Gestures with more than one pointer are never
 * intercepted, so they stay with the children.
 */
package com.vivo.audiofx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torviria.widget.scrollbar.VFastScrollView;

public class AudioFXScrollView extends VFastScrollView {
    private final int touchSlop;
    private float downX, downY;

    public AudioFXScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop is scaled for the display density, in pixels.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(event.getX() - downX);
                float yDiff = Math.abs(event.getY() - downY);
                // Either axis triggers it: with a slop of 16, a down at (0,0) followed by a move
                // to (3,20) is intercepted because of the vertical change.
                if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
