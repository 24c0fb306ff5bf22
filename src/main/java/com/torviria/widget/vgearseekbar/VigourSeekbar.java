/*
 * A seek bar that draws its own thumb, tick marks and track, with a grow/shrink press animation,
 * snapping to ticks while dragging or tapping, a floating value bubble (the "toast") and colors
 * taken from the system theme. A touch flows from onTouchEvent into trackTouchEvent, which turns
 * the x position into a progress value, optionally passes it through snapToTick and commits it
 * with setProgressInternalWithListener; that in turn calls updateThumbPosition, which sets the
 * thumb bounds and refreshes the gesture exclusion rectangles. When mirrorValue is 2, public
 * setters and getters and listener callbacks use a remapped scale, converted by toInternalProgress
 * and toRealProgress, while the superclass keeps the internal value. The constructor must build
 * the thumb before initAnimators, and the track before initToastView, because each later step
 * reads what the earlier one produced. The toast view lives in one of three hosts: a custom
 * anchor, the activity's content frame or a PopupWindow.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import utils.DisplayUtils;
import utils.FontWeightUtils;
import utils.LocationUtils;
import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

/**
 * Most fields are shared between the touch path, the animators and onDraw; trackHeight and
 * thumbHeight in particular are rewritten on every frame of the press and release animations and
 * read back by layout and drawing.
 */
public abstract class VigourSeekbar extends VBaseSeekbar {
    private Paint paint;
    private Drawable thumb;

    /**
     * Horizontal shift subtracted from the left padding when the thumb rectangle is offset for
     * gesture exclusion and when background hotspot bounds are set.
     */
    private int thumbOffset;
    /**
     * When true and the layout is RTL, thumb position, touch mapping, ticks and toast position are
     * all mirrored; the constructor sets it to true.
     */
    private boolean mirrorForRtl = false;
    /**
     * Current track thickness in pixels; rests at minHeight and is animated up to maxHeight while
     * the thumb is pressed.
     */
    private int trackHeight;
    /**
     * Snapshot of trackHeight taken when the release animation starts, so each frame interpolates
     * from where the press animation left off.
     */
    private int savedTrackHeight;
    /**
     * -1 means not set; initAnimators replaces any value of zero or less with a dimension
     * resource.
     */
    private int maxHeight = -1;
    private int minHeight = -1;
    private int savedThumbHeight;

    private boolean isDragging;
    /**
     * Animated thumb size in pixels, used as both width and height of the thumb bounds and as the
     * hit radius around the thumb on ACTION_DOWN.
     */
    private int thumbHeight;
    /**
     * Thumb offset in pixels from the start of the usable track width, rounded from scale times
     * that width in updateThumbPosition.
     */
    private int thumbPosition = 0;
    private float touchDownY;
    private float touchDownX;
    private int touchSlop;
    private boolean clickAnimEnable = true;
    private boolean roundedCorners = true;


    /**
     * Tick positions in the internal progress scale; drawTicks visits them in array order,
     * stepping the canvas by the difference between neighbours.
     */
    private int[] tickProgresses;



    /**
     * Set by setTickProgress and cleared by the next drawTicks call.
     */
    private boolean tickProgressDirty = false;


    private boolean hapticEnabled = true;


    /**
     * When false, snapToTick returns the progress unchanged.
     */
    private boolean snapToTicks = true;



    /**
     * When false on API 30 and up, accessibility node info exposes the raw internal progress as
     * the state description and clears the content description.
     */
    private boolean followSystemTalkback = true;
    private boolean defaultStyleEnabled = true;

    /**
     * Tick drawables built by applyTrackColors; drawTick uses them only in night mode,
     * pressedTrack for ticks the progress has reached and normalTrack for the rest.
     */
    private Drawable pressedTrack = null;

    private Drawable normalTrack = null;

    /**
     * Top pixel of the progress layer, recorded by updateThumbLayout and used by drawTrackMask to
     * place the rounded mask.
     */
    private int trackTop= 0;

    /**
     * Lower bound applied with Math.max to progress from touch, accessibility scrolling and the
     * toast position; key presses do not apply it.
     */
    private int minSlidingValue = 0;
    private boolean needMinSlidingValue = false;
    private boolean needRadius =false;
    /**
     * -1 stands for "no tick color", which is also the int value of opaque white.
     */
    private int tickColor=-1;
    private int tickColorIndex=-1;
    private Drawable tickMark;
    private Drawable coloredTickMark = null;
    /**
     * When false, onTouchEvent ignores every touch and returns false.
     */
    private boolean touchable = true;
    /**
     * customThumbSetFlag with customThumb records a drawable given to setThumb; customThumbSet
     * records colors from setThumbTint. Each setter clears the other flag, so applyDefaultColor
     * restores whichever came last.
     */
    private Drawable customThumb;
    private boolean customThumbSetFlag = false;
    private Drawable customProgress;
    private boolean customProgressSetFlag = false;
    /**
     * True from animateThumbGrow until animateThumbShrink; onTouchEvent reads it as "the touch
     * began on the thumb".
     */
    private boolean startStrengthenAnim = false;

    private boolean followSystemColor = false;
    private boolean customThumbSet=false;
    private int  customThumbColor;
    private int  customThumbColorEnd;
    private int customThumbInnerColor = -1;
    private boolean customProgressColorSet=false;

    private int customProgressColor;
    private int customProgressColorEnd;

    private int customProgressColorInner;

    /**
     * Set by snapToTick when the value was moved onto a tick; trackTouchEvent uses it to decide on
     * haptic feedback.
     */
    private boolean tickSnapped = false;
    private boolean accessibilityFocused = false;

    /**
     * The activity's content FrameLayout when it hosts the toast; hasCustomAnchor treats it the
     * same as customAnchor.
     */
    private FrameLayout contentLayout = null;

    /**
     * Only created when neither a custom anchor nor a content FrameLayout is available;
     * initToastView resets it to null each time it runs.
     */
    private PopupWindow popupWindow = null;
    private View toastView = null;
    private TextView toastText;
    /**
     * showOrUpdateToast, animateToastIn and animateToastOut all return early while this is false.
     */
    private boolean toastEnabled = false; // Toast功能开关，默认关闭
    private boolean toastReady = false;
    /**
     * Milliseconds the toast stays up after the last show or update before hideToastTask removes
     * it.
     */
    private long toastDelay = 700;
    /**
     * Gap between the toast and the seek bar, set to 2 dp in pixels by initToastView.
     */
    private int toastVerticalOffset = 0;
    private int toastColor;
    private boolean toastColorSet=false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view.
     */
    private Handler handler=new Handler();
    private ToastHideTask hideToastTask=new ToastHideTask();
    private ToastTextProvider toastFormatter;

    private ViewGroup customAnchor = null;
    private BaseSeekbarChangeListener seekBarListener;
    private int toastLeftPadding=0;
    private int toastRightPadding=0;
    private Vibrator vibrator;


    private int pressAnimDuration;
    private int releaseAnimDuration;
    private int progressAnimDuration;
    private PathInterpolator pressInterpolator;
    private PathInterpolator releaseInterpolator;
    private PathInterpolator progressInterpolator;

    private int orientation;
    private boolean allowDispatchTouch = false;
    private int keyIncrement = 1;

    /**
     * Minimum size, capped by the view height, that dispatchExcludeRects expands the thumb's
     * exclusion rectangle to.
     */
    private int maxTrackHeight;

    private Context context;
    private int snapThreshold;
    /**
     * Added to the computed progress when the touch lands within the track's horizontal bounds.
     */
    float touchOffset;
    private float systemVersion;
    private Drawable defaultThumb;
    /**
     * Rebuilt on every dispatchExcludeRects call from the thumb rectangle plus the caller's
     * rectangles in gestureExclusionRects.
     */
    private final List exclusionRects;
    private List gestureExclusionRects;
    private final Rect thumbRect;
    /**
     * Guards animateToastOut so a second exit animation is not started while one is running.
     */
    private boolean toastAnimating;
    /**
     * Posted with toastDelay after each show or update; while a finger is down it leaves the toast
     * up, and ACTION_UP later reposts it through showOrUpdateToast.
     */
    private class ToastHideTask implements Runnable {
        @Override
        public void run() {
            if (hasCustomAnchor()) {
                if(!isTouchDown){
                    animateToastOut();
                }
            } else {
                if (popupWindow != null && popupWindow.isShowing()&&!isTouchDown) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    private boolean isProgressReached(int targetProgress) {
        // Compares against getProgress(), which returns the remapped value when mirrorValue is 2.
        return getProgress() >= targetProgress;
    }

    /**
     * set the colors of the thumb
     * @param thumbColorPrimary;
     * @param thumbInnerColor;
     */
    public void setThumbTint(int thumbColorPrimary, int thumbColorPress, int thumbInnerColor) {
        // The colors are stored so applyDefaultColor can reapply them after a theme change.
        customThumbSetFlag = false;
        customThumbSet=true;
        customThumbColor=thumbColorPrimary;
        customThumbColorEnd=thumbColorPress;
        customThumbInnerColor = thumbInnerColor;
        // In night mode with system color following on, a non -1 system primary color takes
        // precedence, so the stored tint is kept but not drawn now.
        if (VThemeIconUtils.isNightMode(context) && followSystemColor){
            int colorPrimaryRes = VThemeIconUtils.TONE_600;
            int colorPrimary = VThemeIconUtils.getSystemColor(context,VThemeIconUtils.PRIMARY, colorPrimaryRes);
            if (colorPrimary!=-1){
                return;
            }
        }
        applyThumbTints(thumbColorPrimary,thumbColorPress, thumbInnerColor);
    }

    private void setProgressDrawableInternal(Drawable d) {
        // Goes straight to the superclass, skipping this class's override so generated tracks do
        // not set the custom-progress flags.
        super.setProgressDrawable(d);
    }

    /**
     * Set the default tick mark color.
     *
     * @param defaultTickColor The default tick mark drawable's color.
     * @param colorIndex Index of the only tick drawn in defaultTickColor,
     *                   or -1 to draw all ticks in defaultTickColor.
     */

    public void setTickColors(int defaultTickColor, int colorIndex) {
        if(defaultTickColor==-1){
            return;
        }
        this.tickColor = defaultTickColor;
        this.tickColorIndex = colorIndex;
        if (tickMark != null) {
            // Copies tickMark through its constant state and mutates the copy, so the tint does
            // not change the shared original.
            Drawable tickMarkCut = tickMark.getConstantState()
                    .newDrawable().mutate();
            coloredTickMark = VDrawableUtils.tintDrawable(tickMarkCut,
                    ColorStateList.valueOf(tickColor), PorterDuff.Mode.SRC_IN);
        }
        // With index -1 the tinted copy replaces tickMark itself so every tick uses it; otherwise
        // only drawTick at tickColorIndex swaps in coloredTickMark.
        if (tickColorIndex == -1) {
            if (tickColor != -1) {
                tickMark=coloredTickMark;
            }
        }
    }

    /**
     * ignore touch events if false
     * @param touchable;
     */
    @Override
    public void setTouchable(boolean touchable) {
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setTouchable touchable:" +touchable);
        // onTouchEvent checks this together with isEnabled.
        this.touchable = touchable;
    }
    @Override
    public void setTickMarkColor(int defaultColor) {
        setTickColors(defaultColor, -1);
    }

    /**
     * set the custom minimum sliding value
     * @param minSlidingValue;
     */
    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setMinSlidingValue value:" +minSlidingValue);
      this.minSlidingValue = minSlidingValue;
    }

    /**
     * set the left padding for toast
     * @param leftPadding;
     */
    @Override
    public void setToastLeftPadding(int leftPadding) {

        this.toastLeftPadding = leftPadding;
    }

    /**
     * set listener for toast content
     * @param listener;
     */
    @Override
    public void setToastListener(ToastTextProvider listener) {
        // The toast exists only in the new style, so the formatter is ignored otherwise.
        if (!isNewStyle()){
            return;
        }
        this.toastFormatter=listener;
        // The formatter changes the text for getMax(), which sets the toast's minimum width.
        updateToastTextWidth();
    }

    public interface ProgressChangeListener {

    }

    /**
     * set the right padding for toast
     * @param rightPadding;
     */
    @Override
    public void setToastRightPadding(int rightPadding) {
        this.toastRightPadding = rightPadding;
    }

    /**
     * set the custom minHeight
     * @param minHeight;
     */
    @Override
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // Also resets trackHeight so the resting track uses the new thickness without waiting for
        // an animation.
        this.trackHeight = minHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * set whether the progress drawable needs a radius
     * @param needRadius;
     */
    @Override
    public void setNeedRadius(boolean needRadius) {
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setNeedRadius needRadius:" +needRadius);
        this.needRadius = needRadius;
    }

    /**
     * use the min value as minimum sliding value
     * @param needMinSlidingValue;
     */
    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setNeedMinSlidingValue needMinSlidingValue:" +needMinSlidingValue);
        this.needMinSlidingValue = needMinSlidingValue;
    }

