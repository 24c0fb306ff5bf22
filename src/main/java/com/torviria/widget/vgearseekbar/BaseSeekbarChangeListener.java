/*
 * Callback contract for a VBaseSeekbar that reports when touch tracking starts, each progress
 * change with a flag for user input, and when tracking stops.
 */
package com.torviria.widget.vgearseekbar;

public interface BaseSeekbarChangeListener {
    void onStartTrackingTouch(VBaseSeekbar seekBar);

    void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(VBaseSeekbar seekBar);
}
