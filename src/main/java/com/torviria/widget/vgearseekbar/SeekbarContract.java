/*
 * Common settings surface for the seekbar wrapper layouts. Every method has a default body that
 * does nothing or returns 0, so an implementing class overrides only the settings it supports and
 * inherits harmless behaviour for the rest. VGearSeekbarCompat, VProgressSeekbarCompat and
 * VSeekbarCompat implement it and forward the overridden calls to their inner VBaseSeekbar.
 */
package com.torviria.widget.vgearseekbar;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface SeekbarContract {
    default void setToastListener(ToastListener listener) {
    }

    default void setToastListener(ToastTextListener listener) {
    }

    /**
     * A wrapper that does not override this reports level 0 and a tick count of 0, whatever its
     * bar holds.
     */
    default int getCurrentTickLevel() {
        return 0;
    }

    default int getTickCount() {
        return 0;
    }

    default void setContinuous(boolean continuous) {
    }

    default void setCurrentTickLevel(int tickLevel) {
    }

    default void setFollowSystemCallback(boolean isSystemContentDes) {
    }

    default void setNeedRadius(boolean needRadius) {
    }

    default void setSeekbarTalkbackCallback(TalkbackCallback callback) {
    }

    default void setShowTickMark(boolean show) {
    }

    default void setTickContentDes(List<String> contents) {
    }

    default void setTickCount(int tickCount) {
    }

    default void setTickMark(Drawable tickMark) {
    }

    default void setTickMarkColor(int colorId) {
    }

    default void setTickProgress(int[] staticProgressList) {
    }

    default void setVigourStyle(boolean isVigour) {
    }

}
