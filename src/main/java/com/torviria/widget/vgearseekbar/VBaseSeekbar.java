/*
 * Base ProgressBar for every seekbar variant that the factory builds and the wrapper layouts host.
 * It adds API-level fallbacks for the current drawable and the size bounds. It remaps a negative
 * minimum into a range starting at 0, keeping the shift in minOffset. It also keeps a
 * back-reference to an owning VSeekbarCompat. Many setters and getters here are empty or
 * zero-returning hooks, so behaviour depends on subclass overrides.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import utils.ResourceUtils;

public abstract class VBaseSeekbar extends ProgressBar {
    /**
     * Owning wrapper, assigned by VSeekbarCompat.recreateSeekbar through setContainer and returned
     * as is by getContainer. It is null until then.
     */
    private VSeekbarCompat container;

    /**
     * Starts at 0 and is exposed to subclasses through getRealMin.
     */
    protected int realMin = 0;
    protected int mirrorValue = 0;
    /**
     * Amount a negative minimum was shifted by so the inner range starts at 0, and 0 when the
     * minimum is non-negative. setMax adds it, and getSetMinValue reports it to the wrappers.
     */
    protected int minOffset = 0;


    public VBaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTickLevel(int progress, boolean fromSystem) {
    }

    /**
     * Uses the ProgressBar.setProgress overload with an animate flag, which exists from API 24.
     */
    protected void setProgressCompat(int progress, boolean animate) {
        setProgress(progress, animate);
    }

    /**
     * The base version ignores all four arguments and reports true.
     * VProgressSeekbarCompat.setProgress routes through this, so the bar moves on that path only
     * when a subclass overrides it.
     */
    public boolean setProgressWithFlags(int value, boolean b, boolean animated, boolean fromRestore) {
        return true;
    }

    public void setThumbColors(int color, int color1) {
    }

    public VSeekbarCompat getContainer() {
        return container;
    }

    protected Drawable getCurrentDrawableCompat() {
        // ProgressBar.getCurrentDrawable exists from API 29. Below that, the current state
        // drawable comes from the progress drawable, which must then be set.
        if (Build.VERSION.SDK_INT >= 29) {
            return getCurrentDrawable();
        } else {
            return getProgressDrawable().getCurrent();
        }
    }

    public int getCurrentTickLevel() {
        return 0;
    }

    public int getKeyProgressIncrement() {
        return 0;
    }

    protected int getMaxHeightCompat() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getMaxHeight();
        }
        // Below API 29 the maximum height is a fixed 4 dp converted to pixels, and the minimum
        // height further down is 2 dp.
        return ResourceUtils.dpToPx(4);
    }

    protected int getMaxWidthCompat() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getMaxWidth();
        }
        // Below API 29 both width bounds fall back to the current laid-out width, which is 0
        // before the first layout pass.
        return getWidth();
    }

    protected int getMinCompat() {
        // After a negative setMin this reads 0, because the shift is kept in minOffset rather than
        // in the ProgressBar minimum.
        return getMin();
    }

    protected int getMinHeightCompat() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getMinHeight();
        }
        return ResourceUtils.dpToPx(2);
    }

    protected int getMinWidthCompat() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getMinWidth();
        }
        return getWidth();
    }

    protected int getRealMin() {
        return realMin;
    }

    public int getSetMinValue() {
        // Wrappers subtract this from reported progress to map inner values back to the caller's
        // range.
        return minOffset;
    }

    public Drawable getThumb() {
        // Null in the base class, and the wrapper getThumb methods pass the value through
        // unchanged.
        return null;
    }

    public int getThumbOffset() {
        return 0;
    }

    public int getTickCount() {
        return 0;
    }

    public void setCalculateMode(int mode) {
    }

    public void setContainer(VSeekbarCompat container) {
        this.container = container;
    }

    public void setContinuous(boolean continuous) {

    }

    public void setCustomAnchor(ViewGroup viewGroup) {

    }

    public void setFollowSystemColor(boolean isColorFollowSystem) {

    }

    public void setFollowSystemTalkback(boolean isSystemContentDes) {
    }

    public void setKeyProgressIncrement(int increment) {
    }

    @Override
    public synchronized void setMax(int max) {
        // The stored max includes the offset, so setMin must run first. For example, setMin(-50)
        // and then setMax(100) stores 150, so the inner range 0..150 stands for -50..100. Called
        // in the other order, the max stays 100 and the top 50 units are lost. A large max plus
        // the offset can exceed int range and wrap.
        super.setMax(max + minOffset);
    }

    @Override
    public synchronized void setMin(int min) {
        // A negative minimum becomes 0 and its size is kept in minOffset. For example, -50 gives
        // minOffset 50. Any non-negative minimum resets the offset to 0.
        // Math.abs(Integer.MIN_VALUE) is still Integer.MIN_VALUE, so that input leaves a negative
        // offset.
        if (min < 0) {
            minOffset = Math.abs(min);
            min = 0;
        } else {
            minOffset = 0;
        }
        super.setMin(min);
    }

    public void setMinSlidingValue(int value) {
    }


    public void setNeedMinSlidingValue(boolean need) {

    }

    public void setNeedRadius(boolean need) {

    }

    /**
     * The base class ignores the listener, so the wrappers' adapters only receive events from a
     * subclass that stores and calls it.
     */
    public void setOnSeekBarChangeListener(BaseSeekbarChangeListener baseSeekbarChangeListener) {

    }

    public void setShowTickMark(boolean show) {
    }

    public void setTalkbackCallback(TalkbackCallback callback) {
    }

    public void setThumb(Drawable drawable) {

    }

    public void setThumbOffset(int thumbOffset) {

    }

    public void setTickContentDes(List<String> contents) {

    }

    public void setTickCount(int count) {

    }

    public void setTickMark(Drawable drawable) {

    }

    public void setTickMarkColor(int color) {
    }

    public void setTickProgress(int[] progressList) {
    }

    public void setToastColor(int color) {
    }

    public void setToastLeftPadding(int padding) {
    }

    public void setToastListener(ToastTextProvider listener) {
    }

    public void setToastRightPadding(int padding) {
    }

    public void setToastTextColor(int color) {
    }

    public void setTouchable(boolean touchable) {
    }
}
