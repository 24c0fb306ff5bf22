/*
 * Supplies toast text for a single progress value or for a left and right range pair.
 */
package com.torviria.widget.vgearseekbar;

public interface ToastTextProvider {
    String getToastText(int progress);

    String getRangeToastText(int leftProgress, int rightProgress);
}
