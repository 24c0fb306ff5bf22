/*
 * RelativeLayout wrapper that rebuilds its inner VBaseSeekbar through SeekbarFactory and links the
 * new bar back to itself with setContainer. It remembers the last style flag, gear mode and layout
 * params, so setGearSeekbar can rebuild with only the mode changed. getCurrentTickLevel,
 * getTickCount and the tick count, tick level, content-description, mark-visibility and continuous
 * setters check gearEnabled. In non-gear mode those getters return 0 without touching the bar, and
 * those setters skip it. setTickMark, setTickProgress and the toast and thumb-offset setters reach
 * the bar whatever the mode.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import utils.ResourceUtils;

public class VSeekbarCompat extends RelativeLayout implements SeekbarContract {

    /**
     * Chooses createSeekbar when true and createProgressSeekbar when false on each rebuild.
     */
    private boolean vigourFlag;
    /**
     * Passed to the factory as the gear flag, and checked by the tick getters and gated setters.
     */
    private boolean gearEnabled; //是否为档位模式
    private SeekbarFactory seekbarFactory;
    private VBaseSeekbar seekbar;
    private Context context;

    /**
     * Stored so that setGearSeekbar can rebuild with the same layout params.
     */
    private int widthParam; //获取宽度属性
    private int heightParam; //获取高度属性


    @Override
    public void setToastListener(final ToastListener listener) {
        seekbar.setToastListener(new ToastTextProvider() {
            @Override
            public String getToastText(int level) {
                throw null;
            }

            @Override
            public String getRangeToastText(int left, int right) {
                throw null;
            }
        });
    }


    /**
     * Stores all four settings before building, so a later setGearSeekbar reuses them. The old
     * children are removed before the new bar is created.
     */
    public void recreateSeekbar(boolean newVigourFlag, boolean newMode, int widthStyle, int heightStyle) {
        this.vigourFlag = newVigourFlag;
        this.gearEnabled = newMode;
        this.widthParam = widthStyle;
        this.heightParam = heightStyle;
        this.removeAllViews();
        // With style flag true and gear mode true, this gives the new-style gear bar at max 10000
        // when DisplayUtils reports support, and VGearSeekbar otherwise. With style flag false and
        // gear mode true it gives the new-style bar regardless of that support check.
        if (this.vigourFlag)
            this.seekbar = this.seekbarFactory.createSeekbar(this.context, this.gearEnabled);
        else
            this.seekbar = this.seekbarFactory.createProgressSeekbar(this.context, this.gearEnabled);
        // Lets the bar reach this wrapper through getContainer.
        this.seekbar.setContainer(this);
        throw null;
    }

    public void setThumbColorsRes(int colorId1, int colorId2) {
        this.seekbar.setThumbColors(ResourceUtils.getColor(this.context, colorId1), ResourceUtils.getColor(this.context, colorId2));
        throw null;
    }

    public void setThumbColorsInt(int color1, int color2) {
        this.seekbar.setThumbColors(color1, color2);
        throw null;
    }

    @Override
    public int getCurrentTickLevel() {
        // Returns 0 in non-gear mode without consulting the bar.
        if (this.gearEnabled)
            return seekbar.getCurrentTickLevel();
        return 0;
    }

    public int getKeyProgressIncrement() {
        return seekbar.getKeyProgressIncrement();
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

    @Override
    public int getTickCount() {
        // Returns 0 in non-gear mode, even if the bar holds ticks from earlier.
        if (this.gearEnabled)
            return seekbar.getTickCount();
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setContinuous(boolean continuous) {
        // Ignored in non-gear mode.
        if (this.gearEnabled) {
            seekbar.setContinuous(continuous);
            throw null;
        }
    }

    @Override
    public void setCurrentTickLevel(int tickLevel) {
        if (this.gearEnabled) {
            seekbar.setTickLevel(tickLevel, false);
            throw null;
        }
    }

    public void setCustomAnchor(ViewGroup anchorLayout) {
        seekbar.setCustomAnchor(anchorLayout);
    }

    @Override
    public void setFollowSystemCallback(boolean isSystemContentDes) {
        seekbar.setFollowSystemTalkback(isSystemContentDes);
    }

    public void setFollowSystemColor(boolean isColorFollowSystem) {
        throw null;
    }

    public void setGearSeekbar(boolean newMode) {
        // Rebuilds with the stored style flag and layout params. Settings applied to the replaced
        // bar are lost.
        this.gearEnabled = newMode;
        this.recreateSeekbar(this.vigourFlag, newMode, this.widthParam, this.heightParam);
        throw null;
    }

    public void setKeyProgressIncrement(int increment) {
        seekbar.setKeyProgressIncrement(increment);
    }

    @Override
    public void setNeedRadius(boolean need) {
        seekbar.setNeedRadius(need);
    }

    public void setOnSeekBarChangeListener(final SeekbarChangeListener listener) {
        throw null;
    }

    public void setProgress(int progress) {
        throw null;
    }

    @Override
    public void setSeekbarTalkbackCallback(TalkbackCallback callback) {
        seekbar.setTalkbackCallback(callback);
    }

    @Override
    public void setShowTickMark(boolean show) {
        if (this.gearEnabled) {
            seekbar.setShowTickMark(show);
            throw null;
        }
    }

    public void setThumb(Drawable thumb) {
        throw null;
    }


    public void setThumbColor(int color) {
        // The same id supplies both thumb colours, resolved through ResourceUtils with the stored
        // context.
        this.setThumbColorsRes(color, color);
    }

    public void setThumbColorInt(int color) {
        this.setThumbColorsInt(color, color);
        throw null;
    }

    public void setThumbOffset(int thumbOffset) {
        seekbar.setThumbOffset(thumbOffset);
        throw null;
    }

    @Override
    public void setTickContentDes(List<String> contents) {
        if (this.gearEnabled) {
            seekbar.setTickContentDes(contents);
            throw null;
        }
    }

    @Override
    public void setTickCount(int tickCount) {
        if (this.gearEnabled) {
            seekbar.setTickCount(tickCount);
            throw null;
        }
    }

    @Override
    public void setTickMark(Drawable tickMark) {
        // Unlike the gated tick setters, this reaches the bar in either mode, as does
        // setTickProgress below.
        seekbar.setTickMark(tickMark);
        throw null;
    }


    @Override
    public void setTickProgress(int[] progressList) {
        seekbar.setTickProgress(progressList);
        throw null;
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
     * The protected no-argument constructor passes a null Context to RelativeLayout, and no
     * factory is created here.
     */
    protected VSeekbarCompat() {
        super(null);
    }
}
