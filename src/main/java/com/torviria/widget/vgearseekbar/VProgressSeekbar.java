/*
 * Non-gear seekbar that SeekbarFactory builds with a progress style. It only passes its
 * constructor arguments to VigourSeekbar.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

public class VProgressSeekbar extends VigourSeekbar {
    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