    @Override
    public void setCalculateMode(int mode) {
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setCalculateMode mode:" +mode);
        // Mode 2 makes setProgress, getProgress, tick input and listener values use the remapped
        // scale; setMin forwards to the superclass only in mode 0.
        mirrorValue = mode;
    }

    @Override
    public synchronized void setMin(int min) {
        // Only mode 0 changes the superclass minimum; realMin below is recorded in every mode and
        // is what the mapping uses.
        if(mirrorValue == 0){
            super.setMin(min);
        }
        int progressRange = getMax() - getMinCompat();
        // Keeps key steps to about 20 per range: with a range of 100 and an increment of 1, 100/1
        // > 20, so the step becomes round(100/20) = 5; a range of 10 keeps 1. An increment of 0 is
        // also replaced.
        if (keyIncrement == 0 || progressRange / keyIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round((float) progressRange / 20)));
        }
        realMin=min;

        if (needMinSlidingValue) {
            minSlidingValue = min;
        }
    }


    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        int range = getMax() - getMinCompat();
        // Same step rule as setMin; a range of 30 with increment 1 gives round(30/20) = 2.
        if (keyIncrement == 0 || range / keyIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round((float) range / 20)));
        }
    }
    public VigourSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.exclusionRects = new ArrayList();
        this.gestureExclusionRects = Collections.emptyList();
        this.thumbRect = new Rect();
        LogUtils.debug("vseekbar_ex_5.0.2.4_Vigour","init");

        // The thumb must exist before setThumbOffset and initAnimators, because the legacy offset
        // and thumbHeight read its intrinsic size.
        ReflectUtils.setFlag(this, 0);
        this.context=context;
        this.systemVersion = DisplayUtils.getRomVersion(context);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attributeIds,
                defStyleAttr,defStyleRes);


        // Turning the default style off in XML forces the new style on any build.
        defaultStyleEnabled = a.getBoolean(StyleableAttrs.defaultValue, true);
        a.recycle();

        if (this.isNewStyle()) {
            int normalColor = this.getResources().getColor(SeekbarColors.newProgress);
            // The pressed thumb color is the normal progress color with its alpha scaled by 0.3.
            int pressColor = VDrawableUtils.adjustAlpha(normalColor, 0.3F);
            this.defaultThumb = this.createTranslucentThumb(normalColor, pressColor);

        } else {
            this.defaultThumb = ResourceUtils.getDrawable(this.context, DrawableResIds.secondResId);
        }

        this.setThumbInternal(this.defaultThumb);
        this.mirrorForRtl = true;
        if (this.isNewStyle()) {
            this.setThumbOffset(this.context.getResources().getDimensionPixelSize(SeekbarDimens.newThumbOffset));
        } else {
            this.setThumbOffset(this.thumb.getIntrinsicWidth() / 2);
        }

        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.maxTrackHeight = this.getResources().getDimensionPixelSize(SeekbarDimens.maxTrackHeight);
        // Runs before the track is created so minHeight is resolved from resources when
        // createTrackLayer reads it.
        this.initAnimators();

        Drawable drawable;
        if (this.isNewStyle()) {
            drawable = GearSeekBarDrawables.createTrackLayer(this.context,
                    this.context.getResources().getColor(SeekbarColors.newTrackBackground),
                    this.context.getResources().getColor(SeekbarColors.newProgress),
                    this.context.getResources().getColor(SeekbarColors.newProgress),
                    this.minHeight, this.needRadius);
        } else {
            drawable = GearSeekBarDrawables.createTrackLayer(this.context,
                    this.context.getResources().getColor(SeekbarColors.legacyTrackBackground),
                    this.context.getResources().getColor(SeekbarColors.legacyProgress),
                    this.context.getResources().getColor(SeekbarColors.legacyProgress),
                    this.minHeight, this.needRadius);
        }

        // Kept in trackDrawable so the color methods can swap it for a rebuilt layer later.
        trackDrawable=drawable ;
        this.setProgressDrawableInternal(trackDrawable);
        if (this.isNewStyle()) {
            drawable = GearSeekBarDrawables.createGradientDrawable(this.getResources()
                    .getDimensionPixelSize(SeekbarDimens.newTickSize),
                    this.getResources().getDimensionPixelSize(SeekbarDimens.newTickSize),
                    this.getResources().getColor(SeekbarColors.newTickMark), false, 0.0F);
        } else {
            drawable = GearSeekBarDrawables.createGradientDrawable(this.getResources()
                    .getDimensionPixelSize(SeekbarDimens.defaultHeight),
                    this.getResources().getDimensionPixelSize(SeekbarDimens.defaultHeight),
                    this.getResources().getColor(SeekbarColors.legacyTickMark), false, 0.0F);
        }

        this.setTickMark(drawable);
        // Last, because initToastView calls applySystemColorMode, which rebuilds thumb and track
        // drawables.
        this.initToastView();
    }

    /**
     * set the quick toast on the parent of the anchor view
     */
    @Override
    public void setCustomAnchor(ViewGroup viewGroup) {
        // Places the toast in the given group's parent, falling back to the group itself.
        this.attachAnchor(viewGroup, false);
    }
    /**
     * set the quick toast on the root view of viewGroup if flag is true,
     * otherwise on its parent
     */
    public void attachAnchor(ViewGroup viewGroup, boolean flag) {
        // If an anchor is already set and the new group's root or parent is not a ViewGroup, the
        // previous anchor is kept, since the fallback only fills a null field.
        if (flag) {
            if (viewGroup.getRootView() instanceof ViewGroup) {
                this.customAnchor = (ViewGroup) viewGroup.getRootView();
            }
        } else if (viewGroup.getParent() instanceof ViewGroup) {
            this.customAnchor = (ViewGroup) viewGroup.getParent();
        }

        if (this.customAnchor == null) {
            this.customAnchor = viewGroup;
        }

        // Moves the existing toast view out of its old container and into the new anchor.
        this.initToastView();
    }

    @Override
    public void setToastColor(int newColor) {
        // Stored so applyDefaultColor can reapply it; the night-mode check mirrors setThumbTint.
        this.toastColorSet=true;
        this.toastColor=newColor;
        if (VThemeIconUtils.isNightMode(context) && followSystemColor){
            int colorPrimaryRes = VThemeIconUtils.TONE_600;
            int colorPrimary = VThemeIconUtils.getSystemColor(context,VThemeIconUtils.PRIMARY, colorPrimaryRes);
            if (colorPrimary!=-1){
                return;
            }
        }
        this.applyToastColor(newColor,false);
    }

    @Override
    public void setToastTextColor(int color) {
        // -1 is skipped as "no color", which also rules out opaque white.
        if (toastText!=null && color!=-1){
            toastText.setTextColor(color);
        }
    }

    private boolean isNewStyle() {
        // True on overseas builds or when the default style is turned off; it selects the thumb
        // graphics, animations, ticks and toast.
        return DisplayUtils.isOverseas(context) || !defaultStyleEnabled;
    }

    private Drawable createTranslucentThumb(int normalColor, int pressColor) {
        return createThumbDrawable(normalColor, pressColor, -1);
    }

    /**
     * New style loads the vector thumb twice and recolors its named outer and inner paths for the
     * normal and pressed states; an inner color of -1 uses the resource color. Legacy style tints
     * the current thumb instead, so it needs a thumb to already exist.
     */
    private Drawable createThumbDrawable(int normalColor, int pressColor, int innerColor) {
        if (isNewStyle()) {
            Drawable baseDrawableNormal = getResources().getDrawable(DrawableResIds.thirdResId);
            HashMap<String, Integer> innerColorsNormal = new HashMap<>();
            HashMap<String, Integer> primaryColorsNormal = new HashMap<>();
            primaryColorsNormal.put("SEEKBAR_THUMB_VOS_6", normalColor);
            if (innerColor != -1) {
                innerColorsNormal.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
            } else {
                innerColorsNormal.put("SEEKBAR_THUMB_INNER_VOS_6", getResources().getColor(SeekbarColors.thumbInner));
            }
            GearSeekBarDrawables.applyVectorColors(baseDrawableNormal, innerColorsNormal, primaryColorsNormal);

            Drawable baseDrawablePressed = getResources().getDrawable(DrawableResIds.thirdResId);
            HashMap<String, Integer> innerColorsPressed = new HashMap<>();
            HashMap<String, Integer> primaryColorsPressed = new HashMap<>();
            primaryColorsPressed.put("SEEKBAR_THUMB_VOS_6", pressColor);
            if (innerColor != -1) {
                innerColorsPressed.put("SEEKBAR_THUMB_INNER_VOS_6", innerColor);
            } else {
                innerColorsPressed.put("SEEKBAR_THUMB_INNER_VOS_6", getResources().getColor(SeekbarColors.thumbInner));
            }
            GearSeekBarDrawables.applyVectorColors(baseDrawablePressed, innerColorsPressed, primaryColorsPressed);

            return GearSeekBarDrawables.createStateDrawable(context, baseDrawableNormal, baseDrawablePressed);
        } else {
            Drawable normal = VDrawableUtils.tintDrawable(thumb, ColorStateList.valueOf(normalColor), PorterDuff.Mode.SRC_IN);
            Drawable pressed = VDrawableUtils.tintDrawable(thumb, ColorStateList.valueOf(pressColor), PorterDuff.Mode.SRC_IN);
            return GearSeekBarDrawables.createStateDrawable(context, normal, pressed);
        }
    }

    private boolean isToastShowing() {
        // Showing means either the popup is up, or an overlay host exists and the toast view is
        // VISIBLE.
        return (popupWindow != null && popupWindow.isShowing()) ||
                ((contentLayout != null || customAnchor != null) && toastView != null && toastView.getVisibility() == View.VISIBLE);
    }

    private boolean hasCustomAnchor() {
        return contentLayout != null || customAnchor != null;
    }

    private void showToast(int x, int value, int toastValue) {
        // A negative toastValue means "show value"; otherwise toastValue is shown as text while
        // value only places it.
        setToastContent(toastValue <0 ? value : toastValue);
        int[] toastLocation = new int[2];
        computeToastLocation(toastLocation, x);

        // toastReady is false when there is no text view, and then any visible toast is hidden
        // instead.
        if (toastReady) {
            if (isAttachedToWindow() && !isToastShowing() ) {
                if (hasCustomAnchor()) {
                    int[] loc = computeToastPositionOnScreen(toastLocation);
                    animateToastIn(loc);
                } else {
                    // The popup is shown in a posted runnable, so it opens after the current
                    // message rather than inside the touch handling.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.showAsDropDown(VigourSeekbar.this,  toastLocation[0], toastLocation[1]);
                            if (toastView != null) {
                                Animation animation = AnimationUtils.loadAnimation(context, AnimationStyles.toastEnter);
                                toastView.startAnimation(animation);
                            }
                        }
                    });
                }
            }

            // Every show pushes the auto-hide back by toastDelay.
            handler.removeCallbacks(hideToastTask);
            handler.postDelayed(hideToastTask, toastDelay);
        } else {
            hideToast();
        }
    }

    private void hideToast() {
        if (hasCustomAnchor()) {
            animateToastOut();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Centers the toast on x and puts it above the bar. LTR example: toast 80 by 40, x = 200 gives
     * 200 - 40 = 160; with offset 4 the popup y is -4 - viewHeight - 40, because showAsDropDown
     * measures from the view's bottom edge.
     */
    private void computeToastLocation(int[] outLocation, int x) {
        if (toastView == null) {
            return;
        }
        if (toastView.getMeasuredWidth() == 0 || toastView.getMeasuredHeight() == 0) {
            // Measures once when the view has not been laid out yet, so the width and height used
            // below are not zero.
            toastView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // In RTL x arrives negative from showOrUpdateToast, so half the width is added instead of
        // subtracted.
        outLocation[0] = (isLayoutRtl() ? toastView.getMeasuredWidth() : -toastView.getMeasuredWidth()) / 2 + x;
        outLocation[1] = (hasCustomAnchor() ? -toastVerticalOffset : -toastVerticalOffset - getHeight()) - toastView.getMeasuredHeight();
    }

    /**
     * convert a location relative to this seekbar into margins inside the toast container
     */
    private int[] computeToastPositionOnScreen(int[] location) {
        // Turns a position relative to this view into margins inside the host container. LTR
        // example: location x 160, this view at screen x 20, anchor at 0 with no padding gives a
        // start margin of 180.
        int[] anchorLocation = new int[2];
        if (customAnchor != null) {
            customAnchor.getLocationOnScreen(anchorLocation);
        } else {
            contentLayout.getLocationOnScreen(anchorLocation);
        }
        int[] selfLocation = new int[2];
        getLocationOnScreen(selfLocation);
        int[] result = new int[2];
        int x;
        if (isLayoutRtl()) {
            x = location[0] - selfLocation[0] - anchorLocation[0];
        } else {
            x = location[0] + selfLocation[0] - anchorLocation[0];
        }
        int paddingStart = customAnchor != null ? customAnchor.getPaddingStart() : 0;
        result[0] = x - paddingStart;
        int paddingTop = customAnchor != null ? customAnchor.getPaddingTop() : 0;
        result[1] = location[1] + selfLocation[1] - anchorLocation[1] - paddingTop;
        return result;
    }

    private void animateToastIn(int[] loc) {
        if (!toastEnabled||toastView == null || !hasCustomAnchor()) {
            return;
        }
        // Cleared so an exit animation cut short by this one does not block the next exit.
        toastAnimating = false;
        Animation animation = AnimationUtils.loadAnimation(context, AnimationStyles.toastEnter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Position and visibility are set when the enter animation starts, so the first
                // frame is already in place.
                updateToastLayout(loc);
                toastView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        toastView.startAnimation(animation);
    }
    private void animateToastOut() {
        // Skips when no overlay host is in use, the toast is not visible or an exit is already
        // running.
        if (!toastEnabled||toastView == null || !hasCustomAnchor() || toastView.getVisibility() != View.VISIBLE||toastAnimating) {
            return;
        }
        toastAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(context, AnimationStyles.toastExit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastAnimating = false;
                if (toastView != null) {
                    toastView.setTranslationX(toastView.getTranslationX());
                    toastView.setTranslationY(toastView.getTranslationY());
                    toastView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        toastView.startAnimation(animation);
    }
    private void dispatchExcludeRects() {
        // Without a thumb only the caller's rectangles are sent to the system.
        if (thumb == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setSystemGestureExclusionRects(gestureExclusionRects);
            }
            return;
        }
        exclusionRects.clear();
        thumb.copyBounds(thumbRect);
        // Thumb bounds are local to the track drawing area, so they are shifted by padding and
        // thumbOffset into view coordinates.
        thumbRect.offset(getPaddingStart() - thumbOffset, getPaddingTop());
        // Example: a 20 by 20 thumb in a 48 px tall view with maxTrackHeight 40 is grown to 40 by
        // 40.
        expandRectToMin(thumbRect, Math.min(getHeight(), maxTrackHeight));
        exclusionRects.add(thumbRect);
        exclusionRects.addAll(gestureExclusionRects);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setSystemGestureExclusionRects(exclusionRects);
        }
    }


    /**
     * Places the thumb for a 0..1 scale. Example: 300 px usable width, scale 0.25 gives
     * round(75.5) = 75; mirrored RTL puts left at 225. Integer.MIN_VALUE as offset keeps the
     * current top and bottom, otherwise the thumb is centered vertically around offset.
     */
    private void updateThumbPosition(int width, Drawable dr, float scale, int offset) {
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        thumbPosition = (int) (scale * availableWidth + 0.5f);
        int top, bottom;
        if (offset == Integer.MIN_VALUE) {
            Rect oldBounds = dr.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = (dr.getIntrinsicHeight() - thumbHeight) / 2 + offset;
            bottom = top + thumbHeight;
        }

        final int left = (isLayoutRtl() && mirrorForRtl) ? availableWidth - thumbPosition : thumbPosition;
        // Width equals thumbHeight, so the thumb is laid out as a square.
        final int right = left + thumbHeight;

        if (LogUtils.debugEnabled) {
            String log ="setThumbPos-"
                    + "left:" + left + ","
                    + "max:"+getMax()+","
                    + "currentThumbPosition:" + thumbPosition + "" +
                    "progress:"+getProgress()+","
                    + "scale:" + scale;
            LogUtils.debug("vseekbar_ex_5.0.2.4_Vigour",log);
        }
        Drawable background = getBackground();
        if (background != null) {
            // The background ripple hotspot follows the thumb, shifted into view coordinates.
            final int offsetX = getPaddingLeft() - thumbOffset;
            final int offsetY = getPaddingTop();
            background.setHotspotBounds(left + offsetX, top + offsetY,
                    right + offsetX, bottom + offsetY);
        }

        if (LogUtils.debugEnabled) {
            String log ="setThumbPos-"
                    + "scale:" + scale+","
                    + "progress:"+getProgress()+","
                    + "available:" + availableWidth + ","
                    + "thumbWidth:" + thumbHeight + ","
                    + "currentThumbPosition:" + thumbPosition + ""+"left:"+left;
            LogUtils.debug("vseekbar_ex_5.0.2.4_Vigour",log);
        }
        dr.setBounds(left, top, right, bottom);
        // Exclusion rectangles depend on thumb bounds, so they are refreshed on every move.
        dispatchExcludeRects();
    }


    /**
     * The taller of thumb and track is centered and the other is centered on it. Example: content
     * height 48, thumb 24, track 4 gives thumb top 12 and track top 12 + 10 = 22. The thumb size
     * here is the intrinsic height, not the animated field.
     */
    private void updateThumbLayout(int w, int h) {
        int trackCenter;
        int thumbCenter;
        int height = h - getPaddingTop() - getPaddingBottom();
        Drawable progressDrawable = getCurrentDrawableCompat();
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();

        // the taller of thumb and track is centered, the other one is centered on it
        if (thumbHeight > trackHeight) {
            thumbCenter = (height - thumbHeight) / 2;

            trackCenter = thumbCenter + (thumbHeight - trackHeight) / 2;
        } else {
            trackCenter = (height - trackHeight) / 2;
            thumbCenter = trackCenter + (trackHeight - thumbHeight) / 2;
        }

        if (progressDrawable != null) {
            int trackWidth = w - getPaddingRight() - getPaddingLeft();

            if (progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                // Only layer index 2 is resized, so a LayerDrawable progress needs at least three
                // layers.
                Drawable progressLayer = layerDrawable.getDrawable(2);
                if (progressLayer != null) {
                    progressLayer.setBounds(0, trackCenter, trackWidth, trackCenter + this.trackHeight);
                }
                layerDrawable.setDrawable(2, progressLayer);
            } else {
                progressDrawable.setBounds(0, trackCenter, trackWidth, trackCenter + trackHeight);
            }
            trackTop=trackCenter;
        }
        if (thumb != null) {
            updateThumbPosition(w, thumb, getScale(), thumbCenter);
        }
    }
    /**
     * set custom progress of the seekbar
     * @param newProgress Drawable.
     */
    @Override
    public void setProgressDrawable(Drawable newProgress) {
        customProgressColorSet=false;
        // Marks the drawable as custom so applyDefaultColor restores it instead of building a
        // themed track.
        customProgressSetFlag = true;
        customProgress=newProgress;
        setProgressDrawableInternal(newProgress);
    }

    void announceProgress() {
    }

    public void initAnimators() {
        Configuration config = getResources().getConfiguration();
        this.orientation = config.orientation;

        // A positive maxHeight or minHeight set earlier wins over the dimension resources.
        this.maxHeight = this.maxHeight > 0 ? this.maxHeight : this.context.getResources()
                .getDimensionPixelSize(SeekbarDimens.maxHeight);

        int defaultMinHeight = this.isNewStyle() ? SeekbarDimens.newMinHeight : SeekbarDimens.defaultHeight;
        defaultMinHeight = this.minHeight > 0 ? this.minHeight
                : this.context.getResources().getDimensionPixelSize(defaultMinHeight);
        this.trackHeight = defaultMinHeight;
        this.minHeight = defaultMinHeight;
        if (this.isNewStyle()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and up the minimum width is set to the resting track thickness.
                this.setMinWidth(this.minHeight);
            }

            // 1 is View.LAYER_TYPE_SOFTWARE, so the view draws into its own software layer, which
            // the DST_IN mask in drawTrackMask composites against.
            this.setLayerType(1, null);
            this.pressInterpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), AnimationStyles.pressInterpolator);
            this.releaseInterpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), AnimationStyles.releaseInterpolator);
            this.progressInterpolator = (PathInterpolator) AnimationUtils
                    .loadInterpolator(this.getContext(), AnimationStyles.progressInterpolator);
            this.pressAnimDuration = this.context.getResources().getInteger(ViewResIds.secondViewId);
            this.releaseAnimDuration = this.context.getResources().getInteger(ViewResIds.thirdViewId);
            this.progressAnimDuration = this.context.getResources().getInteger(ViewResIds.firstViewId);
            // Press and release animators run 0 to 1; their frames are turned into heights by the
            // grow and shrink listeners.
            this.pressAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.releaseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.thumbHeight = this.thumb.getIntrinsicHeight();
            this.pressAnimator.setInterpolator(this.pressInterpolator);
            this.pressAnimator.setDuration(this.pressAnimDuration);
            this.releaseAnimator.setInterpolator(this.releaseInterpolator);
            this.releaseAnimator.setDuration(this.releaseAnimDuration);
            // Placeholder; trackTouchEvent builds a fresh animator for each animated tap.
            this.progressAnimator = ValueAnimator.ofFloat(0.0F, 100.0F);
            this.progressAnimator.setInterpolator(this.progressInterpolator);
            this.progressAnimator.setDuration(this.progressAnimDuration);
        }

        // Repeated outside the new-style branch so legacy style also gets the thumb size.
        this.thumbHeight = this.thumb.getIntrinsicHeight();
        // 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
    }
    void drawTrack(Canvas canvas) {
        drawTrackMask(canvas);

    }
    /**
     * Set the custom tickProgress.
     *
     * @param tickProgress The tickProgress (array) to set.
     */
    @Override
    public void setTickProgress(int[] tickProgress) {
        // Ticks are only drawn and snapped to in the new style.
        if (!isNewStyle()){
            return;
        }
        // In mode 2 the caller's values are converted to the internal scale; a null or empty array
        // then leaves the previous ticks in place.
        if (mirrorValue==2){
            if (tickProgress != null && tickProgress.length > 0) {
                this.tickProgresses = new int[tickProgress.length];
                for (int i = 0; i < tickProgress.length; i++) {
                    this.tickProgresses[i] = toInternalProgress(tickProgress[i]);
                }
            }
        }else {
            // In other modes the caller's array is kept by reference, so later edits to it change
            // the ticks.
            this.tickProgresses = tickProgress;
        }
        tickProgressDirty = true;
        // The vibrator is fetched only once ticks exist, since haptics fire only on snapping.
        if (tickProgress != null && tickProgress.length > 0&& vibrator==null) {
            vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }

    /**
     * Grows a rectangle symmetrically to at least minSize; an odd extra pixel goes to the top or
     * left. Example: height 20, minSize 25 moves top up 3 and bottom down 2.
     */
    public void expandRectToMin(Rect bounds, int minSize) {
        int heightDiff = minSize - bounds.height();
        if (heightDiff > 0) {
            bounds.top -= (heightDiff + 1) / 2;
            bounds.bottom += heightDiff / 2;
        }
        int widthDiff = minSize - bounds.width();
        if (widthDiff > 0) {
            bounds.left -=(widthDiff + 1) / 2;
            bounds.right += widthDiff / 2;
        }
    }

    /**
     * dismiss toast manually
     */
    public void dismissToast() {
        if (!isNewStyle()) {
            return;
        }
        // Cancels the pending auto-hide so it cannot act after this manual dismiss.
        if(handler!=null&&hideToastTask!=null){
            handler.removeCallbacks(hideToastTask);
        }
        if (hasCustomAnchor()) {
            animateToastOut();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * convert internal progress value to mirror value that is shown to user
     *
     * @return mirror progress
     */
    public int toRealProgress(float progress) {
        int max = getMax();
        int min = getRealMin();
        return Math.round(min + (max - min) * ((progress - getMinCompat()) / (max - getMinCompat())));


    }

    /**
     * convert mirror value to internal progress value that is passed to system setProgress()
     *
     * @return internal progress
     */
    public int toInternalProgress(float progress) {
        int max = getMax();
        int min = getRealMin();

        return Math.round(getMinCompat() +  (max - getMinCompat()) * ((progress - min) / (max - min)));

    }

    private String formatToastText(int progress) {
        // minOffset is removed first so the text undoes the offset added in setProgressWithFlags.
        int progressValue=progress-minOffset;
        if (toastFormatter != null) {
            progressValue = mirrorValue == 2 ? toRealProgress(progressValue) : progressValue;
            return toastFormatter.getToastText(progressValue);
        } else {
            String formattedText =""+progressValue;
            // Without a formatter in mode 2 the text is scaled by (max - realMin) / max: max 100,
            // realMin 20 and value 50 give 40.
            return mirrorValue == 2 ? "" + (int) ((float) progressValue / getMax() * (getMax() - getRealMin())) : formattedText;
        }
    }

    /**
     * Set progress and notify the listener.
     *
     * @param progressValue Int value.
     * @param fromUser passed on to the listener.
     * @param flag passed on to setProgress as animate flag.
     * @param always notify the listener even if the progress did not change.
     */
    @Override
    public boolean setProgressWithFlags(int progressValue, boolean fromUser, boolean flag, boolean always) {
        // Adds minOffset, then sets through the mode-aware setProgress; the value read back after
        // clamping decides whether the listener hears of a change. It returns true in every case.
        int oldProgress = getProgressInternal();
        progressValue += minOffset;
        setProgress(progressValue, flag);
        int newProgress = getProgressInternal();
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        if (seekBarListener != null && (newProgress != oldProgress || always)) {
            // Listeners get the remapped value in mode 2.
            progressValue = mirrorValue == 2 ? toRealProgress(newProgress) : newProgress;
            seekBarListener.onProgressChanged(this, progressValue, fromUser);
        }
        return true;
    }

    /**
     * Keeps the toast inside its host. Example: anchor 400 wide, toast 80, right padding 10, x 350
     * gives 350 + 80 + 10 > 400, so x becomes 310. The left bound is toastLeftPadding.
     */
    private int clampToastX(int x) {
        if (x < toastLeftPadding) {
            return toastLeftPadding;
        }
        if (customAnchor != null) {
            if (x + toastView.getMeasuredWidth() + toastRightPadding <= customAnchor.getMeasuredWidth()){
                return x;
            }else {
                x= customAnchor.getMeasuredWidth()-toastView.getMeasuredWidth()-toastRightPadding;
            }
        } else {
            if (x + toastView.getMeasuredWidth() + toastRightPadding <= LocationUtils.getScreenWidth(context)){
                return x;
            }else {
                x= LocationUtils.getScreenWidth(context)-toastView.getMeasuredWidth()-toastRightPadding;
            }

        }
        return x;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Unless allowed, the parent is told not to intercept from down until up, so scrolling
        // parents do not steal the drag.
        if (!allowDispatchTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Mode 2 treats the argument as remapped and converts it before storing.
        if (mirrorValue==2) {
            super.setProgress(toInternalProgress(progress));
        }else {
            super.setProgress(progress);
        }
    }

    @Override
    public void setProgress(int progress, boolean animate) {
        if (mirrorValue==2) {
            super.setProgress(toInternalProgress(progress), animate);
        }else {
            super.setProgress(progress, animate);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled bars are drawn at 30% opacity.
        this.setAlpha(enabled ? 1.0F : 0.3F);
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setEnabled enabled:" +enabled);


    }

    private void setThumbInternal(Drawable newThumb) {
        boolean needUpdate=false;
        // The old thumb's callback is cleared so it stops invalidating this view.
        if(this.thumb != null && newThumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate=true;
        }

        if(newThumb != null) {
            newThumb.setCallback(this);
            if(canResolveLayoutDirection()) {
                newThumb.setLayoutDirection(this.getLayoutDirection());
            }

            // Layout is requested only when a replacement changes the intrinsic size.
            if(needUpdate && (newThumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth() ||
                    newThumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                this.requestLayout();
            }
        }

        this.thumb = newThumb;
        invalidate();
        // Repositioning runs only when an existing thumb is replaced, so the first thumb set in
        // the constructor waits for onSizeChanged.
        if(needUpdate) {
             updateThumbLayout(this.getWidth(), this.getHeight());
            if(newThumb != null && newThumb.isStateful()) {
                newThumb.setState(this.getDrawableState());
            }
        }
    }

    private void setToastContent(int progress) {
        // Stays false without a text view, which makes showToast and updateToast hide instead of
        // show.
        toastReady = false;
        if(toastText!=null){
            toastText.setText(formatToastText(progress));
            toastReady = true;
        }
    }

    private synchronized void setProgressNoListener(int progress, boolean fromUser) {
        // Goes to the superclass with an internal value and notifies no listener; the second
        // argument reaches the superclass as its animate flag.
        super.setProgress(progress, fromUser);
    }

    /**
     * Used on every frame of the tap animation: moves the thumb without telling the listener.
     */
    private boolean setProgressAndRedraw(int progress, boolean fromUser) {
        synchronized (this) {
            super.setProgress(progress, fromUser);  // 调用父类方法
        }
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    @Override
    public void setTalkbackCallback(TalkbackCallback callback) {
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return SeekBar.class.getName();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (isEnabled()) {
            int progress = getProgressInternal();
            if (!followSystemTalkback&&Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
                info.setStateDescription(progress+"");
                info.setContentDescription("");
            }

            // Scroll actions follow the internal progress: backward only above the minimum,
            // forward only below the maximum.
            if (progress > getMinCompat()) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }
            if (progress < getMax()) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            }
            if (progress >= getMax()) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            }
            if (progress <= getMinCompat()) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            accessibilityFocused = true;
        } else {
            accessibilityFocused = false;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Actions the superclass handles are returned before any of the checks below.
        if (super.performAccessibilityAction(action, arguments)) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }
        if (getProgressInternal() <= getMinCompat() && action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            return false;
        }
        if (getProgressInternal() >= getMax() && action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            return false;
        }
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                && action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            return false;
        }
        if (!isInteractive()) {
            return false;
        }
        int newProgress;
        // A scroll moves one twentieth of the range, at least 1: range 100 gives 5, range 10 gives
        // round(0.5) = 1.
        int diff = Math.max(1, Math.round((getMax() - getMinCompat()) / 20.0f));
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            diff = -diff;
        }
        // The result is never below minSlidingValue, then it is committed with the listener called
        // as a user change.
        newProgress = Math.max(minSlidingValue,getProgressInternal() + diff);
        boolean changed = setProgressInternalWithListener(newProgress, true, true, false);
        if (changed) {
            announceProgress();
            return true;
        }
        return false;
    }

    boolean isInteractive() {
        return !isIndeterminate() && isEnabled();
    }

    @Override
    public synchronized int getProgress() {
        if (mirrorValue==2) {
            return toRealProgress(getProgressInternal());
        }else {
            return getProgressInternal();
        }
    }



    protected synchronized int getProgressInternal() {
        return super.getProgress();
    }

    @Override
    public int getKeyProgressIncrement() {
        return keyIncrement;
    }

    /**
     * Resets colors when not following dynamic colors. Each part takes the first that applies:
     * explicit colors, then a custom drawable, then the theme main color; a theme color of 0
     * leaves that part unchanged.
     */
    private void applyDefaultColor() {
        int systemSetColor = VThemeIconUtils.getThemeMainColor(context);
        if (customProgressColorSet) {
            trackDrawable = GearSeekBarDrawables.createTrackLayer(context,
                    customProgressColor, customProgressColorEnd,
                    customProgressColorInner,
                    this.minHeight, this.needRadius);
            setProgressDrawableInternal(trackDrawable);
        } else {
            if (customProgressSetFlag&&customProgress !=null) {
                setProgressDrawableInternal(customProgress);
            }else if (systemSetColor !=0) {
                if (isNewStyle()) {
                    trackDrawable = GearSeekBarDrawables.createTrackLayer(context,
                            this.context.getResources().getColor(SeekbarColors.newTrackBackground),
                            systemSetColor,
                            this.context.getResources().getColor(SeekbarColors.newProgress),
                            this.minHeight, this.needRadius);
                } else {
                    trackDrawable = GearSeekBarDrawables.createTrackLayer(context,
                            this.context.getResources().getColor(SeekbarColors.legacyTrackBackground),
                            systemSetColor,
                            this.context.getResources().getColor(SeekbarColors.legacyProgress),
                            this.minHeight, this.needRadius);
                }
                setProgressDrawableInternal(trackDrawable);
            }

        }

        if (customThumbSet) {
            applyThumbTints(customThumbColor, customThumbColorEnd, customThumbInnerColor);
        } else {
            if (customThumbSetFlag && customThumb != null) {
                setThumbInternal(customThumb);
            } else if (systemSetColor != 0) {
                applyThumbColors(systemSetColor, systemSetColor);
            }
        }

        if (toastColorSet) {
            applyToastColor(toastColor,false);
        } else if (systemSetColor != 0) {
            applyToastColor(systemSetColor,false);
        }
    }

    @Override
    public void setSystemGestureExclusionRects(List<Rect> rects) {
        // Caller rectangles are kept and merged with the thumb rectangle on every dispatch.
        this.gestureExclusionRects = rects;
        this.dispatchExcludeRects();
    }

    /**
     * return a Drawable of the seekbar thumb
     */

    @Override
    public Drawable getThumb() {
        return thumb;
    }

    @Override
    public int getThumbOffset() {
        return thumbOffset;
    }

    private void drawTrackMask(Canvas canvas) {
        // Width covers the usable track plus thumbOffset.
        int width = getWidth() - getPaddingLeft() - getPaddingRight() + thumbOffset;
        // Runs only while the track is thicker than at rest, that is during the press animation
        // and its release.
        if (minHeight > 0 && trackHeight > minHeight && width > 0) {
            // A new white pill bitmap is built on every such frame; createTrackMaskBitmap recycles
            // the previous one.
            trackBitmap = this.createTrackMaskBitmap(width, trackHeight);
            int top = trackTop;
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.reset();
            paint.setAntiAlias(true);
            // DST_IN keeps the existing pixels only where the mask is opaque, so the grown track
            // gets rounded ends.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            if (isLayoutRtl() && mirrorForRtl) {
                canvas.drawBitmap(trackBitmap, getPaddingLeft() - thumbOffset, top, paint);
            } else {
                canvas.drawBitmap(trackBitmap, getPaddingLeft(), top, paint);
            }

            paint.setXfermode(null);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Thumb and track positions depend on the new size, then the bitmap is resized to the new
        // width.
        updateThumbLayout(w, h);
// 更新轨道层位图
        updateTrackBitmap();


    }

    /**
     * Shared by updateTrackBitmap and createTrackMaskBitmap; onDetachedFromWindow recycles it.
     */
    private Bitmap trackBitmap;
    private int trackBitmapHeight;
    private int trackCenterX;

    private Bitmap createTrackMaskBitmap(int width, int height) {
        if (trackBitmap != null) {
            // The previous bitmap is recycled before being replaced, so any earlier reference to
            // it must not be drawn again.
            trackBitmap.recycle();
        }
        trackBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(trackBitmap);
        ReflectUtils.prepareCanvas(canvas, 0);

        paint.setColor(Color.WHITE);
        // Half the height as radius makes pill-shaped ends; integer division rounds it down.
        float radius = roundedCorners ? height / 2 : 0;
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);

        return trackBitmap;
    }

    private Bitmap createHighlightBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ReflectUtils.prepareCanvas(canvas, 0);


        paint.setColor(Color.RED);
        float radius = roundedCorners ? height / 2 : 0;
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);

        return bitmap;
    }


    /**
     * Fraction of the range covered by the internal progress: min 0, max 100, progress 25 gives
     * 0.25; an empty or negative range gives 0.
     */
    private float getScale() {
        int diff = getMax() - getMinCompat();
        return diff > 0 ? (float)(getProgressInternal() - getMinCompat()) / diff : 0.0F;
    }

    private void updateTrackBitmap() {
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (barWidth <= 0 || trackHeight <= 0) {
            return;
        }
        // Example: maxHeight 12 and minHeight 4 give trackCenterX 8 and a bitmap height of (8 +
        // 12) / 2 = 10.
        trackCenterX = (maxHeight + minHeight) / 2;
        trackBitmapHeight = (trackCenterX + maxHeight) / 2;
        if (trackBitmapHeight > 0) {
            trackBitmap = createHighlightBitmap(barWidth, trackBitmapHeight);
        }
    }

    @Override
    public boolean isLayoutRtl() {
        // RTL if either the view or the resource configuration says so, so an RTL configuration
        // wins over an LTR view direction.
        int layoutDirection = getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Keeps the thumb's ripple hotspot on the touch point.
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    private void updateToastLayout(int[] pt) {
        if (toastView == null) {
            return;
        }
        int x = pt[0];
        // In RTL the x from computeToastPositionOnScreen is negative, so it is negated before
        // being used as a start margin.
        if (isLayoutRtl() && mirrorForRtl) {
            x = -pt[0];
        }

        x = clampToastX(x);

        // The margins are applied through the host's layout params, so the host must hand back
        // MarginLayoutParams for the toast to move.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toastView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(x);
            layoutParams.topMargin = pt[1];
            toastView.setLayoutParams(layoutParams);
        }
    }

    public boolean setProgressFromKey(int newProgress, boolean fromUser, boolean flag) {
        // Keys commit without the always flag, so the listener hears only of real changes.
        return setProgressInternalWithListener(newProgress, fromUser, flag, false);
    }

    public boolean setProgressInternalWithListener(int newProgress, boolean fromUser, boolean flag, boolean always) {
        int oldProgress = getProgressInternal();
        setProgressNoListener(newProgress, flag);
        // Read back after the superclass clamps, so listener and change check see the stored
        // value.
        newProgress = getProgressInternal();
        updateThumbPosition(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        invalidate();
        if (seekBarListener != null && (newProgress != oldProgress || always)) {
            newProgress = mirrorValue==2?toRealProgress(newProgress):newProgress;
            LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:"+fromUser);
            seekBarListener.onProgressChanged(this, newProgress, fromUser);
        }
        return true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            // Losing window focus hides the toast and cancels the pending hide.
            dismissToast();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both GONE and INVISIBLE of this view or an ancestor hide the toast.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int delta = keyIncrement;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    // Left and minus negate the step and fall through to share the RTL flip below.
                    delta = -delta;
                    // fall through
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    if (isLayoutRtl()) {
                        // In RTL the direction is reversed: with an increment of 5, DPAD_LEFT
                        // gives -5 and then +5.
                        delta = -delta;
                    }
                    // setProgressFromKey returns true, so handled keys are consumed even at the
                    // ends of the range.
                    if (setProgressFromKey(getProgressInternal() + delta, true, true)) {
                        announceProgress();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean isTouchDown;

    private boolean touchAbandoned = false;

    /**
     * Added to the scale computed from the touch x.
     */
    private float touchPositionOffset = 0F;
    private void requestDisallowParent(){
        if (getParent()!=null){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void notifyStartTrackingTouch() {
     if (seekBarListener!=null){
         seekBarListener.onStartTrackingTouch(this);
     }
    }

    void notifyStopTrackingTouch() {
     if (seekBarListener!=null){
         seekBarListener.onStopTrackingTouch(this);
     }
    }

    /**
     * Maps a touch to progress and commits it. LTR example: padding 20, width 340, usable 300, x
     * 170 gives scale 0.5, so range 100 gives 50. A touch left of the start gives 0; one past the
     * end keeps scale 1 without touchOffset.
     */
    private void trackTouchEvent(MotionEvent event, boolean isClick) {
        LogUtils.verbose("vseekbar_ex_5.0.2.4_Vigour trackTouchEvent isOverSeas6():"+isNewStyle()
                +" isClick:"+isClick+
                " clickAnimEnable:"+clickAnimEnable+
                " event:"+event.toString());
        final float x = event.getX();
        final float y = event.getY();
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        float scale = 1.0f;
        float progress = 0;
        if (isLayoutRtl() && mirrorForRtl) {
            if (x > width - getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(x < getPaddingLeft())) {
                scale = (available - x + getPaddingLeft()) / (float) available + touchPositionOffset;
                progress = touchOffset;
            }
        } else {
            if (x < getPaddingLeft()) {
                scale = 0.0f;
            } else if (!(x > width - getPaddingRight())) {
                scale = (x - getPaddingLeft()) / (float) available + touchPositionOffset;
                progress = touchOffset;
            }
        }

        final int range = getMax() - getMinCompat();
        // progress already holds touchOffset when the touch was inside the track.
        progress += scale * range + getMinCompat();

        // Touch can never go below minSlidingValue.
        progress= Math.max(minSlidingValue , progress);
        setBackgroundHotspot(x, y);
        if (isNewStyle()) {
            // A tap animates from the current value to the target, snapping with the wider click
            // threshold; each frame sets progress without the listener and moves the toast.
            if (isClick) {
                if (clickAnimEnable) {
                    if (tickProgresses != null && tickProgresses.length > 0) {
                        progress = snapToTick(progress, true);
                    }
                    int currentProgress = getProgressInternal();
                    progressAnimator = ValueAnimator.ofFloat(currentProgress,progress);
                    progressAnimator.setInterpolator(progressInterpolator);
                    progressAnimator.setDuration(progressAnimDuration);

                    // Captured for the listener, since progress is reassigned in this method.
                    float finalProgress = progress;
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) valueAnimator.getAnimatedValue();

                            setProgressAndRedraw(Math.round(value),false);
                            showOrUpdateToast(Math.round(finalProgress),Math.round(value));
                        }

                    });

                    progressAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // End and cancel both commit the target with always true, so the
                            // listener hears of it even if the last frame already landed there,
                            // and then tracking stops.
                            setProgressInternalWithListener(Math.round(finalProgress), true, false, true);
                            notifyStopTrackingTouch();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            setProgressInternalWithListener(Math.round(finalProgress), true, false, true);
                            notifyStopTrackingTouch();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }


                    });

                    showOrUpdateToast(Math.round(progress), Math.round(currentProgress));
                    if (progressAnimator != null) {
                        progressAnimator.start();
                    }
                } else {
                    // With tap animation off, the snapped value is committed at once and tracking
                    // stops.
                    if (tickProgresses != null && tickProgresses.length > 0) {
                        progress = snapToTick(progress, true);
                    }
                    setProgressInternalWithListener(Math.round(progress), true, false, false);
                    notifyStopTrackingTouch();
                }

            } else {
                // A drag snaps with the narrow threshold and only towards the direction of travel.
                if (tickProgresses != null && tickProgresses.length > 0) {
                    progress = snapToTick(progress, false);
                }
                // Haptics fire only when a snap changes the value, so holding on a tick does not
                // buzz repeatedly.
                if (tickSnapped && progress != getProgress() && hapticEnabled && vibrator != null) {
                    vibrateHaptic();
                }
                setProgressInternalWithListener(Math.round(progress), true, false, false);
            }
        } else {
            // Legacy style skips snapping and animation.
            setProgressInternalWithListener(Math.round(progress), true, false, false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && touchable) {
            int action = event.getAction();
            // Touch handling: down may press the thumb, move either abandons (vertical), starts
            // dragging (horizontal past slop) or updates the drag, and up or cancel end it and
            // shrink the thumb.
            if (action == MotionEvent.ACTION_DOWN) {
                LogUtils.info("vseekbar_ex_5.0.2.4_Vigour MotionEvent.ACTION_DOWN");
                isTouchDown = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = event.getX();
                touchDownY = event.getY();
                int available = getWidth() - getPaddingLeft() - getPaddingRight();
                // start the press animation only when the touch lands on the thumb
                if (isLayoutRtl() && mirrorForRtl) {
                    // Hit test around the thumb, distance at most thumbHeight. RTL example:
                    // padding right 20, usable 300, thumbPosition 75 puts the thumb near x 245, so
                    // a down at 250 gives |250 - 20 - 300 + 75| = 5 and presses it.
                    if (Math.abs(touchDownX - getPaddingRight() - available + thumbPosition) <= thumbHeight) {
                        animateThumbGrow();
                        showOrUpdateToast(-1, -1);
                    }
                } else if (Math.abs(touchDownX - getPaddingLeft() - thumbPosition) <= thumbHeight) {
                    animateThumbGrow();
                    showOrUpdateToast(-1, -1);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                LogUtils.infoWithTag("vseekbar_ex_5.0.2.4_Vigour",
                        " onTouchEvent ACTION_UP mIsTouchAbandoned:" + touchAbandoned + " mIsDragging:" + isDragging
                        + " startStrengthenAnim:" + startStrengthenAnim);
                // Resets the slide sentinel so the next drag's first snap has no stale direction.
                lastTouchX = -10000.0F;
                isTouchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // A gesture abandoned by vertical movement reports up as unhandled and changes
                // nothing.
                if (touchAbandoned) {
                    touchAbandoned = false;
                    return false;
                }
                if (isDragging) {
                    trackTouchEvent(event, false);
                    isDragging = false;
                    notifyStopTrackingTouch();
                    setPressed(false);
                } else {
                    // a tap without dragging: animated jump unless the thumb was pressed
                    isDragging = true;
                    notifyStartTrackingTouch();
                    // A tap that began on the thumb passes isClick false and commits without
                    // animation; other taps animate.
                    trackTouchEvent(event, !startStrengthenAnim);
                    isDragging = false;
                    // For animated taps the animator's end callback sends the stop event, so only
                    // the non-animated case sends it here.
                    if (isNewStyle()) {
                        if (startStrengthenAnim) {
                            notifyStopTrackingTouch();
                        }
                    } else {
                        notifyStopTrackingTouch();
                    }
                }
                boolean wasStrengthened = startStrengthenAnim;
                animateThumbShrink();
                // Reschedules the auto-hide; if the thumb had been pressed the toast is then
                // dismissed at once.
                showOrUpdateToast(-1, -1);
                if (wasStrengthened) {
                    dismissToast();
                }
                invalidate();
            } else if (action == MotionEvent.ACTION_MOVE) {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isDragging) {
                    lastTouchX = event.getX();
                    trackTouchEvent(event, false);
                    showOrUpdateToast(-1, -1);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // Vertical movement past slop or above the view gives the gesture back to the
                    // parent, unless the thumb is already pressed.
                    if ((Math.abs(y - touchDownY) > touchSlop || y < 0.0F) && !startStrengthenAnim) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touchAbandoned = true;
                        return false;
                    }
                    // Horizontal movement past slop starts a drag, growing the thumb if the down
                    // did not already.
                    if (!touchAbandoned && Math.abs(x - touchDownX) > touchSlop) {
                        if (!startStrengthenAnim) {
                            animateThumbGrow();
                        }
                        showOrUpdateToast(-1, -1);
                        startDragging(event);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                LogUtils.errorWithTag("vseekbar_ex_5.0.2.4_Vigour", " onTouchEvent MotionEvent.ACTION_CANCEL",
                        new Exception());
                lastTouchX = -10000.0F;
                isTouchDown = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (touchAbandoned) {
                    touchAbandoned = false;
                    return false;
                }
                // Cancel ends a drag without a final tracking step, so the last move's value
                // stays.
                if (isDragging) {
                    isDragging = false;
                    notifyStopTrackingTouch();
                    setPressed(false);
                }
                boolean wasStrengthened = startStrengthenAnim;
                animateThumbShrink();
                showOrUpdateToast(-1, -1);
                if (wasStrengthened) {
                    dismissToast();
                }
                invalidate();
            }
            // Every event is consumed while enabled and touchable, including ones abandoned during
            // the gesture.
            return true;
        }
        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour onTouchEvent is not Enable or is not touchable return");
        return false;
    }

    private void applyProgressColors(int backgroundColor, int progressColor) {
        trackDrawable = GearSeekBarDrawables.createTrackLayer(context,
                backgroundColor, progressColor,
                GearSeekBarDrawables.applyAlpha(progressColor, 0.3F),
                this.minHeight, this.needRadius);
        setProgressDrawableInternal(trackDrawable);
    }
    private void applyToastColor(int primaryColor,boolean needRadius) {
        applyToastColors(primaryColor,-1,needRadius);
    }

    private void applyThumbColors(int normalColor, int pressedColor) {
        applyThumbTints(normalColor,pressedColor,-1);
    }
    private void applyThumbTints(int normalColor, int pressedColor,int needInnerColor) {
        defaultThumb = createThumbDrawable(normalColor, pressedColor, needInnerColor);
        setThumbInternal(defaultThumb);
    }
    private void applyToastColors(int primaryColor, int secondaryColor, boolean needRadius) {
        if (!isNewStyle() || toastText == null) {
            return;
        } else {
            GradientDrawable toastBackground = new GradientDrawable();
            toastBackground.setShape(GradientDrawable.RECTANGLE);
            // The background has no corner radius; rounding comes from the 8 dp outline set by
            // updateToastOutline.
            toastBackground.setCornerRadius(ResourceUtils.dp(0));
            toastBackground.setColor(primaryColor);

            toastText.setBackground(toastBackground);
            // A secondary color sets the text color; otherwise needRadius picks black or white,
            // and the callers here pass false, giving white.
            if (secondaryColor != -1) {
                toastText.setTextColor(secondaryColor);
            } else {
                if (needRadius) {
                    toastText.setTextColor(Color.parseColor("#000000"));
                } else {
                    toastText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    }
    /**
     * Computes the toast x from progress and shows or moves the toast. LTR example: min 0, max
     * 100, progress 40, width 340, padding 20 gives ratio 0.4, 0.4 * 300 = 120, plus 20 = 140. In
     * RTL the value is -120 minus the right padding.
     */
    private void showOrUpdateToast(int value, int toastValue) {
        if (!toastEnabled || !isNewStyle()) {
            return;
        }
        // A negative toastValue means "use the current internal progress".
        int newProgress = toastValue < 0 ? getProgressInternal() : toastValue;
        newProgress = Math.max(newProgress , minSlidingValue);
        int viewWidth = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        float availableWidth = viewWidth - paddingLeft - paddingRight;
        int range = getMax() - getMinCompat();
        float progressRatio = (float) (newProgress - getMinCompat()) / range;
        int xPosition;
        if (isLayoutRtl() && mirrorForRtl) {
            xPosition = (int) (progressRatio * availableWidth);
            xPosition = -xPosition - paddingRight;
        } else {
            xPosition = (int) (progressRatio * availableWidth);
            xPosition = xPosition + paddingLeft;
        }

        if (!isToastShowing()) {
            showToast(xPosition, newProgress, value);
        } else {
            updateToast(xPosition, newProgress, value);
        }

    }
    private void updateToast(int x, int value, int toastValue) {
        setToastContent(toastValue < 0 ? value : toastValue);
        int[] toastLocation = new int[2];
        computeToastLocation(toastLocation, x);
        if (toastReady) {
            // Moves the toast only if it is already up; otherwise nothing is shown.
            if (isToastShowing()) {
                if (hasCustomAnchor()) {
                    int[] loc = computeToastPositionOnScreen(toastLocation);
                    updateToastLayout(loc);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height of -1 keep the popup's current size.
                            popupWindow.update(VigourSeekbar.this, toastLocation[0], toastLocation[1], -1, -1);
                        }
                    });
                }

                handler.removeCallbacks(hideToastTask);
                handler.postDelayed(hideToastTask, toastDelay);
            }
        } else {
            hideToast();
        }
    }

    /**
     * Picks a host for the toast: a custom anchor first, then the activity's content FrameLayout,
     * else a PopupWindow. The view is removed from any old parent first so it can move between
     * hosts.
     */
    private void initToastView() {
        if (!isNewStyle()){return;}
        LogUtils.debug("vseekbar_ex_5.0.2.4_Vigour"," initToastView");
        if (toastView == null) {
            toastView =  LayoutInflater.from(context).inflate(LayoutResIds.layoutRes, null);
        }
        if (toastView != null && toastView.getParent() != null) {
            ViewGroup parent = (ViewGroup) toastView.getParent();
            parent.removeView(toastView);
        }
        popupWindow = null;
        if (customAnchor != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            customAnchor.addView(toastView, params);
            toastView.setVisibility(View.INVISIBLE);
        } else if (getContext() instanceof Activity && ((Activity) getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            // The content frame gets the view only once; onDetachedFromWindow clears contentLayout
            // so the next init adds it again.
            if (contentLayout == null) {
                contentLayout = (FrameLayout) ((Activity) getContext()).findViewById(android.R.id.content);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(toastView, params);
                toastView.setVisibility(View.INVISIBLE);
            }
        } else {
            popupWindow = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(StyleResIds.defaultStyle);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        toastVerticalOffset = (int) (dm.density * 2.0F);

        // Text setup runs once per text view; colors are reapplied on every call.
        if (toastText == null) {
            toastText = (TextView) toastView.findViewById(IdResIds.idRes);
            ReflectUtils.setFlag(toastText, 0);
            if (DisplayUtils.getRomVersion(context) >= 14) {
                FontWeightUtils.applyMediumWeight(toastText);
            }
            updateToastTextWidth();
            updateToastOutline();
        }
        // 根据系统设置更新颜色
        applySystemColorMode();
    }

    /**
     * Sizes the toast for the text of getMax() plus padding on both sides, at least the minimum
     * width: text 30 px with padding 8 gives 46, which beats a minimum of 40.
     */
    private void updateToastTextWidth() {
        if (toastText == null) {
            return;
        }
        int minWidth = ResourceUtils.getDimenPx(context, SeekbarDimens.toastMinWidth);
        int padding = ResourceUtils.getDimenPx(context, SeekbarDimens.toastTextPadding);
        Paint paint = toastText.getPaint();
        int textWidth = (int) paint.measureText(formatToastText(getMax()));
        int minToastWidth = textWidth + padding * 2;
        // 取toast最小宽度与内容宽度中的较大值

        if (toastText != null) {
            VDrawableUtils.setMinWidth(toastText, Math.max(minWidth, minToastWidth));
        }

    }

    private void updateToastOutline() {
        if (!isNewStyle()){
            return;
        }
        if (toastText != null && toastView != null) {
            float radiusPx = ResourceUtils.dp(8);
            setRoundOutline(toastView, radiusPx);
        }
    }

    /**
     * Clips the view to a rounded rectangle sized from the view at the time the outline is
     * computed.
     */
    private void setRoundOutline(final View view, final float radius) {
        if (view == null) {
            return;
        }
        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // 设置视图的轮廓
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        };

        view.setOutlineProvider(provider);
        view.setClipToOutline(true);
    }

    @Override
    public void setKeyProgressIncrement(int increment) {
        // Stores the absolute value; 0 is kept here but replaced by the next setMin or setMax.
        keyIncrement = increment < 0 ? -increment : increment;
    }


    @Override
    public void setThumbOffset(int thumbOffset) {
        // Only invalidates; the offset affects exclusion and hotspot math on the next thumb move.
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    @Override
    public void setThumb(Drawable thumbDrawable) {
        customThumbSet=false;
        customThumbSetFlag = true;
        customThumb=thumbDrawable;
        // A null drawable gives size 0 and removes the thumb.
        thumbHeight = thumbDrawable != null ? thumbDrawable.getIntrinsicHeight() : 0;
        setThumbInternal(thumbDrawable);

    }

    @Override
    public void setTickMark(Drawable newTickMark) {
        if (tickMark != null) {
            tickMark.setCallback(null);
        }
        // coloredTickMark is not rebuilt here; setTickColors builds it from the tickMark current
        // at its call.
        tickMark = newTickMark;
        if (newTickMark != null) {
            newTickMark.setCallback(this);
            newTickMark.setLayoutDirection(getLayoutDirection());
            if (newTickMark.isStateful()) {
                newTickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable progressDrawable = getCurrentDrawableCompat();
        int thumbIntrinsicHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int width;
        int height;
        if (progressDrawable != null) {
            // Width is the drawable's width kept within the min and max width; height is at least
            // the thumb height, so a thin track still fits the thumb.
            width = Math.max(getMinWidthCompat(),
                    Math.min(getMaxWidthCompat(), progressDrawable.getIntrinsicWidth()));
            height = Math.max(thumbIntrinsicHeight,
                    Math.max(getMinHeightCompat(),
                    Math.min(getMaxHeightCompat(), progressDrawable.getIntrinsicHeight())));
        } else {
            height = 0;
            width = 0;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.resolveSizeAndState(width, widthMeasureSpec, 0),
                View.resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        ReflectUtils.prepareCanvas(canvas, 0);
        // Order matters: the superclass draws the progress drawable, then ticks, then the mask
        // that rounds the grown track, with the thumb on top.
        super.onDraw(canvas);
        drawTicks(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
    }

    private void drawTicks(Canvas canvas) {
        // 判断条件：必须是新样式、必须设置了tickMark, 且tickProgresses 不为空
        if (tickProgresses == null || !isNewStyle() || tickMark == null) {
            return;
        }

        // 如果 tickProgressDirty 状态为真，则更新 tickProgressDirty 为 false
        if (tickProgressDirty) {
            tickProgressDirty = false;
        }

        // 准备画布以绘制新的刻度
        ReflectUtils.prepareCanvas(canvas, 0);

        int tickCount = tickProgresses.length;
        if (tickCount <= 0) {
            return;
        }

        // 获取刻度标记的宽度和高度
        int tickWidth = tickMark.getIntrinsicWidth();
        int tickHeight = tickMark.getIntrinsicHeight();

        // 计算刻度的一半宽度和高度，不小于0则取一半，小于0的情况设为1
        int tickHalfWidth = tickWidth >= 0 ? tickWidth / 2 : 1;
        int tickHalfHeight = tickHeight >= 0 ? tickHeight / 2 : 1;

        // 设置刻度标记的边界
        tickMark.setBounds(-tickHalfWidth, -tickHalfHeight, tickHalfWidth, tickHalfHeight);

        // 计算进度条的可用宽度和每份进度的宽度
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Pixels per progress unit: 300 px over a range of 100 gives 3.
        float ratio = (float) availableWidth / (getMax() - getMinCompat());

        int saveCount = canvas.save();
        int[] progresses = tickProgresses;

        // RTL布局的处理
        if (isLayoutRtl() && mirrorForRtl) {
            // 从右向左绘制刻度
            canvas.translate(availableWidth + getPaddingLeft() - tickHalfWidth, getHeight() / 2f);
            // RTL walks from the right end leftwards with the same steps, mirrored.
            canvas.translate(-ratio * (progresses[0] - getMinCompat()), 0);

            // 遍历刻度并绘制
            for (int i = 0; i < tickCount; i++) {
                if (i == tickCount - 1) {
                    // 处理最后一个刻度
                    if (progresses[i] == getMax()) {
                        canvas.translate(tickWidth, 0);
                    }
                    drawTick(i, canvas);
                } else {
                    drawTick(i, canvas);
                    canvas.translate(-((progresses[i + 1] - progresses[i]) * ratio), 0.0f);
                }
            }
        } else {
            // 从左向右绘制刻度
            canvas.translate(getPaddingLeft() + tickHalfWidth, getHeight() / 2f);
            // Example with ratio 3 and ticks {0, 50, 100}: the first tick sits at the left padding
            // plus half a tick, each next one 150 px further, and the last, being at max, is
            // pulled back one tick width so it stays inside the track.
            canvas.translate((progresses[0] - getMinCompat()) * ratio, 0.0f);

            // 遍历刻度并绘制
            for (int i = 0; i < tickCount; i++) {
                if (i == tickCount - 1) {
                    // 处理最后一个刻度
                    if (progresses[i] == getMax()) {
                        canvas.translate(-tickWidth, 0.0f);
                    }
                    drawTick(i, canvas);
                } else {
                    drawTick(i, canvas);
                    canvas.translate((progresses[i + 1] - progresses[i]) * ratio, 0.0f);
                }
            }
        }

        // 恢复画布
        canvas.restoreToCount(saveCount);
    }

    /**
     * Sends a reflective vibration only when a system property reads "1" and the system haptic
     * feedback setting is on, which counts as on when absent; any reflection failure is logged and
     * ignored.
     */
    private void vibrateHaptic() {
        if (!hapticEnabled) {
            return;
        }
        String result = GearSeekBarDrawables.getSystemProperty("persist.vivo.support.lra", "0");
        boolean supported = "1".equals(result);
        if (vibrator != null && supported && Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                1) != 0) {
            Class<? extends Vibrator> cls = vibrator.getClass();
            try {
                Method method = cls.getDeclaredMethod("vibratorPro",
                        int.class,
                        long.class,
                        int.class);
                if (method != null) {
                    method.invoke(vibrator,
                            113,
                            -1,
                            -1);
                }
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = getProgressDrawable();
        // New style forwards the view state to the progress drawable; legacy fades it when
        // disabled, 0.5 giving alpha 127.
        if (isNewStyle()) {
            if (progressDrawable != null && progressDrawable.isStateful()) {
                if (progressDrawable.setState(getDrawableState())) {
                    invalidateDrawable(progressDrawable);
                }
            }
        } else {
            if (progressDrawable != null && disabledAlpha < 1) {
                progressDrawable.setAlpha(isEnabled() ? 255 : (int) (disabledAlpha * 255));
            }
        }

        if (thumb != null && (thumb.isStateful()) && thumb.setState(getDrawableState())){
            invalidateDrawable(thumb);
        }

        Drawable tickMark = this.tickMark;
        if (tickMark != null && (tickMark.isStateful())) {
            if (tickMark.setState(getDrawableState())) {
                invalidateDrawable(tickMark);
            }
        }
    }

    private void drawTick(int i, Canvas canvas) {
        if (VThemeIconUtils.isNightMode(context)) {
            // When VThemeIconUtils.isNightMode(context) holds, ticks the progress has reached use
            // pressedTrack and the others use normalTrack. Either falls back to tickMark when not
            // set.
            if (isProgressReached(tickProgresses[i])) {
                if (pressedTrack != null) {
                    pressedTrack.setBounds(tickMark.getBounds());
                    pressedTrack.draw(canvas);
                    return;
                }
            }
            if (normalTrack != null) {
                normalTrack.setBounds(tickMark.getBounds());
                normalTrack.draw(canvas);
            } else {
                tickMark.draw(canvas);
            }
        } else {
            // In day mode only the tick at tickColorIndex uses the tinted copy; an index of -1
            // means setTickColors already replaced tickMark itself.
            if (tickColorIndex != -1 && i == tickColorIndex && coloredTickMark != null) {
                coloredTickMark.setBounds(tickMark.getBounds());
                coloredTickMark.draw(canvas);
            } else {
                tickMark.draw(canvas);
            }
        }
    }

    @Override
    public void setThumbColors(int  thumbColorNormal, int thumbColorPress) {
        // -1 as inner color makes the thumb use the resource inner color.
        setThumbTint(thumbColorNormal, thumbColorPress, -1);
    }
    /**
     * Pulls progress onto a nearby tick. The threshold turns dp(10) on a tap or dp(2) on a drag
     * into progress units: range 100, 300 px usable and a 20 px tap distance give round(100 * 20 /
     * 300) = 7, at least 1.
     */
    private float snapToTick(float progress, boolean isClick) {
        tickSnapped = false;

        if (tickProgresses == null) {
            return progress;
        }

        if (!snapToTicks) {
            return progress;
        }

        int availableWidth = getWidth() - getPaddingEnd() - getPaddingStart();

        // 根据显示的宽度调整 mSnapThreshold
        if (availableWidth > 0) {
            snapThreshold = Math.round(
                    (float) (getMax() - getMinCompat()) * ResourceUtils.dp(isClick ? 10 : 2) / availableWidth
            );
        } else {
            snapThreshold = Math.round((getMax() - getMinCompat()) / 100f);
        }

        snapThreshold = Math.max(1, snapThreshold);

        boolean leftToRight;

        if (isClick) {
            // For taps, each tick within the threshold overwrites progress, and later ticks are
            // compared against the already snapped value.
            for (int i = 0, size = tickProgresses.length; i < size; i++) {
                if (Math.abs(progress - tickProgresses[i]) < snapThreshold) {
                    progress = tickProgresses[i];
                    tickSnapped = true;
                }
            }
        } else {
            float lastX = this.lastTouchX;
            // leftToRight is true when lastTouchX is smaller than the previous sample; lastSlideX
            // then keeps the current sample for the next call.
            leftToRight = lastX < lastSlideX;
            lastSlideX = lastX;

            // only snap when moving towards the tick
            for (int i = 0, size = tickProgresses.length; i < size; i++) {
                if (Math.abs(progress - tickProgresses[i]) < snapThreshold) {
                    if (isLayoutRtl() && mirrorForRtl) {
                        if (leftToRight) {
                            if (progress < tickProgresses[i]) {
                                tickSnapped = true;
                            }
                        } else {
                            if (progress > tickProgresses[i]) {
                                tickSnapped = true;
                            }
                        }
                    } else {
                        // LTR example: leftToRight true and progress 52 with a tick at 50 snaps to
                        // 50; progress 48 does not.
                        if (leftToRight) {
                            if (progress > tickProgresses[i]) {
                                tickSnapped = true;
                            }
                        } else {
                            if (progress < tickProgresses[i]) {
                                tickSnapped = true;
                            }
                        }
                    }
                    if (tickSnapped) {
                        progress = tickProgresses[i];
                    }

                }
            }

        }
        return progress;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb schedule its own redraws through this view.
        return who == thumb || super.verifyDrawable(who);
    }

    private void startDragging(MotionEvent event) {
        // Pressed state drives the thumb's and background's state drawables, then the first drag
        // step runs at once.
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        isDragging = true;
        notifyStartTrackingTouch();
        trackTouchEvent(event, false);
        requestDisallowParent();
    }

    private void animateThumbShrink() {
        if (!isNewStyle()){
            return;
        }
        startStrengthenAnim = false;
        // 取消正在进行的动画
        pressAnimator.cancel();

        // 保存当前值
        savedTrackHeight = trackHeight;
        savedThumbHeight = thumbHeight;
        // 初始化释放动画
        releaseAnimator = ValueAnimator.ofFloat(0, 1);
        // Duration scales with how far the track has grown: 300 ms, trackHeight 8, minHeight 4 and
        // maxHeight 12 give 300 * 4 / 8 = 150 ms.
        releaseAnimator.setDuration(releaseAnimDuration
                * (trackHeight - minHeight)
                /(maxHeight-minHeight));
        releaseAnimator.setInterpolator(releaseInterpolator);
        releaseAnimator.start();

        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Each frame interpolates from the snapshot back to the resting sizes and relays
                // out thumb and track.
                trackHeight = (int) (savedTrackHeight + value * (minHeight - savedTrackHeight));
                thumbHeight = (int) (savedThumbHeight + value * (thumb.getIntrinsicHeight() - savedThumbHeight));
                updateThumbLayout(getWidth(), getHeight());
            }
        });
    }
    private void animateThumbGrow() {
        if (!isNewStyle()){
            return;
        }
        startStrengthenAnim = true;
        // 初始化按压动画
        pressAnimator.setInterpolator(pressInterpolator);
        pressAnimator.setDuration(pressAnimDuration);
        // Old listeners are removed so repeated presses do not stack update callbacks.
        pressAnimator.removeAllUpdateListeners();
        pressAnimator.start();
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Example: minHeight 4, maxHeight 12 at value 0.5 gives a track of 8; the thumb
                // grows from its intrinsic height to maxHeight.
                trackHeight = (int) (minHeight + value * (maxHeight - minHeight));
                thumbHeight = (int) (thumb.getIntrinsicHeight() + value * (maxHeight - thumb.getIntrinsicHeight()));
                updateThumbLayout(getWidth(), getHeight());
            }
        });
    }

    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;

    private ValueAnimator progressAnimator;

    private void setBackgroundHotspot(float x, float y) {
        Drawable background = getBackground();
        if (background != null) {
            background.setHotspot(x, y);
        }
    }

    /**
     * Day-mode dynamic colors. New style sets the track background, progress, toast and night tick
     * colors from theme tones; legacy only tints the progress. The thumb takes the theme color in
     * both.
     */
    private void applyDynamicColor() {
        int themeColor;
        int dynamicColor;
        int minorColor;
        if (isNewStyle()) {
            dynamicColor=VThemeIconUtils.TONE_600;
            minorColor=VThemeIconUtils.TONE_900;
            if (VThemeIconUtils.isNightMode(context)) {
                dynamicColor=VThemeIconUtils.TONE_200;
                minorColor=VThemeIconUtils.TONE_50;
            }

            themeColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, dynamicColor);
            int  colorMaskNormal15 = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.NEUTRAL, minorColor);
            int colorPrimary = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_300);
            int colorMaskNormalLight70 = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_900);
            int colorMaskNormalLight15 = VDrawableUtils.adjustAlpha(colorMaskNormalLight70,0.25f);
            applyProgressColors(VDrawableUtils.adjustAlpha(colorMaskNormal15, 0.1F), themeColor);
            applyToastColors(themeColor,colorPrimary,false);
            applyTrackColors(colorMaskNormalLight15,colorMaskNormalLight70);

        } else {
            themeColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
            applyProgressTintColor(themeColor);
        }

        applyThumbColors(themeColor,themeColor);
    }

    /**
     * Night-mode counterpart with lighter primary tones and stronger neutral alphas.
     */
    private void applyDynamicColorNightMode() {
        int themeColor;
        if (isNewStyle()) {
            themeColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
            int colorMaskNormal15 = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50);
            int colorPrimary = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_700);
            int colorMaskNormalLight15 = VDrawableUtils.adjustAlpha(colorMaskNormal15,0.35f);
            int colorMaskNormalLight70 = VDrawableUtils.adjustAlpha(VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_700),0.4f);
            applyProgressColors(VDrawableUtils.adjustAlpha(colorMaskNormal15, 0.20F), themeColor);
            applyToastColors(themeColor,colorPrimary,false);
            applyTrackColors(colorMaskNormalLight15,colorMaskNormalLight70);
        } else {
            themeColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
            applyProgressTintColor(themeColor);
        }
        applyThumbColors(themeColor,themeColor);
    }

    private void applyProgressTintColor(int systemSetColor) {
        // Tint is cleared so the generated layer's own colors show.
        setProgressTintList(null);
        int progressTintAlpha = systemSetColor;
        if (VThemeIconUtils.isNightMode(context)) {
            // The track background is the theme color at 38% alpha at night or 30% by day; the
            // third color uses 46%.
            progressTintAlpha = GearSeekBarDrawables.applyAlpha(progressTintAlpha, 0.38f);
        } else {
            progressTintAlpha = GearSeekBarDrawables.applyAlpha(progressTintAlpha, 0.30f);
        }
        trackDrawable = GearSeekBarDrawables.createTrackLayer(context,
                progressTintAlpha, systemSetColor,
                GearSeekBarDrawables.applyAlpha(systemSetColor, 0.46f),
                this.minHeight, this.needRadius);
        setProgressDrawableInternal(trackDrawable);
    }

    private void applySystemColorMode() {
        boolean followSystemEnable = followSystemColor; //跟随系统的开关
        // The callback picks one of dynamic day, dynamic night or default colors from the follow
        // flag and the system state.
        VThemeIconUtils.applySystemColor(getContext(), followSystemEnable, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                applyDynamicColorNightMode();
            }

            @Override
            public void setViewDefaultColor() {
                applyDefaultColor();
            }
        });
    }

    void drawThumb(Canvas canvas) {
        if (thumb != null) {
            int saveCount = canvas.save();

            // 绘制滑块
            canvas.translate(getPaddingLeft() - (thumbHeight / 2), getPaddingTop());
            thumb.draw(canvas); // 绘制滑块 Drawable

            // 恢复画布的状态
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug("vseekbar_ex_5.0.2.4_Vigour", " onAttachedToWindow");
        // Detach nulls the toast fields, so re-attaching rebuilds the toast.
        if (toastView != null && toastText != null) {
            return;
        }
        initToastView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = this.orientation;
        int newOrientation = newConfig.orientation;
        if (currentOrientation != newOrientation) {
            this.orientation = newOrientation;
        }
        // Colors are reapplied because the configuration may switch day and night mode, then thumb
        // and track are relaid out.
        applySystemColorMode();
        updateThumbLayout(this.getWidth(), this.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending auto-hide is dropped so it cannot touch a detached toast.
        handler.removeCallbacks(hideToastTask);
        if (customAnchor != null) {
            toastAnimating = false;
            LogUtils.info("onDetachedFromWindow mCustomAnchor != null");
            if (toastView != null) {
                toastView.setTranslationX(toastView.getTranslationX());
                toastView.setTranslationY(toastView.getTranslationY());
                toastView.setVisibility(View.INVISIBLE);
            }
        } else {
            LogUtils.info("onDetachedFromWindow mCustomAnchor == null");
            // Here customAnchor is null, so a host means the content frame.
            if (hasCustomAnchor()) {
                animateToastOut();
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        if (toastView != null && toastView.getVisibility() == View.VISIBLE) {
            toastView.setVisibility(View.GONE);
        }
        this.destroyDrawingCache();
        this.setDrawingCacheEnabled(false);
        if (trackBitmap != null && !trackBitmap.isRecycled()) {
            trackBitmap.recycle();
            trackBitmap = null;
        }
        if (toastView != null && toastView.getParent() instanceof ViewGroup) {
            final ViewGroup toastParent = (ViewGroup) toastView.getParent();
            final View oldToastView = toastView;
            // The old view is removed from its host in a posted runnable rather than right away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toastParent.removeView(oldToastView);
                }
            });
        }
        // Cleared so onAttachedToWindow knows to build a new toast.
        toastView = null;
        toastText = null;
        contentLayout = null;
        super.onDetachedFromWindow();
    }

    public void setAllowDispatchTouchEvent(boolean allowDispatchTouch) {

        LogUtils.info("vseekbar_ex_5.0.2.4_Vigour setAllowDispatchTouchEvent allow:" +allowDispatchTouch);
        // When true, dispatchTouchEvent stops forcing the parent not to intercept.
        this.allowDispatchTouch = allowDispatchTouch;
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor){
        // Repeating the current value does nothing; a change reapplies colors at once.
        if (this.followSystemColor==followSystemColor){
            return;
        }
        this.followSystemColor = followSystemColor;
        applySystemColorMode();
    }
    @Override
    public void setFollowSystemTalkback(boolean followSystemTalkback){
        this.followSystemTalkback = followSystemTalkback;
    }

    private Drawable trackDrawable;

    /**
     * Alpha factor for the progress drawable in legacy style while disabled.
     */
    private float disabledAlpha = 0.5f;

    @Override
    public void setOnSeekBarChangeListener(BaseSeekbarChangeListener l) {
        seekBarListener = l;
    }

    /**
     * Accepts the listener but does not store it.
     */
    public void setOnSeekBarChangeListener(ProgressChangeListener l) {

    }

    /**
     * -10000 is a sentinel for "no move sample yet"; up and cancel reset lastTouchX to it.
     */
    private float lastTouchX = -10000, lastSlideX = -10000;


    /**
     * Builds the night-mode tick drawables at the new-style tick size; without a tick mark nothing
     * is built and drawTick keeps using tickMark.
     */
    public void applyTrackColors(int normalColor, int pressColor) {
        if (tickMark==null){
            return;
        }

        int tickSize = getResources().getDimensionPixelSize(SeekbarDimens.newTickSize);
        normalTrack = GearSeekBarDrawables.createGradientDrawable(tickSize,
                tickSize,
                normalColor, false, 0);
        pressedTrack = GearSeekBarDrawables.createGradientDrawable(
                tickSize,
                tickSize, pressColor, false, 0);

    }
}
