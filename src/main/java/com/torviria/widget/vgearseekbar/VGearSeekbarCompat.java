/*
 * Hosts a VBaseSeekbar inside a RelativeLayout and exposes it through SeekbarContract, forwarding
 * almost every setting and getter to that bar. The listener setters install adapters, so callers
 * receive this wrapper rather than the inner view as the event source. Progress goes to the
 * listener unchanged, unlike VProgressSeekbarCompat, which subtracts the min offset. Every method
 * dereferences the seekbar field, so it must hold a bar before any call. Thumb colours passed as
 * resource ids are resolved through ResourceUtils with the stored context.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import utils.ResourceUtils;

public class VGearSeekbarCompat extends RelativeLayout implements SeekbarContract {

    private Context context;
    private VBaseSeekbar seekbar;

    /**
     * A null listener is allowed. The adapter is still installed and each callback checks for
     * null, so passing null silences events without detaching the adapter.
     */
    public void setOnSeekBarChangeListener(final SeekbarChangeListener listener) {
        seekbar.setOnSeekBarChangeListener(
                new BaseSeekbarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                        if (listener != null) {
                            listener.onStartTrackingTouch(VGearSeekbarCompat.this);
                        }
                    }

                    @Override
                    public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                        if (listener != null) {
                            // No min offset is applied here, so a bar given a negative minimum
                            // reports its shifted inner value.
                            int torwardProgress = progress;
                            listener.onProgressChanged(VGearSeekbarCompat.this, torwardProgress, fromUser);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                        if (listener != null) {
                            listener.onStopTrackingTouch(VGearSeekbarCompat.this);
                        }
                    }
                });
    }

    /**
     * Installs an adapter whose callbacks all do nothing, so the argument is never invoked and may
     * be null.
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

    public void setToastListener(final GearToastListener listener) {
        seekbar.setToastListener(new ToastTextProvider() {
            @Override
            public String getToastText(int i) {
                return null;
            }

            @Override
            public String getRangeToastText(int left, int right) {
                throw null;
            }
        });
    }

    @Override
    public int getCurrentTickLevel() {
        return seekbar.getCurrentTickLevel();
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
        return seekbar.getTickCount();
    }

    @Override
    public void setContinuous(boolean continuous) {
        seekbar.setContinuous(continuous);
    }

    @Override
    public void setCurrentTickLevel(int levelIndex) {
        seekbar.setTickLevel(levelIndex, false);
    }

    public void setCustomAnchor(ViewGroup anchorLayout) {
        seekbar.setCustomAnchor(anchorLayout);
    }

    public void setFollowSystemColor(boolean isColorFollowSystem) {
        seekbar.setFollowSystemColor(isColorFollowSystem);
    }

    public void setProgress(int progress) {
        // Calls ProgressBar.setProgress directly, bypassing setProgressWithFlags and any min
        // offset.
        seekbar.setProgress(progress);
    }

    @Override
    public void setShowTickMark(boolean show) {
        seekbar.setShowTickMark(show);
     }

    public void setThumb(Drawable thumb) {
        seekbar.setThumb(thumb);
     }

    public void setThumbColor(int colorId) {
        // Both thumb colours get the same resolved colour, so the id is looked up twice.
        seekbar.setThumbColors(ResourceUtils.getColor(context, colorId), ResourceUtils.getColor(context, colorId));
     }

    public void setThumbColorInt(int colorId) {
        // The argument is used directly as a colour value for both thumb colours, with no resource
        // lookup.
        seekbar.setThumbColors(colorId, colorId);
     }

    public void setThumbOffset(int thumbOffset) {
        seekbar.setThumbOffset(thumbOffset);
     }

    @Override
    public void setTickContentDes(List<String> contents) {
        seekbar.setTickContentDes(contents);
    }

    @Override
    public void setTickCount(int tickCount) {
        seekbar.setTickCount(tickCount);
    }

    @Override
    public void setTickMark(Drawable tickMark) {
        seekbar.setTickMark(tickMark);
     }

    @Override
    public void setTickMarkColor(int colorId) {
        seekbar.setTickMarkColor(colorId);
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
     * The protected no-argument constructor passes a null Context to RelativeLayout.
     */
    protected VGearSeekbarCompat() {
        super(null);
    }

    /**
     * Marker type that selects the no-op listener overload.
     */
    public interface NoOpSeekbarListener {
    }

    /**
     * Marker type that selects this toast setter overload.
     */
    public interface GearToastListener {
    }
}
