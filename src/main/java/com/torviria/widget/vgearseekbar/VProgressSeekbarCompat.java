/*
 * RelativeLayout wrapper that owns a replaceable VBaseSeekbar built by SeekbarFactory and exposes
 * it through SeekbarContract. Construction stores the context and creates the factory but builds
 * no bar. recreateSeekbar or setGearStyle must run before any forwarding method, since each one
 * dereferences the seekbar field. The listener adapters translate the bar's shifted progress back
 * to the caller's range by subtracting getSetMinValue. Setting progress goes through
 * setProgressWithFlags rather than ProgressBar.setProgress.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import utils.LogUtils;

public class VProgressSeekbarCompat extends RelativeLayout implements SeekbarContract {

    private boolean unusedFlag = false; //unused flag field
    /**
     * Last mode passed to recreateSeekbar. It decides which factory method builds the bar.
     */
    private boolean gearMode = false;
    /**
     * Created in the constructor so that every recreateSeekbar call can use it.
     */
    private SeekbarFactory seekbarFactory;
    private VBaseSeekbar seekbar;
    private Context context;


    /**
     * Chains through the three-argument constructor to the four-argument one, with defStyleAttr
     * and defStyleRes both 0.
     */
    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The adapter is installed even for a null listener, and each callback checks for null before
     * forwarding with this wrapper as the source.
     */
    public void setOnSeekBarChangeListener(final SeekbarChangeListener listener) {
        seekbar.setOnSeekBarChangeListener(
                new BaseSeekbarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                        if (listener != null) {
                            listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                        }
                    }

                    @Override
                    public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                        if (listener != null) {
                            // If the bar was given setMin(-50), its range starts at 0 with
                            // minOffset 50, so inner progress 30 reaches the listener as -20. With
                            // a non-negative minimum the offset is 0 and progress passes
                            // unchanged.
                            int torwardProgress = progress - seekBar.getSetMinValue();
                            listener.onProgressChanged(VProgressSeekbarCompat.this, torwardProgress, fromUser);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                        if (listener != null) {
                            listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                        }
                    }
                });
    }

    /**
     * Every adapter callback is empty, so the argument is never used and may be null.
     */
    public void setOnSeekBarChangeListener(final NoOpSeekbarListener listener) {
        seekbar.setOnSeekBarChangeListener(
                new BaseSeekbarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                    }
                });
    }

    public void setToastListener(final ProgressToastListener listener) {
        seekbar.setToastListener(new ToastTextProvider() {
            @Override
            public String getToastText(int progress) {
                throw null;
            }

            @Override
            public String getRangeToastText(int left, int right) {
                return null;
            }
        });
    }

    /**
     * Uses the four-argument RelativeLayout constructor, which exists from API 21.
     */
    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initContext(context);
        this.seekbarFactory = new SeekbarFactory();
    }

    private void initContext(Context c) {
        this.context = c;
    }

    public void setGearStyle(boolean z) {
        // Lays the new bar out at MATCH_PARENT width and WRAP_CONTENT height.
        recreateSeekbar(z, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Removes the current child views and builds a fresh bar. Listeners, colours and other
     * settings applied to the old bar are not carried over and must be set again.
     */
    public void recreateSeekbar(boolean newMode, int widthStyle, int heightStyle) {
        this.gearMode = newMode;
        this.removeAllViews();
        try {
            // Both branches pass false as the gear flag. So a true mode gives a VProgressSeekbar
            // with progressStyle, and a false mode gives one with progressNewStyle, making the
            // mode select only the style.
            if (this.gearMode)
                this.seekbar = this.seekbarFactory.createSeekbar(this.context, false);
            else
                this.seekbar = this.seekbarFactory.createProgressSeekbar(this.context, false);
            this.addView(this.seekbar, new ViewGroup.LayoutParams(widthStyle, heightStyle));
        } catch (Exception e) {
            LogUtils.d("VProgressSeekbarCompat", "vprogressSeekbar init error:" + e.getMessage());
        }
    }

    public void setThumbColorsRes(int colorId1, int colorId2) {
        // Resolves each id through the view's own resources, whereas VGearSeekbarCompat goes
        // through ResourceUtils.
        seekbar.setThumbColors(getResources().getColor(colorId1), getResources().getColor(colorId2));
    }

    public void setThumbColorsInt(int color1, int color2) {
        seekbar.setThumbColors(color1, color2);
    }

    public int getProgress() {
        return seekbar.getProgress();
    }

    public ProgressBar getProgressBar() {
        return seekbar;
    }

    public Drawable getThumb() {
        return seekbar.getThumb();
    }

    public int getThumbOffset() {
        return seekbar.getThumbOffset();
    }

    public void setCalculateMode(int calculateMode) {
        seekbar.setCalculateMode(calculateMode);
    }

    public void setCustomAnchor(ViewGroup anchorLayout) {
        seekbar.setCustomAnchor(anchorLayout);
    }

    @Override
    public void setFollowSystemCallback(boolean isSystemContentDes) {
        // The contract's callback-following setting maps onto the bar's talkback-following setter.
        seekbar.setFollowSystemTalkback(isSystemContentDes);
    }

    public void setFollowSystemColor(boolean isColorFollowSystem) {
        seekbar.setFollowSystemColor(isColorFollowSystem);
    }

    public void setMinSlidingValue(int step) {
        seekbar.setMinSlidingValue(step);
    }

    public void setNeedMinSlidingValue(boolean need) {
        seekbar.setNeedMinSlidingValue(need);
    }

    @Override
    public void setNeedRadius(boolean need) {
        seekbar.setNeedRadius(need);
    }

    public void setProgress(int progress) {
        // All three flags are false, so the effect depends on the bar subclass's override of
        // setProgressWithFlags. The returned boolean is dropped.
        seekbar.setProgressWithFlags(progress, false, false, false);
    }

    @Override
    public void setSeekbarTalkbackCallback(TalkbackCallback callback) {
        seekbar.setTalkbackCallback(callback);
    }

    public void setThumb(Drawable thumb) {
        seekbar.setThumb(thumb);
    }

    public void setThumbColor(int colorId) {
        // One resource id supplies both thumb colours.
        this.setThumbColorsRes(colorId, colorId);
    }

    public void setThumbColorInt(int colorId) {
        this.setThumbColorsInt(colorId, colorId);
    }

    public void setThumbOffset(int thumbOffset) {
        seekbar.setThumbOffset(thumbOffset);
    }

    @Override
    public void setTickMarkColor(int colorId) {
        seekbar.setTickMarkColor(colorId);
    }

    @Override
    public void setTickProgress(int[] staticProgressList) {
        seekbar.setTickProgress(staticProgressList);
    }

    public void setToastColor(int color) {
        seekbar.setToastColor(color);
    }

    public void setToastLeftPadding(int left) {
        seekbar.setToastLeftPadding(left);
    }

    public void setToastRightPadding(int right) {
        seekbar.setToastRightPadding(right);
    }

    public void setToastTextColor(int textColor) {
        seekbar.setToastTextColor(textColor);
    }

    public void setTouchable(boolean touchable) {
        seekbar.setTouchable(touchable);
    }


    /**
     * Marker type that selects the no-op listener overload.
     */
    public interface NoOpSeekbarListener {
    }

    /**
     * Marker type that selects this toast setter overload.
     */
    public interface ProgressToastListener {
    }
}
