/*
 * Shows a themed dropdown list anchored to a view, built on the platform ListPopupWindow. show()
 * checks that the anchor is attached and its activity usable, refreshes responsive metrics and
 * night mode, and builds rows from item names and icons into an inner adapter unless a caller
 * adapter was set. It then measures rows to size the window and places it with one of two
 * placement routines, which also pick the entry animation. After the platform show it strips
 * dividers and selector, applies scrollbar and system-color tints, attaches a shadow layout
 * listener and installs an internal dismiss listener that restores the anchor and notifies
 * registered dismiss listeners. Configuration changes, window-focus regains and row-view handler
 * messages all lead back into onConfigurationChanged, which re-shows the window when the
 * responsive status changes.
 */
package dropdown.list;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.popup.VListItemView;
import com.torviria.widget.popup.VListPopupWindowImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import responsive.ResponsiveState;
import responsive.ResponsiveStateFactory;

import utils.AnimationKeys;

import blur.AnimationListener;
import blur.AnimationSpec;
import blur.BlurCornerParams;

import utils.ActivityUtils;
import utils.BlurUtils;
import utils.CollectionUtils;
import utils.DisplayUtils;
import utils.DrawableUtils;
import utils.ElevationUtils;
import utils.FontWeightUtils;
import utils.LayoutDirectionUtils;
import utils.LocationUtils;
import utils.LogUtils;
import utils.ThemeUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.StatusBarUtils;
import utils.TextUtils2;
import utils.ThemeUtils;
import utils.VAnalyticsUtils;
import utils.VDrawableUtils;

/**
 * Besides being the popup, the instance receives system-color callbacks, window focus and attach
 * events, and configuration callbacks, so one object keeps popup state and theme state in step.
 */
public class VListPopupWindow extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {
    /**
     * Number of rows measured at full height; a fractional remainder counts that share of the next
     * row, so 4.5 gives four full rows plus half of the fifth.
     */
    private float visibleItemCount;
    /**
     * Assigned in refreshThemeConfig, so it is still null while the constructor runs and only
     * holds a value from the first show or configuration change onward.
     */
    private ResponsiveState themeConfig;
    private boolean isNightMode;
    private float displayScale;
    private Context context;
    private DropdownTransition backgroundHelper;
    private ItemAdapter innerAdapter;
    private ListAdapter userAdapter;
    private boolean isSupportDrawableStyle;
    /**
     * Start and end margins for the check box, read as index 0 and index 1 when a row is bound.
     */
    private int[] edgeInsets;
    private int checkBoxOffset;
    private int listItemPadding;
    /**
     * Weak reference to the anchor that was replaced by the latest setAnchorView, so its selected
     * state can be cleared without keeping the view alive.
     */
    private WeakReference previousAnchorRef;
    /**
     * Parent of the list view, captured after the platform show; it carries the background, blur,
     * shadow listener and window listeners.
     */
    private View popupContentView;
    /**
     * Caller-supplied background. While it is non-null the color callbacks do not replace the
     * background with a tinted default.
     */
    private Drawable backgroundDrawable;
    /**
     * Non-null only between show and the dismiss callback. Its isSelfDismiss flag tells the
     * callback whether this class started the dismissal.
     */
    private DismissListener internalDismissListener;
    /**
     * Night bits of uiMode (mask 0x30). A change in these bits is what makes handleUiModeChange
     * recompute colors.
     */
    private int nightModeFlag;
    private Drawable backgroundCache;
    private boolean isVosCompat;
    private boolean isPadDevice;
    private float elevation;
    /**
     * Responsive status recorded at show; a different status in onConfigurationChanged makes the
     * window show again.
     */
    public int lastStatus;
    /**
     * Added to the automatically computed vertical offset; the horizontal one below is added the
     * same way, with its sign flipped in right-to-left layouts.
     */
    private int verticalOffsetAdjust;
    private int horizontalOffsetAdjust;
    /**
     * Measured content width after the max and min clamps in show; the placement routines use it
     * as the popup width.
     */
    private int dropDownWidth;
    private ColorStateList arrowTint;
    private ColorStateList checkTint;
    /**
     * Placement mode from 0 to 3: 0 and 1 align the popup to an anchor edge, 2 and 3 center it on
     * the anchor; 0 and 2 try below first, 1 and 3 try above first. Other values skip automatic
     * placement.
     */
    private int animateDirection;
    /**
     * Side the popup opened on, written by updateAnimationStyle. measureContentSize reads it: 0 or
     * 2 caps the height to the space below, any other value to the space above.
     */
    private int animateSide;
    private int contentPadding;
    private boolean enableAnchorStyle;
    private Set dismissListeners;
    private Set visibilityListeners;
    /**
     * False right after show. The first focus gain only sets it; later gains re-run
     * onConfigurationChanged.
     */
    private boolean hasRegainedFocus;
    /**
     * Last value sent to the list's setSpringEffect, so the reflective call happens only on a
     * change; reset on dismiss.
     */
    private boolean isSpringEffect;
    /**
     * -1 means no limit. The isDefault flags say whether refreshThemeConfig may overwrite these
     * limits with responsive values; the public setters clear them.
     */
    private int customMaxWidth;
    private int customMinWidth;
    private boolean isDefaultMaxWidth;
    private boolean isDefaultMinWidth;
    /**
     * List height from measureContentSize; the placement routines read it as the popup height.
     */
    private int computedHeight;
    private int menuTextColor;
    private int itemTextColor;
    private boolean useMenuTextColor;
    private ColorStateList defaultTextColor;
    private ColorStateList normalTextColor;
    private ColorStateList selectedTextColor;
    private boolean useSelectedTextColor;
    private int customTextSize;
    private int customTextAppearance;
    /**
     * When not -1 it replaces the container height in getScreenHeight.
     */
    private int customListHeight;
    private int lastOrientation;
    private boolean enableRoundCorner;
    private AnimationSpec motionSpec;
    private ValueAnimator alphaAnimator;
    private boolean isOffsetAdjustable;
    /**
     * Result of the blur callback; when blur was applied the content view gets no background
     * drawable.
     */
    private boolean isAnchorHidden;
    /**
     * Set by positionLoose from the room left above and below the anchor; with isOffsetAdjustable,
     * both false turns on needsScrollPlacement.
     */
    private boolean hasSpaceBelow;
    private boolean hasSpaceAbove;
    /**
     * Anchor animators are not owned here; they are read from the anchor's view tags, and only the
     * listeners added here are tracked so they can be removed before adding new ones.
     */
    private ValueAnimator showAnimator;
    private Animator.AnimatorListener showListener;
    private ValueAnimator hideAnimator;
    private Animator.AnimatorListener hideListener;
    private ColorStateList clickTint;
    private boolean isSystemColorEnabled;
    private boolean isIgnoreTaskbar;
    /**
     * Upper bound applied by limitHeight; -1 leaves the measured height unchanged.
     */
    private int customPopupHeight;
    /**
     * DropdownItem list behind the inner adapter; buildItems appends to it, removes repeats and
     * renumbers positions.
     */
    private List itemInfos;
    /**
     * Passed straight to ListView.setChoiceMode. 0 turns off selection styling; 2 and 3 let
     * several items stay selected at once.
     */
    private int choiceMode;
    /**
     * Selects how bindItemState colors title, badge and icons when a choice mode is active; values
     * 0 to 4 are handled.
     */
    private int itemStyle;
    private int customTaskbarHeight;
    /**
     * Reference container for anchor coordinates and screen size; when null, the anchor root's
     * content view is used.
     */
    private View customAnchorView;
    private boolean hasStatusBarInset;
    private int screenMarginHor;
    private String[] itemNames;
    private Boolean[] itemChecked;
    /**
     * Cleared by the public offset setters, so a caller-chosen offset turns off automatic
     * placement on that axis.
     */
    private boolean isDefaultHorizontalOffset;
    private boolean isDefaultVerticalOffset;
    /**
     * Holds a color resource id, not a color; it is resolved with ResourceUtils.getColor wherever
     * the default background color is needed.
     */
    private int statusBarColor;
    private int popupHeightLimit;
    private boolean isAlignBottom;
    private boolean isBlurEnabled;
    /**
     * When true, show and dismiss fade the anchor's alpha instead of changing its selected state.
     */
    private boolean isAnchorAnimating;
    private List itemIcons;
    /**
     * When false, limitHeight leaves the window height alone.
     */
    private boolean isDynamicHeight;
    /**
     * When true, refreshThemeConfig keeps the caller's visibleItemCount.
     */
    private boolean useCustomRatio;
    /**
     * Chooses positionStrict when true and positionLoose when false.
     */
    private boolean useAlternateLayout;
    private int customAnimStyle;
    private boolean isSupportDynamicArrow;
    /**
     * Used by getView as the end icon's width and height; null falls back to the spec size.
     * startIconTint below plays the same role for the start icon.
     */
    private Integer endIconTint;
    private Integer startIconTint;
    private Boolean[] itemEnabled;
    private boolean isDismissing;
    /**
     * Extra distance added to the anchor's x coordinate in positionStrict; verticalGap does the
     * same for the y coordinate there and in computeFlipVertical.
     */
    private int horizontalGap;
    private int verticalGap;
    private boolean allowFlipUp;
    /**
     * Minimum gap kept from the screen top or bottom and from the anchor, 4 dp.
     */
    private int anchorSpacing;
    private boolean hasSystemIconSupport;
    private View.OnLayoutChangeListener shadowLayoutListener;
    private VisibilityListener visibilityDispatcher;
    /**
     * Main-looper handler given to each row view; a message with what 100 re-runs
     * onConfigurationChanged on the UI thread.
     */
    private Handler configHandler;

    public VListPopupWindow(Context context) {
        this(context, null);
    }

