/*
 * A list view whose measured height grows to fit all its rows.
 */
package com.vivo.audiofx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AudioFxListView extends ListView {
    public AudioFxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE shifted right by two is the largest size that fits beside the mode bits, so
        // AT_MOST lets the list take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
