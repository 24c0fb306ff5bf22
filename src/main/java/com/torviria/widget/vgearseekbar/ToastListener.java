package com.torviria.widget.vgearseekbar;

/**
 * Marker passed to SeekbarContract.setToastListener; it declares no callbacks.
 */
public interface ToastListener {
}