    public VListPopupWindow(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, AnimationStyles.DEFAULT);
    }

    /**
     * Order matters here: displayScale must be set before any DropdownSpecs lookup, isNightMode
     * before updateTextColors, and updateTextColors before DropdownTransition, which takes
     * itemTextColor.
     */
    public VListPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.animateDirection = 0;
        this.animateSide = 0;
        this.contentPadding = LayoutIds.ITEM_CONTENT;
        this.enableAnchorStyle = true;
        this.dismissListeners = new HashSet();
        this.visibilityListeners = new HashSet();
        this.hasRegainedFocus = false;
        this.isSpringEffect = false;
        this.isDefaultMaxWidth = true;
        this.isDefaultMinWidth = true;
        this.customMaxWidth = -1;
        this.customMinWidth = -1;
        this.computedHeight = 0;
        this.clickTint = null;
        this.useMenuTextColor = true;
        this.defaultTextColor = null;
        this.normalTextColor = null;
        this.selectedTextColor = null;
        this.useSelectedTextColor = true;
        this.customTextSize = -1;
        this.customTextAppearance = -1;
        this.isDynamicHeight = true;
        this.useCustomRatio = false;
        this.lastOrientation = 0;
        this.enableRoundCorner = true;
        this.motionSpec = new AnimationSpec();
        this.isOffsetAdjustable = false;
        this.hasSpaceBelow = true;
        this.hasSpaceAbove = true;
        this.isSystemColorEnabled = true;
        this.isIgnoreTaskbar = false;
        this.customPopupHeight = -1;
        this.customTaskbarHeight = -1;
        this.hasStatusBarInset = false;
        this.customAnimStyle = -1;
        this.allowFlipUp = true;
        // Runs on every layout of the popup container. It sets black shadow colors on API 28+,
        // then looks up two hidden View methods by reflection to position the light source; if a
        // lookup or call throws, it falls back to a resource elevation and the spec shadow color.
        this.shadowLayoutListener = new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    if (Build.VERSION.SDK_INT >= 28) {
                        // -16777216 is 0xFF000000, opaque black.
                        view.setOutlineSpotShadowColor(-16777216);
                        view.setOutlineAmbientShadowColor(-16777216);
                    }
                    Class<?> viewClass = Class.forName("android.view.View");
                    Class[] geometryTypes = new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE};
                    Method setGeometryMethod = viewClass.getMethod("setLightSourceGeometry", geometryTypes);
                    Method setAlphaMethod = viewClass.getMethod("setLightSourceAlpha", Float.TYPE, Float.TYPE);
                    // The configured elevation is set only after both reflective lookups succeed;
                    // otherwise the catch block sets the resource elevation.
                    view.setElevation(VListPopupWindow.this.elevation);
                    setGeometryMethod.setAccessible(true);
                    // Light source at x and y 0, with the last two arguments converted from dp to
                    // pixels for the current density.
                    setGeometryMethod.invoke(view, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(ResourceUtils.dp2Px(3333)), Float.valueOf(ResourceUtils.dp2Px(883)));
                    setAlphaMethod.setAccessible(true);
                    float[] lightAlpha = DropdownSpecs.getGradientStops(VListPopupWindow.this.context, VListPopupWindow.this.displayScale);
                    // The spec returns at least two alpha values; the first and second are passed
                    // in that order.
                    setAlphaMethod.invoke(view, Float.valueOf(lightAlpha[0]), Float.valueOf(lightAlpha[1]));
                    view.invalidate();
                }
                catch (Exception exception) {
                    view.setElevation(ResourceUtils.getDimensionPixelSize(VListPopupWindow.this.context, DimenIds.SHADOW_ELEVATION));
                    int shadowColor = DropdownSpecs.getShadowColor(VListPopupWindow.this.context, VListPopupWindow.this.displayScale, false);
                    if (Build.VERSION.SDK_INT >= 28) {
                        view.setOutlineSpotShadowColor(shadowColor);
                    }
                    LogUtils.error("VListPopupWindow", "setLightSourceGeometry: " + exception);
                }
            }
        };
        // Each callback copies the listeners into a fresh set before looping, so a listener may
        // add or remove listeners during the call without breaking the iteration; null entries are
        // skipped.
        this.visibilityDispatcher = new VisibilityListener() {

            @Override
            public void onPopupShow(VListPopupWindow popupWindow) {
                Set listeners = new HashSet();
                CollectionUtils.addAll(listeners, VListPopupWindow.this.visibilityListeners);
                for (VisibilityListener visibilityListener : (Set<VisibilityListener>) listeners) {
                    if (visibilityListener == null) continue;
                    visibilityListener.onPopupShow(popupWindow);
                }
            }

            @Override
            public void onPopupDismiss(VListPopupWindow popupWindow) {
                Set listeners = new HashSet();
                CollectionUtils.addAll(listeners, VListPopupWindow.this.visibilityListeners);
                for (VisibilityListener visibilityListener : (Set<VisibilityListener>) listeners) {
                    if (visibilityListener == null) continue;
                    visibilityListener.onPopupDismiss(popupWindow);
                }
            }
        };
        this.configHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == 100) {
                    VListPopupWindow.this.onConfigurationChanged(VListPopupWindow.this.context.getResources().getConfiguration());
                }
            }
        };
        this.itemInfos = new ArrayList();
        this.choiceMode = 0;
        this.itemStyle = 0;
        this.useAlternateLayout = false;
        // Spacing and screen margin both start at 4 dp, converted to pixels for the device
        // density.
        this.anchorSpacing = ResourceUtils.dp2Px(4);
        this.screenMarginHor = ResourceUtils.dp2Px(4);
        this.isDefaultHorizontalOffset = true;
        this.isDefaultVerticalOffset = true;
        this.hasSystemIconSupport = VThemeIconUtils.isFollowSystemColorByDefault();
        this.isNightMode = false;
        this.statusBarColor = 0;
        this.popupHeightLimit = 0;
        this.isAlignBottom = false;
        this.isBlurEnabled = BlurUtils.isBlurSupported(context);
        this.isAnchorAnimating = false;
        this.customListHeight = -1;
        this.isDismissing = false;
        LogUtils.debug("VListPopupWindow", "VListPopupWindow: vlistpopupwindow_ex_5.1.0.4-周二 上午 2025-04-08 09:51:27.065 CST +0800");
        this.context = context;
        this.displayScale = DisplayUtils.getRomVersion(context);
        this.isNightMode = this.isSystemNightMode();
        this.isSupportDrawableStyle = DropdownSpecs.isDrawableStyleSupported(this.context, this.displayScale);
        this.edgeInsets = DropdownSpecs.getCheckBoxMargins(this.context, this.displayScale);
        this.checkBoxOffset = DropdownSpecs.getCheckBoxOffset(this.context, this.displayScale);
        this.listItemPadding = DropdownSpecs.getListItemPadding(this.context, this.displayScale);
        // 0x30 is the night-mode mask of uiMode; it is stored so handleUiModeChange can detect a
        // switch.
        this.nightModeFlag = this.context.getResources().getConfiguration().uiMode & 0x30;
        this.updateTextColors();
        this.backgroundHelper = new DropdownTransition(this, this.context, this.itemTextColor);
        this.initAlphaAnimator();
        float romVersion = DisplayUtils.getRomVersion(context);
        String osName = DisplayUtils.getOsName();
        // True only when the ROM version exceeds 5.0 and the OS name matches, compared without
        // regard to case.
        this.isVosCompat = romVersion > 5.0f && "vos".equalsIgnoreCase(osName);
        this.isPadDevice = ReflectUtils.isPad();
        this.elevation = DropdownSpecs.getElevation(this.context, this.displayScale);
    }

    /**
     * Only the custom image view subtype is retinted, and only when the item supplies a drawable;
     * plain ImageViews and empty slots keep their current tint.
     */
    private void setImageTintIfNeeded(ImageView imageView, ColorStateList colorStateList, Drawable drawable) {
        if (imageView instanceof VListPopupWindowImageView && drawable != null) {
            ((VListPopupWindowImageView) imageView).setImageTintListTorviRia(colorStateList);
        }
    }

    private void addAccessibilityAction(AccessibilityNodeInfo accessibilityNodeInfo, boolean enabled, AccessibilityNodeInfo.AccessibilityAction accessibilityAction) {
        if (enabled) {
            accessibilityNodeInfo.addAction(accessibilityAction);
        }
    }

    /**
     * Does nothing before show has created the list and captured the content view. Otherwise it
     * caches the drawable and lets applyAnchorBackground decide, through the blur callback,
     * whether the drawable is actually set.
     */
    private void applyBackgroundDrawable(Drawable drawable) {
        if (this.getListView() != null) {
            View view = this.popupContentView;
            if (view != null) {
                VAnalyticsUtils.markVersion(view, "5.1.0.4");
                this.backgroundCache = drawable;
                this.applyAnchorBackground(drawable);
            }
        }
    }

    /**
     * Falls back to a resource drawable when the window has no background, then tints with SRC_IN
     * so the drawable's shape is kept while its color is replaced.
     */
    private void applyBackgroundColor(int color) {
        Drawable drawable = this.getBackground();
        if (drawable == null) {
            drawable = ResourceUtils.getDrawable(this.getPopupContext(), DropdownResIds.LAYOUT_ID);
        }
        VDrawableUtils.setDrawableTint(drawable, ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        this.applyBackgroundDrawable(drawable);
    }

    private void addShadowListener(View view) {
        view.addOnLayoutChangeListener(this.shadowLayoutListener);
    }

    /**
     * An explicitly set arrowTint wins over the theme color passed in; without an inner adapter
     * nothing is applied.
     */
    private void applyArrowTint(ColorStateList colorStateList) {
        ItemAdapter itemAdapter = this.innerAdapter;
        if (itemAdapter != null) {
            itemAdapter.setArrowTint(this.arrowTint != null ? this.arrowTint : colorStateList);
        }
    }

    private void applyArrowTintColor(int color) {
        this.applyArrowTint(ColorStateList.valueOf(color));
    }

    /**
     * Reaches the platform listener directly, because the overridden setOnDismissListener only
     * records listeners into dismissListeners.
     */
    private void setSuperDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Marks the dismissal as self-started so the internal dismiss callback does not call dismiss
     * again; isDismissing is true only while the platform dismiss runs.
     */
    private void dismissInternal() {
        if (this.internalDismissListener != null) {
            this.internalDismissListener.isSelfDismiss = true;
        }
        this.isDismissing = true;
        super.dismiss();
        this.isDismissing = false;
    }

    /**
     * Needs API 29 for a custom scrollbar thumb and for setForceDarkAllowed, and needs the list to
     * exist. The touch listener hides the scrollbar on ACTION_DOWN (0) and shows it once an
     * ACTION_MOVE (2) has gone more than 50 px from the down point: down at y 100, a move to 140
     * keeps it hidden, a move to 151 shows it. Returning false lets the list still scroll.
     */
    private void applyScrollbarTint(ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        if (this.getListView() == null) {
            return;
        }
        this.getListView().setForceDarkAllowed(false);
        Drawable drawable = ResourceUtils.getDrawable(this.context, DropdownResIds.LAYOUT_ALT_ID);
        VDrawableUtils.setDrawableTint(drawable, colorStateList, PorterDuff.Mode.SRC_IN);
        this.getListView().setVerticalScrollbarThumbDrawable(drawable);
        this.getListView().setOnTouchListener(new View.OnTouchListener() {
            int downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 0) {
                    this.downY = (int) motionEvent.getY();
                    view.setVerticalScrollBarEnabled(false);
                } else if (motionEvent.getAction() == 2) {
                    int currentY = (int) motionEvent.getY();
                    if (Math.abs(currentY - this.downY) > 50) {
                        view.setVerticalScrollBarEnabled(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a five-entry color state list where the fourth entry is selectedColor and the rest
     * are normalColor; which state each entry matches is defined in VDrawableUtils.
     */
    private static ColorStateList createTextColorList(int normalColor, int selectedColor) {
        return VDrawableUtils.createColorStateList(normalColor, normalColor, normalColor, selectedColor, normalColor);
    }

    /**
     * Example: customPopupHeight 600 and a height of 800 set 600; with customPopupHeight -1 the
     * 800 is used as is.
     */
    private void limitHeight(int height) {
        if (!this.isDynamicHeight) {
            return;
        }
        int maxHeight = this.customPopupHeight;
        super.setHeight(maxHeight != -1 ? Math.min(maxHeight, height) : height);
    }

    /**
     * Chooses the side with more room when neither side fits the popup. Space above is verticalGap
     * + anchorY minus the status bar; space below is the distance to the bottom minus gap, bottom
     * inset and spacing. The larger space becomes computedHeight and the window height. Example:
     * available 2000, anchorY 1200, gap 0, inset 0, spacing 12, status bar 80, anchor height 100:
     * above 1120, below 788, so it shows above with offset -100 - 1120 = -1220. Ties go above. The
     * result is Boolean, Boolean, Integer, which callers cast in that order.
     */
    private Object[] computeFlipVertical(int bottomInset, int availableHeight, int anchorY, int anchorHeight) {
        int verticalOffset = this.getVerticalOffset();
        int spaceAbove = this.verticalGap + anchorY - StatusBarUtils.getStatusBarHeight(this.context);
        int distanceToBottom = availableHeight - anchorY;
        int spaceBelow = distanceToBottom - this.verticalGap - bottomInset - this.anchorSpacing;
        int maxSpace = Math.max(spaceAbove, spaceBelow);
        boolean showBelow = spaceBelow > spaceAbove;
        boolean showAbove = !showBelow;
        this.computedHeight = maxSpace;
        this.limitHeight(maxSpace);
        if (this.animateDirection == 2 || this.animateDirection == 0) {
            if (showBelow) {
                verticalOffset = this.anchorSpacing;
                if (anchorY + this.verticalGap >= verticalOffset) {
                    verticalOffset = this.verticalGap - anchorHeight;
                }
            } else if (distanceToBottom - this.verticalGap < this.anchorSpacing) {
                verticalOffset = distanceToBottom - this.anchorSpacing;
            } else {
                verticalOffset = -(anchorHeight - this.verticalGap) - maxSpace;
            }
        } else if (this.animateDirection == 3 || this.animateDirection == 1) {
            // For above-first modes that land below, the offset changes only when the popup fits
            // under the anchor; otherwise the incoming offset is kept.
            if (!showAbove) {
                if (anchorY + this.verticalGap + maxSpace + this.anchorSpacing < availableHeight - bottomInset) {
                    verticalOffset = (this.verticalGap < this.anchorSpacing ? this.anchorSpacing : this.verticalGap) - anchorHeight;
                }
            } else {
                verticalOffset = this.verticalGap - anchorHeight - maxSpace;
            }
        }
        return new Object[]{showBelow, showAbove, verticalOffset};
    }

    /**
     * With choice mode 0, every row is cleared of selection and uses the default colors. Otherwise
     * itemStyle picks the coloring: 1 shows a badge on selected rows and tints title, badge and
     * icons with the selected list; 2 is the same but keeps icons in normal colors; 3 hides the
     * badge and colors the title either through the full state list or, when that is off, with one
     * fixed color on selected rows only; 4 colors only the title; 0 uses defaults. Finally the
     * root mirrors the item's selected state into selected and activated, which the state lists
     * react to.
     */
    private void bindItemState(ItemHolder itemHolder, DropdownItem dropdownItem) {
        if (this.choiceMode == 0) {
            itemHolder.rootView.setSelected(false);
            itemHolder.rootView.setActivated(false);
            VDrawableUtils.setVisibility(itemHolder.badgeView, 8);
            VDrawableUtils.setTextColorList(itemHolder.titleView, this.defaultTextColor);
            this.setImageTintIfNeeded(itemHolder.startIconView, this.normalTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.normalTextColor, dropdownItem.getRightIcon());
            return;
        }
        if (this.itemStyle == 1) {
            int badgeVisibility = dropdownItem.isSelected() ? 0 : 8;
            VDrawableUtils.setVisibility(itemHolder.badgeView, badgeVisibility);
            VDrawableUtils.setImageTintList(itemHolder.badgeView, this.selectedTextColor);
            VDrawableUtils.setTextColorList(itemHolder.titleView, this.selectedTextColor);
            this.setImageTintIfNeeded(itemHolder.startIconView, this.selectedTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.selectedTextColor, dropdownItem.getRightIcon());
        } else if (this.itemStyle == 2) {
            int badgeVisibility = dropdownItem.isSelected() ? 0 : 8;
            VDrawableUtils.setVisibility(itemHolder.badgeView, badgeVisibility);
            VDrawableUtils.setImageTintList(itemHolder.badgeView, this.selectedTextColor);
            VDrawableUtils.setTextColorList(itemHolder.titleView, this.selectedTextColor);
            this.setImageTintIfNeeded(itemHolder.startIconView, this.normalTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.normalTextColor, dropdownItem.getRightIcon());
        } else if (this.itemStyle == 3) {
            VDrawableUtils.setVisibility(itemHolder.badgeView, 8);
            if (this.useSelectedTextColor) {
                VDrawableUtils.setTextColorList(itemHolder.titleView, this.selectedTextColor);
            } else if (dropdownItem.isSelected()) {
                VDrawableUtils.setTextColor(itemHolder.titleView, this.selectedTextColor.getColors()[1]);
            }
            this.setImageTintIfNeeded(itemHolder.startIconView, this.selectedTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.selectedTextColor, dropdownItem.getRightIcon());
        } else if (this.itemStyle == 4) {
            VDrawableUtils.setVisibility(itemHolder.badgeView, 8);
            VDrawableUtils.setTextColorList(itemHolder.titleView, this.selectedTextColor);
            this.setImageTintIfNeeded(itemHolder.startIconView, this.normalTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.normalTextColor, dropdownItem.getRightIcon());
        } else if (this.itemStyle == 0) {
            VDrawableUtils.setVisibility(itemHolder.badgeView, 8);
            VDrawableUtils.setTextColorList(itemHolder.titleView, this.defaultTextColor);
            this.setImageTintIfNeeded(itemHolder.startIconView, this.normalTextColor, dropdownItem.getLeftIcon());
            this.setImageTintIfNeeded(itemHolder.endIconView, this.normalTextColor, dropdownItem.getRightIcon());
        }
        itemHolder.rootView.setSelected(dropdownItem.isSelected());
        itemHolder.rootView.setActivated(dropdownItem.isSelected());
    }

    /**
     * Sets the corner radius on the container and on the motion spec; corner mode 0 is used when
     * the popup size is within the radius check, -1 otherwise. Whether the drawable is set depends
     * on the blur callback: the list background is always cleared, and the container gets the
     * drawable only when blur was not applied.
     */
    private void applyAnchorBackground(final Drawable drawable) {
        if (this.popupContentView == null) {
            return;
        }
        int cornerRadius = ResourceUtils.getDimensionPixelSize(this.context, DropdownSpecs.getCornerRadius(this.context, this.displayScale));
        float radius = cornerRadius;
        ElevationUtils.setCornerRadius(this.popupContentView, radius);
        BlurCornerParams blurCornerParams = new BlurCornerParams(radius);
        boolean withinRadius = ElevationUtils.isSizeWithinRadius(this.getWidth(), this.getHeight(), radius);
        this.getMotionSpec().setCornerParams(blurCornerParams).setCornerMode(withinRadius ? 0 : -1);
        // True when there is no caller drawable or the popup is bottom-aligned, and the device is
        // not a tablet; the negation is passed to the blur call.
        boolean useDefaultBackground = (this.backgroundDrawable == null || this.isAlignBottom) && !ReflectUtils.isPad();
        BlurUtils.applyBlur(this.popupContentView, 3, this.getMotionSpec(), true, this.isBlurEnabled, this.isNightMode, !useDefaultBackground, this.getPopupHeightLimit(), new AnimationListener() {

            @Override
            public void onBlurApplied(boolean blurApplied) {
                VListPopupWindow.this.isAnchorHidden = blurApplied;
                if (VListPopupWindow.this.getListView() != null) {
                    VListPopupWindow.this.getListView().setBackground(null);
                }
                if (!VListPopupWindow.this.isAnchorHidden) {
                    VListPopupWindow.this.popupContentView.setBackground(drawable);
                }
            }
        });
    }

    /**
     * A given view wins; otherwise the anchor root's android.R.id.content view is used, or the
     * root itself when that id is not found.
     */
    private static View findContentView(View view, View anchorView) {
        if (view != null) {
            return view;
        }
        View rootView = anchorView.getRootView();
        View contentView = VDrawableUtils.findViewById(rootView, android.R.id.content);
        return contentView != null ? contentView : rootView;
    }

    /**
     * Maps the placement mode and the chosen side to an animation style and records animateSide: 2
     * for centered below, 3 for centered above, 0 or 1 for edge-aligned. alignFlag tells whether
     * the popup extends toward the start, and isRtl swaps start and end styles. An unknown mode
     * yields style -1, and any customAnimStyle other than -1 replaces the computed style.
     */
    private void updateAnimationStyle(boolean showBelow, boolean showAbove, boolean alignFlag, boolean isRtl) {
        int animationStyle;
        if (2 == this.animateDirection) {
            animationStyle = showBelow ? AnimationStyles.DROP_DOWN_CENTER : AnimationStyles.DROP_UP_CENTER;
            this.animateSide = showBelow ? 2 : 3;
        } else if (3 == this.animateDirection) {
            animationStyle = showAbove ? AnimationStyles.DROP_UP_CENTER : AnimationStyles.DROP_DOWN_CENTER;
            this.animateSide = showAbove ? 3 : 2;
        } else if (0 == this.animateDirection) {
            if (alignFlag) {
                if (isRtl) {
                    animationStyle = showBelow ? AnimationStyles.DROP_DOWN_END : AnimationStyles.DROP_UP_END;
                } else {
                    animationStyle = showBelow ? AnimationStyles.DROP_DOWN_START : AnimationStyles.DROP_UP_START;
                }
                this.animateSide = 0;
            } else {
                if (isRtl) {
                    animationStyle = showBelow ? AnimationStyles.DROP_DOWN_START : AnimationStyles.DROP_UP_START;
                } else {
                    animationStyle = showBelow ? AnimationStyles.DROP_DOWN_END : AnimationStyles.DROP_UP_END;
                }
                this.animateSide = showBelow ? 0 : 1;
            }
        } else if (1 == this.animateDirection) {
            if (alignFlag) {
                if (isRtl) {
                    animationStyle = showAbove ? AnimationStyles.DROP_UP_END : AnimationStyles.DROP_DOWN_END;
                } else {
                    animationStyle = showAbove ? AnimationStyles.DROP_UP_START : AnimationStyles.DROP_DOWN_START;
                }
            } else if (isRtl) {
                animationStyle = showAbove ? AnimationStyles.DROP_UP_START : AnimationStyles.DROP_DOWN_START;
            } else {
                animationStyle = showAbove ? AnimationStyles.DROP_UP_END : AnimationStyles.DROP_DOWN_END;
            }
            this.animateSide = showAbove ? 1 : 0;
        } else {
            animationStyle = -1;
        }
        if (this.customAnimStyle != -1) {
            this.setAnimationStyle(this.customAnimStyle);
        } else {
            this.setAnimationStyle(animationStyle);
        }
    }

    /**
     * Ignored when choice mode is 0. Siblings are updated before the item itself, so in
     * single-choice modes other items are cleared first. The ListView's checked state follows, and
     * visible rows are rebound only when the changed position is on screen; otherwise getView
     * applies the state later. Child index i maps to position first + i: with first 3 and last 7,
     * children 0 to 4 cover positions 3 to 7.
     */
    private void setItemCheckedState(boolean checked, DropdownItem dropdownItem) {
        if (this.choiceMode == 0) {
            return;
        }
        this.updateSiblingCheckedStates(checked, dropdownItem);
        dropdownItem.setSelected(checked);
        if (this.getListView() == null) {
            return;
        }
        int position = this.findPositionById(dropdownItem.getItemId());
        this.getListView().setItemChecked(position, dropdownItem.isSelected());
        int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        int lastVisiblePosition = this.getListView().getLastVisiblePosition();
        if (position <= lastVisiblePosition && firstVisiblePosition <= position) {
            for (int childIndex = 0; childIndex <= lastVisiblePosition - firstVisiblePosition; childIndex++) {
                View child = this.getListView().getChildAt(childIndex);
                if (child.getTag() instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) child.getTag();
                    DropdownItem childItem = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, childIndex + firstVisiblePosition);
                    this.bindItemState(itemHolder, childItem);
                }
            }
        }
    }

    /**
     * Does nothing unless the drawable style is supported; with isAnchorAnimating it only fades
     * alpha. Otherwise the previous anchor loses its selected state, and the current anchor's
     * press or release animator, stored in a view tag, drives the selected state: on hide it
     * becomes false when the release animation starts, which runs for 250 ms; on show it becomes
     * true at the end or cancel of the press animation, or at once if that is not running. Without
     * an animator tag the state is set directly.
     */
    private void updateAnchorSelection(boolean showing) {
        Object animatorTag;
        if (!this.isSupportDrawableStyle) {
            return;
        }
        if (this.isAnchorAnimating) {
            this.animateAlpha(this.getAnchorView(), showing);
            return;
        }
        if (this.previousAnchorRef != null && this.previousAnchorRef.get() != null) {
            View previousAnchor = (View) this.previousAnchorRef.get();
            if (previousAnchor != null) {
                previousAnchor.setSelected(false);
                this.previousAnchorRef = null;
            }
        }
        if (!showing) {
            // Hiding: the listener from an earlier hide is removed first so repeated dismissals do
            // not stack listeners on the shared animator.
            animatorTag = VDrawableUtils.getTag(this.getAnchorView(), AnimationKeys.RELEASE_ANIMATOR);
            if (!(animatorTag instanceof ValueAnimator)) {
                this.getAnchorView().setSelected(false);
                return;
            }
            this.hideAnimator = (ValueAnimator) animatorTag;
            if (this.hideListener != null) {
                this.hideAnimator.removeListener(this.hideListener);
            }
            if (this.hideAnimator.isRunning()) {
                this.getAnchorView().setSelected(false);
            }
            this.hideListener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animator) {
                    VListPopupWindow.this.getAnchorView().setSelected(false);
                }
            };
            this.hideAnimator.addListener(this.hideListener);
            VDrawableUtils.setTag(this.getAnchorView(), AnimationKeys.ANIMATION_STATE, null);
            // A pending show listener is dropped so a late press-animation end cannot set the
            // anchor selected again after the popup closed.
            if (this.showAnimator != null && this.showListener != null) {
                this.showAnimator.removeListener(this.showListener);
                this.showListener = null;
                this.showAnimator = null;
            }
            if (!this.hideAnimator.isRunning()) {
                this.hideAnimator.setDuration(250L);
                this.hideAnimator.start();
            }
            return;
        }
        animatorTag = VDrawableUtils.getTag(this.getAnchorView(), AnimationKeys.PRESS_ANIMATOR);
        if (!(animatorTag instanceof ValueAnimator)) {
            this.getAnchorView().setSelected(true);
            return;
        }
        this.showAnimator = (ValueAnimator) animatorTag;
        if (this.showListener != null) {
            this.showAnimator.removeListener(this.showListener);
        }
        this.showListener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                VListPopupWindow.this.getAnchorView().setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                VListPopupWindow.this.getAnchorView().setSelected(true);
            }
        };
        this.showAnimator.addListener(this.showListener);
        if (!this.showAnimator.isRunning()) {
            this.getAnchorView().setSelected(true);
        }
        if (!this.showAnimator.isStarted() && this.showAnimator.getAnimatedFraction() == 0.0f) {
            this.getAnchorView().setSelected(true);
        }
        VDrawableUtils.setTag(this.getAnchorView(), AnimationKeys.ANIMATION_STATE, 0);
    }

    /**
     * Writes the anchor's position relative to the container into the given array and returns it.
     * Example: anchor at (300, 900), container at (0, 80), result (300, 820).
     */
    private static int[] offsetLocationRelative(int[] location, View view, View anchorView) {
        View contentView = VListPopupWindow.findContentView(view, anchorView);
        LocationUtils.getViewLocation(anchorView, location);
        int[] contentLocation = new int[2];
        LocationUtils.getViewLocation(contentView, contentLocation);
        location[0] = location[0] - contentLocation[0];
        location[1] = location[1] - contentLocation[1];
        return location;
    }

    /**
     * Applies only while menu text colors are in use and itemStyle is 1 to 4; style 0 rows use
     * defaultTextColor, so the selected list is not needed there.
     */
    private void setSelectedTextColor(int color) {
        if (!this.useMenuTextColor) {
            return;
        }
        if (this.itemStyle != 1 && this.itemStyle != 2 && this.itemStyle != 3 && this.itemStyle != 4) {
            return;
        }
        this.selectedTextColor = VListPopupWindow.createTextColorList(this.menuTextColor, color);
    }

    /**
     * Places the popup taking gaps, the taskbar and an optional top inset into account, and never
     * mirrors for right-to-left layouts. A custom taskbar height replaces the measured one as the
     * bottom inset. Each axis is computed only while its offset is still the default, and the
     * chosen side feeds updateAnimationStyle.
     */
    private void positionStrict() {
        if (this.getAnchorView() == null) {
            return;
        }
        int[] location = new int[2];
        VListPopupWindow.offsetLocationRelative(location, this.customAnchorView, this.getAnchorView());
        int horizontalOffset = this.getHorizontalOffset();
        int verticalOffset = this.getVerticalOffset();
        int taskbarHeight = this.getTaskbarHeight(this.context);
        int bottomInset = this.customTaskbarHeight == -1 ? taskbarHeight : this.customTaskbarHeight;
        boolean alignFlag = true;
        boolean showBelow;
        boolean showAbove;
        if (this.isDefaultVerticalOffset) {
            int popupHeight = this.computedHeight;
            int anchorHeight = this.getAnchorView().getMeasuredHeight();
            // Available height is the container height minus the bottom inset, and minus the
            // activity's top inset when hasStatusBarInset is on and the context is an Activity.
            int availableHeight = this.getScreenHeight(this.customAnchorView) - bottomInset;
            if (this.hasStatusBarInset && this.context instanceof Activity) {
                availableHeight -= ActivityUtils.getTopInset((Activity) this.context);
            }
            int anchorY = location[1];
            if (2 == this.animateDirection || this.animateDirection == 0) {
                // Below fits when anchorY + gap + popup height + spacing stays under the available
                // height. Example: available 2000, anchorY 400, gap 0, height 600, spacing 12
                // gives 1012, so it goes below with offset 0 - 100 = -100 for a 100 px anchor, or
                // with the spacing as offset when the anchor sits within the spacing of the top.
                showBelow = anchorY + this.verticalGap + popupHeight + this.anchorSpacing < availableHeight;
                if (showBelow) {
                    verticalOffset = anchorY + this.verticalGap < this.anchorSpacing ? this.anchorSpacing : this.verticalGap - anchorHeight;
                    showAbove = true;
                } else if (anchorY + this.verticalGap > popupHeight + this.anchorSpacing) {
                    if (availableHeight - anchorY - this.verticalGap < this.anchorSpacing && this.allowFlipUp) {
                        verticalOffset = availableHeight - location[1] - this.anchorSpacing;
                    } else {
                        verticalOffset = -(anchorHeight - this.verticalGap) - popupHeight;
                    }
                    showAbove = true;
                } else {
                    // Neither side fits: the fallback offset pushes the popup up from the bottom,
                    // and with isOffsetAdjustable computeFlipVertical picks the larger side and
                    // shrinks the height instead.
                    verticalOffset = availableHeight - (popupHeight + this.anchorSpacing) - anchorY - bottomInset - anchorHeight;
                    if (this.isOffsetAdjustable) {
                        Object[] placement = this.computeFlipVertical(bottomInset, availableHeight, anchorY, anchorHeight);
                        showBelow = (Boolean) placement[0];
                        showAbove = (Boolean) placement[1];
                        verticalOffset = (Integer) placement[2];
                    } else {
                        showAbove = true;
                    }
                }
            } else if (3 == this.animateDirection || 1 == this.animateDirection) {
                // Above-first modes check the space over the anchor first and fall back below only
                // when the popup fits above the taskbar; showBelow is set true there so the
                // animation reads showAbove alone.
                showAbove = anchorY + this.verticalGap > popupHeight + this.anchorSpacing;
                if (showAbove) {
                    verticalOffset = this.verticalGap - anchorHeight - popupHeight;
                    showBelow = true;
                } else if (anchorY + this.verticalGap + popupHeight + this.anchorSpacing < availableHeight - taskbarHeight) {
                    verticalOffset = (this.verticalGap < this.anchorSpacing ? this.anchorSpacing : this.verticalGap) - anchorHeight;
                    showBelow = true;
                } else {
                    verticalOffset = availableHeight - (popupHeight + this.anchorSpacing) - anchorY - anchorHeight;
                    if (this.isOffsetAdjustable) {
                        Object[] placement = this.computeFlipVertical(taskbarHeight, availableHeight, anchorY, anchorHeight);
                        showBelow = (Boolean) placement[0];
                        showAbove = (Boolean) placement[1];
                        verticalOffset = (Integer) placement[2];
                    } else {
                        showBelow = true;
                    }
                }
            } else {
                showBelow = true;
                showAbove = true;
            }
            super.setVerticalOffset(verticalOffset + this.verticalOffsetAdjust);
        } else {
            showBelow = true;
            showAbove = true;
        }
        if (this.isDefaultHorizontalOffset) {
            int popupWidth = this.dropDownWidth;
            int screenWidth = this.getScreenWidth(this.customAnchorView);
            int anchorWidth = this.getAnchorView().getWidth();
            int anchorX = location[0];
            // Edge-aligned modes: fitsBefore means the popup fits between the anchor and the start
            // margin. Example: screen 1080, width 500, margin 12, anchorX 900, gap 0: 900 >= 512
            // and 912 <= 1080, so the offset is 0 - 500 = -500. If it fits on neither side, it is
            // pinned to the end margin. alignFlag keeps fitsBefore for the animation choice.
            if (0 == this.animateDirection || 1 == this.animateDirection) {
                boolean fitsBefore = anchorX + this.horizontalGap >= popupWidth + this.screenMarginHor;
                boolean useMargin = true;
                if (fitsBefore) {
                    if (anchorX + this.horizontalGap + this.screenMarginHor <= screenWidth) {
                        useMargin = false;
                    }
                    horizontalOffset = useMargin ? anchorWidth - this.screenMarginHor - popupWidth : this.horizontalGap - popupWidth;
                } else if (screenWidth - (anchorX + this.horizontalGap) >= popupWidth + this.screenMarginHor) {
                    if (this.horizontalGap >= this.screenMarginHor) {
                        useMargin = false;
                    }
                    horizontalOffset = useMargin ? this.screenMarginHor : this.horizontalGap;
                } else {
                    horizontalOffset = screenWidth - (popupWidth + this.screenMarginHor);
                }
                alignFlag = fitsBefore;
            } else if (2 == this.animateDirection || 3 == this.animateDirection) {
                int halfWidth = popupWidth / 2;
                if (anchorX + this.horizontalGap < halfWidth + this.screenMarginHor) {
                    horizontalOffset = this.screenMarginHor - anchorX;
                } else if (screenWidth < anchorX + this.horizontalGap + halfWidth + this.screenMarginHor) {
                    horizontalOffset = -(popupWidth + this.screenMarginHor + anchorX - screenWidth);
                } else {
                    horizontalOffset = this.horizontalGap - halfWidth;
                }
            }
            super.setHorizontalOffset(horizontalOffset + this.horizontalOffsetAdjust);
        }
        this.updateAnimationStyle(showBelow, showAbove, alignFlag, false);
    }

    /**
     * Places the popup relative to the anchor bounds alone, mirroring horizontal placement for
     * right-to-left layouts unless isIgnoreTaskbar is set. After the offsets are written, it
     * measures the room left above and below, stores hasSpaceAbove and hasSpaceBelow, and when
     * neither side has room with adjustable offsets, re-measures the content so the height fits
     * the chosen side.
     */
    private void positionLoose() {
        if (this.getAnchorView() == null) {
            return;
        }
        int[] location = new int[2];
        VListPopupWindow.offsetLocationRelative(location, this.customAnchorView, this.getAnchorView());
        int horizontalOffset = this.getHorizontalOffset();
        int verticalOffset = this.getVerticalOffset();
        boolean isRtl = LayoutDirectionUtils.isRtl(this.context) && !this.isIgnoreTaskbar;
        LogUtils.debug("VListPopupWindow", "handleAnchorView-mIsDefaultDropDownOffsetVer=" + this.isDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + this.isDefaultHorizontalOffset + ",animateDirection=" + this.animateDirection);
        boolean showBelow;
        boolean showAbove;
        if (this.isDefaultVerticalOffset) {
            int popupHeight = this.computedHeight;
            int anchorHeight = this.getAnchorView().getMeasuredHeight();
            int screenHeight = this.getScreenHeight(this.customAnchorView);
            int anchorY = location[1];
            if (2 == this.animateDirection || this.animateDirection == 0) {
                // Example: container 2000, anchorY 1500, anchor 100, popup 600, spacing 12: 1500 +
                // 600 + 12 + 100 = 2212 is not under 2000, so the popup goes above with offset
                // -100 - 600 = -700, unless the anchor is within spacing of the bottom.
                showBelow = anchorY + popupHeight + this.anchorSpacing + anchorHeight < screenHeight;
                verticalOffset = showBelow ? (anchorY < this.anchorSpacing ? this.anchorSpacing : 0) : (screenHeight - anchorY < this.anchorSpacing ? screenHeight - location[1] - this.anchorSpacing : -anchorHeight - popupHeight);
                showAbove = true;
            } else if (3 == this.animateDirection || 1 == this.animateDirection) {
                showAbove = anchorY > popupHeight + this.anchorSpacing;
                // Above-first modes: with enough room above the offset is -anchorHeight -
                // popupHeight; otherwise 0 when spacing is positive, which keeps the popup under
                // the anchor.
                verticalOffset = showAbove ? -anchorHeight - popupHeight : (this.anchorSpacing > 0 ? 0 : -anchorHeight);
                showBelow = true;
            } else {
                showBelow = true;
                showAbove = true;
            }
            super.setVerticalOffset(verticalOffset + this.verticalOffsetAdjust);
        } else {
            showBelow = true;
            showAbove = true;
        }
        if (this.isDefaultHorizontalOffset) {
            int popupWidth = this.dropDownWidth;
            int screenWidth = this.getScreenWidth(this.customAnchorView);
            int anchorWidth = this.getAnchorView().getWidth();
            LogUtils.debug("VListPopupWindow", "dropDownWidth=" + popupWidth + ",screenWidth=" + screenWidth + ",anchorViewWidth=" + anchorWidth + "loc[0]=" + location[0] + ",mDropDownItemWidth=" + this.dropDownWidth + ",mPopupWindowMarginScreenHor=" + this.screenMarginHor);
            int anchorX = location[0];
            if (0 != this.animateDirection && 1 != this.animateDirection) {
                if (2 == this.animateDirection || 3 == this.animateDirection) {
                    int halfAnchor = anchorWidth / 2;
                    int halfWidth = popupWidth / 2;
                    if (anchorX + halfAnchor < halfWidth + this.screenMarginHor) {
                        horizontalOffset = -anchorX + this.screenMarginHor;
                    } else if (screenWidth - anchorX - halfAnchor < halfWidth + this.screenMarginHor) {
                        horizontalOffset = -popupWidth + (screenWidth - anchorX) - this.screenMarginHor;
                    } else {
                        horizontalOffset = -(popupWidth - anchorWidth) / 2;
                    }
                }
            } else {
                // Left-to-right aligns the popup's end with the anchor's end (offset anchorWidth -
                // width); right-to-left starts at 0. Overflow is then clamped. Example: anchorX
                // 50, anchor 200, width 500, screen 1080, margin 12: offset -300 leaves startSpace
                // -250, so the offset becomes 12 - 50 = -38 and the popup starts at x 12.
                horizontalOffset = isRtl ? 0 : -this.dropDownWidth + anchorWidth;
                int startSpace = anchorX + horizontalOffset;
                int endSpace = screenWidth - (anchorX + horizontalOffset + this.dropDownWidth);
                if (startSpace < this.screenMarginHor || endSpace < this.screenMarginHor) {
                    if (startSpace < this.screenMarginHor) {
                        horizontalOffset = this.screenMarginHor - anchorX;
                    } else {
                        horizontalOffset = -(anchorX - (screenWidth - popupWidth - this.screenMarginHor));
                    }
                }
            }
            // The adjustment is subtracted in right-to-left layouts so a positive value always
            // moves away from the start edge.
            int finalHorizontalOffset = horizontalOffset + (isRtl ? -1 : 1) * this.horizontalOffsetAdjust;
            LogUtils.debug("VListPopupWindow", "handleAnchorView-finalHorizontalOffset = " + finalHorizontalOffset + "defaultDropDownOffsetHorPlusOffset=" + this.horizontalOffsetAdjust);
            super.setHorizontalOffset(finalHorizontalOffset);
        }
        int screenHeight = this.getScreenHeight(this.customAnchorView);
        // Room is measured with the offset now in effect and the status bar removed; these flags
        // feed needsScrollPlacement and the height cap in measureContentSize.
        int spaceAbove = location[1] - this.anchorSpacing - Math.abs(this.getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(this.context);
        int spaceBelow = screenHeight - location[1] - Math.abs(this.getVerticalOffset()) - this.anchorSpacing - this.getAnchorView().getMeasuredHeight();
        int popupHeight = this.computedHeight;
        this.hasSpaceAbove = spaceAbove > popupHeight;
        this.hasSpaceBelow = spaceBelow > popupHeight;
        // Only when the caller fixed the vertical offset does the side come from available room;
        // with equal room both flags are false.
        if (!this.isDefaultVerticalOffset && this.needsScrollPlacement()) {
            showBelow = spaceBelow > spaceAbove;
            showAbove = spaceAbove > spaceBelow;
        }
        this.updateAnimationStyle(showBelow, showAbove, true, isRtl);
        if (this.needsScrollPlacement()) {
            this.limitHeight(this.measureContentSize(this.getCombinedAdapter())[1]);
        }
    }

    /**
     * A single shared animator: 200 ms on a (0.33, 0, 0.67, 1) cubic curve. Each frame looks up
     * the current anchor, so the fade follows an anchor change and is skipped while there is none.
     */
    private void initAlphaAnimator() {
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        this.alphaAnimator = ValueAnimator.ofFloat();
        this.alphaAnimator.setDuration(200L);
        this.alphaAnimator.setInterpolator(pathInterpolator);
        this.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float) valueAnimator.getAnimatedValue();
                if (VListPopupWindow.this.getAnchorView() != null) {
                    VListPopupWindow.this.getAnchorView().setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Returns the widest row and the list height, and stores the height in computedHeight. Row
     * views are reused only while the view type is unchanged, and the inner adapter's types (first
     * 0, middle 1, last 2, single 3) mean a reused view always matches. Rows beyond
     * visibleItemCount still count toward width but not height. A null adapter returns {0, 0} and
     * leaves computedHeight alone; otherwise the anchor must be set.
     */
    private int[] measureContentSize(ListAdapter listAdapter) {
        if (listAdapter == null) {
            return new int[2];
        }
        int count = listAdapter.getCount();
        int totalHeight = 0;
        int currentViewType = 0;
        int maxWidth = 0;
        int measuredCount = 0;
        FrameLayout measureParent = null;
        View itemView = null;
        for (int position = 0; position < count; position++) {
            int viewType = listAdapter.getItemViewType(position);
            if (viewType != currentViewType) {
                currentViewType = viewType;
                itemView = null;
            }
            if (measureParent == null) {
                measureParent = new FrameLayout(this.context);
            }
            itemView = listAdapter.getView(position, itemView, measureParent);
            int[] itemSize = this.measureItemView(itemView);
            if (itemSize[0] > maxWidth) {
                maxWidth = itemSize[0];
            }
            // Example with visibleItemCount 4.5 and 120 px rows: rows one to four add 480, the
            // fifth has remaining 0.5 and adds 60, total 540; later rows have remaining 0 or less
            // and are skipped.
            float remaining = this.visibleItemCount - measuredCount;
            if (remaining >= 1.0f) {
                totalHeight += itemSize[1];
            } else {
                if (!(remaining > 0.0f)) continue;
                int itemHeight = itemSize[1];
                // When the partial row is the last row, its height is reduced by the margins and
                // padding of the row and of its click container, so the fraction covers content
                // only.
                if (position == count - 1) {
                    int innerHeight = VListPopupWindow.measureViewHeight(itemView, itemHeight);
                    itemHeight = VListPopupWindow.measureViewHeight(itemView.findViewById(ViewIds.CLICK_CONTAINER), innerHeight);
                }
                totalHeight = (int) (totalHeight + remaining * itemHeight);
            }
            measuredCount++;
        }
        int[] location = new int[2];
        this.getAnchorView().getLocationInWindow(location);
        int[] anchorSize = {this.getAnchorView().getMeasuredWidth(), this.getAnchorView().getMeasuredHeight()};
        int screenHeight = this.getScreenHeight(this.customAnchorView);
        // The summed height is turned into the final list height by the responsive metrics; in
        // scroll placement it is then capped to the room on the side recorded in animateSide.
        this.computedHeight = DropdownMetrics.computeListHeight(this.context, this.visibleItemCount, totalHeight, this.themeConfig);
        if (this.needsScrollPlacement()) {
            int spaceAbove = location[1] - this.anchorSpacing - Math.abs(this.getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(this.context);
            int side = this.animateSide;
            this.computedHeight = Math.min(side == 2 || side == 0 ? screenHeight - location[1] - Math.abs(this.getVerticalOffset()) - this.anchorSpacing - anchorSize[1] : spaceAbove, this.computedHeight);
        }
        return new int[]{maxWidth, this.computedHeight};
    }

    /**
     * Measures a row with an unspecified spec (mode 0) and default WRAP_CONTENT params (-2). If
     * wider than customMaxWidth, it is measured again with AT_MOST (Integer.MIN_VALUE) at that
     * width.
     */
    private int[] measureItemView(View view) {
        int[] size = new int[2];
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        view.setLayoutParams(layoutParams == null ? new ViewGroup.LayoutParams(-2, -2) : layoutParams);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(widthSpec, heightSpec);
        int measuredWidth = view.getMeasuredWidth();
        int maxWidth = this.customMaxWidth;
        if (measuredWidth > maxWidth) {
            view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, Integer.MIN_VALUE), heightSpec);
        }
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

    /**
     * fadeOut true animates 1.0 to 0.3, false 0.3 back to 1.0; starting again restarts the shared
     * animator from the new values.
     */
    private void animateAlpha(View view, boolean fadeOut) {
        if (view == null) {
            return;
        }
        if (fadeOut) {
            this.alphaAnimator.setFloatValues(1.0f, 0.3f);
        } else {
            this.alphaAnimator.setFloatValues(0.3f, 1.0f);
        }
        this.alphaAnimator.start();
    }

    /**
     * Appends one item per title to itemInfos, with an id from the title's hashCode, so equal
     * titles share an id. Repeats are then removed through a LinkedHashSet, which keeps first-seen
     * order and relies on DropdownItem equality, and every remaining item gets its index as
     * position. show calls this on every display.
     */
    private void buildItems(String[] titles, List icons, Boolean[] showDots, Boolean[] showDividers) {
        List newItems = new ArrayList();
        for (int index = 0; index < CollectionUtils.length(titles); index++) {
            DropdownItem dropdownItem = new DropdownItem();
            dropdownItem.setTitle((String) CollectionUtils.getArrayItem(titles, index));
            dropdownItem.setShowDivider(DrawableUtils.isTrue((Boolean) CollectionUtils.getArrayItem(showDividers, index)));
            dropdownItem.setLeftIcon((Drawable) CollectionUtils.getListItem(icons, index));
            dropdownItem.setShowDot(DrawableUtils.isTrue((Boolean) CollectionUtils.getArrayItem(showDots, index)));
            dropdownItem.setItemId(dropdownItem.getTitle().hashCode());
            newItems.add(dropdownItem);
        }
        CollectionUtils.addAll(this.itemInfos, newItems);
        LinkedHashSet uniqueItems = new LinkedHashSet(this.itemInfos);
        this.itemInfos.clear();
        this.itemInfos.addAll(uniqueItems);
        for (int index = 0; index < CollectionUtils.size(this.itemInfos); index++) {
            DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, index);
            if (dropdownItem != null) {
                dropdownItem.setPosition(index);
            }
        }
    }

    /**
     * True only when offsets may be adjusted and neither side has room for the full popup; it then
     * drives the side choice and the height cap.
     */
    private boolean needsScrollPlacement() {
        return this.isOffsetAdjustable && !this.hasSpaceAbove && !this.hasSpaceBelow;
    }

    /**
     * Scales only the alpha byte and keeps RGB. Example: 0xFF202020 with 0.25 gives 255 * 0.25 =
     * 63.75, truncated to 63 (0x3F), so 0x3F202020.
     */
    private int blendColorAlpha(int color, float alphaFactor) {
        return (int) (Color.alpha(color) * alphaFactor) << 24 | 0xFFFFFF & color;
    }

    /**
     * Creates a fresh responsive state each call and overwrites only the values still marked
     * default, so caller-set item counts and widths survive configuration changes.
     */
    private void refreshThemeConfig() {
        this.themeConfig = ResponsiveStateFactory.create(this.context);
        if (!this.useCustomRatio) {
            this.visibleItemCount = DropdownMetrics.getVisibleItemCount(this.context, this.themeConfig);
        }
        if (this.isDefaultMaxWidth) {
            this.customMaxWidth = DropdownMetrics.getMaxWidth(this.context, this.themeConfig);
        }
        if (this.isDefaultMinWidth) {
            this.customMinWidth = DropdownSpecs.getMinWidth(this.context, this.displayScale, this.themeConfig);
        }
    }

    /**
     * Resolves the menu and normal title colors for the current night mode, builds the default
     * list, and picks the accent color either from a themed resource at night (falling back to the
     * theme main color) or from the system widget color by day. The background color resource is
     * resolved here too.
     */
    private void updateTextColors() {
        int textColorRes = DropdownSpecs.getTextColorRes(this.context, this.displayScale, this.themeConfig);
        int menuColorId = ThemeUtils.getThemeColorId(this.context, textColorRes, this.isNightMode, "text_menu_color");
        this.menuTextColor = ResourceUtils.getColor(this.context, menuColorId);
        int normalColorId = ThemeUtils.getThemeColorId(this.context, menuColorId, this.isNightMode, "title_btn_text_defualt_normal_light");
        int normalColor = ResourceUtils.getColor(this.context, normalColorId);
        this.defaultTextColor = VListPopupWindow.createTextColorList(this.menuTextColor, normalColor);
        this.normalTextColor = this.defaultTextColor;
        if (this.isNightMode) {
            int itemColorId = ThemeUtils.getIdentifier(this.context, "title_btn_text_defualt_normal_light", "color", "vivo");
            if (ResourceUtils.isValidResId(itemColorId)) {
                this.itemTextColor = ResourceUtils.getColor(this.context, itemColorId);
            } else {
                this.itemTextColor = VThemeIconUtils.getThemeMainColor(this.context);
            }
        } else {
            this.itemTextColor = VThemeIconUtils.getSystemWidgetColor(this.context, "torviria.vlistpopupwindow.item_text_color", VThemeIconUtils.getThemeMainColor(this.context));
        }
        this.selectedTextColor = VListPopupWindow.createTextColorList(this.menuTextColor, this.itemTextColor);
        this.statusBarColor = ThemeUtils.getThemeColorId(this.context, DropdownSpecs.getBackgroundColorRes(this.context, this.displayScale), this.isNightMode, "vivo_window_statusbar_bg_color");
    }

    /**
     * The caller adapter takes precedence. notifyOnly refreshes data without rebuilding views, but
     * a caller adapter that is not a BaseAdapter is always set again. The choice mode is synced
     * afterwards because setting an adapter may reset list state.
     */
    private void refreshAdapter(boolean notifyOnly) {
        if (this.userAdapter != null) {
            if (notifyOnly && this.userAdapter instanceof BaseAdapter) {
                ((BaseAdapter) this.userAdapter).notifyDataSetChanged();
            } else {
                super.setAdapter(this.userAdapter);
            }
        } else if (this.innerAdapter != null) {
            if (notifyOnly) {
                this.innerAdapter.notifyDataSetChanged();
            } else {
                super.setAdapter(this.innerAdapter);
            }
        }
        this.updateChoiceMode();
    }

    /**
     * Only selected items are written as checked; unselected items are not cleared here.
     */
    private void syncCheckedItems() {
        if (this.getListView() == null) {
            return;
        }
        for (int index = 0; index < CollectionUtils.size(this.itemInfos); index++) {
            DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, index);
            if (dropdownItem != null && dropdownItem.isSelected()) {
                this.getListView().setItemChecked(index, dropdownItem.isSelected());
            }
        }
    }

    /**
     * Switching the mode clears all choices, so the checked items are restored on a posted
     * runnable after the list has processed the change; when the mode already matches they are
     * synced at once.
     */
    private void updateChoiceMode() {
        if (this.getListView() == null) {
            return;
        }
        if (this.choiceMode == this.getListView().getChoiceMode()) {
            this.syncCheckedItems();
            return;
        }
        this.getListView().setChoiceMode(this.choiceMode);
        this.getListView().clearChoices();
        this.getListView().post(new Runnable() {

            @Override
            public void run() {
                VListPopupWindow.this.syncCheckedItems();
            }
        });
    }

    /**
     * Posted so the list has laid out its rows before checking scrollability. The spring effect is
     * toggled only on a change, and a BaseAdapter is notified when it turns on so rows redraw.
     */
    private void updateSpringEffect() {
        final ListView listView = this.getListView();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {

            @Override
            public void run() {
                boolean canScroll = listView.canScrollVertically(1) || listView.canScrollVertically(-1);
                if (VListPopupWindow.this.isSpringEffect == canScroll) {
                    return;
                }
                VListPopupWindow.this.isSpringEffect = canScroll;
                ReflectUtils.invokeMethod(listView, "setSpringEffect", new Class[]{Boolean.TYPE}, new Object[]{VListPopupWindow.this.isSpringEffect});
                if (canScroll && listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Acts only when the night bits of uiMode changed; the scrollbar tint is reset to null and, if
     * menu text colors are used, text colors are recomputed.
     */
    private void handleUiModeChange(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        int uiMode = configuration.uiMode & 0x30;
        if (this.nightModeFlag != uiMode) {
            this.nightModeFlag = uiMode;
            this.isNightMode = this.isSystemNightMode();
            this.applyScrollbarTint(null);
            if (this.useMenuTextColor) {
                this.updateTextColors();
            }
        }
    }

    /**
     * An orientation change resets the adapter so rows inflate again with the new responsive
     * paddings; the same orientation keeps existing views.
     */
    private void handleOrientationChange() {
        int orientation = this.themeConfig.orientation;
        if (orientation != this.lastOrientation) {
            this.lastOrientation = orientation;
            this.refreshAdapter(false);
        }
    }

    /**
     * Example: height 120 with margins 4 and 4 and padding 10 and 10 gives 120 - 8 - 20 = 92; a
     * null view returns the height unchanged.
     */
    private static int measureViewHeight(View view, int height) {
        if (view == null) {
            return height;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int contentHeight = height;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            contentHeight = height - marginLayoutParams.topMargin - marginLayoutParams.bottomMargin;
        }
        return contentHeight - view.getPaddingTop() - view.getPaddingBottom();
    }

    /**
     * Multiple-choice modes 2 and 3 leave siblings alone. In other modes the item with the same id
     * takes the new state, and when checking every other item is cleared: with B selected,
     * checking A leaves only A selected, while unchecking A changes no other item.
     */
    private void updateSiblingCheckedStates(boolean checked, DropdownItem dropdownItem) {
        if (this.choiceMode == 2 || this.choiceMode == 3) {
            return;
        }
        for (int index = 0; index < CollectionUtils.size(this.itemInfos); index++) {
            DropdownItem sibling = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, index);
            if (sibling != null) {
                if (dropdownItem.getItemId() == sibling.getItemId()) {
                    if (sibling.isSelected() != checked) {
                        sibling.setSelected(checked);
                    }
                } else if (checked) {
                    sibling.setSelected(false);
                }
            }
        }
    }

    private void applyCheckTintColor(int color) {
        this.applyCheckTint(ColorStateList.valueOf(color));
    }

    private void applyCheckTint(ColorStateList colorStateList) {
        ItemAdapter itemAdapter = this.innerAdapter;
        if (itemAdapter != null) {
            itemAdapter.setCheckTint(this.checkTint != null ? this.checkTint : colorStateList);
        }
    }

    public void setCustomMaxWidth(int maxWidth) {
        this.customMaxWidth = maxWidth;
        this.isDefaultMaxWidth = false;
    }

    public void setCustomMinWidth(int minWidth) {
        this.customMinWidth = minWidth;
        this.isDefaultMinWidth = false;
    }

    /**
     * Empty input only logs a warning and is still copied. The inner adapter gets the list only if
     * it exists and is notified only while showing; otherwise show picks up itemInfos, to which it
     * also appends itemNames.
     */
    public void setItemInfos(List list) {
        if (CollectionUtils.isEmpty(list)) {
            LogUtils.warn("VListPopupWindow", "setItemInfo: data should not be null!");
        }
        CollectionUtils.setAll(this.itemInfos, list);
        if (this.innerAdapter == null) {
            return;
        }
        this.innerAdapter.setItems(list);
        if (this.isShowing()) {
            this.innerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applied to the list on the next show or adapter refresh.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Null is ignored; a set keeps each listener once.
     */
    public synchronized void addDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (onDismissListener == null) {
            return;
        }
        this.dismissListeners.add(onDismissListener);
    }

    /**
     * Waits 250 ms when a choice mode 1 to 3 is active with item style 0, otherwise 60 ms, before
     * dismissing.
     */
    public void dismissDelayed() {
        this.isDismissing = true;
        this.dismissAfter((this.choiceMode == 1 || this.choiceMode == 2 || this.choiceMode == 3) && this.itemStyle == 0 ? 250L : 60L);
    }

    /**
     * Posted on the anchor so the dismissal runs on its thread after the delay; without an anchor
     * it dismisses at once.
     */
    public void dismissAfter(long delayMillis) {
        this.isDismissing = true;
        View anchorView = this.getAnchorView();
        if (anchorView == null) {
            this.dismissInternal();
            return;
        }
        anchorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                VListPopupWindow.this.dismissInternal();
            }
        }, delayMillis);
    }

    public ListAdapter getCombinedAdapter() {
        if (this.getUserAdapter() != null) {
            return this.getUserAdapter();
        }
        return this.getInnerAdapter();
    }

    public AnimationSpec getMotionSpec() {
        if (this.motionSpec == null) {
            this.motionSpec = new AnimationSpec();
        }
        return this.motionSpec;
    }

    public Context getPopupContext() {
        return this.context;
    }

    /**
     * Skipped when anchor styling is off or there is no anchor. The accessibility delegate is
     * added only when the anchor has none and reports the anchor as not selected, so the selected
     * state set for visuals is not announced.
     */
    protected void updateAnchorStyle(boolean showing) {
        if (!this.enableAnchorStyle || this.getAnchorView() == null) {
            return;
        }
        this.updateAnchorSelection(showing);
        if (ViewCompat.getAccessibilityDelegate(this.getAnchorView()) != null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(this.getAnchorView(), new androidx.core.view.AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        });
    }

    public ListAdapter getUserAdapter() {
        return this.userAdapter;
    }

    /**
     * New list holding the same item objects, so callers can iterate while the window changes
     * itemInfos.
     */
    public List copyItemInfos() {
        ArrayList copy = new ArrayList();
        CollectionUtils.addAll(copy, this.itemInfos);
        return copy;
    }

    public void setItemChecked(int position, boolean checked) {
        DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, position);
        if (dropdownItem == null) {
            return;
        }
        this.setItemCheckedState(checked, dropdownItem);
    }

    /**
     * Returns the last index with a matching id, or -1 when none matches; items with equal titles
     * share an id, so the later one wins.
     */
    public int findPositionById(int itemId) {
        List list = this.copyItemInfos();
        int foundPosition = -1;
        for (int index = 0; index < CollectionUtils.size(list); index++) {
            DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(list, index);
            if (dropdownItem != null && dropdownItem.getItemId() == itemId) {
                foundPosition = index;
            }
        }
        return foundPosition;
    }

    /**
     * Reads a system setting; Settings.System.getInt throws when the key is missing, and the
     * fallback calls the hidden Settings.Secure.getIntForUser by reflection with default 0 and
     * user 0. Only the value 1 counts as visible.
     */
    public boolean isTaskbarVisible(Context context) {
        try {
            if (Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others") == 1) {
                return true;
            }
        }
        catch (Throwable throwable) {
            Class[] parameterTypes = new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE};
            Object[] arguments = new Object[]{context.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0};
            Object result = ReflectUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", parameterTypes, arguments);
            if (DrawableUtils.toInt(result, 0) == 1) {
                return true;
            }
        }
        return false;
    }

    public void setItemEnabledState(int position, boolean enabled) {
        DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.itemInfos, position);
        if (dropdownItem == null) {
            return;
        }
        dropdownItem.setEnabled(enabled);
    }

    /**
     * Returns 0 when the taskbar is hidden or its height setting cannot be read.
     */
    public int getTaskbarHeight(Context context) {
        if (!this.isTaskbarVisible(context)) {
            return 0;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        }
        catch (Exception exception) {
            LogUtils.debug("VListPopupWindow", "getLauncherTaskbarHeight-exception:" + exception.getMessage());
            return 0;
        }
    }

    protected int getPopupHeightLimit() {
        return this.popupHeightLimit;
    }

    public ListAdapter getInnerAdapter() {
        if (this.innerAdapter == null) {
            return null;
        }
        return this.innerAdapter;
    }

    /**
     * Height of the reference container, or customListHeight when one is set.
     */
    protected int getScreenHeight(View view) {
        if (this.customListHeight != -1) {
            return this.customListHeight;
        }
        return VListPopupWindow.findContentView(view, this.getAnchorView()).getHeight();
    }

    protected int getScreenWidth(View view) {
        return VListPopupWindow.findContentView(view, this.getAnchorView()).getMeasuredWidth();
    }

    public boolean isSystemNightMode() {
        return ThemeUtils.isNightMode(this.context);
    }

    /**
     * Routed through dismissInternal so the internal dismiss listener treats the call as
     * self-started.
     */
    @Override
    public void dismiss() {
        this.dismissInternal();
    }

    /**
     * Requires an anchor attached to a window. A context without an activity counts as valid;
     * otherwise the activity must pass the validity check.
     */
    protected boolean isContextValid() {
        if (this.getAnchorView() == null || this.getAnchorView().getWindowToken() == null) {
            LogUtils.warn("VListPopupWindow", "isContextValidByCheckActivity: anchorView is invalide!!!");
            return false;
        }
        Activity activity = VDrawableUtils.getActivityFromContext(this.context);
        LogUtils.info("VListPopupWindow", "show: activityFromContext = " + activity);
        return activity == null || VDrawableUtils.isActivityValid(activity);
    }

    /**
     * Acts only while showing. A changed responsive status updates lastStatus and shows the window
     * again for a full re-measure and placement; otherwise system colors are reapplied and the
     * adapter is only notified.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (this.getListView() == null || !this.isShowing()) {
            return;
        }
        this.refreshThemeConfig();
        this.handleUiModeChange(configuration);
        LogUtils.info("VListPopupWindow", "onConfigurationChanged: sb = " + new StringBuilder().append("orien  = ").append(this.lastOrientation == this.themeConfig.orientation).append(";status  = ").append(this.lastStatus == this.themeConfig.status).append(";isNightMode  = ").append(ThemeUtils.isNightMode(this.context)).append(";").toString());
        VThemeIconUtils.applySystemColor(this.context, this.hasSystemIconSupport, this);
        if (this.lastStatus != this.themeConfig.status && this.isShowing()) {
            this.lastStatus = this.themeConfig.status;
            this.show();
            return;
        }
        this.refreshAdapter(true);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Removing before adding keeps a single registration when the window attaches more than once.
     */
    @Override
    public void onWindowAttached() {
        LogUtils.info("VListPopupWindow", "onWindowAttached: ");
        this.popupContentView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        this.popupContentView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        LogUtils.info("VListPopupWindow", "onWindowDetached: ");
        this.popupContentView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    /**
     * The first focus gain after show only sets the flag; later gains, such as returning from
     * another window, re-run the configuration handling. Each gain re-checks the spring effect.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info("VListPopupWindow", "onWindowFocusChanged: hasFocus = " + hasFocus + ";isPopWindowRegetFocus = " + this.hasRegainedFocus);
        if (hasFocus && this.getListView() != null) {
            this.updateSpringEffect();
            if (!this.hasRegainedFocus) {
                this.hasRegainedFocus = true;
                return;
            }
            this.onConfigurationChanged(this.context.getResources().getConfiguration());
        }
    }

    /**
     * Recording the caller adapter makes show skip building the inner rows.
     */
    @Override
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.userAdapter = listAdapter;
    }

    /**
     * The old anchor is kept weakly so updateAnchorSelection can clear its selected state on the
     * next show.
     */
    @Override
    public void setAnchorView(View view) {
        this.previousAnchorRef = new WeakReference<>(this.getAnchorView());
        super.setAnchorView(view);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        super.setBackgroundDrawable(drawable);
    }

    /**
     * A caller offset disables automatic horizontal placement until a new instance is created;
     * setVerticalOffset does the same for the vertical axis.
     */
    @Override
    public void setHorizontalOffset(int offset) {
        super.setHorizontalOffset(offset);
        this.isDefaultHorizontalOffset = false;
    }

    /**
     * Day palette from system tones: neutral for background, text and checks, primary for the
     * accent, and a quarter-alpha neutral for the scrollbar. The background is recolored only
     * without a caller drawable, and check tint and ripple need the inner adapter.
     */
    @Override
    public void setMyDynamicColor() {
        int backgroundColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_10);
        int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_900);
        int checkColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_100);
        int accentColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
        int scrollbarColor = this.blendColorAlpha(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50), 0.25f);
        int rippleColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50);
        if (this.backgroundDrawable == null) {
            this.applyBackgroundColor(backgroundColor);
        }
        this.normalTextColor = this.defaultTextColor = VListPopupWindow.createTextColorList(textColor, textColor);
        if (this.innerAdapter != null) {
            this.applyCheckTintColor(checkColor);
        }
        this.setSelectedTextColor(accentColor);
        this.backgroundHelper.setPosition(accentColor);
        this.applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (this.innerAdapter != null) {
            this.innerAdapter.setRippleColor(rippleColor);
        }
    }

    /**
     * Night palette: the background comes from the resolved default color resource, checks and
     * scrollbar use a low-alpha neutral (0.2 and 0.3), and a caller drawable is reapplied instead
     * of a color.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int backgroundColor = ResourceUtils.getColor(this.context, this.statusBarColor);
        int textColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50);
        int checkColor = this.blendColorAlpha(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50), 0.2f);
        int accentColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        int scrollbarColor = this.blendColorAlpha(VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50), 0.3f);
        int rippleColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_800);
        if (this.backgroundDrawable == null) {
            this.applyBackgroundColor(backgroundColor);
        } else {
            this.applyBackgroundDrawable(this.backgroundDrawable);
        }
        this.normalTextColor = this.defaultTextColor = VListPopupWindow.createTextColorList(textColor, textColor);
        if (this.innerAdapter != null) {
            this.applyCheckTintColor(checkColor);
        }
        this.setSelectedTextColor(accentColor);
        this.backgroundHelper.setPosition(accentColor);
        this.applyScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (this.innerAdapter != null) {
            this.innerAdapter.setRippleColor(rippleColor);
        }
    }

    /**
     * Adds rather than replaces; passing null clears every recorded dismiss listener.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.addDismissListener(onDismissListener);
        if (onDismissListener == null) {
            this.dismissListeners.clear();
        }
    }

    /**
     * Day callback: index 12 tints arrows and checks only when system colors are enabled, the
     * value is non-zero and displayScale is below 15, otherwise spec tints are used; index 2, when
     * non-zero, becomes the selected-text accent.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        int tintColor = CollectionUtils.getInt(systemColors, 12, 0);
        if (this.innerAdapter != null) {
            if (this.isSystemColorEnabled && tintColor != 0 && this.displayScale < 15.0f) {
                this.applyArrowTintColor(tintColor);
                this.applyCheckTintColor(tintColor);
            } else {
                this.applyArrowTintColor(DropdownSpecs.getArrowTintColor(this.context, this.displayScale, this.isSystemNightMode()));
                this.applyCheckTintColor(DropdownSpecs.getCheckTintColor(this.context, this.displayScale, this.isSystemNightMode()));
            }
        }
        if (this.backgroundDrawable == null) {
            this.applyBackgroundColor(ResourceUtils.getColor(this.context, this.statusBarColor));
        }
        int accentColor = CollectionUtils.getInt(systemColors, 2, 0);
        if (accentColor != 0) {
            this.setSelectedTextColor(accentColor);
            this.backgroundHelper.setPosition(accentColor);
        }
    }

    /**
     * Night callback: index 6 tints arrows and checks, index 5 is the background color, and index
     * 1 the accent; zero values are skipped.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        int tintColor = CollectionUtils.getInt(systemColors, 6, 0);
        if (this.innerAdapter != null) {
            if (this.isSystemColorEnabled && tintColor != 0 && this.displayScale < 15.0f) {
                this.applyArrowTintColor(tintColor);
                this.applyCheckTintColor(tintColor);
            } else {
                this.applyArrowTintColor(DropdownSpecs.getArrowTintColor(this.context, this.displayScale, this.isSystemNightMode()));
                this.applyCheckTintColor(DropdownSpecs.getCheckTintColor(this.context, this.displayScale, this.isSystemNightMode()));
            }
        }
        int backgroundColor = CollectionUtils.getInt(systemColors, 5, 0);
        if (this.backgroundDrawable == null && backgroundColor != 0) {
            this.applyBackgroundColor(backgroundColor);
        }
        int accentColor = CollectionUtils.getInt(systemColors, 1, 0);
        if (accentColor != 0) {
            this.setSelectedTextColor(accentColor);
            this.backgroundHelper.setPosition(accentColor);
        }
    }

    /**
     * Resets to default colors first, then, for version 13 or higher, uses the system primary
     * color as the accent when it is available and not -1 or 0.
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        this.setViewDefaultColor();
        if (romVersion >= 13.0f) {
            int systemColor = VThemeIconUtils.getSystemPrimaryColor();
            if (VThemeIconUtils.isSystemColorAvailable() && systemColor != -1 && systemColor != 0) {
                this.setSelectedTextColor(systemColor);
                this.backgroundHelper.setPosition(systemColor);
            }
        }
    }

    @Override
    public void setVerticalOffset(int offset) {
        super.setVerticalOffset(offset);
        this.isDefaultVerticalOffset = false;
    }

    /**
     * Restores spec tints and ripple on the inner adapter, the default or caller background, the
     * theme accent and, when menu colors are used, the default title colors; the scrollbar tint is
     * reset to null.
     */
    @Override
    public void setViewDefaultColor() {
        if (this.innerAdapter != null) {
            this.applyArrowTintColor(DropdownSpecs.getArrowTintColor(this.context, this.displayScale, this.isSystemNightMode()));
            this.applyCheckTintColor(DropdownSpecs.getCheckTintColor(this.context, this.displayScale, this.isSystemNightMode()));
            this.innerAdapter.setRippleColor(DropdownSpecs.getRippleColor(this.context, this.displayScale, this.isSystemNightMode()));
        }
        if (this.backgroundDrawable == null) {
            this.applyBackgroundColor(ResourceUtils.getColor(this.context, this.statusBarColor));
        } else {
            this.applyBackgroundDrawable(this.backgroundDrawable);
        }
        this.setSelectedTextColor(this.itemTextColor);
        this.backgroundHelper.setPosition(this.itemTextColor);
        if (this.useMenuTextColor) {
            int textColorRes = DropdownSpecs.getTextColorRes(this.context, this.displayScale, this.themeConfig);
            int menuColorId = ThemeUtils.getThemeColorId(this.context, textColorRes, this.isNightMode, "text_menu_color");
            int normalColorId = ThemeUtils.getThemeColorId(this.context, menuColorId, this.isNightMode, "title_btn_text_defualt_normal_light");
            int normalColor = ResourceUtils.getColor(this.context, normalColorId);
            this.defaultTextColor = VListPopupWindow.createTextColorList(this.menuTextColor, normalColor);
            this.normalTextColor = this.defaultTextColor;
        }
        this.applyScrollbarTint(null);
    }

    /**
     * The order matters: metrics and colors are refreshed before measuring, size before placement,
     * and placement before the platform show, which creates the list view that the remaining steps
     * style.
     */
    @Override
    public void show() {
        // Returns without showing when the anchor is detached or its activity is not usable.
        if (!this.isContextValid()) {
            return;
        }
        this.updateAnchorStyle(true);
        this.refreshThemeConfig();
        this.lastStatus = this.themeConfig.status;
        this.handleUiModeChange(this.context.getResources().getConfiguration());
        this.setModal(true);
        // Without a caller adapter the inner adapter is created once, and rows are rebuilt from
        // itemNames on every show; an empty result dismisses instead of showing an empty popup.
        if (this.userAdapter == null) {
            if (this.innerAdapter == null) {
                this.innerAdapter = new ItemAdapter();
                this.lastOrientation = this.themeConfig.orientation;
                super.setAdapter(this.innerAdapter);
            }
            this.buildItems(this.itemNames, this.itemIcons, this.itemChecked, this.itemEnabled);
            if (CollectionUtils.isEmpty(this.itemInfos)) {
                this.dismiss();
                return;
            }
            this.innerAdapter.setItems(this.itemInfos);
        }
        this.handleOrientationChange();
        // Height is capped by limitHeight; width is the widest row, clamped to customMaxWidth and
        // then raised to customMinWidth.
        int[] contentSize = this.measureContentSize(this.getCombinedAdapter());
        this.limitHeight(contentSize[1]);
        this.dropDownWidth = contentSize[0];
        // Example: content 500 wide, customMaxWidth 420, customMinWidth 200 gives width 420; the
        // minimum is applied last.
        if (this.customMaxWidth != -1) {
            this.dropDownWidth = Math.min(this.customMaxWidth, contentSize[0]);
        }
        if (this.customMinWidth != -1) {
            this.dropDownWidth = Math.max(this.dropDownWidth, this.customMinWidth);
        }
        this.setWidth(this.dropDownWidth);
        // Placement reads dropDownWidth and computedHeight, so it must follow measurement.
        if (this.useAlternateLayout) {
            this.positionStrict();
        } else {
            this.positionLoose();
        }
        this.visibilityDispatcher.onPopupDismiss(this);
        super.show();
        // The list's parent is the container that receives background, blur and shadow.
        this.popupContentView = (View) this.getListView().getParent();
        if (this.getListView() == null || this.getListView().getParent() == null) {
            this.dismiss();
            return;
        }
        // Dividers and selector are removed; row separators and press feedback come from the row
        // views themselves.
        this.getListView().setDividerHeight(0);
        this.getListView().setDivider(null);
        this.getListView().setSelector(new ColorDrawable(0));
        ReflectUtils.setViewMode(this.popupContentView, 0);
        // Remove-then-add keeps one attach listener across repeated shows.
        this.popupContentView.getViewTreeObserver().removeOnWindowAttachListener(this);
        this.popupContentView.getViewTreeObserver().addOnWindowAttachListener(this);
        this.updateChoiceMode();
        this.applyScrollbarTint(null);
        VThemeIconUtils.applySystemColor(this.context, this.hasSystemIconSupport, this);
        // Reset so the focus gain that follows showing does not trigger a configuration refresh.
        this.hasRegainedFocus = false;
        this.addShadowListener(this.popupContentView);
        // A new internal listener per show; it is set directly on the platform window, bypassing
        // the overridden setter.
        this.internalDismissListener = new DismissListener();
        this.setSuperDismissListener(this.internalDismissListener);
        this.visibilityDispatcher.onPopupShow(this);
    }

    /**
     * Sets the placement mode; animateSide starts with the same value until updateAnimationStyle
     * overwrites it.
     */
    public void setAnimateDirection(int direction) {
        this.animateDirection = direction;
        this.animateSide = direction;
    }

    public void setHorizontalOffsetAdjust(int offsetAdjust) {
        this.horizontalOffsetAdjust = offsetAdjust;
    }

    public void setVerticalOffsetAdjust(int offsetAdjust) {
        this.verticalOffsetAdjust = offsetAdjust;
    }

    /**
     * Runs once per show: it returns early when internalDismissListener is already null, then
     * detaches itself. A dismissal not started here, such as an outside touch, calls dismiss again
     * so this class's own dismiss path runs. It then resets the spring flag, restores the anchor
     * style, removes the focus listener and notifies a snapshot of the dismiss listeners.
     */
    private final class DismissListener
    implements PopupWindow.OnDismissListener {
        private boolean isSelfDismiss;

        private DismissListener() {
        }

        @Override
        public void onDismiss() {
            if (VListPopupWindow.this.internalDismissListener == null) {
                return;
            }
            VListPopupWindow.this.internalDismissListener = null;
            VListPopupWindow.this.setSuperDismissListener(VListPopupWindow.this.internalDismissListener);
            if (!this.isSelfDismiss) {
                VListPopupWindow.this.dismiss();
            }
            this.isSelfDismiss = false;
            VListPopupWindow.this.isSpringEffect = false;
            VListPopupWindow.this.updateAnchorStyle(false);
            if (VListPopupWindow.this.getListView() != null && VListPopupWindow.this.getListView().getParent() instanceof View) {
                ((View) VListPopupWindow.this.getListView().getParent()).getViewTreeObserver().removeOnWindowFocusChangeListener(VListPopupWindow.this);
            }
            Set listeners = new HashSet();
            CollectionUtils.addAll(listeners, VListPopupWindow.this.dismissListeners);
            for (PopupWindow.OnDismissListener onDismissListener : (Set<PopupWindow.OnDismissListener>) listeners) {
                if (onDismissListener == null) continue;
                onDismissListener.onDismiss();
            }
        }
    }

    /**
     * Looks up each row's child views once at inflation; getView stores it as the row tag and
     * reads it back for recycled rows.
     */
    private static final class ItemHolder {
        ImageView badgeView;
        View checkBoxView;
        View clickView;
        View dividerView;
        ImageView endIconView;
        View paddingView;
        View rootView;
        ImageView selectedView;
        ImageView startIconView;
        TextView titleView;

        private ItemHolder(View view) {
            this.rootView = view;
            this.paddingView = view.findViewById(ViewIds.PADDING_CONTAINER);
            this.clickView = view.findViewById(ViewIds.CLICK_CONTAINER);
            this.titleView = (TextView) view.findViewById(ViewIds.TITLE);
            this.startIconView = (ImageView) view.findViewById(ViewIds.START_ICON);
            this.endIconView = (ImageView) view.findViewById(ViewIds.END_ICON);
            this.badgeView = (ImageView) view.findViewById(ViewIds.BADGE);
            this.selectedView = (ImageView) view.findViewById(ViewIds.DOT);
            this.checkBoxView = view.findViewById(ViewIds.CHECK_BOX);
            this.dividerView = view.findViewById(ViewIds.DIVIDER);
        }
    }

    /**
     * Adapter for the built-in rows. Tints and ripple color are pushed in by the color methods and
     * read on the next getView.
     */
    private final class ItemAdapter
    extends BaseAdapter {
        private ColorStateList checkTint;
        private ColorStateList arrowTint;
        private int rippleColor;
        private List items;
        private LayoutInflater inflater;

        private ItemAdapter() {
            this.rippleColor = DropdownSpecs.getRippleColor(VListPopupWindow.this.context, VListPopupWindow.this.displayScale, VListPopupWindow.this.isSystemNightMode());
            this.items = new ArrayList();
            this.inflater = LayoutInflater.from(VListPopupWindow.this.context);
        }

        public void setRippleColor(int color) {
            this.rippleColor = color;
        }

        public void setCheckTint(ColorStateList colorStateList) {
            this.checkTint = colorStateList;
        }

        public void setArrowTint(ColorStateList colorStateList) {
            this.arrowTint = colorStateList;
        }

        public void setItems(List list) {
            CollectionUtils.setAll(this.items, list);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtils.getListItem(this.items, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Example: with one item, position 0 is type 3 (single); with three items the types are 0,
         * 1 and 2 for first, middle and last.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                if (this.getCount() == 1) {
                    return 3;
                }
                return 0;
            }
            if (position == this.getCount() - 1) {
                return 2;
            }
            return 1;
        }

        /**
         * Inflates the layout for the row type, with the content stub filled from contentPadding,
         * then binds text, icons, padding, state, check box, press drawable, hover and
         * accessibility. The row root must be a VListItemView, because it receives the
         * configuration handler.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ItemHolder itemHolder;
            View itemView;
            int viewType = this.getItemViewType(position);
            if (convertView == null) {
                switch (viewType) {
                    default: {
                        itemView = this.inflater.inflate(LayoutIds.ITEM_MIDDLE, null);
                        break;
                    }
                    case 3: {
                        itemView = this.inflater.inflate(LayoutIds.ITEM_SINGLE, null);
                        break;
                    }
                    case 0: {
                        itemView = this.inflater.inflate(LayoutIds.ITEM_FIRST, null);
                        break;
                    }
                    case 2: {
                        itemView = this.inflater.inflate(LayoutIds.ITEM_LAST, null);
                    }
                }
                VDrawableUtils.inflateViewStub(itemView, ViewIds.CONTENT_STUB, VListPopupWindow.this.contentPadding);
                itemHolder = new ItemHolder(itemView);
                itemView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
                itemView = convertView;
            }
            boolean roundCorner = DropdownMetrics.isAnchorAllowed(VListPopupWindow.this.displayScale, VListPopupWindow.this.enableRoundCorner, VListPopupWindow.this.themeConfig);
            int[] paddings = DropdownSpecs.getTextPaddings(VListPopupWindow.this.context, VListPopupWindow.this.displayScale, VListPopupWindow.this.themeConfig, roundCorner, viewType);
            // Below display scale 15 only the outer edges get vertical padding: first rows on top,
            // last rows on the bottom, single rows on both. From 15 every row gets both, and
            // horizontal padding is left to the layout.
            if (VListPopupWindow.this.displayScale < 15.0f) {
                VDrawableUtils.setHorizontalPadding(itemHolder.paddingView, paddings[0]);
            }
            if (viewType == 3) {
                VDrawableUtils.setPaddingTop(itemHolder.clickView, paddings[1]);
                VDrawableUtils.setPaddingBottom(itemHolder.clickView, paddings[1]);
            } else if (viewType == 0) {
                VDrawableUtils.setPaddingTop(itemHolder.clickView, paddings[1]);
                if (VListPopupWindow.this.displayScale >= 15.0f) {
                    VDrawableUtils.setPaddingBottom(itemHolder.clickView, paddings[1]);
                }
            } else if (viewType == 2) {
                if (VListPopupWindow.this.displayScale >= 15.0f) {
                    VDrawableUtils.setPaddingTop(itemHolder.clickView, paddings[1]);
                }
                VDrawableUtils.setPaddingBottom(itemHolder.clickView, paddings[1]);
            } else if (VListPopupWindow.this.displayScale >= 15.0f) {
                VDrawableUtils.setPaddingTop(itemHolder.clickView, paddings[1]);
                VDrawableUtils.setPaddingBottom(itemHolder.clickView, paddings[1]);
            }
            ((VListItemView) itemHolder.rootView).setHandler(VListPopupWindow.this.configHandler);
            final DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.items, position);
            VDrawableUtils.setText(itemHolder.titleView, dropdownItem.getTitle());
            VDrawableUtils.applyTextConfig(itemHolder.titleView, DropdownSpecs.getTitleTextConfig(VListPopupWindow.this.context, VListPopupWindow.this.displayScale));
            if (VListPopupWindow.this.customTextSize != -1) {
                // Unit 0 is pixels, so customTextSize is a pixel value.
                VDrawableUtils.setTextSize(itemHolder.titleView, 0, VListPopupWindow.this.customTextSize);
            } else {
                int textSize = DropdownSpecs.getTextSize(VListPopupWindow.this.context, VListPopupWindow.this.displayScale);
                VDrawableUtils.setTextSize(itemHolder.titleView, 0, textSize);
            }
            if (VListPopupWindow.this.customTextAppearance != -1) {
                TextUtils2.setTextAppearance(VListPopupWindow.this.context, itemHolder.titleView, VListPopupWindow.this.customTextAppearance);
            }
            FontWeightUtils.applyFontWeight(itemHolder.titleView);
            Drawable leftIcon = dropdownItem.getLeftIcon();
            VDrawableUtils.setVisibility(itemHolder.startIconView, leftIcon == null ? 8 : 0);
            VDrawableUtils.setVisibility(itemHolder.endIconView, dropdownItem.getRightIcon() == null ? 8 : 0);
            VDrawableUtils.setImageDrawable(itemHolder.startIconView, dropdownItem.getLeftIcon());
            VDrawableUtils.setImageDrawable(itemHolder.endIconView, dropdownItem.getRightIcon());
            // startIconTint and endIconTint, when set, are used as the icon width and height.
            if (VListPopupWindow.this.startIconTint != null) {
                VDrawableUtils.setImageSize(itemHolder.startIconView, VListPopupWindow.this.startIconTint, VListPopupWindow.this.startIconTint);
            } else {
                int startIconSize = DropdownSpecs.getIconSize(VListPopupWindow.this.context);
                VDrawableUtils.setImageSize(itemHolder.startIconView, startIconSize, startIconSize);
            }
            if (VListPopupWindow.this.endIconTint != null) {
                VDrawableUtils.setImageSize(itemHolder.endIconView, VListPopupWindow.this.endIconTint, VListPopupWindow.this.endIconTint);
            } else {
                int endIconSize = DropdownSpecs.getEndIconSize(VListPopupWindow.this.context);
                VDrawableUtils.setImageSize(itemHolder.endIconView, endIconSize, endIconSize);
            }
            int startIconMargin = DropdownSpecs.getIconMargin(VListPopupWindow.this.context);
            VDrawableUtils.setMarginStart(itemHolder.startIconView, startIconMargin);
            VListPopupWindow.this.bindItemState(itemHolder, dropdownItem);
            itemHolder.selectedView.setVisibility(dropdownItem.isShowDot() ? 0 : 8);
            VDrawableUtils.setMarginStart(itemHolder.paddingView, ResourceUtils.getDimensionPixelSize(VListPopupWindow.this.context, dropdownItem.isShowDot() ? DimenIds.ITEM_PADDING_START_DOT : DimenIds.ITEM_PADDING_START));
            if (!VListPopupWindow.this.isPadDevice && VListPopupWindow.this.displayScale >= 15.0f) {
                View dividerView = itemHolder.dividerView;
                if (dividerView != null) {
                    VDrawableUtils.setVisibility(dividerView, !dropdownItem.isDividerShown() ? 0 : 8);
                    if (VDrawableUtils.isVisible(itemHolder.dividerView)) {
                        VDrawableUtils.setTint(itemHolder.dividerView, this.arrowTint);
                    }
                }
            }
            VDrawableUtils.setVisibility(itemHolder.checkBoxView, dropdownItem.isDividerShown() ? 0 : 8);
            if (VDrawableUtils.isVisible(itemHolder.checkBoxView)) {
                VDrawableUtils.setTint(itemHolder.checkBoxView, this.checkTint);
                int checkBoxSize = DropdownMetrics.getMenuWidth(VListPopupWindow.this.context, VListPopupWindow.this.displayScale, VListPopupWindow.this.themeConfig, roundCorner, VListPopupWindow.this.isPadDevice);
                VDrawableUtils.setLayoutSize(itemHolder.checkBoxView, checkBoxSize, checkBoxSize);
                if (!VListPopupWindow.this.isPadDevice) {
                    VDrawableUtils.setMarginStartEnd(itemHolder.checkBoxView, VListPopupWindow.this.edgeInsets[0], VListPopupWindow.this.edgeInsets[1]);
                    VDrawableUtils.setEndOffset(itemHolder.checkBoxView, VListPopupWindow.this.checkBoxOffset);
                }
            }
            // Disabled rows are drawn at 30 percent alpha and the root is disabled, so they ignore
            // clicks and show no press state.
            itemHolder.clickView.setAlpha(dropdownItem.isEnabled() ? 1.0f : 0.3f);
            itemHolder.rootView.setEnabled(dropdownItem.isEnabled());
            com.torviria.widget.vclickdrawable.VClickDrawable clickDrawable;
            // An explicit clickTint wins. At night the pressed color is used unless it equals the
            // background, in which case black at alpha 51 of 255 is used; by day the adapter's
            // ripple color is used.
            if (VListPopupWindow.this.clickTint != null) {
                clickDrawable = new com.torviria.widget.vclickdrawable.VClickDrawable(VListPopupWindow.this.context);
                clickDrawable.setColor(VListPopupWindow.this.clickTint);
            } else if (VListPopupWindow.this.isNightMode) {
                int pressedColor = ResourceUtils.getColor(VListPopupWindow.this.context, ColorIds.PRESSED_COLOR);
                if (pressedColor == ResourceUtils.getColor(VListPopupWindow.this.context, ColorIds.BACKGROUND_COLOR)) {
                    pressedColor = ResourceUtils.applyAlpha(-16777216, 51);
                }
                clickDrawable = new com.torviria.widget.vclickdrawable.VClickDrawable(VListPopupWindow.this.context);
                clickDrawable.setColor(ColorStateList.valueOf(pressedColor));
            } else {
                clickDrawable = new com.torviria.widget.vclickdrawable.VClickDrawable(VListPopupWindow.this.context, this.rippleColor);
            }
            clickDrawable.setRoundStyle(VListPopupWindow.this.itemStyle == 0);
            VDrawableUtils.setBackground(itemHolder.clickView, clickDrawable);
            itemHolder.clickView.setOnHoverListener(new View.OnHoverListener() {

                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // Hover states are set only for enabled rows and only for mouse input (source
                    // 8194) or a stylus (tool type 2); actions 9 and 10 are hover enter and exit.
                    // Returning false leaves other hover handling in place.
                    if (dropdownItem.isEnabled() && (motionEvent.isFromSource(8194) || motionEvent.getToolType(motionEvent.getActionIndex()) == 2)) {
                        switch (motionEvent.getAction()) {
                            default: {
                                break;
                            }
                            case 9: {
                                view.setHovered(true);
                                break;
                            }
                            case 10: {
                                view.setHovered(false);
                            }
                        }
                    }
                    return false;
                }
            });
            itemHolder.rootView.setAccessibilityDelegate(new View.AccessibilityDelegate() {

                @Override
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    // Actions are offered only while both the list and the item are enabled.
                    // Selected rows offer clear selection, others select; a list with a single row
                    // always reports clickable.
                    boolean actionable = parent.isEnabled() && dropdownItem.isEnabled();
                    if (dropdownItem.isSelected()) {
                        accessibilityNodeInfo.setSelected(true);
                        VListPopupWindow.this.addAccessibilityAction(accessibilityNodeInfo, actionable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        VListPopupWindow.this.addAccessibilityAction(accessibilityNodeInfo, actionable, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }
                    if (!view.hasExplicitFocusable()) {
                        if (ItemAdapter.this.getCount() != 1) {
                            accessibilityNodeInfo.setClickable(actionable);
                        } else {
                            accessibilityNodeInfo.setClickable(true);
                        }
                        VListPopupWindow.this.addAccessibilityAction(accessibilityNodeInfo, actionable, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    if (parent.isLongClickable()) {
                        accessibilityNodeInfo.setLongClickable(actionable);
                        VListPopupWindow.this.addAccessibilityAction(accessibilityNodeInfo, actionable, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });
            dropdownItem.bindViews(itemHolder.startIconView, itemHolder.endIconView, itemHolder.titleView, itemHolder.paddingView, itemHolder.rootView);
            return itemView;
        }

        /**
         * Matches the four row types: first, middle, last and single.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * A position without an item falls back to the base adapter; otherwise the item's enabled
         * flag decides, which keeps disabled rows from being clicked.
         */
        @Override
        public boolean isEnabled(int position) {
            DropdownItem dropdownItem = (DropdownItem) CollectionUtils.getListItem(this.items, position);
            if (dropdownItem == null) {
                return super.isEnabled(position);
            }
            return dropdownItem.isEnabled();
        }
    }

    /**
     * Callbacks dispatched through visibilityDispatcher to each registered listener.
     */
    public static interface VisibilityListener {
        public void onPopupShow(VListPopupWindow popupWindow);

        public void onPopupDismiss(VListPopupWindow popupWindow);
    }
}
