/*
 * Implements a stepped seek bar on top of VBaseSeekbar in which the progress range is split into
 * tickCount evenly spaced tick values. Touch, key and accessibility input all go through
 * moveToProgress. That method snaps or passes through the value in applyProgress, repositions the
 * thumb in layoutThumb, and notifies the listener only when the current tick index changes. Layout
 * centres the track and thumb vertically, and drawing puts tick marks and then the thumb over the
 * progress drawable while a system gesture exclusion rect follows the thumb. Colors come from the
 * theme, the system dynamic palette or caller-supplied drawables, with flags recording which
 * source wins. Tick positions are rebuilt lazily after each measure, and a tick set by
 * setTickLevel is applied on the next draw.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.DisplayUtils;
import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

public abstract class VAbsSeekbar extends VBaseSeekbar {
    private static final String TAG = "vseekbar_ex_5.0.2.4_AbsSeekBar";
    /**
     * True from startTracking until stopTracking; while set, every ACTION_MOVE feeds
     * updateProgressFromTouch and ACTION_UP does a final update instead of a tap.
     */
    private boolean dragging;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; layoutThumb only animates the
     * thumb while this is false, so moves during an active press jump straight to place.
     */
    private boolean flag;
    private int savedThumbColor;
    float touchBias;
    /**
     * Fraction of the track between the thumb's current scale and the press point, recorded on
     * ACTION_DOWN and added to every touch-derived fraction so a drag that starts on the thumb
     * does not make it jump.
     */
    private float touchScaleBias;
    private Drawable thumb;
    /**
     * Left edge the thumb last settled at; animateThumbTo interpolates from here and only updates
     * it when the animation reaches its end.
     */
    private int thumbLeft;
    private int thumbWidth;
    /**
     * Grows to at least thumbWidth and never shrinks here; the extra over thumbWidth is split
     * evenly on both sides of the thumb bounds and the hotspot.
     */
    private int mCurrentThumbWidth;
    private int mCurrentThumbHeight;
    private boolean largeScreen;
    /**
     * Exclusion rects supplied by callers through setSystemGestureExclusionRects; appended after
     * the thumb rect on every update.
     */
    private List mSystemGestureExclusionRects = Collections.emptyList();
    /**
     * Reused list that holds the thumb rect plus the caller rects; cleared and refilled on each
     * updateGestureExclusion call.
     */
    private final List mGestureRects = new ArrayList();
    private final Rect mThumbRectTmp = new Rect();
    private boolean mirrorForRtl = false;
    private BaseSeekbarChangeListener changeListener;
    private Drawable customThumb;
    private Drawable customProgressDrawable;
    private int thumbHeight;
    /**
     * Horizontal margin in pixels around the thumb used on ACTION_DOWN to decide whether the press
     * landed beside the thumb.
     */
    private int thumbTouchSlop = 80;
    private int progressPrimaryColor;
    private int progressSecondaryColor;
    private int tickCount = 0;//刻度条个数
    /**
     * Set by setTickLevel and cleared by applyPendingTick, which performs the deferred move during
     * the next draw.
     */
    private boolean tickPending = false;
    /**
     * Set after each measure and by setTickCount; forces computeTickPositions before tick values
     * are next used, because positions depend on the view width.
     */
    private boolean mTickPositionsDirty = false;
    /**
     * Progress value for each tick index; always at least one element, and index currentTick must
     * stay inside it.
     */
    private int[] tickPositions;
    private int trackStrokeWidth;
    private int keyProgressIncrement = 1;
    private boolean hapticEnabled = true;
    private int touchSlop;
    private float disabledAlpha = 0.5F;
    private int mMaxBoundsHeight;
    private boolean useThumbTint = false;
    /**
     * Despite its name, holds the color used by setTickTint to tint tick marks; -1 means no tint.
     */
    private int thumbTintColor = -1;
    /**
     * One-based index of the tick drawn with tintedTickMark; -1 means the tint, if any, applies to
     * all ticks.
     */
    private int tickMarkTintColor = -1;
    private Drawable tintedTickMark = null;
    private boolean continuous = true;
    private boolean showTickMark = false;
    private boolean progressTintEnabled = false;
    private Vibrator vibrator;
    /**
     * When false, applyProgress snaps the value to the nearest tick and updates currentTick with
     * haptic feedback; when true, the raw value is kept and currentTick is left alone. Touch and
     * accessibility paths clear it, key presses set it.
     */
    private boolean fromUserChange = true;
    private boolean touchable = true;
    private int thumbOffset;
    private float downX, downY;
    /**
     * Set once a gesture turns vertical before a drag starts; the rest of that gesture is refused
     * until ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean ignoreTouch = false;
    /**
     * When false, dispatchTouchEvent locks out parent interception from ACTION_DOWN until
     * ACTION_UP.
     */
    private boolean allowDispatchTouch = false;
    private ValueAnimator animator;
    private Interpolator mProgressInterpolator;
    /**
     * Decides whether layoutThumb animates a thumb move; ACTION_DOWN sets it when the press is
     * outside the thumb's slop window, ACTION_MOVE resets it by horizontal distance, and
     * stopTracking clears it.
     */
    private boolean touchNearThumb = false;
    private int currentTick = 0;//记录当前刻度
    /**
     * Precedence flags for applyDefaultColor: useThumbTint and customThumbSet are cleared by
     * whichever of setThumbColors or setThumb was called last.
     */
    private boolean customThumbSet = false;
    private boolean customProgressSet = false;
    private boolean followSystemColor = false;
    private float screenSize;
    private boolean smallScreen;
    /**
     * Per-tick state descriptions read by the accessibility node info, indexed by currentTick.
     */
    private List tickContentDes = new ArrayList();
    private boolean accessibilityFlag = false;
    private Drawable tickMark;
    /**
     * Thumb bounds from the last layoutThumb pass, before the widening by mCurrentThumbWidth;
     * re-applied to the thumb at the start of the next pass.
     */
    private Rect thumbBounds = new Rect();
    private Context context;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }

    @Override
    public void setOnSeekBarChangeListener(BaseSeekbarChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Order matters: the thumb must be installed before setThumbOffset reads its intrinsic width,
     * and the offset of half that width centres the thumb on the track ends (see drawThumb). The
     * default tick mark is a gradient drawable whose width and height both come from the thumbSize
     * dimension. largeScreen and smallScreen split on a screen size of 13.5 as reported by
     * DisplayUtils.
     */
    public VAbsSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtils.debug(TAG, "init");
        ReflectUtils.setViewMode(this, 0);
        this.context = context;
        this.setThumbInternal(ResourceUtils.getDrawable(context, DrawableResIds.secondResId));
        this.mirrorForRtl = true;
        this.setTickMark(GearSeekBarDrawables.createGradientDrawable(this.getResources().getDimensionPixelSize(SeekbarDimens.thumbSize), this.getResources().getDimensionPixelSize(SeekbarDimens.thumbSize), this.getResources().getColor(EffectListener.tickColor), false, 0.0F));
        this.setProgressDrawableInternal(this.getDefaultProgressDrawable());
        this.setThumbOffset(this.thumb.getIntrinsicWidth() / 2);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mMaxBoundsHeight = this.getResources().getDimensionPixelSize(SeekbarDimens.maxBoundsHeight);
        this.vibrator = this.getContext().getSystemService(Vibrator.class);
        this.screenSize = DisplayUtils.getScreenSize(this.context);
        this.largeScreen = (double)this.screenSize >= 13.5;
        this.smallScreen = (double)this.screenSize < 13.5;
        this.setupAccessibility();
    }

    /**
     * The progress color stays opaque while the track colors are alpha-reduced copies of it: 0.38
     * for the start color in night mode, 0.3 otherwise, and 0.46 for the middle color.
     */
    private Drawable createProgressDrawable(int color) {
        int startColor;
        if (VThemeIconUtils.isNightMode(this.context)) {
            startColor = GearSeekBarDrawables.applyAlpha(color, (float)0.38F);
        } else {
            startColor = GearSeekBarDrawables.applyAlpha(color, (float)0.3F);
        }

        int endColor = GearSeekBarDrawables.applyAlpha(color, (float)0.46F);
        return this.buildDrawable(startColor, endColor, color);
    }

    private Drawable buildDrawable(int startTrackColor, int midTrackColor, int progressColor) {
        // In continuous mode a three-color track is built from the given colors; otherwise a
        // resource drawable is tinted with half the thumbSize dimension and the colors are not
        // used.
        return this.continuous ? GearSeekBarDrawables.createTrackDrawable(context, startTrackColor, progressColor, midTrackColor) : GearSeekBarDrawables.tintDrawable(this.context, this.getResources().getDrawable(DrawableResIds.firstResId), this.getResources().getDimensionPixelSize(SeekbarDimens.thumbSize) / 2);
    }

    private void setThumbStateColors(int thumbColor, int glowColor) {
        // Two tinted variants of the current thumb are wrapped in one state drawable, so the thumb
        // switches color with the view's drawable state; applyThumbColor passes the same color for
        // both.
        Drawable normal = VDrawableUtils.applyTint(this.thumb, ColorStateList.valueOf(thumbColor), PorterDuff.Mode.SRC_IN);
        Drawable pressed = VDrawableUtils.applyTint(this.thumb, ColorStateList.valueOf(glowColor), PorterDuff.Mode.SRC_IN);
        this.setThumbInternal(GearSeekBarDrawables.createStateDrawable(this.context, normal, pressed));
    }

    /**
     * Each tick value is min plus i times (range / (tickCount - 1)) in integer arithmetic; the
     * float pixel-based value is computed first but replaced whenever it differs. For min 0, max
     * 100, tickCount 5: mod 25, positions 0, 25, 50, 75, 100. For max 10, tickCount 4: mod 3,
     * positions 0, 3, 6, 9.
     */
    private void computeTickPositions() {
        // Length is at least one so index 0 exists even with zero or one tick; with tickCount 0
        // the loop does not run and only element 0 is set, to min.
        this.tickPositions = new int[Math.max(1, this.tickCount)];
        int tickSpacing = Math.max(1, this.tickCount - 1);

        this.thumbWidth = this.thumb != null ? this.thumb.getIntrinsicWidth() : 0;
        float offset = 0.0F;

        offset = (float)(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / (float)tickSpacing;

        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int max = this.getMax() - this.getMinCompat();

        this.tickPositions[0] = this.getMinCompat();
        int mod = max / tickSpacing;

        for(int i = 0; i < this.tickCount; ++i) {
            this.tickPositions[i] = (int)((float)i * offset * ((float)max / (float)width));
            int expected = this.getMinCompat() + i * mod;
            if (this.tickPositions[i] != expected) {
                this.tickPositions[i] = expected;
            }
        }

        this.mTickPositionsDirty = false;
    }

    private void applyPendingTick() {
        // Runs during drawing, after measuring has sized the view, so a tick chosen earlier, or a
        // relayout that marked positions dirty, snaps progress to tickPositions[currentTick].
        if (this.tickPending || this.mTickPositionsDirty) {
            if (this.tickPositions == null || this.mTickPositionsDirty) {
                this.computeTickPositions();
            }

            // Cleared so applyProgress snaps to the tick value instead of keeping the raw
            // progress.
            this.fromUserChange = false;
            this.moveToProgress(this.tickPositions[this.currentTick], true, false);
            this.tickPending = false;
        }
    }

    private void setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(this, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // 32768 is the platform's TYPE_VIEW_ACCESSIBILITY_FOCUSED; the flag records
                // whether the latest event initialized was an accessibility focus event.
                if (event.getEventType() == 32768) {
                    VAbsSeekbar.this.accessibilityFlag = true;
                } else {
                    VAbsSeekbar.this.accessibilityFlag = false;
                }

            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (VAbsSeekbar.this.isEnabled()) {
                    info.setClassName(VAbsSeekbar.class.getName());
                    // The state description is the entry for the current tick, so tickContentDes
                    // must have at least tickCount entries (enforced by setTickContentDes); the
                    // content description is blanked so only the tick text is announced.
                    if (VAbsSeekbar.this.tickContentDes != null && VAbsSeekbar.this.tickContentDes.size() > 0) {
                        CharSequence text = (CharSequence)VAbsSeekbar.this.tickContentDes.get(VAbsSeekbar.this.getCurrentTickLevel());
                        info.setStateDescription(text);
                        info.setContentDescription("");
                    }

                    int curProgress = VAbsSeekbar.this.getProgress();
                    // Scroll actions are offered only when progress is not already at the matching
                    // bound; the later removals drop any copies the superclass may have added at a
                    // bound.
                    if (curProgress > VAbsSeekbar.this.getMinCompat()) {
                        info.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }

                    if (curProgress < VAbsSeekbar.this.getMax()) {
                        info.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (curProgress >= VAbsSeekbar.this.getMax()) {
                        info.removeAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (curProgress <= VAbsSeekbar.this.getMinCompat()) {
                        info.removeAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }

                // Added even when the view is disabled, since it sits outside the isEnabled block.
                info.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                } else if (!VAbsSeekbar.this.isEnabled()) {
                    return false;
                } else if (VAbsSeekbar.this.getProgress() <= VAbsSeekbar.this.getMinCompat() && action == 8192) {
                    return false;
                } else if (VAbsSeekbar.this.getProgress() >= VAbsSeekbar.this.getMax() && action == 4096) {
                    return false;
                } else if (action != 4096 && action != 8192) {
                    return false;
                } else if (!VAbsSeekbar.this.isSeekable()) {
                    return false;
                } else {
                    int range = VAbsSeekbar.this.getMax() - VAbsSeekbar.this.getMinCompat();
                    // One action moves one tick: range divided by the number of gaps, at least 1.
                    // For min 0, max 100, tickCount 5: round(100 / 4) = 25.
                    int increment = Math.max(1, Math.round((float)range / (float)(VAbsSeekbar.this.tickCount - 1)));
                    if (action == 8192) {
                        increment = -increment;
                    }

                    // Cleared so the stepped value is snapped and currentTick, haptics and the
                    // listener all respond; moveToProgress always returns true, so the action
                    // reports success.
                    VAbsSeekbar.this.fromUserChange = false;
                    if (VAbsSeekbar.this.moveToProgress(VAbsSeekbar.this.getProgress() + increment, true, true)) {
                        VAbsSeekbar.this.onValueChanged();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    private void updateSystemColors() {
        // VThemeIconUtils chooses which of the three callbacks runs, given followSystemColor; each
        // callback recolors the thumb and the progress drawable.
        VThemeIconUtils.applySystemColor(this.getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                VAbsSeekbar.this.applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VAbsSeekbar.this.applyDynamicColorNightMode();
            }

            @Override
            public void setViewDefaultColor() {
                VAbsSeekbar.this.applyDefaultColor();
            }
        });
    }

    private void setBackgroundHotspot(float x, float y) {
        Drawable bg = this.getBackground();
        if (bg != null) {
            bg.setHotspot(x, y);
        }

    }

    /**
     * Snapping maps progress to the nearest tick index, clamped to 0 through tickCount - 1. For
     * min 0, max 100, tickCount 5 the step is 25: progress 60 gives 2.4 + 0.5, truncated to 2, so
     * tick value 50 is set; progress 63 gives 3.02, index 3, value 75.
     */
    private void applyProgress(int progress, boolean fromUser, boolean animate) {
        if (this.tickPositions == null || this.mTickPositionsDirty) {
            this.computeTickPositions();
        }

        int value = progress;

        value = (int)((float)(progress - this.getMinCompat()) / ((float)(this.getMax() - this.getMinCompat()) / (float)(this.tickCount - 1)) + 0.5F);
        if (value >= this.tickCount - 1) {
            value = this.tickCount - 1;
        }
        if (value < 0) {
            value = 0;
        }

        // The tick index, and with it the vibration, changes only on snapping paths; key presses
        // (fromUserChange true) leave currentTick as it was.
        if (value != this.currentTick && !this.fromUserChange) {
            this.vibrateForTick();
            this.currentTick = value;
        }

        int tickValue = this.tickPositions[value];

        // The fromUser argument is not used here; the choice between raw and snapped progress
        // follows fromUserChange alone.
        this.setProgress(this.fromUserChange ? progress : tickValue, animate);
    }

    private void applyDynamicColor() {
        int dynamicColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
        this.applyThumbColor(dynamicColor);
        this.applyProgressColor(dynamicColor);
    }

    private void applyDynamicColorNightMode() {
        int dynamicColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        this.applyThumbColor(dynamicColor);
        this.applyProgressColor(dynamicColor);
    }

    /**
     * Progress is rebuilt first, then the thumb source is chosen in order: an explicit color from
     * setThumbColors, then a drawable from setThumb, then the theme color if it is nonzero.
     */
    private void applyDefaultColor() {
        this.updateProgressDrawable();
        int defaultColor = VThemeIconUtils.getThemeMainColor(this.context);
        if (this.useThumbTint) {
            this.applyThumbColor(this.savedThumbColor);
        } else if (this.customThumbSet && this.customThumb != null) {
            this.setThumbInternal(this.customThumb);
        } else if (defaultColor != 0) {
            this.applyThumbColor(defaultColor);
        }

    }

    /**
     * The thumb parameter is not read; this.thumb is positioned instead. Its x range adds
     * thumbOffset on both sides of the content width: for width 400, padding 20 each side, thumb
     * 40 wide and offset 20, available is 400 - 40 - 40 + 40 = 360, so scale 0.5 puts the left
     * edge at 180 in the space drawThumb translates to.
     */
    private void layoutThumb(int width, Drawable thumb, float scale, int offsetY) {
        if (this.thumb != null) {
            this.thumb.setBounds(this.thumbBounds.left, this.thumbBounds.top, this.thumbBounds.right, this.thumbBounds.bottom);
            Drawable d = this.thumb;
            int dw = 0;
            int dh = 0;
            dw = d.getIntrinsicWidth();
            dh = d.getIntrinsicHeight();
            int available = width - this.getPaddingStart() - this.getPaddingEnd() - dw + this.thumbOffset * 2;
            int thumbPos = (int)(scale * (float)available + 0.5F);
            int left = 0;
            int top = 0;
            int bottom = 0;
            // Integer.MIN_VALUE, which moveToProgress passes, means keep the thumb's current
            // vertical position; any other value is the new top edge.
            if (offsetY == -2147483648) {
                Rect oldBounds = d.getBounds();
                top = oldBounds.top;
                bottom = oldBounds.bottom;
            } else {
                top = offsetY;
                bottom = offsetY + dh;
            }

            // Mirroring measures the position from the far end, so in RTL the same scale places
            // the thumb at available - thumbPos.
            if (this.isLayoutRtl() && this.mirrorForRtl) {
                left = available - thumbPos;
            } else {
                left = thumbPos;
            }

            int right = left + dw;
            this.thumbBounds.left = left;
            this.thumbBounds.right = right;
            this.thumbBounds.bottom = bottom;
            this.thumbBounds.top = top;
            this.mCurrentThumbWidth = this.mCurrentThumbWidth < this.thumbWidth ? this.thumbWidth : this.mCurrentThumbWidth;
            this.mCurrentThumbHeight = this.mCurrentThumbHeight < this.thumbHeight ? this.thumbHeight : this.mCurrentThumbHeight;
            left = left - (this.mCurrentThumbWidth - this.thumbWidth) / 2;
            right = right + (this.mCurrentThumbWidth - this.thumbWidth) / 2;
            int bgTop = top - (this.mCurrentThumbHeight - this.thumbHeight) / 2;
            int bgBottom = bottom + (this.mCurrentThumbHeight - this.thumbHeight) / 2;
            if (LogUtils.isDebug) {
                LogUtils.debug(TAG, "setThumbPos-scale:" + scale + ",progress:" + this.getProgress() + ",available:" + available + ",thumbWidth:" + this.thumbWidth + ",mCurrentThumbWidth:" + this.mCurrentThumbWidth + "left:" + left + ",thumbPos:" + thumbPos);
            }

            // The background's hotspot follows the thumb, shifted into view coordinates by the
            // same padding and offset that drawThumb applies.
            Drawable bg = this.getBackground();
            if (bg != null) {
                int paddingX = this.getPaddingStart() - this.thumbOffset;
                int paddingY = this.getPaddingTop();
                bg.setHotspotBounds(left + paddingX, bgTop + paddingY, right + paddingX, bgBottom + paddingY);
            }

            // A changed position is animated only when no finger is down (flag false) and
            // touchNearThumb is set; the animated path keeps the thumb's previous vertical bounds
            // instead of bgTop and bgBottom.
            if (left != this.thumbLeft && this.touchNearThumb && !this.flag) {
                this.animateThumbTo(left);
            } else {
                d.setBounds(left, bgTop, right, bgBottom);
                this.thumbLeft = d.getBounds().left;
            }

            this.updateGestureExclusion();
        }
    }

    /**
     * Called from ACTION_MOVE once horizontal travel passes the touch slop; it presses the view,
     * begins tracking, moves to the touch point and stops parents from stealing the rest of the
     * gesture.
     */
    private void startTouchDrag(MotionEvent event) {
        this.setPressed(true);
        if (this.thumb != null) {
            this.invalidate(this.thumb.getBounds());
        }

        this.startTracking();
        this.updateProgressFromTouch(event);
        this.disallowParentIntercept();
    }

    /**
     * Eases the thumb from thumbLeft to newLeft over 300 ms with a fixed cubic path; intermediate
     * frames only move the bounds, and thumbLeft is updated when the animated fraction reaches 1.
     */
    private void animateThumbTo(final int newLeft) {
        this.mProgressInterpolator = new PathInterpolator(0.28F, 0.4F, 0.2F, 1.0F);
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.setInterpolator(this.mProgressInterpolator);
        this.animator.setDuration(300L);
        this.animator.start();
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float)animation.getAnimatedValue();
                Rect oldBounds = VAbsSeekbar.this.thumb.getBounds();
                VAbsSeekbar.this.thumbWidth = VAbsSeekbar.this.thumb.getIntrinsicWidth();
                int left = 0;
                int thumbTop = oldBounds.top;
                int right = 0;
                int bottom = oldBounds.bottom;
                if (newLeft > VAbsSeekbar.this.thumbLeft) {
                    left = VAbsSeekbar.this.thumbLeft + (int)(fraction * (float)(newLeft - VAbsSeekbar.this.thumbLeft));
                } else {
                    left = VAbsSeekbar.this.thumbLeft - (int)(fraction * (float)(VAbsSeekbar.this.thumbLeft - newLeft));
                }

                right = left + VAbsSeekbar.this.thumbWidth;
                VAbsSeekbar.this.thumb.setBounds(left, thumbTop, right, bottom);
                VAbsSeekbar.this.updateGestureExclusion();
                if (fraction == 1.0F) {
                    VAbsSeekbar.this.thumbLeft = VAbsSeekbar.this.thumb.getBounds().left;
                }

            }
        });
    }

    /**
     * Maps the touch x to a fraction of the content width, then to a progress value. With width
     * 400, padding 20 each side and min 0, max 100: x 200 gives 180 / 360 = 0.5 plus
     * touchScaleBias, so 50. A touch before the start gives 0; a touch past the end keeps the
     * initial 1.0, the maximum.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int width = this.getWidth();
        int available = width - this.getPaddingLeft() - this.getPaddingRight();
        float progress = 1.0F;
        float touchProgressOffset = 0.0F;
        if (this.isLayoutRtl() && this.mirrorForRtl) {
            // In mirrored RTL the fraction is measured from the right; points past width -
            // paddingLeft count as the start.
            if (x > width - this.getPaddingLeft()) {
                progress = 0.0F;
            } else if (x >= this.getPaddingLeft()) {
                progress = (float)(available - x + this.getPaddingLeft()) / (float)available + this.touchScaleBias;
                touchProgressOffset = this.touchBias;
            }
        } else if (x < this.getPaddingLeft()) {
            progress = 0.0F;
        } else if (x <= width - this.getPaddingRight()) {
            progress = (float)(x - this.getPaddingLeft()) / (float)available + this.touchScaleBias;
            touchProgressOffset = this.touchBias;
        }

        float value = touchProgressOffset + (progress * (float)(this.getMax() - this.getMinCompat()) + (float)this.getMinCompat());
        this.setBackgroundHotspot((float)x, (float)y);
        // Cleared so the touched value snaps to a tick and moves currentTick.
        this.fromUserChange = false;
        this.moveToProgress(Math.round(value), true, false);
    }

    /**
     * Below API 29 the platform call is skipped and nothing is excluded.
     */
    private void updateGestureExclusion() {
        if (this.thumb == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.mSystemGestureExclusionRects);
            }

        } else {
            this.mGestureRects.clear();
            Rect rect = this.mThumbRectTmp;
            this.thumb.copyBounds(rect);
            // Shifts the thumb bounds into view coordinates the same way drawThumb translates the
            // canvas, then grows the rect to the smaller of the view height and mMaxBoundsHeight
            // in both directions.
            rect.offset(this.getPaddingStart() - this.thumbOffset, this.getPaddingTop());
            this.expandRectToSize(rect, Math.min(this.getHeight(), this.mMaxBoundsHeight));
            this.mGestureRects.add(rect);
            this.mGestureRects.addAll(this.mSystemGestureExclusionRects);
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.mGestureRects);
            }

        }
    }

    /**
     * Centres whichever of thumb and track is taller in the content height, then centres the other
     * inside it. For content height 60, thumb 40 and track 8: thumbTop 10, trackTop 10 + 16 = 26.
     */
    private void layoutProgressDrawable(int width, int height) {
        int available = height - this.getPaddingTop() - this.getPaddingBottom();
        Drawable progress = this.getCurrentDrawableCompat();
        Drawable thumb = this.thumb;
        int trackHeight = Math.min(this.getMaxHeightCompat(), available);
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int trackTop = 0;
        int thumbTop = 0;
        if (thumbHeight > trackHeight) {
            thumbTop = (available - thumbHeight) / 2;
            trackTop = thumbTop + (thumbHeight - trackHeight) / 2;
        } else {
            trackTop = (available - trackHeight) / 2;
            thumbTop = trackTop + (trackHeight - thumbHeight) / 2;
        }

        if (progress != null) {
            // The track starts at x 0 and spans the content width between the paddings.
            progress.setBounds(0, trackTop, width - this.getPaddingEnd() - this.getPaddingStart(), trackTop + trackHeight);
        }

        if (thumb != null) {
            this.layoutThumb(width, thumb, this.getScale(), thumbTop);
        }

    }

    /**
     * Fires only when haptics are enabled on this view, a system property reads "1", a Vibrator
     * service exists and the system haptic feedback setting is not 0 (missing counts as on); any
     * reflection failure is logged and ignored, so no vibration occurs.
     */
    private void vibrateForTick() {
        if (this.hapticEnabled) {
            String EX_PROP_SUPPORT_LRA = GearSeekBarDrawables.getSystemProperty("persist.vivo.support.lra", "0");
            boolean res = "1".equals(EX_PROP_SUPPORT_LRA);
            if (this.vibrator != null && res && Settings.System.getInt(this.getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                Class vibratorCls = this.vibrator.getClass();

                // Vendor-specific vibration method, looked up by reflection
                try {
                    Method vibrateMethod = vibratorCls.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                    if (vibrateMethod != null) {
                        vibrateMethod.invoke(this.vibrator, 113, -1, -1);
                    }
                } catch (Exception ex) {
                    LogUtils.debug(TAG, "get vibrator method error");
                }

            }
        }
    }

    private Drawable getDefaultProgressDrawable() {
        int primaryColor = this.context.getResources().getColor(EffectListener.primaryColor);
        int startTrackColor = this.context.getResources().getColor(EffectListener.secondaryColor);
        int midTrackColor = this.context.getResources().getColor(EffectListener.secondaryColor);
        return this.buildDrawable(startTrackColor, midTrackColor, primaryColor);
    }

    /**
     * Progress as a fraction of the range; 0 when the range is empty or inverted. For min 0, max
     * 100, progress 25 the result is 0.25.
     */
    private float getScale() {
        int min = this.getMinCompat();
        int span = this.getMax() - min;
        return span > 0 ? (float)(this.getProgress() - min) / (float)span : 0.0F;
    }

    private void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void setProgressDrawableInternal(Drawable progressDrawable) {
        super.setProgressDrawable(progressDrawable);
    }

    private void applyProgressColor(int progressColor) {
        // Clears any progress tint list before installing a drawable that carries its own colors.
        this.setProgressTintList((ColorStateList)null);
        this.setProgressDrawableInternal(this.createProgressDrawable(progressColor));
    }

    private void applyThumbColor(int thumbColor) {
        this.applyThumbColorPair(thumbColor, thumbColor);
    }

    private void applyThumbColorPair(int normalColor, int pressedColor) {
        this.setThumbStateColors(normalColor, pressedColor);
    }

    /**
     * Translating by paddingLeft - thumbOffset lines the thumb up with the track: with thumbOffset
     * at half the thumb width, scale 0 puts the thumb centre on the track's start and scale 1 puts
     * it on the track's end.
     */
    void drawThumb(Canvas canvas) {
        if (this.thumb != null) {
            int count = canvas.save();
            canvas.translate((float)(this.getPaddingLeft() - this.thumbOffset), (float)this.getPaddingTop());
            this.thumb.draw(canvas);
            canvas.restoreToCount(count);
        }

    }

    protected void drawTicks(Canvas canvas) {
        this.drawTickMarks(canvas);
    }

    private void drawTickMarks(Canvas canvas) {
        // Applying any pending tick here means a tick set before layout takes effect once the view
        // has a width.
        this.applyPendingTick();
        if (this.showTickMark && this.tickMark != null) {
            ReflectUtils.setCanvasMode(canvas, 0);
            int tickSpacing = this.tickCount - 1;
            // Marks are drawn only for three or more ticks, since tickSpacing must exceed 1.
            if (tickSpacing > 1) {
                int tickWidth = this.tickMark.getIntrinsicWidth();
                int tickHeight = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size, which drawables report when they have none, falls
                // back to a half-extent of 1.
                int halfWidth = tickWidth >= 0 ? tickWidth / 2 : 1;
                int halfHeight = tickHeight >= 0 ? tickHeight / 2 : 1;
                this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                // Marks are spaced so the first and last fit inside the padding: content width
                // 360, tick width 10, five ticks give spacing (360 - 10) / 4 = 87.5, with the
                // first mark centred 5 px in from the start.
                float spacing = (float)(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - tickWidth) / (float)tickSpacing;
                int count = canvas.save();
                canvas.translate((float)this.getPaddingLeft() + (float)halfWidth, (float)this.getHeight() / 2.0F);

                for(int i = 0; i < this.tickCount; ++i) {
                    // tickMarkTintColor is one-based: a value of 3 draws the third mark, i == 2,
                    // with the tinted copy.
                    if (this.tickMarkTintColor != -1 && i + 1 == this.tickMarkTintColor && this.tintedTickMark != null) {
                        this.tintedTickMark.setBounds(this.tickMark.getBounds());
                        this.tintedTickMark.draw(canvas);
                        if (i != this.tickCount - 1) {
                            canvas.translate(spacing, 0.0F);
                        }
                    } else if (i == this.tickCount - 1) {
                        this.tickMark.draw(canvas);
                    } else {
                        this.tickMark.draw(canvas);
                        canvas.translate(spacing, 0.0F);
                    }
                }

                canvas.restoreToCount(count);
            }
        }

    }

    /**
     * Grows the rect to at least size in each dimension and never shrinks it; an odd extra pixel
     * goes on the top and left. Height 40 to size 49: delta 9, top moves up 5, bottom down 4.
     */
    public void expandRectToSize(Rect rect, int size) {
        int delta = size - rect.height();
        if (delta > 0) {
            int above = delta / 2;
            int below = delta - above;
            rect.top -= below;
            rect.bottom += above;
        }

        delta = size - rect.width();
        if (delta > 0) {
            int left = delta / 2;
            int right = delta - left;
            rect.left -= right;
            rect.right += left;
        }

    }

    /**
     * Called after a successful key or accessibility step; does nothing in this class.
     */
    void onValueChanged() {
    }

    void startTracking() {
        this.dragging = true;
        if (this.changeListener != null) {
            this.changeListener.onStartTrackingTouch(this);
        }

    }

    /**
     * Also clears touchNearThumb so later programmatic moves are not animated.
     */
    void stopTracking() {
        this.dragging = false;
        this.touchNearThumb = false;
        if (this.changeListener != null) {
            this.changeListener.onStopTrackingTouch(this);
        }

    }

    /**
     * The listener receives the requested progress, not the snapped value, and only when
     * applyProgress changed currentTick; the method always returns true.
     */
    public boolean moveToProgress(int progress, boolean fromUser, boolean animate) {
        this.getProgress();
        int old_abs_value = this.currentTick;
        this.applyProgress(progress, fromUser, animate);
        // Integer.MIN_VALUE keeps the thumb's vertical bounds; only its horizontal position
        // follows the new scale.
        this.layoutThumb(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        this.invalidate();
        if (this.changeListener != null) {
            int current_abs_value = this.currentTick;
            if (old_abs_value != current_abs_value) {
                this.changeListener.onProgressChanged(this, progress, fromUser);
            }
        }

        return true;
    }

    /**
     * Does nothing in non-continuous mode. Otherwise, order of precedence: tint colors when
     * progressTintEnabled, then the drawable from setProgressDrawable, then a drawable built from
     * the theme color if nonzero.
     */
    public void updateProgressDrawable() {
        int defaultColor = VThemeIconUtils.getThemeMainColor(this.context);
        if (this.continuous) {
            if (this.progressTintEnabled) {
                this.setProgressDrawableInternal(GearSeekBarDrawables.createTrackDrawable(this.context, this.progressPrimaryColor, this.progressSecondaryColor, this.trackStrokeWidth));
            } else if (this.customProgressSet && this.customProgressDrawable != null) {
                this.setProgressDrawableInternal(this.customProgressDrawable);
            } else if (defaultColor != 0) {
                this.setProgressDrawableInternal(this.createProgressDrawable(defaultColor));
            }
        }

    }

    /**
     * A color of -1 is ignored. The tinted copy comes from the tick mark's constant state and is
     * mutated, so the original tick mark keeps its colors; with index -1 the copy replaces the
     * tick mark for every tick.
     */
    public void setTickTint(int color, int index) {
        if (color != -1) {
            this.thumbTintColor = color;
            this.tickMarkTintColor = index;
            if (this.tickMark != null) {
                this.tintedTickMark = VDrawableUtils.applyTint(this.tickMark.getConstantState().newDrawable().mutate(), ColorStateList.valueOf(this.thumbTintColor), PorterDuff.Mode.SRC_IN);
            }

            if (this.tickMarkTintColor == -1 && this.thumbTintColor != -1) {
                this.tickMark = this.tintedTickMark;
            }

        }
    }

    @Override
    public void setTickLevel(int progress, boolean fromUser) {
        if (this.tickCount > 1) {
            if (progress >= this.tickCount - 1) {
                progress = this.tickCount - 1;
            } else if (progress < 0) {
                progress = 0;
            }

            if (this.currentTick != progress) {
                if (fromUser) {
                    if (this.tickPositions == null) {
                        this.computeTickPositions();
                    }

                    this.setProgress(this.tickPositions[progress], false);
                }

                this.currentTick = progress;
                this.tickPending = true;
                this.invalidate();
                if (fromUser && this.changeListener != null) {
                    this.changeListener.onProgressChanged(this, this.getProgress(), false);
                }
            }
        }

    }

    @Override
    public void setThumbColors(int normalColor, int pressedColor) {
        this.customThumbSet = false;
        this.useThumbTint = true;
        this.savedThumbColor = normalColor;

        boolean isNightMode = VThemeIconUtils.isNightMode(this.context);
        int dynamicColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
        if (this.followSystemColor && isNightMode && dynamicColor != -1) {
            return;
        }

        this.applyThumbColorPair(normalColor, normalColor);
        // Re-runs layout so the newly built state drawable gets the thumb's bounds.
        this.layoutProgressDrawable(this.getWidth(), this.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        ReflectUtils.setCanvasMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Unless enabled by setAllowDispatchTouchEvent, parents may not intercept from ACTION_DOWN
        // until ACTION_UP; ACTION_CANCEL does not release the lock here.
        if (!this.allowDispatchTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable thumb = this.thumb;
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = this.getProgressDrawable();
        if (progressDrawable != null && this.disabledAlpha < 1.0F) {
            // At the default disabledAlpha of 0.5 a disabled bar draws its progress at alpha 127.
            progressDrawable.setAlpha(this.isEnabled() ? 255 : (int)(this.disabledAlpha * 255.0F));
        }

        Drawable thumb = this.thumb;
        if (thumb != null && thumb.isStateful() && thumb.setState(this.getDrawableState())) {
            this.invalidateDrawable(thumb);
        }

        Drawable tickMark = this.tickMark;
        if (tickMark != null && tickMark.isStateful() && tickMark.setState(this.getDrawableState())) {
            this.invalidateDrawable(tickMark);
        }

    }

    @Override
    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    @Override
    public int getKeyProgressIncrement() {
        return this.keyProgressIncrement;
    }

    @Override
    public Drawable getThumb() {
        return this.thumb;
    }

    @Override
    public int getThumbOffset() {
        return this.thumbOffset;
    }

    @Override
    public int getTickCount() {
        return this.tickCount;
    }

    public Drawable getTickMark() {
        return this.tickMark;
    }

    @Override
    public boolean isInScrollingContainer() {
        // Any ancestor that delays child pressed state, as scrolling containers do, counts.
        for(ViewParent p = this.getParent(); p != null && p instanceof ViewGroup; p = p.getParent()) {
            if (((ViewGroup)p).shouldDelayChildPressedState()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isLayoutRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        return this.getLayoutDirection() == 1;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable thumb = this.thumb;
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }

        Drawable tickMark = this.tickMark;
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Colors are recomputed because a configuration change can switch night mode, then the
        // drawables are laid out again.
        this.updateSystemColors();
        this.layoutProgressDrawable(this.getWidth(), this.getHeight());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        ReflectUtils.setCanvasMode(canvas, 0);
        super.onDraw(canvas);
        // Drawing order puts the progress first, tick marks over it and the thumb last, on top.
        this.drawOverlay(canvas);
        this.drawThumb(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            // Left and minus step down, right, equals and plus step up, each by
            // keyProgressIncrement; in RTL the direction flips, and other keys go to the
            // superclass.
            int increment = this.keyProgressIncrement;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }

            // Set so the raw progress is kept instead of snapping to a tick, which also leaves
            // currentTick and the listener untouched.
            this.fromUserChange = true;
            increment = this.isLayoutRtl() ? -increment : increment;
            if (this.moveToProgress(this.getProgress() + increment, true, true)) {
                this.onValueChanged();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getCurrentDrawableCompat();
        Drawable thumb = this.thumb;
        // Reserves the thumb height plus 4 dp so the measured height never clips the thumb, even
        // when the progress drawable is shorter.
        int thumbSpace = thumb == null ? 0 : thumb.getIntrinsicHeight() + GearSeekBarDrawables.dpToPx(this.context, 4);
        int widthSize;
        int heightSize;
        if (d != null) {
            widthSize = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(), d.getIntrinsicWidth()));
            heightSize = Math.max(thumbSpace, Math.max(this.getMinHeightCompat(), Math.min(this.getMaxHeightCompat(), d.getIntrinsicHeight())));
        } else {
            heightSize = 0;
            widthSize = 0;
        }

        int paddingY = this.getPaddingTop() + this.getPaddingBottom();
        int width = widthSize + (this.getPaddingLeft() + this.getPaddingRight());
        int height = heightSize + paddingY;
        this.setMeasuredDimension(View.resolveSizeAndState(width, widthMeasureSpec, 0), View.resolveSizeAndState(height, heightMeasureSpec, 0));
        // Marks tick positions stale because they depend on the width; the next draw recomputes
        // them and re-snaps progress to the current tick.
        this.mTickPositionsDirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutProgressDrawable(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled()) {
            if (!this.touchable) {
                return false;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN only records the press; a drag begins on ACTION_MOVE once
                        // horizontal travel passes the touch slop, otherwise ACTION_UP treats the
                        // gesture as a tap.
                        this.flag = true;
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        if (this.thumb != null && this.tickCount > 1) {
                            float x = event.getX();
                            int left = this.getPaddingLeft() + this.thumb.getBounds().left;
                            int right = this.getPaddingLeft() + this.thumb.getBounds().right + this.thumbTouchSlop;
                            // touchNearThumb is set when the press lies outside the window from
                            // thumbTouchSlop before the thumb to thumbTouchSlop after it.
                            if (x < (float)(left - this.thumbTouchSlop) || x > (float)right) {
                                this.touchNearThumb = true;
                            } else {
                                this.touchNearThumb = false;
                            }
                        }

                        if (this.thumb != null) {
                            int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                            float oldScale = (float)(this.getProgress() - this.getMinCompat()) / (float)(this.getMax() - this.getMinCompat());
                            float newScale = (event.getX() - (float)this.getPaddingLeft()) / (float)width;
                            // The bias is dropped when it is wider in pixels than thumbOffset.
                            // Content width 360, thumb at 0.5, press at 0.52: bias -0.02, 7.2 px,
                            // kept with an offset of 20, so the drag continues from the thumb's
                            // position.
                            this.touchScaleBias = oldScale - newScale;
                            if (Math.abs(this.touchScaleBias * (float)width) > (float)this.getThumbOffset()) {
                                this.touchScaleBias = 0.0F;
                            }
                        }

                        this.downX = event.getX();
                        this.downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        this.flag = false;
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        if (this.ignoreTouch) {
                            this.ignoreTouch = false;
                            return false;
                        } else {
                            // While the thumb is still animating, the release only ends tracking
                            // and the running animation is left to finish.
                            if (this.animator != null && this.animator.isRunning()) {
                                this.stopTracking();
                            } else {
                                if (this.dragging) {
                                    this.updateProgressFromTouch(event);
                                    this.stopTracking();
                                    this.setPressed(false);
                                } else {
                                    // A tap jumps to the touched tick, reported to the listener as
                                    // a complete start, change and stop sequence.
                                    this.startTracking();
                                    this.updateProgressFromTouch(event);
                                    this.stopTracking();
                                }

                                this.invalidate();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        // Moves are ignored while a thumb animation runs.
                        if (this.animator != null && this.animator.isRunning()) {
                            break;
                        }

                        float x = event.getX();
                        if (Math.abs(x - this.downX) < (float)this.touchSlop) {
                            this.touchNearThumb = true;
                        } else {
                            this.touchNearThumb = false;
                        }

                        if (this.dragging) {
                            this.updateProgressFromTouch(event);
                        } else {
                            float y = event.getY();
                            // Vertical travel past the slop before a drag starts, or a point above
                            // the view, hands the gesture back to the parent and ignores its rest.
                            if (Math.abs(y - this.downY) > (float)this.touchSlop || y < 0.0F) {
                                this.getParent().requestDisallowInterceptTouchEvent(false);
                                this.ignoreTouch = true;
                                return false;
                            }

                            if (!this.ignoreTouch && Math.abs(x - this.downX) > (float)this.touchSlop) {
                                this.startTouchDrag(event);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        this.flag = false;
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        if (this.ignoreTouch) {
                            this.ignoreTouch = false;
                            return false;
                        } else {
                            if (this.dragging) {
                                this.stopTracking();
                                this.setPressed(false);
                            }

                            this.invalidate();
                        }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    boolean isSeekable() {
        return !this.isIndeterminate() && this.isEnabled();
    }

    public void setAllowDispatchTouchEvent(boolean allow) {
        this.allowDispatchTouch = allow;
    }

    @Override
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
        this.updateSystemColors();
    }

    @Override
    public void setFollowSystemColor(boolean followSystem) {
        if (this.followSystemColor != followSystem) {
            this.followSystemColor = followSystem;
            this.updateSystemColors();
        }

    }

    @Override
    public void setKeyProgressIncrement(int increment) {
        // Stored as an absolute value, so a negative increment steps the same distance as its
        // positive.
        this.keyProgressIncrement = increment < 0 ? -increment : increment;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        int range = this.getMax() - this.getMinCompat();
        // Keeps the key step large enough that the range needs at most about 20 presses: a range
        // of 100 with increment 1 gives 100 / 1 > 20, so the increment becomes round(100 / 20) =
        // 5; a range of 10 keeps 1.
        if (this.keyProgressIncrement == 0 || range / this.keyProgressIncrement > 20) {
            this.setKeyProgressIncrement(Math.max(1, Math.round((float)range / 20.0F)));
        }

    }

    @Override
    public synchronized void setMin(int min) {
        super.setMin(min);
        int range = this.getMax() - this.getMinCompat();
        if (this.keyProgressIncrement == 0 || range / this.keyProgressIncrement > 20) {
            this.setKeyProgressIncrement(Math.max(1, Math.round((float)range / 20.0F)));
        }

    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Marked custom so later theme recoloring reuses this drawable instead of building one,
        // and tint colors no longer take precedence.
        this.customProgressSet = true;
        this.customProgressDrawable = d;
        this.progressTintEnabled = false;
        this.setProgressDrawableInternal(d);
    }

    @Override
    public void setShowTickMark(boolean show) {
        this.showTickMark = show;
    }

    @Override
    public void setSystemGestureExclusionRects(List<Rect> rects) {
        this.mSystemGestureExclusionRects = rects;
        this.updateGestureExclusion();
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.useThumbTint = false;
        // Marked custom so applyDefaultColor reinstalls this drawable instead of tinting the
        // thumb, unless setThumbColors is called later.
        this.customThumbSet = true;
        this.customThumb = thumb;
        this.setThumbInternal(thumb);
    }

    public void setThumbColor(int color) {
        this.setThumbColors(color, color);
    }

    /**
     * Detaches the old thumb's callback, attaches the new one and syncs its layout direction and
     * drawable state; layout is requested only when the intrinsic size differs from the old thumb.
     */
    public void setThumbInternal(Drawable thumb) {
        boolean changed = false;
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            changed = true;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (this.canResolveLayoutDirection()) {
                thumb.setLayoutDirection(this.getLayoutDirection());
            }

            if (changed && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                this.requestLayout();
            }

            this.thumb = thumb;
            this.invalidate();
            if (changed && thumb.isStateful()) {
                thumb.setState(this.getDrawableState());
            }
        }

    }

    @Override
    public void setThumbOffset(int offset) {
        this.thumbOffset = offset;
        this.invalidate();
    }

    @Override
    public void setTickContentDes(List<String> contentDes) {
        // Throws IllegalArgumentException when the list is shorter than tickCount, because
        // accessibility reads the entry at the current tick index.
        if (contentDes.size() < this.tickCount) {
            throw new IllegalArgumentException("contentDes list\u7684size\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e\u8bbe\u7f6etickcount");
        } else {
            this.tickContentDes = contentDes;
        }
    }

    @Override
    public void setTickCount(int tickCount) {
        // Positions are rebuilt at once from the current width; onMeasure marks them dirty again
        // once the view is sized.
        this.tickCount = tickCount;
        this.mTickPositionsDirty = true;
        this.computeTickPositions();
    }

    @Override
    public void setTickMark(Drawable tickMark) {
        // The old tick mark's callback is removed so it no longer invalidates this view.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }

        this.tickMark = tickMark;
        if (this.tickMark != null) {
            this.tickMark.setCallback(this);
            this.tickMark.setLayoutDirection(this.getLayoutDirection());
            if (this.tickMark.isStateful()) {
                this.tickMark.setState(this.getDrawableState());
            }
        }

        this.invalidate();
    }

    @Override
    public void setTickMarkColor(int tickColor) {
        // Index -1 makes the tint replace the tick mark for all ticks.
        this.setTickTint(tickColor, -1);
    }

    @Override
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Both private drawables are accepted so invalidations they request through their
        // callbacks redraw this view.
        return who == this.thumb || who == this.tickMark || super.verifyDrawable(who);
    }

    void drawOverlay(Canvas canvas) {
        ReflectUtils.setCanvasMode(canvas, 0);
        this.drawTicks(canvas);
    }

    public interface OnSeekBarChangeListener {
    }
}
