package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import utils.VDrawableUtils;

/**
 * 齿轮拖动条基础类
 *
 */
public class VAbsSeekbarNewStyle extends VBaseSeekbar {
    public static final int DEFAULT_COLOR_RES = SeekbarColors.progressColor;
    /**
     * A distance of five dp, converted to pixels once when the class loads. checkTickSnap turns it
     * into a progress window, so a haptic pulse fires only when progress lands within that many
     * pixels of a tick.
     */
    private static final int TICK_SNAP_RANGE_DP = utils.ResourceUtils.dp(5);
    /**
     * Static and never changed in this class. When true, setProgressInternal replaces a reached
     * tick target with the raw progress, so slow drags are not pulled onto ticks.
     */
    private static boolean FLING_SNAP_ENABLED = false;

    private ValueAnimator snapAnimator;
    private VelocityTracker velocityTracker;
    /**
     * Progress value of each tick, with index 0 at the start of the bar. It is rebuilt by
     * computeTickPositions and read directly by setProgressInternal, computeSnappedProgress and
     * checkTickSnap.
     */
    private int[] tickPositions;
    /**
     * Set when a drag begins. The move animator's end or cancel hides the tooltip only while this
     * is still set, and the cancel branch of onTouchEvent clears it so that path keeps the
     * tooltip.
     */
    private boolean touchReleasePending;
    private int hideDuration;
    private int showDuration;
    private int moveDuration;
    private int customThumbColorA;
    /**
     * Track height while pressed. startShrinkAnimation drives both currentHeight and thumbHeight
     * up to this value.
     */
    private int expandedHeight;
    private int customThumbColorB;
    private int minHeight;
    private int midHeight;
    private int fullHeight;
    private Drawable customThumb;
    private Bitmap cachedBitmap;
    private Paint paint;
    private Drawable customProgress;
    private ValueAnimator heightAnimator;
    private ValueAnimator expandAnimator;
    private int customProgressColorA;
    private ValueAnimator moveAnimator;
    private int customProgressColorB;
    private int customProgressColorC;
    private BaseSeekbarChangeListener seekChangeListener;
    /**
     * Live track height used by layoutDrawables, drawFadeMask and createTrackBitmaps. It moves
     * between minHeight and expandedHeight under the two height animators.
     */
    private int currentHeight;
    /**
     * Animated thumb size in pixels. positionThumb uses it as both the width and the height of the
     * thumb bounds, so the thumb stays square while it grows.
     */
    private int thumbHeight;
    /**
     * startHeight and startThumbHeight snapshot the sizes when the return animation begins, so it
     * interpolates from wherever the grow animation had reached.
     */
    private int startHeight;
    private int startThumbHeight;
    private float lastLevelFraction;
    private PathInterpolator shrinkInterpolator;
    private Drawable thumbDrawable;
    private PathInterpolator expandInterpolator;
    private Drawable tickMark;
    private PathInterpolator moveInterpolator;
    /**
     * Pixel shift subtracted when the hotspot and exclusion rects are mapped into view
     * coordinates. drawFadeMask also widens its mask by this amount.
     */
    private int thumbOffset;
    private int lastOrientation;
    private TextView toastText;
    private int toastColor;
    /**
     * Progress units that progressFromX adds only when the touch falls inside the padded content.
     * It is not assigned in this class, so it keeps its initial zero unless set from elsewhere in
     * the package.
     */
    float progressOffset;
    private int thumbWidth;
    private ToastTextProvider toastTextProvider;
    private boolean isHideAnimating;
    /**
     * Touch-down coordinates. A move beyond touchSlop from these decides between dragging the
     * thumb and releasing the gesture to the parent.
     */
    private float downX;
    /**
     * Horizontal pixels moved, measured from downX on the first drag step and from the previous
     * move event afterwards. computeSnappedProgress converts it into a progress step.
     */
    private float dragDistance;
    private float downY;
    private boolean isTracking;
    /**
     * Progress distance within which a tick counts as reachable. It is recomputed on every
     * setProgressInternal call from minTickGap and the content width.
     */
    private int snapThreshold;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. It switches handleTouchProgress,
     * computeSnappedProgress and setProgressInternal into their drag behaviour, and it stops
     * HideToastTask from hiding the tooltip.
     */
    private boolean isTouchHeld;
    private int tickSnapRange;
    private boolean ignoreParentIntercept;
    private int tickMarkColor;
    /**
     * -1 means no single tinted tick. Any other value makes drawTickMarks draw tickMarkTinted at
     * that index.
     */
    private int tickMarkIndex;
    private Drawable tickMarkTinted;
    private Drawable tickNormalDrawable;
    private Drawable tickHighlightDrawable;
    private int keyIncrement;
    private float disabledAlpha;
    /**
     * -10000 marks that no touch is active. computeSnappedProgress scales lastTouchX to find where
     * the finger sits within its tick segment.
     */
    private float lastTouchX;
    private float previousTouchX;
    private boolean isScrollCanceled;
    /**
     * Fraction of the content width that progressFromX and progressForPixels add when converting
     * pixels to progress. It starts at zero and is not changed in this class.
     */
    private float touchBias;
    private List userExclusionRects;
    /**
     * Reused list holding the thumb's exclusion rect plus userExclusionRects. It is handed to the
     * platform on API 29 and later.
     */
    private final List allExclusionRects;
    private final Rect thumbRect;
    private boolean mirrorForRtl;
    private int tickCount;
    /**
     * Index of the tick the progress rounds to. It is updated as a side effect of tickPosition and
     * by setTickLevel, and compared with lastTickReported to decide listener calls.
     */
    private int currentTick;
    /**
     * tickPositionsDirty asks for tickPositions to be rebuilt and is set by onMeasure and
     * setTickCount. tickStateDirty asks updateTicksIfNeeded to move progress onto currentTick at
     * the next draw.
     */
    private boolean tickPositionsDirty;
    private boolean tickStateDirty;
    /**
     * Thumb offset in pixels from the start of the padded content, before any RTL mirroring.
     * onTouchEvent uses it to test whether a press landed on the thumb.
     */
    private int thumbPosition;
    /**
     * Bookkeeping for checkTickSnap: the last tick that vibrated, the progress at that moment (-1
     * for none), and whether a jump larger than snapThreshold lets the same tick vibrate again.
     */
    private int lastTickLevel;
    private int lastProgress;
    private boolean snapPending;
    private boolean hapticEnabled;
    /**
     * Last tick passed to the change listener, so onProgressChanged fires once per tick change
     * rather than on every pixel of movement.
     */
    private int lastTickReported;
    private float touchStartX;
    /**
     * True while the finger moves toward the start of the bar, in either layout direction, with
     * the velocity sign agreeing. Snapping then looks for ticks below the current progress instead
     * of above it.
     */
    private boolean isReverseDrag;
    private boolean isSnapToTick;
    private boolean isRoundEnds;
    private boolean isTooltipAnimating;
    private boolean firstMove;
    private boolean isSnapAnimating;
    /**
     * Starts at 30dp in pixels. Every rebuild of tick positions replaces it with a third of the
     * pixel spacing between ticks.
     */
    private int minTickGap;
    private ViewGroup customAnchor;
    private int toastLeftPadding;
    private int toastRightPadding;
    private boolean showTickMark;
    private boolean touchable;
    private boolean hasCustomThumbColor;
    private int customThumbColorC;
    private boolean hasCustomThumb;
    private boolean hasCustomProgress;
    private boolean hasCustomProgressColor;
    private boolean isShowingAnim;
    private boolean followSystemColor;
    private boolean isAccessibilityFocused;
    private List tickContentDes;
    private FrameLayout rootContainer;
    private PopupWindow popupWindow;
    private View toastView;
    private boolean tooltipEnabled;
    private boolean showToast;
    /**
     * Milliseconds the tooltip stays up after its last show or update before HideToastTask runs.
     */
    private long hideDelayMs;
    private int toastOffset;
    private boolean hasCustomToastColor;
    private Handler handler;
    private HideToastTask hideRunnable;
    private Context context;
    private AccessibilityManager accessibilityManager;
    private int touchSlop;
    private int exclusionHeight;
    private Vibrator vibrator;
    private float romVersion;
    private boolean isRomAtLeast135;
    private boolean isRomBelow135;

