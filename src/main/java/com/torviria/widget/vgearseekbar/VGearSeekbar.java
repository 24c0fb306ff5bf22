/*
 * Concrete gear-mode seekbar that SeekbarFactory builds when the new style is unsupported. It only
 * forwards its constructor arguments to VAbsSeekbar.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

public class VGearSeekbar extends VAbsSeekbar {
    public VGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
