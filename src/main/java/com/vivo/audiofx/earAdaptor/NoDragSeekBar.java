/*
 * A seek bar that shows progress but ignores all touch input.
 */
package com.vivo.audiofx.earAdaptor;

import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NoDragSeekBar extends AppCompatSeekBar {

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returning false consumes no touch, so the user can never drag the thumb; progress changes
     * only from code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    protected NoDragSeekBar() {
        super(null);
    }
}