    /**
     * Field defaults are assigned first, and context is stored before setTickMark reads it for
     * layout direction. The resource-driven setup below depends on that order.
     */
    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.ignoreParentIntercept = false;
        this.tickMarkColor = -1;
        this.tickMarkIndex = -1;
        this.tickMarkTinted = null;
        this.tickNormalDrawable = null;
        this.tickHighlightDrawable = null;
        this.keyIncrement = 1;
        this.disabledAlpha = 0.3f;
        this.lastTouchX = -10000.0f;
        this.previousTouchX = -10000.0f;
        this.isScrollCanceled = false;
        this.touchBias = 0.0f;
        this.userExclusionRects = Collections.emptyList();
        this.allExclusionRects = new ArrayList();
        this.thumbRect = new Rect();
        this.mirrorForRtl = false;
        this.tickCount = 0;
        this.currentTick = 0;
        this.tickPositionsDirty = false;
        this.tickStateDirty = false;
        this.thumbPosition = 0;
        this.lastTickLevel = -1;
        this.lastProgress = -1;
        this.snapPending = false;
        this.hapticEnabled = true;
        this.lastTickReported = -1;
        this.touchStartX = -10000.0f;
        this.isReverseDrag = false;
        this.isSnapToTick = true;
        this.isRoundEnds = true;
        this.isTooltipAnimating = false;
        this.firstMove = true;
        this.isSnapAnimating = false;
        this.minTickGap = utils.ResourceUtils.dp(30);
        this.customAnchor = null;
        this.toastLeftPadding = 0;
        this.toastRightPadding = 0;
        this.showTickMark = true;
        this.touchable = true;
        this.hasCustomThumbColor = false;
        this.customThumbColorC = -1;
        this.hasCustomThumb = false;
        this.hasCustomProgress = false;
        this.hasCustomProgressColor = false;
        this.isShowingAnim = false;
        this.followSystemColor = false;
        this.isAccessibilityFocused = false;
        this.tickContentDes = new ArrayList();
        this.rootContainer = null;
        this.popupWindow = null;
        this.toastView = null;
        this.tooltipEnabled = false;
        this.showToast = false;
        this.hideDelayMs = 700L;
        this.toastOffset = 0;
        this.hasCustomToastColor = false;
        this.handler = new Handler();
        this.hideRunnable = new HideToastTask();
        utils.LogUtils.log("vseekbar_ex_5.0.2.4_VAbsNew", "init");
        utils.ReflectUtils.setViewFlags(this, 0);
        this.context = context;
        // Every move-animator frame asks this manager whether touch exploration is on. If so, only
        // the drawable level moves during the frame rather than the real progress.
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        int thumbColor = this.getResources().getColor(SeekbarColors.thumbColor);
        // Must come before initFromResources, which reads thumbDrawable's intrinsic height to seed
        // thumbHeight.
        this.setThumbInternal(this.createDefaultThumb(thumbColor, thumbColor));
        this.mirrorForRtl = true;
        this.setTickMark(GearSeekBarDrawables.createGradientDrawable(this.getResources().getDimensionPixelSize(SeekbarDimens.tickSize), this.getResources().getDimensionPixelSize(SeekbarDimens.tickSize), this.getResources().getColor(SeekbarColors.tickColor), false, 0.0f));
        this.setThumbOffset(context.getResources().getDimensionPixelSize(SeekbarDimens.thumbOffset));
        // Scaled touch slop in pixels. Moves within it neither start a drag nor hand the gesture
        // to the parent.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Minimum side of the gesture exclusion rect around the thumb, capped at the view height
        // in updateExclusionRects.
        this.exclusionHeight = this.getResources().getDimensionPixelSize(SeekbarDimens.exclusionHeight);
        this.initFromResources();
        this.vibrator = this.getContext().getSystemService(Vibrator.class);
        this.romVersion = utils.DisplayUtils.getRomVersion(this.context);
        this.isRomAtLeast135 = this.romVersion >= 13.5f;
        this.isRomBelow135 = this.romVersion < 13.5f;
        // Built after initFromResources because the track layer height is minHeight, which is
        // still zero before that call.
        this.setProgressDrawableInternal(GearSeekBarDrawables.createTrackLayer(context, context.getResources().getColor(SeekbarColors.progressColor), context.getResources().getColor(SeekbarColors.thumbColor), context.getResources().getColor(SeekbarColors.thumbColor), this.minHeight, true));
        // customAnchor is still null here, so the tooltip is hosted by the activity content
        // FrameLayout or, failing that, a PopupWindow. setAnchorView can rehost it later.
        this.setupToastView();
    }

    /**
     * Returns the index recorded by the last tickPosition or setTickLevel call, not a fresh
     * calculation from the current progress.
     */
    @Override
    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    /**
     * Places the container-hosted tooltip using a container-relative position. In mirrored RTL the
     * x value arrives negative from showToastForProgress and is flipped. For example, -300 becomes
     * a start margin of 300, which an RTL container counts from its right edge. The result is then
     * clamped by clampToastX.
     */
    private void updateToastMargins(int[] position) {
        if (this.toastView == null) {
            return;
        }
        int leftMargin = position[0];
        if (this.isLayoutRtl() && this.mirrorForRtl) {
            leftMargin = -leftMargin;
        }

        //对横坐标作限制
        leftMargin = this.clampToastX(leftMargin);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.toastView.getLayoutParams();
        if (params != null) {
            params.setMarginStart(leftMargin);
            params.topMargin = position[1];
            this.toastView.setLayoutParams(params);
        }
    }

    /**
     * Installed again by each setTickCount call. Scroll actions move one tick spacing through the
     * same animation as a tap, and the state description comes from tickContentDes.
     */
    private void setupAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(v, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    VAbsSeekbarNewStyle.this.isAccessibilityFocused = true;
                } else {
                    VAbsSeekbarNewStyle.this.isAccessibilityFocused = false;
                }

            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (VAbsSeekbarNewStyle.this.isEnabled()) {
                    // Reports the class as VAbsSeekbar and speaks the current tick's label as the
                    // state description when labels exist.
                    info.setClassName(VAbsSeekbar.class.getName());
                    if (VAbsSeekbarNewStyle.this.tickContentDes != null && VAbsSeekbarNewStyle.this.tickContentDes.size() > 0) {
                        info.setStateDescription((CharSequence) VAbsSeekbarNewStyle.this.tickContentDes.get(VAbsSeekbarNewStyle.this.getCurrentTickLevel()));
                    }

                    int current = VAbsSeekbarNewStyle.this.getProgress();
                    // Scroll actions are offered only away from the ends: the backward action is
                    // removed at min and the forward one at max, both checked against the live
                    // progress.
                    if (current > VAbsSeekbarNewStyle.this.getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }

                    if (current < VAbsSeekbarNewStyle.this.getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (current >= VAbsSeekbarNewStyle.this.getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }

                    if (current <= VAbsSeekbarNewStyle.this.getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }

                // Set-progress is added even when the view is disabled, unlike the scroll actions.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                } else if (!VAbsSeekbarNewStyle.this.isEnabled()) {
                    return false;
                } else if (VAbsSeekbarNewStyle.this.getProgress() <= VAbsSeekbarNewStyle.this.getMinCompat() && action == 8192) {
                    return false;
                } else if (VAbsSeekbarNewStyle.this.getProgress() >= VAbsSeekbarNewStyle.this.getMax() && action == 4096) {
                    return false;
                } else if (action == 4096 || action == 8192) {
                    if (!VAbsSeekbarNewStyle.this.isInteractive()) {
                        return false;
                    } else {
                        // One accessibility step equals one tick spacing and is never less than 1.
                        // For example, min 0, max 100 and 5 ticks give round(100 / 4) = 25.
                        int increment = Math.max(1, Math.round((float) (VAbsSeekbarNewStyle.this.getMax() - VAbsSeekbarNewStyle.this.getMinCompat()) / (float) (VAbsSeekbarNewStyle.this.tickCount - 1)));
                        if (action == 8192) {
                            increment = -increment;
                        }

                        int current = VAbsSeekbarNewStyle.this.getProgress();
                        int newProgress = VAbsSeekbarNewStyle.this.getProgress() + increment;
                        if (newProgress != current) {
                            // The step is animated like a tap. The move animator's end commits it
                            // through setProgressInternal with tick alignment.
                            VAbsSeekbarNewStyle.this.animateProgress(current, newProgress);
                            VAbsSeekbarNewStyle.this.onSeekChanged();
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * VThemeIconUtils picks which of the three callbacks runs, based on followSystemColor and the
     * current theme. This runs on configuration changes and whenever followSystemColor changes.
     */
    private void applySystemColors() {
        VThemeIconUtils.applySystemColor(this.getContext(), this.followSystemColor, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setMyDynamicColor() {
                VAbsSeekbarNewStyle.this.applyThemeColors();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                VAbsSeekbarNewStyle.this.applyNightThemeColors();
            }

            @Override
            public void setViewDefaultColor() {
                VAbsSeekbarNewStyle.this.applyDefaultColors();
            }
        });
    }

    /**
     * Moves the background's hotspot, if there is a background, to the touch point so state
     * feedback starts under the finger.
     */
    private void setBackgroundHotspot(float x, float y) {
        Drawable background = this.getBackground();
        if (background != null) {
            background.setHotspot(x, y);
        }

    }

    /**
     * Sets progress through the base class without tick snapping or listener logic, then moves the
     * thumb horizontally. The MIN_VALUE offset keeps its current top and bottom. Animators use
     * this on every frame.
     */
    private boolean applyProgress(int progress, boolean notifyUser) {
        this.setProgressCompat(progress, notifyUser);
        this.positionThumb(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * The argument is a progress value, not an index. tickPosition maps it to the nearest tick and
     * updates currentTick. For example, with range 0..100 and 5 ticks, 60 becomes index 2 and
     * progress 50.
     */
    private void setProgressFromTick(int tick, boolean notifyUser) {
        int progress = this.tickPosition(tick);
        this.setProgress(progress, notifyUser);
    }

    /**
     * Day palette. Ticks and track are derived from the neutral tone-100 base through
     * VDrawableUtils.blendColor (0.25 for ticks, 0.1 for the track), while the thumb, the track's
     * filled end and the tooltip background share the primary tone-600 color.
     */
    private void applyThemeColors() {
        int baseColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_100);
        int thumbTone = VThemeIconUtils.TONE_600;
        int tickColor = VDrawableUtils.blendColor(baseColor, 0.25f);
        int trackColor = VDrawableUtils.blendColor(baseColor, 0.1f);
        int thumbColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, thumbTone);
        int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_900);
        this.setThumbStateColors(thumbColor, thumbColor);
        this.setTickHighlightColors(tickColor, baseColor);
        this.setProgressColors(trackColor, thumbColor);
        this.setToastColors(thumbColor, textColor, false);
    }

    /**
     * Called when a drag begins so a scrolling parent cannot intercept the remaining moves.
     */
    private void requestParentNoIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    /**
     * Night palette. Unlike the day palette, highlighted ticks use a blended primary tone rather
     * than the raw base color, and the thumb uses primary tone 200.
     */
    private void applyNightThemeColors() {
        int baseColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_800);
        int highlightTickColor = VDrawableUtils.blendColor(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_50), 0.4f);
        int tickColor = VDrawableUtils.blendColor(baseColor, 0.35f);
        int trackColor = VDrawableUtils.blendColor(baseColor, 0.2f);
        int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_50);
        int thumbColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        this.setThumbStateColors(thumbColor, thumbColor);
        this.setTickHighlightColors(tickColor, highlightTickColor);
        this.setProgressColors(trackColor, thumbColor);
        this.setToastColors(thumbColor, textColor, false);
    }

    /**
     * Restores non-system colors with a fixed priority for each part: explicit custom colors
     * first, then a custom drawable, then the theme main color. A theme main color of 0 leaves
     * that part as it is.
     */
    private void applyDefaultColors() {
        if (this.hasCustomProgressColor) {
            this.setProgressDrawableInternal(GearSeekBarDrawables.createTrackDrawable(this.context, this.customProgressColorA, this.customProgressColorB, this.customProgressColorC));
        } else if (this.hasCustomProgress && this.customProgress != null) {
            this.setProgressDrawableInternal(this.customProgress);
        } else {
            int mainColor = VThemeIconUtils.getThemeMainColor(this.context);
            if (mainColor != 0) {
                this.setProgressDrawableInternal(GearSeekBarDrawables.createTrackLayer(this.context, this.context.getResources().getColor(SeekbarColors.progressColor), mainColor, this.context.getResources().getColor(SeekbarColors.thumbColor), this.minHeight, true));
            }
        }

        if (this.hasCustomThumbColor) {
            this.createThumbWithColors(this.customThumbColorA, this.customThumbColorB, this.customThumbColorC);
        } else if (this.hasCustomThumb && this.customThumb != null) {
            this.setThumbInternal(this.customThumb);
        } else {
            int mainColor = VThemeIconUtils.getThemeMainColor(this.context);
            if (mainColor != 0) {
                this.setThumbStateColors(mainColor, mainColor);
            }
        }

        if (this.hasCustomToastColor) {
            this.applyToastColor(this.toastColor, false);
        } else {
            int mainColor = VThemeIconUtils.getThemeMainColor(this.context);
            if (mainColor != 0) {
                this.applyToastColor(mainColor, false);
            }
        }

    }

    /**
     * The third track color is endColor at 0.46 alpha. The layer is built at minHeight, the
     * resting track height.
     */
    private void setProgressColors(int startColor, int endColor) {
        this.setProgressDrawableInternal(GearSeekBarDrawables.createTrackLayer(this.context, startColor, endColor, GearSeekBarDrawables.applyAlpha(endColor, 0.46f), this.minHeight, true));
    }

    /**
     * Jumps straight to the expanded size without animating. Setting isShowingAnim stops the next
     * move in onTouchEvent from starting the grow animation again.
     */
    private void resetThumbSize() {
        this.isShowingAnim = true;
        this.thumbHeight = this.expandedHeight;
        this.currentHeight = this.expandedHeight;
        this.layoutDrawables(this.getWidth(), this.getHeight());
    }

    private void setThumbStateColors(int normalStateColor, int pressedOrFocusedStateColor) {
        this.createThumbWithColors(normalStateColor, pressedOrFocusedStateColor, -1);
    }

    /**
     * A regularStateColor of -1, as passed by setThumbStateColors, makes createThumbDrawable fall
     * back to the thumbInnerColor resource for the inner part.
     */
    private void createThumbWithColors(int normalStateColor, int pressedOrFocusedStateColor, int regularStateColor) {
        Drawable dw = this.createThumbDrawable(normalStateColor, pressedOrFocusedStateColor, regularStateColor);
        this.setThumbInternal(dw);
    }

    /**
     * Sets the thumb's bounds in padded-content coordinates. The horizontal position comes from
     * scale, and the vertical position is either kept or centred on offset. drawThumb later shifts
     * it by the padding and half its size.
     */
    private void positionThumb(int width, Drawable thumb, float scale, int offset) {
        int thumbHeight = this.thumbHeight;
        int available = width - this.getPaddingLeft() - this.getPaddingRight();
        // Rounded pixel offset along the content. For example, 600 available pixels at scale 0.25
        // give 150.
        thumbPosition = (int) ((float) available * scale + 0.5f);
        int top;
        int bottom;
        // Integer.MIN_VALUE means keep the current vertical bounds. Progress updates use it
        // because only the horizontal position changes.
        if (offset == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            // Centres the animated thumbHeight on the intrinsic thumb box whose top is offset, so
            // growth spreads equally above and below.
            top = (thumb.getIntrinsicHeight() - this.thumbHeight) / 2 + offset;
            bottom = top + thumbHeight;
        }

        int left;
        if (this.isLayoutRtl() && this.mirrorForRtl) {
            // Mirrors from the far end. In the 600-pixel example, scale 0.25 puts the left edge at
            // 450.
            left = available - thumbPosition;
        } else {
            left = thumbPosition;
        }

        // The width equals thumbHeight, which keeps the thumb square at every animation step.
        int right = thumbHeight + left;
        Drawable background = this.getBackground();
        if (background != null) {
            // The hotspot bounds are shifted from content coordinates into view coordinates using
            // the left padding less thumbOffset, plus the top padding.
            int offsetX = this.getPaddingLeft() - this.thumbOffset;
            int offsetY = this.getPaddingTop();
            background.setHotspotBounds(left + offsetX, top + offsetY, offsetX + right, offsetY + bottom);
        }

        if (utils.LogUtils.debugEnabled) {
            utils.LogUtils.log("vseekbar_ex_5.0.2.4_VAbsNew", "setThumbPos-scale:" + scale + ",progress:" + this.getProgress() + ",available:" + available + ",thumbWidth:" + this.thumbWidth + ",currentThumbPosition:" + this.thumbPosition + "left:" + left);
        }

        thumb.setBounds(left, top, right, bottom);
        // Refreshes the gesture exclusion rect so it follows the thumb after each move.
        this.updateExclusionRects();
    }

    /**
     * The background is a plain rectangle (shape 0) with zero radius, and rounding comes from the
     * outline set by updateToastOutline. A textColor of -1 selects black when darkMode is set and
     * white otherwise.
     */
    private void setToastColors(int backgroundColor, int textColor, boolean darkMode) {
        if (this.toastText != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(0);
            drawable.setCornerRadius((float) utils.ResourceUtils.dp(0));
            drawable.setColor(backgroundColor);
            this.toastText.setBackground(drawable);
            if (textColor != -1) {
                this.toastText.setTextColor(textColor);
            } else if (darkMode) {
                this.toastText.setTextColor(Color.parseColor("#000000"));
            } else {
                this.toastText.setTextColor(Color.parseColor("#FFFFFF"));
            }

        }
    }

    /**
     * Sizes the tooltip for the label produced for progress getMax, plus text padding on each
     * side, and never below the toastPaddingMin resource. The width therefore follows that label,
     * not the current one.
     */
    private void updateToastWidth() {
        int minPadding = utils.ResourceUtils.getPixelSize(this.context, SeekbarDimens.toastPaddingMin);
        int padding = utils.ResourceUtils.getPixelSize(this.context, SeekbarDimens.toastPaddingText);
        int textWidth = (int) this.toastText.getPaint().measureText(this.getToastText(this.getMax())) + padding * 2;
        if (this.toastText != null) {
            VDrawableUtils.setMinWidth(this.toastText, Math.max(minPadding, textWidth));
        }
    }

    private void applyToastColor(int backgroundColor, boolean darkMode) {
        this.setToastColors(backgroundColor, -1, darkMode);
    }

    /**
     * Clips the whole tooltip view to an 8dp rounded outline, which gives the rectangular
     * background its rounded corners.
     */
    private void updateToastOutline() {
        if (this.toastText != null && this.toastView != null) {
            this.setRoundedOutline(this.toastView, (float) utils.ResourceUtils.dp(8));
        }
    }

    /**
     * Unlike hideToast, this leaves any pending HideToastTask posted.
     */
    private void hideToastPopup() {
        if (this.hasContainer()) {
            this.hideToastAnimated();
        } else {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

        }
    }

    /**
     * The outline reads the view's size each time the platform asks for it, so it follows later
     * width changes.
     */
    private void setRoundedOutline(View view, final float radius) {
        if (view != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * Used during touch exploration instead of changing progress. It records the value, finds the
     * layer with layerId inside a LayerDrawable (falling back to the whole drawable), sets its
     * level and then moves the thumb to match.
     */
    private void setDrawableLevel(int layerId, float newProgress) {
        this.lastLevelFraction = newProgress;
        Drawable dr = this.getCurrentDrawableCompat();
        float fraction;
        if (dr instanceof LayerDrawable) {
            dr = ((LayerDrawable) dr).findDrawableByLayerId(layerId);
            if (dr == null) {
                dr = this.getCurrentDrawableCompat();
            }

            fraction = this.progressToFraction(newProgress);
            if (dr != null) {
                // Drawable levels span 0..10000. For example, progress 35 in a 10..110 range is
                // fraction 0.25, which gives level 2500.
                dr.setLevel((int) (fraction * 10000.0f));
            } else {
                this.invalidate();
            }

            this.updateDrawableLevel(layerId, fraction);
        } else {
            fraction = this.progressToFraction(newProgress);
            if (dr != null) {
                dr.setLevel((int) (fraction * 10000.0f));
            } else {
                this.invalidate();
            }

            this.updateDrawableLevel(layerId, fraction);
        }

    }

    /**
     * Cancels the pending delayed hide first so it cannot fire later, then fades or dismisses the
     * tooltip according to how it is hosted.
     */
    public void hideToast() {
        if (this.handler != null && this.hideRunnable != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }

        if (this.hasContainer()) {
            this.hideToastAnimated();
        } else if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }

    private void hideToastAnimated() {
        if (this.tooltipEnabled && this.hasContainer()) {
            // isHideAnimating keeps a second fade from restarting one already running.
            // animateToastIn clears the flag when a show begins.
            if (this.toastView != null && this.toastView.getVisibility() == VISIBLE && !this.isHideAnimating) {
                this.isHideAnimating = true;
                Animation hideAnim = AnimationUtils.loadAnimation(this.context, AnimationStyles.fadeOutAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        VAbsSeekbarNewStyle.this.isHideAnimating = false;
                        VAbsSeekbarNewStyle.this.toastView.setTranslationX(VAbsSeekbarNewStyle.this.toastView.getTranslationX());
                        VAbsSeekbarNewStyle.this.toastView.setTranslationY(VAbsSeekbarNewStyle.this.toastView.getTranslationY());
                        VAbsSeekbarNewStyle.this.toastView.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                this.toastView.startAnimation(hideAnim);
            }

        }
    }

    /**
     * Reads heights, durations and interpolators from resources. It starts the track at minHeight
     * and prepares the reusable heightAnimator and the anti-aliased paint (flag 1).
     */
    private void initFromResources() {
        this.lastOrientation = this.getResources().getConfiguration().orientation;
        this.expandedHeight = this.context.getResources().getDimensionPixelSize(SeekbarDimens.expandedThumbHeight);
        this.currentHeight = this.minHeight = this.context.getResources().getDimensionPixelSize(SeekbarDimens.minThumbHeight);
        if (Build.VERSION.SDK_INT >= 29) {
            // ProgressBar.setMinHeight exists only from API 29.
            this.setMinHeight(this.minHeight);
        }

        // Layer type 1 is software. The DST_IN bitmap draw in drawFadeMask then composites within
        // this view's own layer.
        this.setLayerType(1, (Paint) null);
        this.shrinkInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(this.getContext(), AnimationStyles.shrinkInterp);
        this.expandInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(this.getContext(), AnimationStyles.expandInterp);
        this.moveInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(this.getContext(), AnimationStyles.moveInterp);

        this.showDuration = this.context.getResources().getInteger(IntegerResIds.showDuration);
        this.hideDuration = this.context.getResources().getInteger(IntegerResIds.hideDuration);
        this.moveDuration = this.context.getResources().getInteger(IntegerResIds.moveDuration);
        // Created once and reused by startShrinkAnimation, which attaches its update listener.
        this.heightAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.thumbHeight = this.thumbDrawable.getIntrinsicHeight();
        this.heightAnimator.setInterpolator(this.shrinkInterpolator);
        this.heightAnimator.setDuration((long) this.showDuration);
        this.paint = new Paint(1);
    }

    /**
     * While the track is taller than minHeight, redraws a white rounded-rect mask of the current
     * size on every frame and applies it with DST_IN. Pixels already drawn under the mask's
     * rectangle are kept only inside the rounded shape, which rounds the grown track's ends.
     */
    private void drawFadeMask(Canvas canvas) {
        int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() + this.thumbOffset;
        if (this.minHeight > 0 && this.currentHeight > this.minHeight && availableWidth > 0) {
            this.cachedBitmap = this.createTrackMask(availableWidth, this.currentHeight);
            int top = (this.getHeight() - this.currentHeight - 1) / 2;
            if (this.getCurrentDrawableCompat() != null) {
                top = this.getCurrentDrawableCompat().getBounds().top;
            }

            // Flags 3 add anti-aliasing and bitmap filtering to the draws on this canvas, which
            // smooths the mask's curved edges.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (this.isLayoutRtl() && this.mirrorForRtl) {
                canvas.drawBitmap(this.cachedBitmap, (float) (this.getPaddingLeft() - this.thumbOffset), (float) top, this.paint);
            } else {
                canvas.drawBitmap(this.cachedBitmap, (float) this.getPaddingLeft(), (float) top, this.paint);
            }

            this.paint.setXfermode(null);
        }

    }

    /**
     * Shows the tooltip only if it is not already up and the view is attached. It then restarts
     * the hide timer, so repeated calls keep the tooltip alive. If there is no text view to fill,
     * it hides instead.
     */
    private void showToastPopup(final int centerX, int progress, int tickLevel) {
        this.setToastContent(tickLevel >= 0 ? tickLevel : progress);
        final int[] position = new int[2];
        this.computeToastPosition(position, centerX);
        if (this.showToast) {
            if (!this.isToastShowing() && this.isAttachedToWindow()) {
                if (this.hasContainer()) {
                    this.animateToastIn(this.computeToastLocation(position));
                } else {
                    // The PopupWindow is shown from a posted runnable, so it runs on a later pass
                    // of the main thread rather than inside the current touch or layout work.
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            VAbsSeekbarNewStyle.this.popupWindow.showAsDropDown(VAbsSeekbarNewStyle.this, position[0], position[1]);
                            if (VAbsSeekbarNewStyle.this.toastView != null) {
                                Animation showAnim = AnimationUtils.loadAnimation(VAbsSeekbarNewStyle.this.context, AnimationStyles.fadeInAnim);
                                VAbsSeekbarNewStyle.this.toastView.startAnimation(showAnim);
                            }

                        }
                    });
                }
            }

            this.handler.removeCallbacks(this.hideRunnable);
            this.handler.postDelayed(this.hideRunnable, this.hideDelayMs);
        } else {
            this.hideToastPopup();
        }

    }

    /**
     * Margins are applied in onAnimationStart, so the view is positioned before it becomes visible
     * and never flashes at an old position.
     */
    private void animateToastIn(final int[] position) {
        if (this.tooltipEnabled && this.toastView != null && this.hasContainer()) {
            this.isHideAnimating = false;
            Animation showAnim = AnimationUtils.loadAnimation(this.context, AnimationStyles.fadeInAnim);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    VAbsSeekbarNewStyle.this.updateToastMargins(position);
                    VAbsSeekbarNewStyle.this.toastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VAbsSeekbarNewStyle.this.toastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.toastView.startAnimation(showAnim);
        }

    }

    /**
     * Runs once per gesture, on the move that turns a press into a drag. It marks the view pressed
     * for state drawables, records touchStartX as the baseline for direction detection, notifies
     * the listener and applies the first progress.
     */
    private void beginTouchDrag(MotionEvent ev) {
        this.setPressed(true);
        if (this.thumbDrawable != null) {
            this.invalidate(this.thumbDrawable.getBounds());
        }

        this.isTracking = true;
        this.touchReleasePending = true;
        this.touchStartX = ev.getX();
        this.startTracking();
        // With userDrivenUpdate false and isTouchHeld true, this goes down the direct
        // setProgressInternal path instead of an animation.
        this.handleTouchProgress(ev, false, false);
        this.requestParentNoIntercept();
    }

    /**
     * Draws one mark per tick, evenly spaced across the content, translating the canvas after each
     * mark. Three modes exist: a normal/highlight pair set by setTickHighlightColors, one tinted
     * mark at tickMarkIndex, or the plain tickMark for every mark.
     */
    private void drawTickMarks(Canvas canvas) {
        this.updateTicksIfNeeded();
        if (this.showTickMark && this.tickMark != null) {
            utils.ReflectUtils.setCanvasFlags(canvas, 0);
            // The guard below needs effectiveTicks above 1, so nothing is drawn for fewer than
            // three ticks.
            int effectiveTicks = this.tickCount - 1;

            if (effectiveTicks > 1) {
                int highlightIndex = this.getHighlightIndex();
                int w = this.tickMark.getIntrinsicWidth();
                int h = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size, meaning the drawable has none, falls back to a
                // half-size of 1 pixel.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                int centerY = this.getHeight() / 2;
                this.tickMark.setBounds(-halfW, centerY - halfH, halfW, centerY + halfH);
                // Spacing between mark centres. For example, width 640, padding 20 each side and
                // an 8-pixel mark with 5 ticks give (600 - 8) / 4 = 148.
                float tickSpacing = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - w) / (float) effectiveTicks;
                int saveCount = canvas.save();
                canvas.translate((float) (this.getPaddingLeft() + halfW), 0.0F);

                for (int i = 0; i < this.tickCount; ++i) {
                    // Pair mode: ticks up to the progress are highlighted, mirrored in RTL through
                    // isHighlighted. Each mark copies tickMark's centred bounds.
                    if (this.tickNormalDrawable != null && this.tickHighlightDrawable != null) {
                        if (this.isHighlighted(i, highlightIndex) && this.tickHighlightDrawable != null) {
                            this.tickHighlightDrawable.setBounds(this.tickMark.getBounds());
                            this.tickHighlightDrawable.draw(canvas);
                        } else if (this.tickNormalDrawable != null) {
                            this.tickNormalDrawable.setBounds(this.tickMark.getBounds());
                            this.tickNormalDrawable.draw(canvas);
                        } else {
                            this.tickMark.draw(canvas);
                        }

                        if (i != this.tickCount - 1) {
                            canvas.translate(tickSpacing, 0.0F);
                        }
                    } else if (this.tickMarkIndex != -1 && i == this.tickMarkIndex && this.tickMarkTinted != null) {
                        this.tickMarkTinted.setBounds(this.tickMark.getBounds());
                        this.tickMarkTinted.draw(canvas);
                        if (i != this.tickCount - 1) {
                            canvas.translate(tickSpacing, 0.0F);
                        }
                    } else if (i == this.tickCount - 1) {
                        this.tickMark.draw(canvas);
                    } else {
                        this.tickMark.draw(canvas);
                        canvas.translate(tickSpacing, 0.0F);
                    }
                }

                canvas.restoreToCount(saveCount);
            }
        }

    }

    /**
     * Returns the track to minHeight and the thumb to its intrinsic height, starting from their
     * current sizes. heightAnimator is cancelled first so the two animations do not fight.
     */
    private void startExpandAnimation() {
        this.isShowingAnim = false;
        this.heightAnimator.cancel();
        this.startHeight = this.currentHeight;
        this.startThumbHeight = this.thumbHeight;
        this.expandAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.expandAnimator.setInterpolator(this.expandInterpolator);
        // The duration scales with how far the track had grown. For example, hideDuration 300, min
        // 4, expanded 12 and current 8 give 300 * 4 / 8 = 150 ms, and an unexpanded track gives 0.
        this.expandAnimator.setDuration((long) (this.hideDuration * (this.currentHeight - this.minHeight) / (this.expandedHeight - this.minHeight)));
        this.expandAnimator.start();
        this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                VAbsSeekbarNewStyle.this.currentHeight = (int) ((float) VAbsSeekbarNewStyle.this.startHeight + (float) (VAbsSeekbarNewStyle.this.minHeight - VAbsSeekbarNewStyle.this.startHeight) * value);
                VAbsSeekbarNewStyle.this.thumbHeight = (int) ((float) VAbsSeekbarNewStyle.this.startThumbHeight + value * (float) (VAbsSeekbarNewStyle.this.thumbDrawable.getIntrinsicHeight() - VAbsSeekbarNewStyle.this.startThumbHeight));
                VAbsSeekbarNewStyle.this.layoutDrawables(VAbsSeekbarNewStyle.this.getWidth(), VAbsSeekbarNewStyle.this.getHeight());
            }
        });
    }

    /**
     * Grows the track from minHeight and the thumb from its intrinsic height, both to
     * expandedHeight. Each start begins from minHeight rather than the current height.
     */
    private void startShrinkAnimation() {
        this.isShowingAnim = true;
        this.heightAnimator.setInterpolator(this.shrinkInterpolator);
        this.heightAnimator.setDuration((long) this.showDuration);
        this.heightAnimator.start();
        // heightAnimator is reused, so old listeners are removed to avoid stacking one more per
        // press.
        this.heightAnimator.removeAllUpdateListeners();
        this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                VAbsSeekbarNewStyle.this.currentHeight = (int) ((float) VAbsSeekbarNewStyle.this.minHeight + (float) (VAbsSeekbarNewStyle.this.expandedHeight - VAbsSeekbarNewStyle.this.minHeight) * value);
                VAbsSeekbarNewStyle.this.thumbHeight = (int) ((float) VAbsSeekbarNewStyle.this.thumbDrawable.getIntrinsicHeight() + value * (float) (VAbsSeekbarNewStyle.this.expandedHeight - VAbsSeekbarNewStyle.this.thumbDrawable.getIntrinsicHeight()));
                VAbsSeekbarNewStyle.this.layoutDrawables(VAbsSeekbarNewStyle.this.getWidth(), VAbsSeekbarNewStyle.this.getHeight());
            }
        });
    }

    /**
     * While the finger is held, replaces the touched progress with a step from the current
     * progress. A move against the drag direction is refused. The step is dragDistance in progress
     * units, slightly damped according to where the finger sits inside its tick segment.
     */
    private int computeSnappedProgress(int width, int progress) {
        if (!this.isTouchHeld) {
            return progress;
        } else {
            int currentProgress = this.getProgress();
            // Holding the current value blocks backward jitter: in a forward drag a touch value
            // below the current one is ignored, and in a reverse drag a higher one is.
            if (this.isReverseDrag) {
                if (progress > currentProgress) {
                    return currentProgress;
                }
            } else if (progress < currentProgress) {
                return currentProgress;
            }

            int tickWidth = width / (this.tickPositions.length - 1);
            float dragPosition = Math.max((float) width / utils.DisplayUtils.getScreenWidth(this.context) * this.lastTouchX - (float) this.getPaddingStart(), 0.0F);
            // The segment fraction f lies in [0, 1), so the factor 9 / (f + 10) lies between about
            // 0.82 and 0.9. For example, 600 pixels and 5 ticks give 150-pixel segments, and a
            // finger at 225 gives f 0.5 and a factor of about 0.857.
            float speedFactor = 9.0F / (dragPosition % (float) tickWidth / (float) tickWidth + 10.0F);
            // At 2000 pixels per second or faster, the step is not damped.
            if (this.velocityTracker != null && Math.abs(this.velocityTracker.getXVelocity()) >= 2000.0F) {
                speedFactor = 1.0F;
            }

            // For example, 30 pixels over 600 with range 100 is 5 units, times 0.857, truncated to
            // a step of 4.
            int step = (int) (this.progressForPixels(this.dragDistance) * speedFactor);
            return this.isReverseDrag ? currentProgress - step : currentProgress + step;
        }
    }

    /**
     * Maps a touch x to progress. Touches before the content start give min and touches past its
     * end give max, while the linear part adds touchBias and progressOffset. For example, width
     * 640 with 20 padding each side maps x 320 to 0.5, which is 50 in 0..100.
     */
    private float progressFromX(float x) {
        int width = this.getWidth();
        int paddedWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        float scale = 1.0F;
        float offset = 0.0F;
        // Mirrored RTL measures from the right edge. With the same sizes, x 170 gives (600 - 170 +
        // 20) / 600 = 0.75, which is 75.
        if (this.isLayoutRtl() && this.mirrorForRtl) {
            if (x > (float) (width - this.getPaddingLeft())) {
                scale = 0.0F;
            } else if (!(x < (float) this.getPaddingLeft())) {
                scale = ((float) paddedWidth - x + (float) this.getPaddingLeft()) / (float) paddedWidth + this.touchBias;
                offset = this.progressOffset;
            }
        } else if (x < (float) this.getPaddingLeft()) {
            scale = 0.0F;
        } else if (!(x > (float) (width - this.getPaddingRight()))) {
            scale = (x - (float) this.getPaddingLeft()) / (float) paddedWidth + this.touchBias;
            offset = this.progressOffset;
        }

        return offset + (scale * (float) (this.getMax() - this.getMinCompat()) + (float) this.getMinCompat());
    }

    /**
     * Rounds to the nearest tick and clamps to [0, tickCount - 1]. With range 100 and 5 ticks (25
     * per tick), 62 gives 2.98, which truncates to 2, while 63 gives 3.02, which truncates to 3.
     */
    private int tickIndexForPosition(int progress) {
        float ticksPerUnit = (float) (this.getMax() - this.getMinCompat()) / (float) (this.tickCount - 1);
        int positionInTicks = (int) ((float) (progress - this.getMinCompat()) / ticksPerUnit + 0.5F);
        if (positionInTicks >= this.tickCount - 1) {
            positionInTicks = this.tickCount - 1;
        } else if (positionInTicks < 0) {
            positionInTicks = 0;
        }

        return positionInTicks;
    }

    /**
     * Chooses among a tap that animates to the touched tick, a release that animates the current
     * progress to its nearest tick, and a live drag that sets the raw progress through
     * setProgressInternal.
     */
    private void handleTouchProgress(MotionEvent event, boolean userDrivenUpdate, boolean byDrag) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        float progress = this.progressFromX((float) x);
        this.setBackgroundHotspot((float) x, (float) y);
        // Tap path: animates from the current progress to the tick nearest the touch point and
        // shows the tooltip for that target.
        if (userDrivenUpdate && this.isSnapToTick) {
            float fromProgress = this.getProgress();
            float toProgress = this.tickPosition(Math.round(progress));
            this.animateProgress(fromProgress, toProgress);
            int newProgress = Math.round(toProgress);
            int currentProgress = Math.round(fromProgress);
            this.showToastForProgress(newProgress, currentProgress);
        } else if (!this.isTouchHeld) {
            float fromProgress = this.getProgress();
            float toProgress = this.tickPosition(Math.round(fromProgress));
            this.animateProgress(fromProgress, toProgress);
        } else {
            // Drag path: the return value is discarded and the call only updates currentTick. That
            // lets setProgressInternal report tick changes as the finger crosses each half-way
            // point.
            this.tickPosition(Math.round(progress));
            this.setProgressInternal(Math.round(progress), true, false, false, false);
        }

    }

    /**
     * Rebuilds positions lazily, updates currentTick as a side effect, and returns the nearest
     * tick's progress value.
     */
    private int tickPosition(int progress) {
        if (this.tickPositions == null || this.tickPositionsDirty) {
            this.computeTickPositions();
        }

        int index = this.tickIndexForPosition(progress);
        if (index != this.currentTick) {
            this.currentTick = index;
        }

        return this.tickPositions[index];
    }

    /**
     * Fills position with the tooltip's left and top relative to the seek bar. If the tooltip has
     * not been measured yet, it is measured unconstrained (spec 0). In LTR the tooltip is centred
     * on centerX. For example, centerX 320 with an 80-pixel tooltip gives 280.
     */
    private void computeToastPosition(int[] position, int centerX) {
        if (this.toastView.getMeasuredWidth() == 0 || this.toastView.getMeasuredHeight() == 0) {
            this.toastView.measure(0, 0);
        }

        int leftMargin;
        if (this.isLayoutRtl()) {
            leftMargin = centerX;
        } else {
            leftMargin = centerX - this.toastView.getMeasuredWidth() / 2;
        }

        position[0] = leftMargin;
        // Lifts the tooltip above the bar by toastOffset plus its height. For the PopupWindow the
        // view's height is also subtracted, because showAsDropDown anchors below the view. For
        // example, offset 6, tooltip 40 and bar 48 give -46 in a container and -94 in a popup.
        centerX = this.hasContainer() ? -this.toastOffset : -this.toastOffset - this.getHeight();
        position[1] = centerX - this.toastView.getMeasuredHeight();
    }

    /**
     * Converts progress to a 0..1 fraction of the range, returning 0 for an empty or inverted
     * range. For example, 35 in 10..110 gives 0.25.
     */
    private float progressToFraction(float progress) {
        int min = this.getMinCompat();
        int range = this.getMax() - min;
        return range > 0 ? (progress - (float) min) / (float) range : 0.0F;
    }

    /**
     * Shows or moves the tooltip only when tooltipEnabled is set and tick labels exist. The anchor
     * is the progress position in view pixels.
     */
    private void showToastForProgress(int tickLevel, int progress) {
        if (this.tooltipEnabled) {
            if (this.tickContentDes != null && this.tickContentDes.size() != 0) {
                // Callers in onTouchEvent pass -1 to mean use the current progress.
                if (progress < 0) {
                    progress = this.getProgress();
                }

                int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                float progressRange = (float) (this.getMax() - this.getMinCompat());
                float fraction = (float) (progress - this.getMinCompat()) / progressRange;
                int anchorX;
                // Mirrored RTL yields a negative distance that updateToastMargins later flips. For
                // example, 600 content pixels at fraction 0.5 give -300, versus 320 in LTR with 20
                // left padding.
                if (this.isLayoutRtl() && this.mirrorForRtl) {
                    anchorX = -((int) ((float) contentWidth * fraction));
                } else {
                    anchorX = (int) ((float) contentWidth * fraction) + this.getPaddingLeft();
                }

                if (!this.isToastShowing()) {
                    this.showToastPopup(anchorX, progress, tickLevel);
                } else {
                    this.updateToastPopup(anchorX, progress, tickLevel);
                }

            }
        }
    }

    private Drawable createDefaultThumb(int normalStateColor, int pressedOrFocusedStateColor) {
        return this.createThumbDrawable(normalStateColor, pressedOrFocusedStateColor, -1);
    }

    /**
     * Decides whether the current progress is close enough to a tick to vibrate. It fires once per
     * tick, or again on the same tick after progress has moved more than snapThreshold away since
     * the last pulse.
     */
    private void checkTickSnap(int progress) {
        if (Math.abs(progress - this.lastProgress) > this.snapThreshold && this.lastProgress != -1) {
            this.snapPending = true;
        }

        int tickIndex = this.tickIndexForPosition(Math.round(progress));
        int contentWidth = this.getWidth() - this.getPaddingEnd() - this.getPaddingStart();
        if (contentWidth > 0) {
            // Converts the pixel window into progress units. For example, range 100, a 15-pixel
            // window and 600 content pixels give 2, so progress 49 near tick 50 qualifies.
            this.tickSnapRange = (this.getMax() - this.getMinCompat()) * TICK_SNAP_RANGE_DP / contentWidth;
        }
        if (tickIndex != -1 && Math.abs(progress - this.tickPositions[tickIndex]) < this.tickSnapRange && (this.lastTickLevel != tickIndex || this.snapPending)) {
            this.vibrateOnTick();
            this.lastTickLevel = tickIndex;
            this.snapPending = false;
            this.lastProgress = progress;
        }

    }

    /**
     * Loads the thumb vector twice and recolors each copy through named path color maps, then
     * combines the two into one state drawable. The first copy uses normalStateColor and the
     * second uses pressedOrFocusedStateColor for the outer part.
     */
    private Drawable createThumbDrawable(int normalStateColor, int pressedOrFocusedStateColor, int regularStateColor) {
        Drawable vOSThumbNormal = this.getResources().getDrawable(DrawableResIds.thirdResId);
        HashMap<String, Integer> regularInnerColorMap = new HashMap();
        HashMap<String, Integer> normalColorMap = new HashMap();
        normalColorMap.put("SEEKBAR_THUMB_VOS_6", normalStateColor);
        if (regularStateColor != -1) {
            regularInnerColorMap.put("SEEKBAR_THUMB_INNER_VOS_6", regularStateColor);
        } else {
            regularInnerColorMap.put("SEEKBAR_THUMB_INNER_VOS_6", this.getResources().getColor(SeekbarColors.thumbInnerColor));
        }

        GearSeekBarDrawables.applyVectorColors(vOSThumbNormal, regularInnerColorMap, normalColorMap);
        Drawable vOSThumbPressedOrFocused = this.getResources().getDrawable(DrawableResIds.thirdResId);
        HashMap<String, Integer> pressedInnerColorMap = new HashMap();
        HashMap<String, Integer> pressedColorMap = new HashMap();
        pressedColorMap.put("SEEKBAR_THUMB_VOS_6", pressedOrFocusedStateColor);
        if (regularStateColor != -1) {
            pressedInnerColorMap.put("SEEKBAR_THUMB_INNER_VOS_6", regularStateColor);
        } else {
            pressedInnerColorMap.put("SEEKBAR_THUMB_INNER_VOS_6", this.getResources().getColor(SeekbarColors.thumbInnerColor));
        }

        GearSeekBarDrawables.applyVectorColors(vOSThumbPressedOrFocused, pressedInnerColorMap, pressedColorMap);
        return GearSeekBarDrawables.createStateDrawable(this.context, vOSThumbNormal, vOSThumbPressedOrFocused);
    }

    /**
     * Moves the tooltip only if it is already showing, recomputing text and position, and restarts
     * the hide timer. Without a text view it hides instead.
     */
    private void updateToastPopup(final int centerX, int progress, int tickLevel) {
        this.setToastContent(tickLevel >= 0 ? tickLevel : progress);
        final int[] position = new int[2];
        this.computeToastPosition(position, centerX);
        if (this.showToast) {
            if (this.isToastShowing()) {
                if (this.hasContainer()) {
                    this.updateToastMargins(this.computeToastLocation(position));
                } else {
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            // A width and height of -1 make PopupWindow.update keep the current
                            // size and change only the position.
                            VAbsSeekbarNewStyle.this.popupWindow.update(VAbsSeekbarNewStyle.this, position[0], position[1], -1, -1);
                        }
                    });
                }

                this.handler.removeCallbacks(this.hideRunnable);
                this.handler.postDelayed(this.hideRunnable, this.hideDelayMs);
            }
        } else {
            this.hideToastPopup();
        }

    }

    /**
     * Converts a seek-bar-relative position into the container's coordinates through both views'
     * screen locations and the custom anchor's padding. For example, x 280 with the bar at screen
     * x 100, the anchor at 0 and padding start 16 gives 364. In RTL, x is passed through
     * unchanged.
     */
    private int[] computeToastLocation(int[] position) {
        int[] customAnchorLocation = new int[2];
        if (this.customAnchor != null) {
            this.customAnchor.getLocationOnScreen(customAnchorLocation);
        } else {
            this.rootContainer.getLocationOnScreen(customAnchorLocation);
        }

        int anchorX = customAnchorLocation[0];
        int anchorY = customAnchorLocation[1];
        int[] seekbarLocation = new int[2];
        this.getLocationOnScreen(seekbarLocation);
        int seekbarX = seekbarLocation[0];
        int seekbarY = seekbarLocation[1];
        int[] output = new int[2];
        if (this.isLayoutRtl()) {
            output[0] = position[0];
        } else {
            output[0] = position[0] + seekbarX - anchorX - (this.customAnchor == null ? 0 : this.customAnchor.getPaddingStart());
        }

        output[1] = position[1] + seekbarY - anchorY - (this.customAnchor != null ? this.customAnchor.getPaddingTop() : 0);
        return output;
    }

    /**
     * Builds a fresh move animator, shows the tooltip for the target and starts the animation. The
     * committed progress arrives only when the animator ends or is cancelled.
     */
    private void animateProgress(float fromProgress, float toProgress) {
        this.startMoveAnimator(fromProgress, toProgress);
        int newProgress = Math.round(toProgress);
        int currentProgress = Math.round(fromProgress);
        this.showToastForProgress(newProgress, currentProgress);
        if (this.moveAnimator != null) {
            this.moveAnimator.start();
        }

    }

    /**
     * Index of the last tick at or below the progress, truncated. For example, 60 of 100 with 5
     * ticks gives 2.4, which becomes 2.
     */
    private int getHighlightIndex() {
        int progress = this.getProgress();
        int tickCount = this.getTickCount();
        return (int) (this.progressToFraction(progress) * (tickCount - 1));
    }

    private float getScale() {
        return this.progressToFraction(this.getProgress());
    }

    /**
     * Returns the absolute horizontal speed in pixels per second from the last
     * computeCurrentVelocity call, or 0 when no tracker exists, such as after release.
     */
    private float getXVelocity() {
        if (this.velocityTracker != null) {
            return Math.abs(this.velocityTracker.getXVelocity());
        }
        return 0.0F;
    }

    /**
     * A ToastTextProvider, when set, supplies the text. Otherwise the label of the nearest tick is
     * used, or an empty string if that index has no label.
     */
    private String getToastText(int progress) {
        int tickIndex = this.tickIndexForPosition(progress);
        String toastText;
        if (this.toastTextProvider != null) {
            toastText = this.toastTextProvider.getRangeToastText(progress, tickIndex);
        } else {
            toastText = this.tickContentDes != null && this.tickContentDes.size() > tickIndex && tickIndex >= 0 ? (String) this.tickContentDes.get(tickIndex) : "";
        }

        return toastText;
    }

    /**
     * Excludes the thumb area from system gestures so edge swipes near it reach the seek bar.
     * User-supplied rects are always included, and the platform call runs only on API 29 and
     * later.
     */
    private void updateExclusionRects() {
        if (this.thumbDrawable == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.userExclusionRects);
            }

        } else {
            this.allExclusionRects.clear();
            this.thumbDrawable.copyBounds(this.thumbRect);
            // Shifts the thumb bounds from content coordinates into view coordinates, matching the
            // hotspot mapping in positionThumb.
            this.thumbRect.offset(this.getPaddingStart() - this.thumbOffset, this.getPaddingTop());
            this.inflateRectToMinSize(this.thumbRect, Math.min(this.getHeight(), this.exclusionHeight));
            this.allExclusionRects.add(this.thumbRect);
            this.allExclusionRects.addAll(this.userExclusionRects);
            if (Build.VERSION.SDK_INT >= 29) {
                super.setSystemGestureExclusionRects(this.allExclusionRects);
            }

        }
    }

    /**
     * Grows each side that is smaller than minSize, centred, with the odd extra pixel going to the
     * top or left. For example, height 20 and min 48 add 14 above and 14 below, while a shortfall
     * of 27 adds 14 above and 13 below.
     */
    public void inflateRectToMinSize(Rect rect, int minSize) {
        int deltaHeight = minSize - rect.height();
        if (deltaHeight > 0) {
            rect.top -= (deltaHeight + 1) / 2;
            rect.bottom += deltaHeight / 2;
        }

        int deltaWidth = minSize - rect.width();
        if (deltaWidth > 0) {
            rect.left -= (deltaWidth + 1) / 2;
            rect.right += deltaWidth / 2;
        }

    }

    /**
     * Vertically centres track and thumb in the padded height: the taller of the two is centred,
     * and the other is centred inside it. For example, padded height 48, thumb 24 and track 4 give
     * thumb top 12 and track 22..26.
     */
    private void layoutDrawables(int width, int height) {
        int paddedHeight = height - this.getPaddingTop() - this.getPaddingBottom();
        Drawable background = this.getCurrentDrawableCompat();
        Drawable thumb = this.thumbDrawable;
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int backgroundTop;
        int thumbTop;
        if (thumbHeight > this.currentHeight) {
            thumbTop = (paddedHeight - thumbHeight) / 2;
            backgroundTop = (thumbHeight - this.currentHeight) / 2 + thumbTop;
        } else {
            backgroundTop = (paddedHeight - this.currentHeight) / 2;
            thumbTop = (this.currentHeight - thumbHeight) / 2 + backgroundTop;
        }

        if (background != null) {
            // The track spans the full padded width in content coordinates. The padding is applied
            // when the base class draws.
            background.setBounds(0, backgroundTop, width - this.getPaddingEnd() - this.getPaddingStart(), backgroundTop + this.currentHeight);
        }

        if (thumb != null) {
            // Passing thumbTop as offset keeps an animated thumbHeight centred on the intrinsic
            // thumb box. For example, a 32-pixel thumb over a 24-pixel box at 12 gets top 8 and
            // bottom 40.
            this.positionThumb(width, thumb, this.getScale(), thumbTop);
        }

    }

    /**
     * Pushes the tooltip right when it would start before toastLeftPadding. Otherwise it pulls it
     * left so it ends within the custom anchor's width less toastRightPadding, or within the
     * screen width when there is no custom anchor.
     */
    private int clampToastX(int leftMargin) {
        if (leftMargin < this.toastLeftPadding) {
            leftMargin = this.toastLeftPadding;
        } else if (this.customAnchor != null) {
            if (leftMargin + this.toastView.getMeasuredWidth() + this.toastRightPadding > this.customAnchor.getMeasuredWidth()) {
                leftMargin = this.customAnchor.getMeasuredWidth() - this.toastView.getMeasuredWidth() - this.toastRightPadding;
            }
        } else if (leftMargin + this.toastView.getMeasuredWidth() > utils.DisplayUtils.getScreenWidth(this.context)) {
            leftMargin = utils.DisplayUtils.getScreenWidth(this.context) - this.toastView.getMeasuredWidth();
        }

        return leftMargin;
    }

    /**
     * Creates the tap and settle animation. In normal mode each frame sets the progress and moves
     * the tooltip. At the end or on cancel, the rounded target is committed with tick alignment
     * and tracking is reported as stopped.
     */
    private void startMoveAnimator(float fromProgress, final float toProgress) {
        this.moveAnimator = ValueAnimator.ofFloat(new float[]{fromProgress, toProgress});
        this.moveAnimator.setInterpolator(this.moveInterpolator);
        this.moveAnimator.setDuration((long) this.moveDuration);
        this.moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Under touch exploration the frames move only the drawable level, and the real
                // progress changes once, at the end.
                if (VAbsSeekbarNewStyle.this.accessibilityManager.isEnabled() && VAbsSeekbarNewStyle.this.accessibilityManager.isTouchExplorationEnabled()) {
                    VAbsSeekbarNewStyle.this.setDrawableLevel(android.R.id.progress, value);
                } else {
                    VAbsSeekbarNewStyle.this.applyProgress(Math.round(value), false);
                    int targetProgress = Math.round(toProgress);
                    VAbsSeekbarNewStyle.this.showToastForProgress(targetProgress, Math.round(value));
                }

            }
        });
        this.moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While set, onTouchEvent leaves the stop-tracking call to this animator, so the
                // listener sees it once, after the final value.
                VAbsSeekbarNewStyle.this.isTooltipAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // alignToTick is true, so the committed value goes through setProgressFromTick and
                // lands on a tick.
                VAbsSeekbarNewStyle.this.setProgressInternal(Math.round(toProgress), true, false, true, true);
                VAbsSeekbarNewStyle.this.stopTracking();
                if (VAbsSeekbarNewStyle.this.touchReleasePending) {
                    VAbsSeekbarNewStyle.this.hideToast();
                }

                VAbsSeekbarNewStyle.this.touchReleasePending = false;
                VAbsSeekbarNewStyle.this.isTooltipAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VAbsSeekbarNewStyle.this.setProgressInternal(Math.round(toProgress), true, false, true, true);
                VAbsSeekbarNewStyle.this.stopTracking();
                if (VAbsSeekbarNewStyle.this.touchReleasePending) {
                    VAbsSeekbarNewStyle.this.hideToast();
                }

                VAbsSeekbarNewStyle.this.touchReleasePending = false;
                VAbsSeekbarNewStyle.this.isTooltipAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Expects tickCount of at least 2, since range / segments below is integer division. It also
     * sets minTickGap to a third of the pixel spacing. For example, 600 content pixels and 5 ticks
     * give spacing 150 and a gap of 50.
     */
    private void computeTickPositions() {
        int segments = this.tickCount - 1;
        this.thumbWidth = this.thumbDrawable.getIntrinsicWidth();
        float tickSpacing = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / (float) segments;
        this.minTickGap = (int) (1.0F * tickSpacing / 3.0F);
        int tickWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int range = this.getMax() - this.getMinCompat();
        this.tickPositions = new int[this.tickCount];
        this.tickPositions[0] = this.getMinCompat();
        int progressPerTick = range / segments;

        for (int i = 0; i < this.tickCount; ++i) {
            this.tickPositions[i] = (int) ((float) i * tickSpacing * ((float) range / (float) tickWidth));
            int logicalProgress = this.getMinCompat() + i * progressPerTick;
            // Each entry ends up as min + i * (range / segments), using integer division. Example: range
            // 100 with 4 ticks gives 33 per tick, so the positions are 0, 33, 66 and 99.
            if (this.tickPositions[i] != logicalProgress) {
                this.tickPositions[i] = logicalProgress;
            }
        }

        this.tickPositionsDirty = false;
    }

    /**
     * In LTR, ticks 0..highlightIndex are highlighted. In RTL, the same count is taken from the
     * right. For example, 5 ticks and index 2 highlight ticks 2, 3 and 4.
     */
    private boolean isHighlighted(int index, int highlightIndex) {
        return this.isLayoutRtl() ? index >= this.tickCount - highlightIndex - 1 : index <= highlightIndex;
    }

    /**
     * Builds a 50 ms pull from the drag progress onto the tick. setProgressInternal starts it.
     * While it runs, isSnapAnimating keeps setProgressInternal from starting another pull and from
     * running haptic checks.
     */
    private void animateSnap(int from, final int to) {
        this.snapAnimator = ValueAnimator.ofFloat(new float[]{from, to});
        this.snapAnimator.setInterpolator(this.moveInterpolator);
        this.snapAnimator.setDuration(50L);
        this.snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                VAbsSeekbarNewStyle.this.applyProgress(Math.round(value), false);
                int targetProgress = Math.round(to);
                VAbsSeekbarNewStyle.this.showToastForProgress(targetProgress, Math.round(value));
            }
        });
        this.snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                VAbsSeekbarNewStyle.this.isSnapAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VAbsSeekbarNewStyle.this.isSnapAnimating = false;
                VAbsSeekbarNewStyle.this.applyProgress(Math.round(to), false);
                // The haptic check is deferred to the end of the pull so the pulse matches the
                // settled tick. A cancel skips it.
                VAbsSeekbarNewStyle.this.checkTickSnap(Math.round(to));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VAbsSeekbarNewStyle.this.isSnapAnimating = false;
                VAbsSeekbarNewStyle.this.applyProgress(Math.round(to), false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (this.snapAnimator.isRunning()) {
            this.snapAnimator.cancel();
        }

    }

    /**
     * Vibrates only if haptics are on for this view, a vibrator exists, a device system property
     * reads "1", and the platform's haptic_feedback_enabled setting is not 0. The call is made by
     * reflection, and any failure is logged and ignored.
     */
    private void vibrateOnTick() {
        if (this.hapticEnabled) {
            boolean supportLra = "1".equals(GearSeekBarDrawables.getSystemProperty("persist.vivo.support.lra", "0"));
            if (this.vibrator != null && supportLra) {
                boolean enabled = Settings.System.getInt(this.getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0;
                if (enabled) {
                    Class vibratorCls = this.vibrator.getClass();

                    try {
                        // getDeclaredMethod finds only methods declared on the vibrator's exact
                        // runtime class, not inherited ones.
                        Method vibratorPro = vibratorCls.getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
                        if (vibratorPro != null) {
                            vibratorPro.invoke(this.vibrator, new Object[]{113, -1, -1});
                        }
                    } catch (Exception e) {
                        utils.LogUtils.log("vseekbar_ex_5.0.2.4_VAbsNew", "trigger vibrate error");
                    }

                }
            }
        }
    }

    /**
     * Creates the tooltip view once and then attaches it to a host. The custom anchor comes first,
     * then the activity's content FrameLayout, and otherwise a new PopupWindow. It can run again
     * after the anchor changes.
     */
    private void setupToastView() {
        if (this.toastView == null) {
            this.toastView = LayoutInflater.from(this.context).inflate(LayoutResIds.layoutRes, (ViewGroup) null);
        }

        // A view can have only one parent, so it is removed from the previous host before being
        // added to the new one.
        if (this.toastView != null && this.toastView.getParent() != null) {
            ((ViewGroup) this.toastView.getParent()).removeView(this.toastView);
        }

        // Cleared so hasContainer and isToastShowing reflect only the host chosen below.
        this.rootContainer = null;
        this.popupWindow = null;
        if (this.customAnchor != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
            this.customAnchor.addView(this.toastView, params);
            this.toastView.setVisibility(View.INVISIBLE);
        } else if (this.getContext() instanceof Activity && ((Activity) this.getContext()).findViewById(android.R.id.content) instanceof FrameLayout) {
            this.rootContainer = (FrameLayout) ((Activity) this.getContext()).findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
            this.rootContainer.addView(this.toastView, params);
            this.toastView.setVisibility(View.INVISIBLE);
        } else {
            this.popupWindow = new PopupWindow(this.toastView, -2, -2);
            this.popupWindow.setAnimationStyle(StyleResIds.defaultStyle);
        }

        // Two dp in pixels between the bar and the tooltip. For example, density 3 gives 6.
        this.toastOffset = (int) (this.context.getResources().getDisplayMetrics().density * 2.0F);
        if (this.toastText == null) {
            this.toastText = (TextView) this.toastView.findViewById(IdResIds.idRes);
            if (utils.DisplayUtils.getRomVersion(this.context) >= 14.0F) {
                utils.FontWeightUtils.setBoldText(this.toastText);
            }
        }

        this.updateToastOutline();
    }

    /**
     * A popup counts as showing when the window is up. A container-hosted tooltip counts when its
     * view is VISIBLE, which includes during a fade-out.
     */
    private boolean isToastShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing() || (this.rootContainer != null || this.customAnchor != null) && this.toastView != null && this.toastView.getVisibility() == VISIBLE;
    }

    private boolean hasContainer() {
        return this.rootContainer != null || this.customAnchor != null;
    }

    /**
     * Replaces the previous cached bitmap, recycling it, with a fully white rounded rect (color
     * -1). Only its alpha matters to DST_IN. Round ends use a radius of half the height, for
     * example 6 for a 12-pixel track.
     */
    private Bitmap createTrackMask(int paddedWidth, int height) {
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
        }

        this.cachedBitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), paddedWidth, height, Bitmap.Config.ARGB_8888);
        Canvas trackCanvas = new Canvas(this.cachedBitmap);
        utils.ReflectUtils.setCanvasFlags(trackCanvas, 0);
        this.paint.setColor(-1);
        trackCanvas.drawRoundRect(0.0F, 0.0F, (float) paddedWidth, (float) height, this.isRoundEnds ? (float) (height / 2) : 0.0F, this.isRoundEnds ? (float) (height / 2) : 0.0F, this.paint);
        return this.cachedBitmap;
    }

    /**
     * Same shape as createTrackMask, but filled red (-65536) and returned as a new bitmap instead
     * of recycling the cache.
     */
    private Bitmap createTrackBitmap(int paddedWidth, int height) {
        Bitmap bitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(), paddedWidth, height, Bitmap.Config.ARGB_8888);
        Canvas trackCanvas = new Canvas(bitmap);
        utils.ReflectUtils.setCanvasFlags(trackCanvas, 0);
        this.paint.setColor(-65536);
        trackCanvas.drawRoundRect(0.0F, 0.0F, (float) paddedWidth, (float) height, this.isRoundEnds ? (float) (height / 2) : 0.0F, this.isRoundEnds ? (float) (height / 2) : 0.0F, this.paint);
        return bitmap;
    }

    /**
     * Obtains a velocity tracker at touch-down. releaseVelocityTracker recycles it after up or
     * cancel, so getXVelocity reads 0 between gestures.
     */
    private void obtainVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

    }

    private void setProgressDrawableInternal(Drawable d) {
        super.setProgressDrawable(d);
    }

    /**
     * Swaps drawable callbacks so only the current thumb can invalidate this view. A new layout is
     * requested only when a replacement changes the intrinsic size, and a replacement takes over
     * the current pressed or focused state.
     */
    private void setThumbInternal(Drawable thumb) {
        boolean needUpdate = false;
        if (this.thumbDrawable != null && thumb != this.thumbDrawable) {
            this.thumbDrawable.setCallback(null);
            needUpdate = true;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (this.canResolveLayoutDirection()) {
                thumb.setLayoutDirection(this.getLayoutDirection());
            }

            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumbDrawable.getIntrinsicWidth() || thumb.getIntrinsicHeight() != this.thumbDrawable.getIntrinsicHeight())) {
                this.requestLayout();
            }

            this.thumbDrawable = thumb;
            this.invalidate();
            if (needUpdate && thumb.isStateful()) {
                thumb.setState(this.getDrawableState());
            }

        }
    }

    /**
     * showToast becomes true only when a text view exists. The show and update paths read it right
     * afterwards to decide whether to display or hide.
     */
    private void setToastContent(int progress) {
        this.showToast = false;
        if (this.toastText != null) {
            this.toastText.setText(this.getToastText(progress));
            this.showToast = true;
        }

    }

    /**
     * Here progress is already a 0..1 fraction and is used directly as the thumb scale. Only the
     * progress layer moves the thumb.
     */
    private void updateDrawableLevel(int layerId, float progress) {
        if (layerId == android.R.id.progress && this.thumbDrawable != null) {
            int width = this.getWidth();
            this.positionThumb(width, this.thumbDrawable, progress, Integer.MIN_VALUE);
            this.invalidate();
        }

    }

    /**
     * Runs at each draw. It rebuilds positions if needed and, unless a drag is in progress, moves
     * progress onto currentTick. This is how setTickLevel takes visible effect.
     */
    private void updateTicksIfNeeded() {
        if ((this.tickStateDirty || this.tickPositionsDirty) && this.tickCount > 1) {
            if (this.tickPositions == null || this.tickPositionsDirty) {
                this.computeTickPositions();
            }

            if (!this.isTracking) {
                this.setProgressInternal(this.tickPositions[this.currentTick], true, false, true, false);
            }

            this.tickStateDirty = false;
        }
    }

    /**
     * Converts a pixel distance to progress units through the content width. For example, 30
     * pixels of 600 with range 100 and zero touchBias give 5.
     */
    private float progressForPixels(float pixelDelta) {
        float normalizedDelta = (float) (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight());
        float progressRange = pixelDelta / normalizedDelta + this.touchBias;
        return progressRange * (float) (this.getMax() - this.getMinCompat());
    }

    private void releaseVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    /**
     * The bitmap is sized three quarters of the way from minHeight to expandedHeight. For example,
     * 4 and 12 give mid 8 and full 10.
     */
    private void createTrackBitmaps() {
        int paddedWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        if (paddedWidth > 0 && this.currentHeight > 0) {
            this.midHeight = (this.minHeight + this.expandedHeight) / 2;
            this.fullHeight = (this.midHeight + this.expandedHeight) / 2;
            if (this.fullHeight > 0) {
                this.cachedBitmap = this.createTrackBitmap(paddedWidth, this.fullHeight);
            }

        }
    }

    public interface OnSeekChangeListener {
    }

    /**
     * With isRootView true, the tooltip is hosted by the given group's root view. Otherwise it
     * uses the group's parent, falling back to the group itself when that is not a ViewGroup. The
     * tooltip view is rebuilt for the new host.
     */
    public void setAnchorView(ViewGroup viewGroup, boolean isRootView) {
        if (isRootView) {
            if (viewGroup.getRootView() instanceof ViewGroup) {
                this.customAnchor = (ViewGroup) viewGroup.getRootView();
            }
        } else if (viewGroup.getParent() instanceof ViewGroup) {
            this.customAnchor = (ViewGroup) viewGroup.getParent();
        }

        if (this.customAnchor == null) {
            this.customAnchor = viewGroup;
        }

        this.setupToastView();
    }

    /**
     * Public entry for programmatic and key changes. It aligns the result to the nearest tick.
     */
    public boolean setProgressAndNotify(int progress, boolean fromUser, boolean animate) {
        return this.setProgressInternal(progress, fromUser, animate, true, false);
    }

    /**
     * Central progress update. It derives snapThreshold, applies drag damping, looks for a tick to
     * pull onto in the drag direction, sets progress (tick-aligned or raw), runs the haptic check,
     * notifies the listener once per tick change and moves the thumb.
     */
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean alignToTick, boolean fromAnimator) {
        int contentWidth = this.getWidth() - this.getPaddingEnd() - this.getPaddingStart();
        if (contentWidth > 0) {
            // Converts minTickGap pixels into progress units. For example, range 100, gap 50 and
            // 600 content pixels give 8. Before layout, one percent of the range is used.
            this.snapThreshold = (this.getMax() - this.getMinCompat()) * this.minTickGap / contentWidth;
        } else {
            this.snapThreshold = (this.getMax() - this.getMinCompat()) / 100;
        }

        int snappedProgress = this.computeSnappedProgress(contentWidth, progress);
        int[] ticks = this.tickPositions;
        int length = ticks.length;
        boolean snapped = false;
        int index = 0;
        boolean reached = false;
        int target;
        // Look for a tick close enough to snap to in the drag direction
        while (true) {
            if (index < length) {
                target = ticks[index];
                if (Math.abs(snappedProgress - target) >= this.snapThreshold) {
                    index++;
                    continue;
                }

                if (this.isReverseDrag ? snappedProgress >= target : snappedProgress <= target) {
                    reached = true;
                }

                if (!reached) {
                    index++;
                    continue;
                }

                // At 2000 pixels per second or faster, the tick is found but not used: the loop
                // exits with snapped still false, so the damped progress stands.
                if (!(this.getXVelocity() <= 2000.0F)) {
                    target = progress;
                    break;
                }

                if (FLING_SNAP_ENABLED) {
                    target = progress;
                }
            } else {
                target = progress;
            }

            snapped = reached;
            break;
        }

        // A found tick, or any update without a held finger, adopts the target. While held and
        // slow, the jump is animated by a 50 ms pull unless one is already running.
        if (snapped || !this.isTouchHeld) {
            if (snapped && this.isTouchHeld && snappedProgress != target && !this.isSnapAnimating && this.getXVelocity() <= 2000.0F) {
                this.animateSnap(snappedProgress, target);
                this.snapAnimator.start();
            }

            snappedProgress = target;
        }

        this.previousTouchX = this.lastTouchX;
        // Tick alignment also updates currentTick through tickPosition. The raw path leaves
        // currentTick as the caller set it.
        if (alignToTick) {
            this.setProgressFromTick(snappedProgress, animate);
        } else {
            this.setProgressCompat(snappedProgress, animate);
        }

        // Uses the unsnapped input progress, so the pulse reflects where the finger is, not where
        // the pull will end.
        if (!this.isSnapAnimating) {
            this.checkTickSnap(progress);
        }

        if (this.seekChangeListener != null) {
            // Fires only when currentTick differs from the last reported one, and reports the
            // snapped progress.
            if (this.lastTickReported != this.currentTick) {
                this.lastTickReported = this.currentTick;
                this.seekChangeListener.onProgressChanged(this, snappedProgress, fromUser);
            }
        }

        this.positionThumb(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        this.invalidate();
        return true;
    }

    /**
     * Interactive means determinate and enabled. The accessibility scroll actions check this
     * before moving.
     */
    boolean isInteractive() {
        return !this.isIndeterminate() && this.isEnabled();
    }

    /**
     * Stores the colors so applyDefaultColors can reapply them. Drawing is skipped while following
     * system colors in night mode with a valid system tone, because the night palette owns the
     * thumb then. Otherwise the new thumb is built and laid out at once.
     */
    public void setThumbColor(int normalStateColor, int pressedOrFocusedStateColor, int regularStateColor) {
        this.hasCustomThumb = false;
        this.hasCustomThumbColor = true;
        this.customThumbColorA = normalStateColor;
        this.customThumbColorB = pressedOrFocusedStateColor;
        this.customThumbColorC = regularStateColor;
        boolean isNightTheme = VThemeIconUtils.isNightMode(this.context);
        int systemColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        if (this.followSystemColor && isNightTheme && systemColor != -1) {
            return;
        }
        this.createThumbWithColors(normalStateColor, pressedOrFocusedStateColor, regularStateColor);
        this.layoutDrawables(this.getWidth(), this.getHeight());
    }

    /**
     * Setting both drawables switches drawTickMarks into highlight-pair mode. Both are plain
     * tick-sized shapes.
     */
    public void setTickHighlightColors(int normalColor, int highlightColor) {
        int size = this.getResources().getDimensionPixelSize(SeekbarDimens.tickSize);
        this.tickNormalDrawable = GearSeekBarDrawables.createGradientDrawable(size, size, normalColor, false, 0.0f);
        this.tickHighlightDrawable = GearSeekBarDrawables.createGradientDrawable(size, size, highlightColor, false, 0.0f);
    }

    /**
     * A color of -1 is ignored. The tinted mark is a mutated copy from the constant state, so
     * tinting does not change other users of tickMark. With index -1 the copy replaces tickMark
     * itself, so every mark shows the color.
     */
    public void applyTickMarkTint(int color, int index) {
        if (color == -1) {
            return;
        }
        this.tickMarkColor = color;
        this.tickMarkIndex = index;
        if (this.tickMark != null) {
            this.tickMarkTinted = VDrawableUtils.tintDrawable(this.tickMark.getConstantState().newDrawable().mutate(), ColorStateList.valueOf(this.tickMarkColor), PorterDuff.Mode.SRC_IN);
        }
        if (this.tickMarkIndex == -1 && this.tickMarkColor != -1) {
            this.tickMark = this.tickMarkTinted;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(BaseSeekbarChangeListener listener) {
        this.seekChangeListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
    }

    /**
     * Clamps the level into [0, tickCount - 1], resets the haptic state and marks tick state
     * dirty. The progress itself moves at the next draw through updateTicksIfNeeded. Calls with
     * tickCount of 1 or less are ignored.
     */
    @Override
    public void setTickLevel(int level, boolean listen) {
        int maxLevel = this.tickCount;
        if (maxLevel > 1) {
            if (level >= maxLevel - 1) {
                level = maxLevel - 1;
            } else if (level < 0) {
                level = 0;
            }

            // The first call after construction always applies, because lastTickLevel starts at
            // -1.
            if (this.currentTick != level || this.lastTickLevel == -1) {
                this.currentTick = level;
                this.lastTickLevel = level;
                this.snapPending = false;
                this.lastProgress = -1;
                this.tickStateDirty = true;
                this.invalidate();
            }

        }
    }

    @Override
    public void setThumbColors(int normalStateColor, int pressedOrFocusedStateColor) {
        this.setThumbColor(normalStateColor, pressedOrFocusedStateColor, -1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        utils.ReflectUtils.setCanvasFlags(canvas, 0);
        super.dispatchDraw(canvas);
    }

    /**
     * Keeps parents from intercepting from touch-down until release, unless ignoreParentIntercept
     * is set. onTouchEvent may still release the gesture for a vertical scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.ignoreParentIntercept) {
            switch (ev.getAction()) {
                case 0:
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case 1:
                    this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.thumbDrawable != null) {
            this.thumbDrawable.setHotspot(x, y);
        }

    }

    /**
     * Pushes the view's pressed and focused state to the track, thumb and tick mark, and redraws
     * each one whose appearance changed.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = this.getProgressDrawable();
        if (progressDrawable != null && progressDrawable.isStateful() && progressDrawable.setState(this.getDrawableState())) {
            this.invalidateDrawable(progressDrawable);
        }

        if (this.thumbDrawable != null && this.thumbDrawable.isStateful() && this.thumbDrawable.setState(this.getDrawableState())) {
            this.invalidateDrawable(this.thumbDrawable);
        }

        if (this.tickMark != null && this.tickMark.isStateful() && this.tickMark.setState(this.getDrawableState())) {
            this.invalidateDrawable(this.tickMark);
        }

    }

    @Override
    public int getKeyProgressIncrement() {
        return this.keyIncrement;
    }

    @Override
    public Drawable getThumb() {
        return this.thumbDrawable;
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

    /**
     * Reports RTL if either the view's resolved direction or the context configuration is RTL
     * (value 1), so an LTR view inside an RTL configuration still mirrors.
     */
    @Override
    public boolean isLayoutRtl() {
        int direction = this.getLayoutDirection();
        if (direction != 1 && (this.context == null || this.context.getResources().getConfiguration().getLayoutDirection() != 1)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.thumbDrawable != null) {
            this.thumbDrawable.jumpToCurrentState();
        }

        if (this.tickMark != null) {
            this.tickMark.jumpToCurrentState();
        }

    }

    /**
     * Reapplies the color scheme for a possible night-mode switch and relays the drawables for the
     * current size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.lastOrientation != newConfig.orientation) {
            this.lastOrientation = newConfig.orientation;
        }

        this.applySystemColors();
        this.layoutDrawables(this.getWidth(), this.getHeight());
    }

    /**
     * Removes the pending hide so it cannot run after detach. A custom-anchor tooltip is made
     * invisible at once instead of fading, and a popup is dismissed.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.handler.removeCallbacks(this.hideRunnable);
        if (this.customAnchor != null && this.toastView != null) {
            this.isHideAnimating = false;
            this.toastView.setTranslationX(this.toastView.getTranslationX());
            this.toastView.setTranslationY(this.toastView.getTranslationY());
            this.toastView.setVisibility(View.INVISIBLE);
        } else if (this.hasContainer()) {
            this.hideToastAnimated();
        } else {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

        }

        super.onDetachedFromWindow();
    }

    /**
     * The order is the base track, then ticks and the rounded mask, then the thumb, so the thumb
     * is never clipped by the mask.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        utils.ReflectUtils.setCanvasFlags(canvas, 0);
        super.onDraw(canvas);
        this.drawContent(canvas);
        this.drawThumb(canvas);
    }

    /**
     * Handles D-pad left/right (21/22), minus (69), equals (70) and plus (81). In RTL the
     * direction flips, so left moves forward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            int increment = this.keyIncrement;
            switch (keyCode) {
                case 21:
                case 69:
                    // Falls through into the forward case, where RTL may negate the value again.
                    increment = -increment;
                case 22:
                case 70:
                case 81:
                    if (this.isLayoutRtl()) {
                        increment = -increment;
                    }

                    if (this.setProgressAndNotify(this.getProgress() + increment, true, true)) {
                        this.onSeekChanged();
                        return true;
                    }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Width is the track's intrinsic width clamped to the min and max widths. Height is the larger
     * of the clamped track height and the thumb height. Padding is added to both before resolving
     * against the specs.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable dw = this.getCurrentDrawableCompat();
        int thumbHeight = this.thumbDrawable == null ? 0 : this.thumbDrawable.getIntrinsicHeight();
        int dw1;
        int dw2;
        if (dw != null) {
            dw1 = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(), dw.getIntrinsicWidth()));
            dw2 = Math.max(thumbHeight, Math.max(this.getMinHeightCompat(), Math.min(this.getMaxHeightCompat(), dw.getIntrinsicHeight())));
        } else {
            dw2 = 0;
            dw1 = 0;
        }

        dw1 += this.getPaddingLeft() + this.getPaddingRight();
        dw2 += this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(resolveSizeAndState(dw1, widthMeasureSpec, 0), resolveSizeAndState(dw2, heightMeasureSpec, 0));
        // The width may have changed, so tick positions are marked for a rebuild on next use.
        this.tickPositionsDirty = true;
    }

    /**
     * Relays track and thumb for the new size and prepares the track bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutDrawables(w, h);
        this.createTrackBitmaps();
    }

    /**
     * Handles the full gesture when enabled and touchable, and consumes the stream by returning
     * true unless it hands the gesture to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isEnabled() && this.touchable) {
            int action = event.getAction();
            float y;
            switch (action) {
                // A press within thumbHeight pixels of the thumb grows the track at once and shows
                // the tooltip. For example, padding 20, thumb position 300 and size 24 accept x
                // from 296 to 344.
                case 0:
                    this.isTouchHeld = true;
                    this.firstMove = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    this.obtainVelocityTracker();
                    int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
                    this.downX = event.getX();
                    y = event.getY();
                    this.downY = y;
                    y = event.getX();
                    this.lastTouchX = y;
                    if (this.isLayoutRtl() && this.mirrorForRtl) {
                        if (Math.abs(this.downX - (float) this.getPaddingRight() - (float) contentWidth + (float) this.thumbPosition) <= (float) this.thumbHeight) {
                            this.startShrinkAnimation();
                            this.showToastForProgress(-1, -1);
                        }
                    } else if (Math.abs(this.downX - (float) this.getPaddingLeft() - (float) this.thumbPosition) <= (float) this.thumbHeight) {
                        this.startShrinkAnimation();
                        this.showToastForProgress(-1, -1);
                    }
                    break;
                case 1:
                    this.touchStartX = -10000.0F;
                    this.lastTouchX = -10000.0F;
                    this.isTouchHeld = false;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // If the gesture was handed to the parent during a vertical move, the flag is
                    // reset and nothing else happens.
                    if (this.isScrollCanceled) {
                        this.isScrollCanceled = false;
                        return false;
                    }

                    // After a drag, the current progress settles on its nearest tick through the
                    // release path of handleTouchProgress.
                    if (this.isTracking) {
                        this.handleTouchProgress(event, false, false);
                        this.isTracking = false;
                        if (!this.isTooltipAnimating) {
                            this.stopTracking();
                        }

                        this.setPressed(false);
                    } else {
                        this.isTracking = true;
                        this.startTracking();
                        this.handleTouchProgress(event, !this.isShowingAnim, false);
                        this.isTracking = false;
                        if (this.isShowingAnim && !this.isTooltipAnimating) {
                            this.stopTracking();
                        }
                    }

                    // The track shrinks back and the tooltip is refreshed, which re-arms its hide
                    // timer now that isTouchHeld is false.
                    this.startExpandAnimation();
                    this.showToastForProgress(-1, -1);
                    this.invalidate();
                    this.releaseVelocityTracker();
                    break;
                case 2:
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    this.velocityTracker.addMovement(event);
                    // Velocity is in pixels per second (units 1000) and feeds direction, damping
                    // and the fling threshold.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    if (this.isTracking) {
                        if (this.touchStartX != -10000.0F) {
                            if (Math.abs(event.getX() - this.touchStartX) > 1.0F) {
                                if (this.isLayoutRtl() && this.mirrorForRtl) {
                                    // The direction changes only when the move exceeds 1 pixel and
                                    // the velocity sign agrees with it, which filters jitter.
                                    this.isReverseDrag = event.getX() - this.touchStartX > 0.0F && this.velocityTracker.getXVelocity() > 0.0F;
                                } else {
                                    this.isReverseDrag = event.getX() - this.touchStartX < 0.0F && this.velocityTracker.getXVelocity() < 0.0F;
                                }
                            }

                            // The distance from the previous move event, not from touch-down, so
                            // each step in computeSnappedProgress stays small.
                            this.dragDistance = Math.abs(event.getX() - this.touchStartX);
                        }

                        this.touchStartX = event.getX();
                        this.lastTouchX = event.getX();
                        this.handleTouchProgress(event, false, true);
                        this.showToastForProgress(-1, -1);
                    } else {
                        y = event.getX();
                        float moveY = event.getY();
                        // Before a drag starts, vertical travel beyond touchSlop or a touch above
                        // the view hands the gesture to the parent, unless the track was already
                        // grown by a press on the thumb.
                        if (!(Math.abs(moveY - this.downY) > (float) this.touchSlop) && moveY >= 0.0F || this.isShowingAnim) {
                            if (!this.isScrollCanceled && Math.abs(y - this.downX) > (float) this.touchSlop) {
                                // The first horizontal move past slop jumps progress to the finger
                                // and grows the track instantly. The next one starts the tracked
                                // drag.
                                if (this.firstMove) {
                                    this.firstMove = false;
                                    int progress = Math.round(this.progressFromX(y));
                                    this.applyProgress(progress, false);
                                    this.showToastForProgress(-1, -1);
                                    this.resetThumbSize();
                                } else {
                                    if (!this.isShowingAnim) {
                                        this.startShrinkAnimation();
                                    }

                                    if (this.isLayoutRtl() && this.mirrorForRtl) {
                                        this.isReverseDrag = y > this.downX && this.velocityTracker.getXVelocity() > 0.0F;
                                    } else {
                                        this.isReverseDrag = y < this.downX && this.velocityTracker.getXVelocity() < 0.0F;
                                    }

                                    this.dragDistance = Math.abs(event.getX() - this.downX);
                                    this.showToastForProgress(-1, -1);
                                    this.beginTouchDrag(event);
                                }
                            }
                        } else {
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                            this.isScrollCanceled = true;
                            return false;
                        }
                    }
                    break;
                case 3:
                    this.touchStartX = -10000.0F;
                    this.lastTouchX = -10000.0F;
                    this.isTouchHeld = false;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    if (this.isScrollCanceled) {
                        this.isScrollCanceled = false;
                        return false;
                    }

                    if (this.isTracking) {
                        this.isTracking = false;
                        // Clearing this keeps the move animator from hiding the tooltip. Unlike
                        // release, cancel does not settle progress onto a tick.
                        this.touchReleasePending = false;
                        if (!this.isTooltipAnimating) {
                            this.stopTracking();
                        }

                        this.setPressed(false);
                    }

                    this.startExpandAnimation();
                    this.showToastForProgress(-1, -1);
                    this.invalidate();
                    this.releaseVelocityTracker();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 8 is GONE and 4 is INVISIBLE. Either one hides the tooltip, which lives outside this
        // view.
        if (visibility == 8 || visibility == 4) {
            this.hideToast();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            this.hideToast();
        }

    }

    void onSeekChanged() {
    }

    public void setCurrentTickLevel(int level) {
        this.setTickLevel(level, false);
    }

    @Override
    public void setCustomAnchor(ViewGroup customAnchor) {
        this.setAnchorView(customAnchor, false);
    }

    public void setEnableHighlightProgress(boolean enableHighlightProgress) {
    }

    public void setEnableStick(boolean enable) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the whole view to 30 percent opacity when disabled.
        this.setAlpha(enabled ? 1.0F : 0.3F);
    }

    @Override
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        if (this.followSystemColor != isFollowSystemColor) {
            this.followSystemColor = isFollowSystemColor;
            this.applySystemColors();
        }

    }

    @Override
    public void setKeyProgressIncrement(int progress) {
        // Stores the absolute value, so a negative increment behaves like its positive
        // counterpart.
        this.keyIncrement = progress < 0 ? -progress : progress;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        int range = this.getMax() - this.getMinCompat();
        // Caps keyboard navigation at about 20 presses across the range. For example, range 1000
        // with increment 1 gives round(1000 / 20) = 50.
        if (this.keyIncrement == 0 || range / this.keyIncrement > 20) {
            this.setKeyProgressIncrement(Math.max(1, Math.round((float) range / 20.0F)));
        }

    }

    @Override
    public synchronized void setMin(int min) {
        super.setMin(min);
        int range = this.getMax() - this.getMinCompat();
        if (this.keyIncrement == 0 || range / this.keyIncrement > 20) {
            this.setKeyProgressIncrement(Math.max(1, Math.round((float) range / 20.0F)));
        }

    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Clears the custom color flag so applyDefaultColors restores this drawable instead of
        // rebuilding one from stored colors.
        this.hasCustomProgressColor = false;
        this.hasCustomProgress = true;
        this.customProgress = d;
        this.setProgressDrawableInternal(d);
    }

    @Override
    public void setShowTickMark(boolean showTickMark) {
        this.showTickMark = showTickMark;
    }

    @Override
    public void setSystemGestureExclusionRects(List<Rect> rects) {
        // Stores the caller's rects, then merges them with the thumb rect so the thumb stays
        // excluded.
        this.userExclusionRects = rects;
        this.updateExclusionRects();
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.hasCustomThumbColor = false;
        this.hasCustomThumb = true;
        this.customThumb = thumb;
        // Resets the animated size to the new thumb's intrinsic height, or 0 when null.
        this.thumbHeight = thumb != null ? thumb.getIntrinsicHeight() : 0;
        this.setThumbInternal(thumb);
    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        // Takes effect at the next thumb placement and draw.
        this.thumbOffset = thumbOffset;
        this.invalidate();
    }

    @Override
    public void setTickContentDes(List<String> contentDes) {
        // Checked against the tick count at call time, and it throws when there are fewer labels
        // than ticks. The tooltip width is then recomputed for the new labels.
        if (contentDes.size() < this.tickCount) {
            throw new IllegalArgumentException("contentDes list的size必须大于等于设置tickcount");
        } else {
            this.tickContentDes = contentDes;
            this.updateToastWidth();
        }
    }

    @Override
    public void setTickCount(int tickCount) {
        // Rebuilds tick positions right away and installs a fresh accessibility delegate, whose
        // scroll step depends on the count.
        this.tickCount = tickCount;
        this.tickPositionsDirty = true;
        this.computeTickPositions();
        this.setupAccessibilityDelegate();
    }

    @Override
    public void setTickMark(Drawable d) {
        Drawable old = this.tickMark;
        if (old != null) {
            old.setCallback(null);
        }

        this.tickMark = d;
        if (d != null) {
            d.setCallback(this);
            int layoutDirection = this.getLayoutDirection();
            // Uses RTL (1) if either the view or the configuration is RTL, and otherwise the
            // view's own direction.
            d.setLayoutDirection(layoutDirection != 1 && this.context.getResources().getConfiguration().getLayoutDirection() != 1 ? layoutDirection : 1);
            if (d.isStateful()) {
                d.setState(this.getDrawableState());
            }
        }

        this.invalidate();
    }

    @Override
    public void setTickMarkColor(int tickMarkColor) {
        this.applyTickMarkTint(tickMarkColor, -1);
    }

    @Override
    public void setToastColor(int color) {
        this.hasCustomToastColor = true;
        this.toastColor = color;
        boolean isNightTheme = VThemeIconUtils.isNightMode(this.context);
        int systemColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        // Same rule as setThumbColor: in night mode while following system colors with a valid
        // system tone, the color is stored but not applied.
        if (!this.followSystemColor || !isNightTheme || systemColor == -1) {
            this.applyToastColor(color, false);
        }

    }

    @Override
    public void setToastLeftPadding(int padding) {
        this.toastLeftPadding = padding;
    }

    @Override
    public void setToastListener(ToastTextProvider listener) {
        this.toastTextProvider = listener;
        // A provider can change label lengths, so the tooltip width is recomputed.
        this.updateToastWidth();
    }

    @Override
    public void setToastRightPadding(int padding) {
        this.toastRightPadding = padding;
    }

    @Override
    public void setToastTextColor(int color) {
        if (this.toastText != null && color != -1) {
            this.toastText.setTextColor(color);
        }

    }

    @Override
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * startTracking and stopTracking keep isTracking in step with the listener's start and stop
     * callbacks.
     */
    void startTracking() {
        this.isTracking = true;
        if (this.seekChangeListener != null) {
            this.seekChangeListener.onStartTrackingTouch(this);
        }

    }

    void stopTracking() {
        this.isTracking = false;
        if (this.seekChangeListener != null) {
            this.seekChangeListener.onStopTrackingTouch(this);
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb and tick mark invalidate this view through their callbacks.
        return who == this.thumbDrawable || who == this.tickMark || super.verifyDrawable(who);
    }

    void drawThumb(Canvas canvas) {
        if (this.thumbDrawable != null) {
            int saveCount = canvas.save();
            // Thumb bounds are in content coordinates, with the left edge at the progress
            // position. Shifting by half its size centres it there. For example, padding 20,
            // position 150 and size 24 draw it at 158..182, centred on 170.
            canvas.translate((float) (this.getPaddingLeft() - this.thumbHeight / 2), (float) this.getPaddingTop());
            this.thumbDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

    }

    protected void drawTicks(Canvas canvas) {
        this.drawTickMarks(canvas);
    }

    void drawContent(Canvas canvas) {
        utils.ReflectUtils.setCanvasFlags(canvas, 0);
        this.drawTicks(canvas);
        // Ticks are drawn before the mask, so marks lying on the grown track are clipped by its
        // rounded shape too.
        this.drawFadeMask(canvas);
    }

    /**
     * Posted with hideDelayMs after each tooltip show or update. It does nothing while the finger
     * is down, and the refresh at release posts it again.
     */
    private class HideToastTask implements Runnable {
        HideToastTask() {
        }

        @Override
        public void run() {
            if (VAbsSeekbarNewStyle.this.hasContainer()) {
                if (!VAbsSeekbarNewStyle.this.isTouchHeld) {
                    VAbsSeekbarNewStyle.this.hideToastAnimated();
                }
            } else {
                if (VAbsSeekbarNewStyle.this.popupWindow != null && VAbsSeekbarNewStyle.this.popupWindow.isShowing() && !VAbsSeekbarNewStyle.this.isTouchHeld) {
                    VAbsSeekbarNewStyle.this.popupWindow.dismiss();
                }

            }
        }
    }

}
