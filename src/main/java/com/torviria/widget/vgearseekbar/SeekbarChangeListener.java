/*
 * Callback that the wrapper layouts invoke with themselves as a SeekbarContract, reporting touch
 * start, progress changes with a user flag, and touch end.
 */
package com.torviria.widget.vgearseekbar;

public interface SeekbarChangeListener {
    void onProgressChanged(SeekbarContract seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekbarContract seekBar);

    void onStopTrackingTouch(SeekbarContract seekBar);
}
