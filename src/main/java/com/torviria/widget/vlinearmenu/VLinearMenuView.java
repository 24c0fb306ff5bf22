/*
 * Shows a horizontal menu bar. Its items are laid out in a horizontal RecyclerView inside a
 * width-capped container, and items beyond the slot count move into a dropdown popup opened from a
 * synthetic "more" item. Items added with addMenuItem appear only after refreshMenu, which sorts
 * them, splits them into visible and overflow lists, hands the visible list to the inner adapter,
 * resizes the container and builds the popup. The adapter computes each item's width from the
 * container's measured width and spreads any spare space across the visible items. The container
 * holds the background: setBackgroundFinal clears the view's own background, and getBackground
 * reads the container's, which is what the blur, card gradient and corner code all act on. Window
 * insets, configuration changes and global layouts feed back into bottom padding, slot count,
 * colors and an elevation shadow that is refreshed on the next frame.
 */
package com.torviria.widget.vlinearmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blur.AnimationListener;
import blur.AnimationSpec;
import blur.BlurCornerParams;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import utils.ActivityUtils;
import utils.BlurDrawable;
import utils.BlurUtils;
import utils.CollectionUtils;
import utils.DisplayUtils;
import utils.DrawableUtils;
import utils.ElevationUtils;
import utils.FontWeightUtils;
import utils.LayoutDirectionUtils;
import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.TextUtils2;
import utils.ThemeUtils;
import utils.VAnalyticsUtils;
import utils.VDrawableUtils;
import dropdown.list.DropdownItem;
import dropdown.list.DropdownSpecs;
import dropdown.list.VListPopupWindow;
import responsive.ResponsiveState;
import responsive.ResponsiveStateFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own system-color receiver, Choreographer frame callback and global layout listener.
 * The layout listener is registered in onAttachedToWindow and removed in onDetachedFromWindow, and
 * each global layout posts one frame callback that refreshes the shadow.
 */
public class VLinearMenuView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14, Choreographer.FrameCallback, ViewTreeObserver.OnGlobalLayoutListener {
   /**
    * Absolute horizontal popup offset read from attributes. When it is zero, a click on "more"
    * sets an adjust value instead, taken from popupWidth or a dimension resource.
    */
   private int horizontalOffset;
   /**
    * Vertical adjust the "more" click uses only when customVerticalOffset is zero and this value
    * is non-zero.
    */
   private int verticalOffset;
   private int popupWidth;
   /**
    * Dropdown for the overflow items. initPopupWindow sets it to null whenever overflowEnabled is
    * false, so every use outside the "more" item's path checks it for null.
    */
   private VListPopupWindow popupWindow;
   private RecyclerView recyclerView;
   /**
    * Created once in initRecyclerView with horizontal orientation (0), then reused on later calls.
    */
   private LinearLayoutManager layoutManager;
   private NestedScrollLayout nestedScrollLayout;
   /**
    * Holds the menu background, blur and elevation shadow. updateMenuLayout caps its maximum
    * width.
    */
   private VLinearMenuMaxWidthLayout recyclerViewContainer;
   /**
    * Created lazily in initRecyclerView and kept for the life of the view. Its items are set only
    * through updateItems.
    */
   private MenuAdapter menuAdapter;
   /**
    * Night-mode bits of the configuration's uiMode (uiMode & 48, the UI_MODE_NIGHT_MASK) last
    * seen. onConfigurationChanged compares them so colors are rebuilt only when the night mode
    * actually changes.
    */
   private int nightModeFlag;
   /**
    * While true, onConfigurationChanged recomputes maxItemCount. setMaxItems clears it, and
    * nothing shown sets it back.
    */
   private boolean autoMaxItemCount = true;
   protected Context context = null;
   /**
    * Every added item in add order. refreshMenu sorts it in place by order.
    */
   private List<LinearMenuItem> menuItems = new ArrayList<>();
   /**
    * Rebuilt on each refreshMenu. When overflow is on, its last entry is a synthetic item with
    * menu type 1 that opens the popup.
    */
   private List<LinearMenuItem> visibleMenuItems = new ArrayList<>();
   /**
    * Items past the visible slots, in sorted order. Popup row positions index this list.
    */
   private List<LinearMenuItem> overflowMenuItems = new ArrayList<>();
   /**
    * Background resource id. isCardStyle treats the view as card style only while this is still
    * the default menu icon id.
    */
   private int backgroundRes;
   /**
    * Set by setCustomLinearMenuViewBackground. Any non-null value makes isCardStyle return false.
    */
   private Drawable customBackground;
   /**
    * Returned as the view type for every adapter position. It selects which of the three item
    * layouts onCreateViewHolder inflates and defaults to 3.
    */
   private int itemLayoutMode = 3;
   private int itemLayoutId1 = 0;
   private int itemLayoutId3 = 0;
   private int itemLayoutId2 = 0;
   /**
    * Stays true until setMenuIconTint is called. While true, theme, night-mode and system-color
    * changes rebuild menuIconTint from menuIconColorRes.
    */
   private boolean defaultIconTint = true;
   private int menuIconColorRes;
   private ColorStateList menuIconTint;
   private boolean defaultTitleTint = true;
   private int menuTitleColorRes;
   private ColorStateList menuTitleTint;
   private String menuStyleName = null;
   /**
    * Set by refreshMenu only when there are strictly more items than maxItemCount.
    */
   private boolean overflowEnabled = false;
   private Drawable itemBackground;
   private int itemSpace;
   private int maxFontLevel;
   /**
    * A positive value makes fitMenuWidth skip its rounding correction, and the value is passed to
    * resolveItemWidth for each item's base width.
    */
   private int menuItemMinWidth;
   private boolean updateShadowByAnimation;
   /**
    * 0 selects nothing, 1 keeps a single selection and 2 toggles items independently, as read by
    * selectMenuItem and updateSelectedState.
    */
   private int menuSelectedChoiceMode = 0;
   private boolean showPopupItemIcon = true;
   /**
    * Absolute vertical popup offset. When it is zero, the "more" click uses an adjust value
    * instead.
    */
   private int customVerticalOffset;
   private MenuSelectionListener selectionListener;
   private int popupMinWidth;
   private int popupMaxHeight;
   private int popupAnimStyle = 0;
   private Drawable popupBackground = null;
   private int edgeMarginStart = 0;
   private int edgeMarginEnd = 0;
   /**
    * Radius for all four corners when linearMenuType is 0.
    */
   private int cornerRadius = 0;
   /**
    * Radius for the top corners only, used whenever linearMenuType is not 0.
    */
   private int immersiveCornerRadius = 0;
   private boolean useSystemCornerRadius = true;
   /**
    * Type 0 rounds all corners and applies the edge margins. Type 1 rounds only the top corners,
    * gives the outer items no edge margin and puts the bottom inset padding on the container
    * instead of this view.
    */
   private int linearMenuType;
   /**
    * Color resource id, not a color value. It is resolved each time the dim layer gradient is
    * rebuilt.
    */
   private int dimLayerEndColor;
   private View dimLayerView;
   /**
    * Set by computeItemWidth when the items need more width than the container has. It drives the
    * dim layer and the overscroll on both edges.
    */
   private boolean contentOverflowing;
   private boolean applyGlobalTheme;
   private boolean cardStyle;
   private int cardColorStart;
   private int cardColorEnd;
   private boolean nightModeFollowConfig;
   private boolean systemColorEnabled;
   private boolean useLandStyleWhenLandscape;
   private MenuHoverController hoverController;
   private boolean fitSystemBarHeight;
   private boolean navigationBarAvoidance;
   /**
    * Last navigation or system bar insets seen by onApplyWindowInsets. Its bottom becomes the
    * bottom padding while fitSystemBarHeight is on.
    */
   private Rect systemBarRect;
   private int navigationBarHeight;
   private float romVersion;
   private int materialUIMode;
   private boolean supportCustomBackgroundBlur;
   private AnimationSpec blurParams;
   /**
    * Result of the last blur callback. setVLinearMenuViewBlureAlpha pushes alpha to the blur layer
    * only when this is true.
    */
   private boolean blurSuccess;
   private boolean viewBlurEnabled;
   private MenuAnimator viewAnimationManager;
   /**
    * Last visibility from onVisibilityChanged. resetElevationShadow runs only while it is VISIBLE
    * (0).
    */
   private int dispatchVisibility;
   /**
    * Global visible rectangle the shadow was last set up for. An identical rectangle lets
    * resetElevationShadow return early.
    */
   private Rect lastGlobalRect;
   /**
    * Number of visible slots, including the "more" slot when overflow is on.
    */
   private int maxItemCount;
   private ResponsiveState responsiveState;

   /**
    * Initializes fields before readAttributes, because that method reads linearMenuType's default
    * and applyGlobalTheme. initViews must run before the hover controller and MenuAnimator are set
    * up, since it creates the RecyclerView they are given.
    */
   public VLinearMenuView(Context context, AttributeSet attrs) {
      super(context, attrs, 0, LinearMenuStyleResIds.menuStyleId);
      this.linearMenuType = MenuDimenUtils.getDefaultMenuType();
      this.dimLayerEndColor = DimenIds.dimLayerEndColor;
      this.contentOverflowing = false;
      this.applyGlobalTheme = false;
      this.cardStyle = false;
      this.cardColorStart = 0;
      this.cardColorEnd = 0;
      this.nightModeFollowConfig = true;
      this.systemColorEnabled = VThemeIconUtils.isFollowSystemColorByDefault();
      this.useLandStyleWhenLandscape = false;
      this.hoverController = new MenuHoverController(this);
      this.fitSystemBarHeight = false;
      this.systemBarRect = new Rect();
      this.materialUIMode = 0;
      this.supportCustomBackgroundBlur = false;
      this.blurParams = new AnimationSpec();
      this.blurSuccess = false;
      this.viewBlurEnabled = BlurUtils.isBlurSupported(this.getContext());
      this.dispatchVisibility = 0;
      this.lastGlobalRect = new Rect();
      LogUtils.info("VLinearMenuView", "VLinearMenuView: vlinearmenu_ex_5.0.2.1-Tue PM 2024-12-17 18:04:58.350 CST +0800");
      this.context = context;
      this.romVersion = DisplayUtils.getRomVersion(context);
      // Dark theme is checked before readAttributes, which swaps both tints for a single
      // theme-derived list when this is true.
      this.applyGlobalTheme = this.isSystemDarkMode();
      this.responsiveState = ResponsiveStateFactory.create(this.context);
      // The initial slot count comes from LinearMenuUtils.resolveTextColor with the current
      // responsive state. fitMenuWidth and onConfigurationChanged call it again and compare the
      // result with this value.
      this.maxItemCount = LinearMenuUtils.resolveTextColor(context, this.responsiveState);
      this.navigationBarAvoidance = MenuDimenUtils.isNavigationAvoidance(this.context);
      this.navigationBarHeight = ResourceUtils.getDimenPixels(this.context, DrawableIds.navigationBarHeight);
      this.readAttributes(attrs, 0, LinearMenuStyleResIds.menuStyleId);
      this.initViews();
      // Records the starting visibility so resetElevationShadow can run before any
      // onVisibilityChanged arrives.
      this.dispatchVisibility = this.getVisibility();
      this.hoverController.setRecyclerView(this.recyclerView);
      this.hoverController.attachHoverManager();
      this.viewAnimationManager = new MenuAnimator(this);
      this.viewAnimationManager.setHoverController(this.hoverController);
      ReflectUtils.setForceDarkMode(this, 0);
      // Passes this view as the ISystemColorRom14 receiver, together with systemColorEnabled. The
      // same call repeats on every configuration change.
      VThemeIconUtils.applySystemColor(context, this.systemColorEnabled, this);
      VAnalyticsUtils.reportVersion(this, "5.0.2.1");
      // Intercepts clicks on the menu background.
      VDrawableUtils.setOnClickListenerCompat(this, new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });
   }

   /**
    * Returns the width for each visible item. Needed width is w*n + space*(n-1) + start + end, and
    * any positive leftover is split evenly with integer division. Example: container 1080, w 200,
    * n 4, space 20, margins 30 and 30 give 920 needed, 160 spare and 240 per item. With a
    * container of 800 the leftover is -120, so contentOverflowing becomes true and each item stays
    * at 200. It is called once per bound item, so contentOverflowing reflects the latest bind.
    */
   private int computeItemWidth(int measuredContainerWidth, int defaultItemWidth, int visibleItemCount, int requestedItemSpace, int edgeMarginStart, int edgeMarginEnd, int linearMenuType) {
      if (visibleItemCount <= 0) {
         // With no visible items the dim layer is hidden (8 is GONE), and contentOverflowing keeps
         // its previous value.
         this.setDimLayerViewVisiable(8);
         return defaultItemWidth;
      } else {
         int contentWidth = defaultItemWidth * visibleItemCount + requestedItemSpace * (visibleItemCount - 1) + edgeMarginStart + edgeMarginEnd;
         int waste = measuredContainerWidth - contentWidth;
         if (linearMenuType == 1) {
            // Type 1 items get no outer edge margins in bindItem, so that space goes back into the
            // spare width. In the first example above, 220 is spread instead of 160, giving 255
            // per item.
            waste += edgeMarginStart + edgeMarginEnd;
         }

         // Only a negative leftover counts as overflowing. Zero is an exact fit, and no width is
         // added.
         this.contentOverflowing = waste < 0;
         if (waste <= 0) {
            return defaultItemWidth;
         } else {
            int distributedWidth = waste / visibleItemCount;
            return defaultItemWidth + distributedWidth;
         }
      }
   }

   /**
    * True when the layout id for the current mode is still its default. For mode 3, either the
    * default or the immersive default counts. Any mode other than 1, 2 or 3 gives false.
    */
   private boolean isItemLayoutSpecial() {
      if (this.itemLayoutMode == 1) {
         return this.itemLayoutId1 == MenuLayoutIds.itemLayoutType1;
      } else if (this.itemLayoutMode == 2) {
         return this.itemLayoutId2 == MenuLayoutIds.itemLayoutType2;
      } else if (this.itemLayoutMode != 3) {
         return false;
      } else {
         return this.itemLayoutId3 == MenuLayoutIds.itemLayoutType3 || this.itemLayoutId3 == MenuLayoutIds.itemLayoutType3Immersive;
      }
   }

   /**
    * Gives the extra bottom padding. It is always 0 unless fitSystemBarHeight is on, and otherwise
    * the bottom system bar inset. For type 1 in landscape style, with avoidance on and a positive
    * minBottomInset, the inset is raised to at least navigationBarHeight: a bar bottom of 0 and a
    * height of 48 give 48. minBottomInset is only tested for being positive, not used as a value.
    */
   private int getBottomInset(int minBottomInset) {
      if (!this.fitSystemBarHeight) {
         return 0;
      } else {
         int bottomInset = this.systemBarRect.bottom;
         if (this.linearMenuType == 1 && minBottomInset > 0 && this.navigationBarAvoidance && this.isLandscapeStyle()) {
            bottomInset = Math.max(this.systemBarRect.bottom, this.navigationBarHeight);
         }

         return bottomInset;
      }
   }

   /**
    * Starts from resolveItemMargin's width. It returns that width unchanged when it is negative,
    * when a minimum item width is set, when the edge margins were customized, or when maxItemCount
    * no longer matches the responsive value. Otherwise it absorbs a small shortfall. Example: 1000
    * wide, item 192, 5 slots, margins 22 and 20 need 1002, giving a shortfall of -2. Since |-2| <
    * 5, the result becomes 1002. A shortfall of 5 or more is left alone.
    */
   private int fitMenuWidth(int maxMenuWidth) {
      int contentWidth = LinearMenuUtils.resolveItemMargin(this.context, this.responsiveState, maxMenuWidth, CollectionUtils.size(this.visibleMenuItems));
      if (contentWidth < 0) {
         return contentWidth;
      } else if (this.menuItemMinWidth > 0) {
         return contentWidth;
      } else {
         int defaultEdgeMarginStart = ResourceUtils.getDimenPixels(this.context, DrawableIds.edgeMarginStartRes);
         int defaultEdgeMarginEnd = ResourceUtils.getDimenPixels(this.context, DrawableIds.edgeMarginEndRes);
         int realEdgeMarginStart = this.context.getResources().getDimensionPixelOffset(DrawableIds.edgeMarginStartRes);
         int realEdgeMarginEnd = this.context.getResources().getDimensionPixelOffset(DrawableIds.edgeMarginEndRes);
         // Margins count as unchanged when both match either the ResourceUtils value or the
         // Resources.getDimensionPixelOffset value of the same dimension resources.
         if (this.edgeMarginStart == defaultEdgeMarginStart && this.edgeMarginEnd == defaultEdgeMarginEnd
               || realEdgeMarginStart == this.edgeMarginStart && realEdgeMarginEnd == this.edgeMarginEnd) {
            // A slot count set by hand through setMaxItems, or left stale by a responsive change,
            // skips the correction.
            if (LinearMenuUtils.resolveTextColor(this.context, this.responsiveState) != this.maxItemCount) {
               return contentWidth;
            }

            int itemWidth = LinearMenuUtils.resolveItemWidth(this.context, this.menuItemMinWidth, this.responsiveState);
            int calculateLeft = contentWidth - (itemWidth * this.maxItemCount + defaultEdgeMarginStart + defaultEdgeMarginEnd);
            // Absorbs a rounding shortfall smaller than one pixel per item.
            if (calculateLeft < 0 && Math.abs(calculateLeft) < this.maxItemCount) {
               contentWidth -= calculateLeft;
            }
         }

         return contentWidth;
      }
   }

   /**
    * Reads the styled attributes, with each dimension falling back to a dimension resource. The
    * TypedArray is recycled before the global-theme override, which needs only resources, not the
    * array.
    */
   private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray typedArray = this.context.obtainStyledAttributes(attrs, LinearMenuStyleable.styleableAttrs, defStyleAttr, defStyleRes);
      this.useLandStyleWhenLandscape = typedArray.getBoolean(LinearMenuStyleable.useLandStyleAttr, false);
      this.fitSystemBarHeight = typedArray.getBoolean(LinearMenuStyleable.fitSystemBarHeightAttr, false);
      this.cardStyle = typedArray.getBoolean(LinearMenuStyleable.cardStyleAttr, false);
      this.linearMenuType = typedArray.getInt(LinearMenuStyleable.linearMenuTypeAttr, this.linearMenuType);
      this.itemLayoutId1 = typedArray.getResourceId(LinearMenuStyleable.itemLayoutAttr1, MenuLayoutIds.itemLayoutType1);
      this.itemLayoutId3 = typedArray.getResourceId(LinearMenuStyleable.itemLayoutAttr3, MenuLayoutIds.itemLayoutType3);
      this.itemLayoutId2 = typedArray.getResourceId(LinearMenuStyleable.itemLayoutAttr2, MenuLayoutIds.itemLayoutType2);
      this.backgroundRes = typedArray.getResourceId(LinearMenuStyleable.backgroundAttr, LinearMenuIconResIds.menuIconId);
      // The raw color id passes through resolveStartPadding, and the title color through
      // resolveEndPadding, with the ROM version before any tint is built from it.
      this.menuIconColorRes = LinearMenuUtils.resolveStartPadding(this.context, this.romVersion, typedArray.getResourceId(LinearMenuStyleable.menuIconColorAttr, 0));
      this.menuTitleColorRes = LinearMenuUtils.resolveEndPadding(this.context, this.romVersion, typedArray.getResourceId(LinearMenuStyleable.menuTitleColorAttr, 0));
      // Null when the resolved id is not a color resource.
      this.menuIconTint = createColorTint(this.context, this.menuIconColorRes);
      this.menuTitleTint = createColorTint(this.context, this.menuTitleColorRes);
      this.itemSpace = (int)typedArray.getDimension(LinearMenuStyleable.itemSpaceAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.itemSpaceRes));
      this.edgeMarginStart = (int)typedArray.getDimension(LinearMenuStyleable.edgeMarginStartAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.edgeMarginStartRes));
      this.edgeMarginEnd = (int)typedArray.getDimension(LinearMenuStyleable.edgeMarginEndAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.edgeMarginEndRes));
      this.itemBackground = typedArray.getDrawable(LinearMenuStyleable.itemBackgroundAttr);
      this.popupMaxHeight = (int)typedArray.getDimension(LinearMenuStyleable.popupMaxHeightAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.popupMaxHeightRes));
      this.popupMinWidth = (int)typedArray.getDimension(LinearMenuStyleable.popupMinWidthAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.popupMinWidthRes));
      this.customVerticalOffset = (int)typedArray.getDimension(LinearMenuStyleable.customVerticalOffsetAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.verticalOffsetRes));
      this.horizontalOffset = (int)typedArray.getDimension(LinearMenuStyleable.customHorizontalOffsetAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.horizontalOffsetRes));
      this.popupBackground = typedArray.getDrawable(LinearMenuStyleable.popupBackgroundAttr);
      this.useSystemCornerRadius = typedArray.getBoolean(LinearMenuStyleable.systemCornerRadiusAttr, true);
      // With system corners on, the radius follows the system corner style (XL, L, M or S
      // resource) and the cornerRadius attribute is ignored. onConfigurationChanged re-reads it
      // for type 0.
      if (this.useSystemCornerRadius) {
         this.cornerRadius = ResourceUtils.getDimenPixels(this.context, VThemeIconUtils.selectByCornerStyle(DrawableIds.cornerRadiusXL, DrawableIds.cornerRadiusL, DrawableIds.cornerRadiusM, DrawableIds.cornerRadiusS));
      } else {
         this.cornerRadius = (int)typedArray.getDimension(LinearMenuStyleable.cornerRadiusAttr, (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.cornerRadiusL));
      }

      this.immersiveCornerRadius = MenuDimenUtils.getImmersiveRadius(this.context);
      boolean defaultChoiceMode = typedArray.getBoolean(LinearMenuStyleable.defaultChoiceModeAttr, false);
      // An explicit choice-mode attribute wins. Otherwise the boolean maps true to 1 (single) and
      // false to 0 (none).
      this.menuSelectedChoiceMode = typedArray.getInt(LinearMenuStyleable.menuSelectedChoiceModeAttr, defaultChoiceMode ? 1 : 0);
      int defMaxFontLevel = MenuDimenUtils.getDefaultMaxItems(this.context, this.responsiveState);
      this.maxFontLevel = typedArray.getInteger(LinearMenuStyleable.maxFontLevelAttr, defMaxFontLevel);
      typedArray.recycle();
      // Under a global dark theme, both colors resolve through the "text_menu_color" theme entry.
      // Icons and titles share one tint list whose disabled states use the icon color at 30%
      // alpha.
      if (this.applyGlobalTheme) {
         this.menuIconColorRes = ThemeUtils.resolveColor(this.context, this.menuIconColorRes, true, "text_menu_color");
         this.menuTitleColorRes = ThemeUtils.resolveColor(this.context, this.menuTitleColorRes, true, "text_menu_color");
         int colorDefault = ResourceUtils.getColorValue(this.context, this.menuIconColorRes);
         int colorDisabled = VDrawableUtils.withAlpha(colorDefault, 0.3F);
         ColorStateList colorList = VDrawableUtils.createTintList(colorDisabled, colorDisabled, colorDefault);
         this.menuTitleTint = colorList;
         this.menuIconTint = colorList;
      }

   }

   /**
    * With overflow off, the popup reference is dropped. An existing popup only gets its rows
    * rebuilt, keeping its listeners and settings. A new popup gets its animation, width limits,
    * optional background and listeners once, so later changes to popupBackground or popupAnimStyle
    * reach only popups created afterwards.
    */
   private void initPopupWindow() {
      if (!this.overflowEnabled) {
         this.popupWindow = null;
      } else {
         if (this.popupWindow != null) {
            this.updatePopupItems(this.overflowMenuItems);
         } else {
            this.popupWindow = new VListPopupWindow(this.context);
            this.updatePopupItems(this.overflowMenuItems);
            if (this.popupAnimStyle != 0) {
               this.popupWindow.setAnimationStyle(this.popupAnimStyle);
            } else {
               // Used only when no explicit animation style was set.
               this.popupWindow.setAnimateDirection(1);
            }

            this.popupWindow.setCustomMaxWidth(this.popupMaxHeight);
            this.popupWindow.setCustomMinWidth(this.popupMinWidth);
            if (this.popupBackground != null) {
               this.popupWindow.setBackgroundDrawable(this.popupBackground);
            }

            // Row clicks are handled in a fixed order: the row is marked checked and its enabled
            // state set, then the item is selected, the click is dispatched, and finally the popup
            // is dismissed with a delay.
            this.popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  VLinearMenuView.this.popupWindow.setItemChecked(position, true);
                  VLinearMenuView.this.popupWindow.setItemEnabledState(position, false);
                  // Rows were built from overflowMenuItems in order, so the row position indexes
                  // that list.
                  LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(VLinearMenuView.this.overflowMenuItems, position);
                  VLinearMenuView.this.selectMenuItem(item);
                  VLinearMenuView.this.dispatchItemClick(item);
                  VLinearMenuView.this.popupWindow.dismissDelayed();
               }
            });
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
               @Override
               public void onDismiss() {
               }
            });
         }

      }
   }

   /**
    * Runs on every onMeasure. It only asks the hover controller to schedule an update.
    */
   public void updateElevationShadow() {
      this.hoverController.scheduleUpdate();
   }

   /**
    * Applies only in card style and only when the container background unwraps to a BlurDrawable.
    * Type 0 rounds every corner with cornerRadius. Other types round the top with
    * immersiveCornerRadius and leave the bottom square: an immersive radius of 24 marks only the
    * container's two top corners. The blur is then re-applied with the same corners.
    */
   private void updateBackgroundBlur() {
      if (this.isCardStyle()) {
         BlurDrawable blurBackground = findBlurDrawable(this.getBackground());
         if (blurBackground != null) {
            int radius;
            float topRadius;
            float bottomRadius;
            if (this.linearMenuType == 0) {
               radius = this.cornerRadius;
               topRadius = (float)radius;
               bottomRadius = topRadius;
            } else {
               radius = this.immersiveCornerRadius;
               topRadius = (float)radius;
               bottomRadius = 0.0F;
            }

            VDrawableUtils.setCornerRadii(blurBackground, topRadius, topRadius, bottomRadius, bottomRadius);
            // Corner mode 0 goes with type 0 and mode 11 with the other types. applyCardGradient
            // uses the same mapping.
            blurBackground.setCornerMode(this.linearMenuType == 0 ? 0 : 11);
            this.setBackgroundFinal(blurBackground);
            ElevationUtils.setCorners(this.recyclerViewContainer, radius, topRadius > 0.0F, topRadius > 0.0F, bottomRadius > 0.0F, bottomRadius > 0.0F);
            Drawable bg = this.getBackground();
            this.applyBlurBackground(bg);
         }
      }
   }

   /**
    * Lays the view out horizontally (0), centered horizontally (1), and inflates the menu layout
    * into this view. Child views are looked up before anything that uses them: the RecyclerView
    * before initRecyclerView, and the dim layer before setDimLayerEndColor sets its background.
    */
   private void initViews() {
      this.setOrientation(0);
      this.setGravity(1);
      this.setBaselineAligned(false);
      LayoutInflater.from(this.context).inflate(MenuLayoutIds.menuView, this, true);
      this.recyclerViewContainer = (VLinearMenuMaxWidthLayout)this.findViewById(LayoutIds.recyclerViewContainer);
      this.recyclerView = (RecyclerView)this.findViewById(LayoutIds.recyclerView);
      // Clears the list's class name and its click action for accessibility services. Each item is
      // announced as a Button in bindItem instead.
      this.recyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
         @Override
         public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName("");
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
         }
      });
      this.initRecyclerView();
      this.dimLayerView = this.findViewById(LayoutIds.dimLayer);
      this.nestedScrollLayout = (NestedScrollLayout)this.findViewById(LayoutIds.nestedScrollLayout);
      this.setDimLayerEndColor(this.dimLayerEndColor);
      // Acts only while content overflows. The dim layer stays visible while more content remains
      // in the reading direction (-1 for RTL), and the container is relaid out on a later pass
      // rather than during the scroll callback.
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!VLinearMenuView.this.contentOverflowing) {
               return;
            }

            boolean canScrollHorizontally = VLinearMenuView.this.recyclerView.canScrollHorizontally(LayoutDirectionUtils.isRtl(VLinearMenuView.this.context) ? -1 : 1);
            VLinearMenuView.this.setDimLayerViewVisiable(canScrollHorizontally ? 0 : 8);
            VLinearMenuView.this.recyclerViewContainer.post(new Runnable() {
               @Override
               public void run() {
                  VLinearMenuView.this.recyclerViewContainer.requestLayout();
               }
            });
         }
      });
      // Masks uiMode with 48 (UI_MODE_NIGHT_MASK) to keep only the night bits.
      this.nightModeFlag = this.getResources().getConfiguration().uiMode & 48;
      // Item widths depend on the parent's measured width, so a change of the left or right bounds
      // triggers a rebind of all items.
      this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
         @Override
         public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left != oldLeft || right != oldRight) {
               if (VLinearMenuView.this.menuAdapter != null) {
                  VLinearMenuView.this.menuAdapter.notifyDataSetChanged();
               }
            }

         }
      });
      // The initial background is built from backgroundRes and placed on the container, not on
      // this view.
      Drawable iconDrawable = LinearMenuUtils.createMenuIcon(this, this.backgroundRes);
      this.setBackgroundFinal(iconDrawable);
   }

   /**
    * Returns null unless the unwrapped drawable is a BlurDrawable. instanceof is also false for
    * null.
    */
   private static BlurDrawable findBlurDrawable(Drawable background) {
      Drawable unwrapped = VDrawableUtils.unwrap(background);
      if (!(unwrapped instanceof BlurDrawable)) {
         return null;
      }

      return (BlurDrawable)unwrapped;
   }

   /**
    * Sorts by order ascending. Collections.sort is stable, so equal orders keep their add order.
    * It then fills visibleMenuItems and overflowMenuItems by appending, so both must be empty
    * first, as refreshMenu makes sure. A null entry is skipped but still uses up its index.
    */
   private void sortMenuItems() {
      Collections.sort(this.menuItems, new Comparator<LinearMenuItem>() {
         @Override
         public int compare(LinearMenuItem obj1, LinearMenuItem obj2) {
            return obj1.getOrder() - obj2.getOrder();
         }
      });

      for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
         LinearMenuItem menuItem = (LinearMenuItem)CollectionUtils.get(this.menuItems, i);
         if (menuItem != null) {
            menuItem.setSortedIndex(i);
            if (!this.overflowEnabled) {
               this.visibleMenuItems.add(menuItem);
            } else if (i < this.maxItemCount - 1) {
               this.visibleMenuItems.add(menuItem);
            } else {
               if (i == this.maxItemCount - 1) {
                  LinearMenuItem moreMenuItem = new LinearMenuItem(this.itemBackground, this.menuStyleName, this.maxItemCount - 1);
                  moreMenuItem.setMenuType(1);
                  this.visibleMenuItems.add(moreMenuItem);
               }

               this.overflowMenuItems.add(menuItem);
            }
         }
      }

   }

   /**
    * Builds a five-entry state list with the given color in three states and the color at 30%
    * alpha in two. The argument is used as a color value and passed straight to withAlpha.
    */
   private static ColorStateList createIconTint(int defaultTintId) {
      return VDrawableUtils.createStateTintList(defaultTintId, VDrawableUtils.withAlpha(defaultTintId, 0.3F), defaultTintId, VDrawableUtils.withAlpha(defaultTintId, 0.3F), defaultTintId);
   }

   /**
    * Null when tintRes is not a color resource. Otherwise the resource's color goes through
    * createIconTint.
    */
   private static ColorStateList createColorTint(Context context, int tintRes) {
      boolean isColor = ResourceUtils.isColorResource(tintRes);
      return !isColor ? null : createIconTint(ResourceUtils.getColorValue(context, tintRes));
   }

   /**
    * Does nothing without a popup. Otherwise it tints the left and right icon of each item
    * returned by copyItemInfos with SRC_IN.
    */
   private static void tintPopupItems(VListPopupWindow menuPopupWindow, ColorStateList colorStateList) {
      if (menuPopupWindow != null) {
         List items = menuPopupWindow.copyItemInfos();

         for(int i = 0; i < CollectionUtils.size(items); ++i) {
            DropdownItem item = (DropdownItem)CollectionUtils.get(items, i);
            Drawable dropdownLeftIcon = item.getLeftIcon();
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            VDrawableUtils.applyTint(dropdownLeftIcon, colorStateList, mode);
            VDrawableUtils.applyTint(item.getRightIcon(), colorStateList, mode);
         }
      }

   }

   /**
    * Safe to call repeatedly: the manager and adapter are created once, and the RecyclerView is
    * pointed at them on each call. It is called from refreshMenu and setLinearMenuType, and posted
    * from onConfigurationChanged.
    */
   private void initRecyclerView() {
      if (this.layoutManager == null) {
         this.layoutManager = new LinearLayoutManager(this.context);
         this.layoutManager.setOrientation(0);
      }

      if (this.menuAdapter == null) {
         this.menuAdapter = new MenuAdapter(this.recyclerView);
      }

      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.setAdapter(this.menuAdapter);
   }

   /**
    * Sets the RecyclerView to the maximum menu width for the type and orientation style. It then
    * caps the container at the width computed through fitMenuWidth and requests layout.
    */
   private void updateMenuLayout(int linearMenuType) {
      int maxWidth = MenuDimenUtils.getMaxMenuWidth(this.context, this.responsiveState, linearMenuType, this.isLandscapeStyle());
      VDrawableUtils.setWidthCompat(this.recyclerView, maxWidth);
      int maxMenuWidth = this.fitMenuWidth(linearMenuType);
      this.fitMenuWidth(maxMenuWidth);
      this.recyclerViewContainer.setMaximumWidth(maxMenuWidth);
      this.recyclerViewContainer.requestLayout();
   }

   /**
    * Only in card style with a background present. It applies a gradient from the background color
    * resource to the dark background color resource. The local backgroundRes shadows the field of
    * the same name.
    */
   private void updateCardBackground() {
      if (this.isCardStyle()) {
         Drawable background = this.getBackground();
         if (background == null) {
            return;
         }

         int backgroundRes = MenuDimenUtils.getDarkBackgroundColorRes(this);
         this.applyCardGradient(ResourceUtils.getColorValue(this.context, MenuDimenUtils.getBackgroundColorRes(this)), ResourceUtils.getColorValue(this.context, backgroundRes));
      }

   }

   /**
    * Does nothing without a listener or for a null item. The index callback receives the item's
    * order value, not its list position, and always fires before onMenuItemClick.
    */
   private void dispatchItemClick(LinearMenuItem linearMenuItem) {
      if (this.selectionListener != null && linearMenuItem != null) {
         this.selectionListener.onMenuItemIndexChanged(linearMenuItem.getOrder());
         this.selectionListener.onMenuItemClick(linearMenuItem);
      }

   }

   private void dispatchItemStateChanged(LinearMenuItem linearMenuItem, boolean isSelected) {
      if (this.selectionListener != null && linearMenuItem != null) {
         this.selectionListener.onMenuItemStateChanged(linearMenuItem, isSelected);
      }

   }

   /**
    * Requests a background blur on the container. Type 0 uses a uniform cornerRadius with blur
    * corner mode 1. Other types use immersiveCornerRadius on the top only, with mode 0. The mask
    * is reversed unless the view is card style or custom-background blur is on. In the result
    * callback, this method installs the given drawable on the container only when the blur fails.
    */
   private void applyBlurBackground(final Drawable currentBackground) {
      int blurCornerMode = this.linearMenuType == 0 ? 1 : 0;
      BlurCornerParams tmpParams;
      int roundCornerRadius;
      if (this.linearMenuType == 0) {
         tmpParams = new BlurCornerParams(this.cornerRadius);
      } else {
         roundCornerRadius = this.immersiveCornerRadius;
         tmpParams = new BlurCornerParams(roundCornerRadius, roundCornerRadius, 0.0F, 0.0F);
      }

      this.getBlurParams().setCornerParams(tmpParams);
      this.getBlurParams().setBlurMode(0);
      boolean isSuportCustomBackgroundBlur = this.isCardStyle() || this.supportCustomBackgroundBlur;
      boolean reverseMask = !isSuportCustomBackgroundBlur;
      AnimationListener tmpListener = new AnimationListener() {
         @Override
         public void onBlurApplied(boolean success) {
            VLinearMenuView.this.logBlurState("refreshBlurBackground", currentBackground);
            VLinearMenuView.this.blurSuccess = success;
            if (!success) {
               VLinearMenuView.this.setBackgroundFinal(currentBackground);
            } else {
               float currentAlpha = VLinearMenuView.this.getBlurParams().getAlpha();
               if (currentAlpha < 0.0F) {
                  currentAlpha = 1.0F;
               }

               boolean isTypeOne = VLinearMenuView.this.getLinearMenuType() == 1;
               float expAlpha = 1.0F;
               if (isTypeOne) {
                  expAlpha = Math.min(1.0F, currentAlpha);
               }

               boolean alphaApplySuccess = VLinearMenuView.this.setBlurAlpha(-1.0F, expAlpha);
               if (!alphaApplySuccess) {
                  // A container background that is not a BlurDrawable is replaced by a fully
                  // transparent ColorDrawable.
                  VLinearMenuView.this.setBackgroundFinal(new ColorDrawable(0));
               }
            }

         }
      };
      BlurUtils.applyBackgroundBlur(this.recyclerViewContainer, blurCornerMode, this.getBlurParams(), false, this.viewBlurEnabled, this.applyGlobalTheme, reverseMask, this.getMaterialUIMode(), tmpListener);
   }

   /**
    * Syncs the bound view's selected look with the model. The view passed in is the item's
    * container. With choice modes 0 and 2, the item's own flag is re-applied when the view
    * disagrees. With single choice, only the last selected ordinary item in menuItems shows as
    * selected: if the items at index 1 and 3 are both flagged, only 3 shows selected.
    */
   private void updateSelectedState(LinearMenuItem linearMenuItem, View view) {
      boolean newState = false;
      if (linearMenuItem == null) {
         LogUtils.error("VLinearMenuView", "selectedBottomMenuNotMore: this button is null or moreMenu");
         view.setSelected(false);
         return;
      }

      boolean isNoneChoice = this.menuSelectedChoiceMode == 0;
      boolean isMultiChoice = this.menuSelectedChoiceMode == 2;
      // A "more" item exists only when refreshMenu enabled overflow and created the popup, so
      // popupWindow is set on this path.
      if (linearMenuItem.getMenuType() == 1) {
         // The "more" item is shown selected while its popup is open.
         if (this.popupWindow.isShowing()) {
            linearMenuItem.applySelectedState(true);
         } else {
            linearMenuItem.applySelectedState(false);
         }

         return;
      }

      if (isNoneChoice) {
         if (view.isSelected() != linearMenuItem.isSelected()) {
            linearMenuItem.applySelectedState(linearMenuItem.isSelected());
         }

         return;
      }

      if (isMultiChoice) {
         if (view.isSelected() != linearMenuItem.isSelected()) {
            linearMenuItem.applySelectedState(linearMenuItem.isSelected());
         }

         return;
      }

      LinearMenuItem lastSelectedItem = null;
      for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
         LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.menuItems, i);
         if (item != null && item.getMenuType() != 1 && item.isSelected()) {
            lastSelectedItem = item;
         }
      }

      if (linearMenuItem == lastSelectedItem) {
         newState = true;
      }

      if (view.isSelected() != newState) {
         linearMenuItem.applySelectedState(newState);
      }
   }

   /**
    * Ignores null and "more" items. In multi-choice mode it toggles the item and reports the new
    * state. In single-choice mode the clicked item becomes the only selected one. In mode 0,
    * newState is false for every item, so a click clears any selection. Example: single choice
    * with B selected and C clicked reports B as false, then C as true, in menuItems order.
    * Unchanged items are not reported.
    */
   private void selectMenuItem(LinearMenuItem linearMenuItem) {
      if (linearMenuItem != null && linearMenuItem.getMenuType() != 1) {
         boolean isSingleChoice = this.menuSelectedChoiceMode == 1;
         boolean isMultiChoice = this.menuSelectedChoiceMode == 2;
         if (isMultiChoice) {
            boolean isNotSelected = !linearMenuItem.isSelected();
            linearMenuItem.setSelected(isNotSelected);
            this.dispatchItemStateChanged(linearMenuItem, linearMenuItem.isSelected());
         } else {
            for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
               LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.menuItems, i);
               if (item != null && item.getMenuType() != 1) {
                  boolean lastState = item.isSelected();
                  boolean newState = isSingleChoice && linearMenuItem == item;
                  item.setSelected(newState);
                  if (newState != lastState) {
                     this.dispatchItemStateChanged(item, item.isSelected());
                  }
               }
            }

         }
      } else {
         LogUtils.error("VLinearMenuView", "selectedBottomMenuNotMore: this button is null or moreMenu");
      }
   }

   /**
    * Draws a linear gradient from start to end toward the trailing edge, with only the trailing
    * corners rounded. GradientDrawable radii run top-left, top-right, bottom-right, bottom-left in
    * x,y pairs: LTR rounds the right pair and RTL the left pair. Type 0 uses cornerRadius and the
    * other types use immersiveCornerRadius.
    */
   private void applyDimLayerGradient(int startColor, int endColor) {
      GradientDrawable upGd = new GradientDrawable();
      float cornerRadius = this.linearMenuType == 0 ? (float)this.cornerRadius : (float)this.immersiveCornerRadius;
      float[] radius;
      GradientDrawable.Orientation orientation;
      if (LayoutDirectionUtils.isRtl(this.context)) {
         radius = new float[]{cornerRadius, cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F, cornerRadius, cornerRadius};
         orientation = GradientDrawable.Orientation.RIGHT_LEFT;
      } else {
         radius = new float[]{0.0F, 0.0F, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0F, 0.0F};
         orientation = GradientDrawable.Orientation.LEFT_RIGHT;
      }

      upGd.setCornerRadii(radius);
      upGd.setOrientation(orientation);
      upGd.setColors(new int[]{startColor, endColor});
      upGd.setGradientType(0);
      this.dimLayerView.setBackground(upGd);
   }

   /**
    * Acts only in card style with a BlurDrawable background. A non-zero card start or end color
    * replaces both arguments. The drawable is re-installed and the blur re-applied so the new
    * colors and corner mode take effect.
    */
   private void applyCardGradient(int startColor, int endColor) {
      if (this.isCardStyle()) {
         Drawable background = this.getBackground();
         BlurDrawable blurDrawable = findBlurDrawable(background);
         if (blurDrawable != null) {
            if (this.cardColorStart != 0 || this.cardColorEnd != 0) {
               startColor = this.cardColorStart;
               endColor = this.cardColorEnd;
            }

            VDrawableUtils.setGradientColors(blurDrawable, startColor, blurDrawable.getStrokeWidth(), endColor);
            blurDrawable.setCornerMode(this.linearMenuType == 0 ? 0 : 11);
            this.setBackgroundFinal(blurDrawable);
            this.applyBlurBackground(this.getBackground());
         }
      }

   }

   /**
    * Calls super.setBackground(null) because the overridden setBackground would start a blur
    * instead. The drawable always goes to the container. Before initViews has found the container,
    * the call only clears the view's own background.
    */
   private void setBackgroundFinal(Drawable drawable) {
      super.setBackground((Drawable)null);
      if (this.recyclerViewContainer != null) {
         this.recyclerViewContainer.setBackground(drawable);
      }

   }

   /**
    * Overscroll on both edges is enabled exactly when content overflows, whatever visibility is
    * passed.
    */
   private void setDimLayerViewVisiable(int visiable) {
      VDrawableUtils.setVisibilityCompat(this.dimLayerView, visiable);
      this.nestedScrollLayout.setLeftOverScrollEnable(this.contentOverflowing);
      this.nestedScrollLayout.setRightOverScrollEnable(this.contentOverflowing);
   }

   /**
    * Rebuilds every popup row from the given items, copying enabled, title and selected state.
    * Icons are shown only when showPopupItemIcon is set. Null items are skipped. popupWindow must
    * already exist.
    */
   private void updatePopupItems(List<LinearMenuItem> currentList) {
      List<DropdownItem> list = new ArrayList<>();

      for(int i = 0; i < CollectionUtils.size(currentList); ++i) {
         LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(currentList, i);
         if (item != null) {
            DropdownItem dropdownItem = new DropdownItem();
            list.add(dropdownItem);
            dropdownItem.setEnabled(item.isEnabled());
            dropdownItem.setTitle(item.getTitle());
            dropdownItem.setSelected(item.isSelected());
            dropdownItem.setLeftIcon(this.showPopupItemIcon ? LinearMenuItem.resolveIcon(item, this.getContext()) : null);
         }
      }

      this.popupWindow.setItemInfos(list);
   }

   /**
    * Duplicates are found with contains (equals) and ignored. The item shows up only after the
    * next refreshMenu. Returns this for chaining.
    */
   public VLinearMenuView addMenuItem(LinearMenuItem menuItem) {
      if (this.menuItems.contains(menuItem)) {
         return this;
      }

      this.menuItems.add(menuItem);
      return this;
   }

   /**
    * Decides through shouldUseLandscapeLayout from the ROM version, the land-style flag, the
    * responsive state, the menu type, the layout mode and whether the default item layout is in
    * use.
    */
   public boolean isLandscapeStyle() {
      return LinearMenuUtils.shouldUseLandscapeLayout(this.romVersion, this.useLandStyleWhenLandscape, this.responsiveState, this.linearMenuType, this.itemLayoutMode, this.isItemLayoutSpecial());
   }

   /**
    * Called from onDetachedFromWindow, and it clears the hover controller's targets.
    */
   public void stopShadowUpdate() {
      this.hoverController.clearHoverTargets();
   }

   public void setShowAnimation(boolean hasShow, int showDuration) {
      this.setShowAnimation(hasShow, showDuration, true);
   }

   public void setShowAnimation(boolean hasShow, int showDuration, boolean hasHorizontalMoveAnim) {
      this.viewAnimationManager.startAnimation(hasShow, showDuration, hasHorizontalMoveAnim);
   }

   /**
    * Rebuilds the menu in a required order. The split lists are cleared and the overflow flag
    * recomputed before the sort and split. The adapter gets the new visible list, the width is
    * refitted, and the popup is created or refreshed last. Overflow needs strictly more items than
    * slots: 5 items with 5 slots show all 5, while 6 items show 4 plus "more", with 2 in the
    * popup.
    */
   public void refreshMenu() {
      this.visibleMenuItems.clear();
      this.overflowMenuItems.clear();
      this.overflowEnabled = CollectionUtils.size(this.menuItems) > this.maxItemCount;
      this.sortMenuItems();
      this.initRecyclerView();
      this.menuAdapter.updateItems(this.visibleMenuItems, this.itemLayoutMode, this.itemSpace, this.linearMenuType);
      this.updateMenuLayout(this.linearMenuType);
      this.initPopupWindow();
   }

   public boolean isSystemDarkMode() {
      return ThemeUtils.isDarkTheme(this.context);
   }

   public boolean isUpdateShadowByAnimation() {
      return this.updateShadowByAnimation;
   }

   /**
    * True only while backgroundRes is still the default menu icon id and no custom background has
    * been set.
    */
   boolean isCardStyle() {
      boolean defaultIcon = this.backgroundRes == LinearMenuIconResIds.menuIconId;
      boolean customBackground = this.customBackground == null;
      return defaultIcon && customBackground;
   }

   @Override
   public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
      return super.dispatchApplyWindowInsets(insets);
   }

   /**
    * Runs for each callback onGlobalLayout posts and refreshes the shadow then.
    */
   @Override
   public void doFrame(long l) {
      this.resetElevationShadow();
   }

   /**
    * Reports the container's drawable, where setBackgroundFinal puts it, and null before the
    * container exists. The blur, corner and gradient code all read the background through this
    * method.
    */
   @Override
   public Drawable getBackground() {
      return this.recyclerViewContainer == null ? null : this.recyclerViewContainer.getBackground();
   }

   /**
    * Created lazily so callers never see null.
    */
   public AnimationSpec getBlurParams() {
      if (this.blurParams == null) {
         this.blurParams = new AnimationSpec();
      }

      return this.blurParams;
   }

   public int getContentLayoutContainerVisibility() {
      return this.recyclerViewContainer.getVisibility();
   }

   public int getContentLayoutVisibility() {
      return this.recyclerView.getVisibility();
   }

   public int getDispatchVisibility() {
      return this.dispatchVisibility;
   }

   public int getLinearMenuType() {
      return this.linearMenuType;
   }

   @Deprecated
   public List<LinearMenuItem> getListMenu() {
      return this.menuItems;
   }

   public List<LinearMenuItem> getListMenuNew() {
      // Returns a new list holding the same item objects. Changes to the list itself don't affect
      // the menu.
      List<LinearMenuItem> arrayList = new ArrayList<>();
      if (this.menuItems != null) {
         arrayList.addAll(this.menuItems);
      }

      return arrayList;
   }

   protected int getMaterialUIMode() {
      return this.materialUIMode;
   }

   public int getMaxItemCount() {
      return this.maxItemCount;
   }

   public int getMenuSelectedChoiceMode() {
      return this.menuSelectedChoiceMode;
   }

   public VListPopupWindow getPopupWindow() {
      return this.popupWindow;
   }

   public RecyclerView getRecyclerView() {
      return this.recyclerView;
   }

   public ViewGroup getRecyclerViewContainer() {
      return this.recyclerViewContainer;
   }

   /**
    * Delay in milliseconds for the shadow frame callback. 0 means the next frame, and subclasses
    * can override it.
    */
   protected long getRefreshShadowDelay() {
      return 0L;
   }

   public ResponsiveState getResponsiveState() {
      return this.responsiveState;
   }

   public float getRomVersion() {
      return this.romVersion;
   }

   public MenuAnimator getViewAnimationMananger() {
      return this.viewAnimationManager;
   }

   /**
    * Without system bar fitting this is a plain relayout. With fitting, the root's current insets
    * are dispatched again so onApplyWindowInsets updates systemBarRect. Nothing happens while the
    * root has no insets.
    */
   public void requestFitSystemBarLayout() {
      if (!this.fitSystemBarHeight) {
         this.requestLayout();
      } else {
         View hostView = this.getRootView();
         if (hostView != null) {
            WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(hostView);
            if (rootWindowInsets != null) {
               ViewCompat.dispatchApplyWindowInsets(hostView, rootWindowInsets);
            }
         }
      }

   }

   /**
    * Works only with a container, while visible and attached. It skips empty rectangles and a
    * rectangle identical to the last one handled. When ShadowUtils accepts both the shadow
    * rectangle and the outline radii, its own shadow and stroke paddings are used. Otherwise it
    * falls back to platform elevation, setting the spot shadow color only on API 28 and above,
    * where that method exists.
    */
   public void resetElevationShadow() {
      if (this.recyclerViewContainer != null && this.getDispatchVisibility() == 0 && this.isAttachedToWindow()) {
         View view = this.recyclerViewContainer;
         Rect globalVisibleRect = new Rect();
         boolean isGlobalVisibleRect = view.getGlobalVisibleRect(globalVisibleRect);
         StringBuffer sb = (new StringBuffer()).append("globalVisibleRect  = " + globalVisibleRect + ";").append("isGlobalVisibleRect  = " + isGlobalVisibleRect + ";").append("isGlobalVisibleRect  = " + this.lastGlobalRect.equals(globalVisibleRect) + ";");
         LogUtils.debug("VLinearMenuView", this.hashCode() + "-resetElevationShadow: sb = " + sb);
         if (isGlobalVisibleRect && globalVisibleRect.width() > 0 && globalVisibleRect.height() > 0) {
            // The rectangle is stored only after passing the size check, so a hidden or empty
            // state never blocks the next real update.
            if (this.lastGlobalRect.equals(globalVisibleRect)) {
               return;
            }

            this.lastGlobalRect.set(globalVisibleRect);
            int[] location = new int[]{globalVisibleRect.left, globalVisibleRect.top};
            float[] offsetArray = MenuDimenUtils.createOffsetArray();
            boolean isShadowRectValid = ShadowUtils.isShadowRectValid(view, location[0], location[1], offsetArray[0], offsetArray[1]);
            float[] radiusArray = MenuDimenUtils.getShadowRadii(this.context, this.romVersion, this.linearMenuType);
            boolean isShadowOutlineValid = ShadowUtils.isShadowOutlineValid(view, radiusArray[0], radiusArray[1]);
            if (isShadowRectValid && isShadowOutlineValid) {
               ShadowUtils.resetShadow(view);
               ShadowUtils.setShadowPaddings(view, MenuDimenUtils.getShadowStrokeColor(this.context, this.romVersion, this.linearMenuType));
               view.invalidate();
            } else {
               float spotShadowBlurRadius = (float)ResourceUtils.getDimenPixels(this.context, DrawableIds.elevationRes);
               view.setElevation(spotShadowBlurRadius);
               if (Build.VERSION.SDK_INT >= 28) {
                  view.setOutlineSpotShadowColor(MenuDimenUtils.getSpotShadowColor(this.context, this.romVersion, this.linearMenuType));
               }
            }
         }

      } else {
         // Stack trace element 1 is the method that called resetElevationShadow, and it is logged
         // to show which path skipped the shadow.
         LogUtils.warning("VLinearMenuView", this.hashCode() + "-resetElevationShadow: mRecyclerViewContainer = " + this.recyclerViewContainer + "; getDispatchVisibility = " + this.getDispatchVisibility() + ";isAttachedToWindow = " + this.isAttachedToWindow() + ";" + (new Exception()).getStackTrace()[1].getMethodName());
      }
   }

   public VLinearMenuView setMenuItemListener(MenuSelectionListener listener) {
      this.selectionListener = listener;
      return this;
   }

   /**
    * Reads navigation bar insets on API 30 and above, system window insets as an Insets object on
    * 29, and the individual system window getters below that. Layout is requested only when the
    * rectangle changes, and onMeasureHeight then picks up the new bottom inset. The insets are
    * returned as given by super.
    */
   @Override
   public WindowInsets onApplyWindowInsets(WindowInsets insets) {
      Insets navigationInsets;
      WindowInsets newInsets = super.onApplyWindowInsets(insets);
      StringBuffer sb = (new StringBuffer()).append("fitSystemBarHeight  = " + this.fitSystemBarHeight + ";").append("avoidanceBar  = " + this.navigationBarAvoidance + ";").append("linearMenuType  = " + this.linearMenuType + ";").append("SDK_INT  = " + Build.VERSION.SDK_INT + ";").append("curRect  = " + this.systemBarRect + ";");
      Rect toRect = new Rect();
      if (Build.VERSION.SDK_INT >= 30) {
         navigationInsets = newInsets.getInsets(WindowInsets.Type.navigationBars());
         toRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
      } else if (Build.VERSION.SDK_INT >= 29) {
         navigationInsets = newInsets.getSystemWindowInsets();
         toRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
      } else {
         toRect.set(newInsets.getSystemWindowInsetLeft(), newInsets.getSystemWindowInsetTop(), newInsets.getSystemWindowInsetRight(), newInsets.getSystemWindowInsetBottom());
      }

      sb.append("toRect  = " + toRect + ";");
      LogUtils.warning("VLinearMenuView", "onApplyWindowInsets: sb = " + sb);
      if (this.systemBarRect.equals(toRect)) {
         return newInsets;
      } else {
         this.systemBarRect.set(toRect);
         this.requestLayout();
         return newInsets;
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Turns off clipping through setClipEnabled for the parent, this view and the container.
      VDrawableUtils.setClipEnabled(this.getParent(), false);
      VDrawableUtils.setClipEnabled(this, false);
      VDrawableUtils.setClipEnabled(this.recyclerViewContainer, false);
      // Width and insets are recomputed on attach. The global layout listener added here is
      // removed in onDetachedFromWindow.
      this.updateMenuLayout(this.linearMenuType);
      this.requestFitSystemBarLayout();
      this.getViewTreeObserver().addOnGlobalLayoutListener(this);
   }

   @Override
   protected void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The responsive state is rebuilt first, because the slot count, layout and dimensions below
      // read it.
      this.responsiveState = ResponsiveStateFactory.create(this.context);
      int newNightMode = newConfig.uiMode & 48;
      // Colors are rebuilt only when following the configuration and the night bits changed. Tints
      // set by hand through setMenuIconTint or setMenuTitleTint are kept.
      if (this.nightModeFollowConfig && this.nightModeFlag != newNightMode) {
         this.nightModeFlag = newNightMode;
         this.setDimLayerEndColor(this.dimLayerEndColor);
         this.updateCardBackground();
         if (this.defaultIconTint) {
            this.menuIconTint = createColorTint(this.context, this.menuIconColorRes);
            tintPopupItems(this.popupWindow, this.menuIconTint);
         }

         if (this.defaultTitleTint) {
            this.menuTitleTint = createColorTint(this.context, this.menuTitleColorRes);
         }
      }

      VThemeIconUtils.applySystemColor(this.context, this.systemColorEnabled, this);
      if (this.useLandStyleWhenLandscape) {
         this.updateMenuLayout(this.linearMenuType);
      }

      // The slot count is recomputed only in automatic mode, and the menu is rebuilt only when the
      // count changes, for example from 5 to 4.
      if (this.autoMaxItemCount) {
         int maxItemCount = LinearMenuUtils.resolveTextColor(this.context, this.responsiveState);
         if (maxItemCount != this.maxItemCount) {
            this.maxItemCount = maxItemCount;
            this.refreshMenu();
         }
      }

      // System corner radius is refreshed only for type 0, since other types use
      // immersiveCornerRadius.
      if (this.useSystemCornerRadius && this.linearMenuType == 0) {
         int cornerResId = VThemeIconUtils.selectByCornerStyle(DrawableIds.cornerRadiusXL, DrawableIds.cornerRadiusL, DrawableIds.cornerRadiusM, DrawableIds.cornerRadiusS);
         int cornerRadius = ResourceUtils.getDimenPixels(this.context, cornerResId);
         if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            this.updateBackgroundBlur();
         }
      }

      // Reattaching the manager and adapter is deferred to after this configuration pass.
      this.post(new Runnable() {
         @Override
         public void run() {
            VLinearMenuView.this.initRecyclerView();
         }
      });
   }

   @Override
   protected void onDetachedFromWindow() {
      // The listener is removed before super detaches, while the same ViewTreeObserver is still in
      // use.
      this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      this.stopShadowUpdate();
      super.onDetachedFromWindow();
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // Applies the blur corners once the XML children exist.
      this.updateBackgroundBlur();
   }

   @Override
   public void onGlobalLayout() {
      // Each global layout posts one frame callback, and doFrame then refreshes the shadow.
      // Repeated layouts with an unchanged rectangle return early in resetElevationShadow.
      Choreographer.getInstance().postFrameCallbackDelayed(this, this.getRefreshShadowDelay());
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The height spec is adjusted first so the bottom inset is part of the measured height. The
      // shadow update is scheduled after measuring.
      int newMeasuredSpec = this.onMeasureHeight(heightMeasureSpec);
      super.onMeasure(widthMeasureSpec, newMeasuredSpec);
      this.updateElevationShadow();
   }

   /**
    * Raises the height to fit the bottom inset and places the inset padding. Type 1 pads the
    * container's bottom and zeroes this view's, while other types do the reverse. The container's
    * start, top and end padding are copied from this view. Example: minimum 56 and inset 24 give
    * 80, so a spec size of 60 becomes 80 and the spec mode is kept.
    */
   private int onMeasureHeight(int heightMeasureSpec) {
      int suggestedMinimumHeight = this.getSuggestedMinimumHeight();
      int nbi = ActivityUtils.getBottomInsetHeight(this.context);
      int bottomInsetHeight = this.getBottomInset(nbi);
      int newMinHeight = suggestedMinimumHeight + bottomInsetHeight;
      if (this.linearMenuType == 1) {
         VDrawableUtils.setPaddingCompat(this, this.getPaddingStart(), this.getPaddingTop(), this.getPaddingEnd(), 0);
         VDrawableUtils.setPaddingCompat(this.recyclerViewContainer, this.getPaddingStart(), this.getPaddingTop(), this.getPaddingEnd(), bottomInsetHeight);
      } else {
         VDrawableUtils.setPaddingCompat(this, this.getPaddingStart(), this.getPaddingTop(), this.getPaddingEnd(), bottomInsetHeight);
         VDrawableUtils.setPaddingCompat(this.recyclerViewContainer, this.getPaddingStart(), this.getPaddingTop(), this.getPaddingEnd(), 0);
      }

      int measuredHeight = Math.max(MeasureSpec.getSize(heightMeasureSpec), newMinHeight);
      return MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.getMode(heightMeasureSpec));
   }

   @Override
   protected void onVisibilityChanged(View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);
      // Stored before the reset so resetElevationShadow sees the new value. The callback also
      // fires for ancestor visibility changes.
      this.dispatchVisibility = visibility;
      LogUtils.warning("VLinearMenuView", this.hashCode() + "-onVisibilityChanged: changedView = " + changedView + "; dispatchVisibility = " + visibility + ";curView = " + this.getVisibility());
      this.resetElevationShadow();
   }

   private void logBlurState(String tag, Drawable background) {
      // Builds the log only when debug logging is on. BlurDrawable stroke and solid details are
      // added only for that type.
      if (LogUtils.debugEnabled) {
         StringBuffer sb = new StringBuffer();
         sb.append("isBlurSuccess  = " + this.blurSuccess + ";").append("isViewBlurEnabled  = " + this.viewBlurEnabled + ";").append("isApplyGlobalTheme  = " + this.applyGlobalTheme + ";").append("isSuportCustomBackgroundBlur  = " + this.supportCustomBackgroundBlur + ";").append("background  = " + DrawableUtils.describe(background) + ";").append("blurAlpha  = " + this.getBlurParams().getAlpha() + ";");
         if (background instanceof BlurDrawable) {
            BlurDrawable blurDrawable = (BlurDrawable)background;
            sb.append("strokeAlpha  = " + blurDrawable.getStrokeAlpha() + ";").append("strokeHideFlag  = " + blurDrawable.getStrokeHideFlag() + ";").append("strokeWidth  = " + blurDrawable.getStrokeWidth() + ";").append("strokeColor  = " + Integer.toHexString(blurDrawable.getStrokeColor().getDefaultColor()) + ";").append("solidColor  = " + Integer.toHexString(blurDrawable.getSolidColor().getDefaultColor()) + ";");
         }

         LogUtils.info("VLinearMenuView", tag + ": sb = " + sb);
      }

   }

   /**
    * A negative alpha means the alpha is left unchanged. Returns false only when the background is
    * not a BlurDrawable.
    */
   public boolean setBlurAlphaInternal(float alpha) {
      Drawable background = VDrawableUtils.unwrap(this.getBackground());
      if (!(background instanceof BlurDrawable)) {
         return false;
      }

      BlurDrawable blurDrawable = (BlurDrawable)background;
      if (alpha >= 0.0F) {
         blurDrawable.setAlpha(alpha);
      }

      return true;
   }

   /**
    * Same rules as setBlurAlphaInternal: a negative radius is left unchanged, and the result is
    * false only without a BlurDrawable.
    */
   public boolean setBlurRadiusInternal(float mRadiusPx) {
      Drawable background = VDrawableUtils.unwrap(this.getBackground());
      if (!(background instanceof BlurDrawable)) {
         return false;
      }

      BlurDrawable blurDrawable = (BlurDrawable)background;
      if (mRadiusPx >= 0.0F) {
         blurDrawable.setRadius(mRadiusPx);
      }

      return true;
   }

   /**
    * The radius is the first argument. It is applied only if the alpha step succeeded, and both
    * steps depend on the same BlurDrawable check, so the result is true exactly when the
    * background is one. setBlurAlpha(-1, 1) sets alpha to 1 and leaves the radius alone.
    */
   public boolean setBlurAlpha(float mRadiusPx, float alpha) {
      boolean setAlphaSuccess = this.setBlurAlphaInternal(alpha);
      if (setAlphaSuccess) {
         boolean setRadiusSuccess = this.setBlurRadiusInternal(mRadiusPx);
         if (setRadiusSuccess) {
            return true;
         }
      }

      return false;
   }

   public void setAdapterSystemBavigationBar(boolean isAviodance) {
      // Read by getBottomInset for type 1 in landscape style. The relayout applies it.
      this.navigationBarAvoidance = isAviodance;
      this.requestLayout();
   }

   @Override
   public void setBackground(Drawable drawable) {
      // Does not set this view's own background. It starts the blur pipeline, and the drawable
      // reaches the container only if the blur fails.
      this.applyBlurBackground(drawable);
   }

   @Override
   public void setBackgroundResource(int iconResId) {
      // View.setBackgroundResource loads the drawable and passes it to setBackground, which this
      // class overrides. The id is stored first so isCardStyle sees it.
      this.backgroundRes = iconResId;
      super.setBackgroundResource(iconResId);
   }

   public void setCardStyle(boolean cardStyle) {
      // Acts only on a change. updateCardBackground still depends on isCardStyle, which is
      // computed from the background state, not from this flag.
      if (this.cardStyle != cardStyle) {
         this.cardStyle = cardStyle;
         this.updateCardBackground();
      }
   }

   public void setContentLayoutContainerVisibility(int visibility) {
      VDrawableUtils.setVisibilityCompat(this.recyclerViewContainer, visibility);
   }

   public void setContentLayoutVisibility(int visibility) {
      VDrawableUtils.setVisibilityCompat(this.recyclerView, visibility);
   }

   @Deprecated
   public void setCornerRadius(int radius) {
      this.setFloatCornerRadius(radius);
   }

   public void setCustomLinearMenuViewBackground(Drawable background) {
      // Storing a non-null drawable makes isCardStyle false, which turns off later card gradients
      // and blur corner updates.
      this.customBackground = background;
      this.applyBlurBackground(background);
   }

   /**
    * Takes a color resource id. It is stored so night-mode and default-color refreshes can resolve
    * it again.
    */
   public void setDimLayerEndColor(int colorRes) {
      this.dimLayerEndColor = colorRes;
      // Fades from transparent white to the end color.
      this.applyDimLayerGradient(16777215, ResourceUtils.getColorValue(this.context, colorRes));
   }

   public void setFitSystemBarHeight(boolean fitSystemBarHeight) {
      // The flag is set before the inset request so onApplyWindowInsets and getBottomInset see it.
      this.fitSystemBarHeight = fitSystemBarHeight;
      this.requestFitSystemBarLayout();
   }

   public void setFloatCornerRadius(int cornerRadius) {
      // Acts only on a change. The blur corner update does nothing unless card style and a
      // BlurDrawable are in place.
      if (this.cornerRadius != cornerRadius) {
         this.cornerRadius = cornerRadius;
         this.updateBackgroundBlur();
      }
   }

   public void setHoverEffect(Object effect) {
      this.hoverController.setHoverManager(effect);
   }

   public void setHoverEffectEnable(boolean enable) {
      this.hoverController.setEnabled(enable);
   }

   public void setImersiveCornerRadius(int immersiveCornerRadius) {
      if (this.immersiveCornerRadius != immersiveCornerRadius) {
         this.immersiveCornerRadius = immersiveCornerRadius;
         this.updateBackgroundBlur();
      }
   }

   public void setItemLayoutUIMode(int itemLayoutMode) {
      // Only stores the mode. It affects view holders created later, through getItemViewType.
      if (this.itemLayoutMode != itemLayoutMode) {
         this.itemLayoutMode = itemLayoutMode;
      }
   }

   public void setItemSpace(int itemSpace) {
      // The adapter takes the spacing only through updateItems, so items use the new value after
      // the next refreshMenu or setLinearMenuType.
      this.itemSpace = itemSpace;
      this.requestLayout();
   }

   /**
    * Changes the type in a fixed order: the layout width first, then the corners, then the adapter
    * is handed the visible list with the new type before a redraw.
    */
   public void setLinearMenuType(int linearMenuType) {
      this.linearMenuType = linearMenuType;
      this.updateMenuLayout(linearMenuType);
      this.updateBackgroundBlur();
      this.initRecyclerView();
      this.menuAdapter.updateItems(this.visibleMenuItems, this.itemLayoutMode, this.itemSpace, this.linearMenuType);
      this.invalidate();
   }

   public void setMaterialUIMode(int materialUIMode) {
      // Re-applies the blur only on a change, because applyBlurBackground passes this mode on.
      if (this.materialUIMode == materialUIMode) {
         return;
      }

      this.materialUIMode = materialUIMode;
      Drawable blurDrawable = this.getBackground();
      this.applyBlurBackground(blurDrawable);
   }

   public void setMaxFontLevel(int maxFontLevel) {
      // Stores the level used by later binds, and applies it to titles of items already bound when
      // there are items and a context.
      this.maxFontLevel = maxFontLevel;
      if (!CollectionUtils.isEmpty(this.menuItems)) {
         if (this.context != null) {
            for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
               LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.visibleMenuItems, i);
               if (item != null) {
                  TextUtils2.setMaxFontLevel(this.context, item.getTitleView(), maxFontLevel);
               }
            }

         }
      }
   }

   public void setMaxItems(int maxItems) {
      // Hand-set counts turn off automatic recounting for good. The menu is rebuilt only when the
      // count changes.
      this.autoMaxItemCount = false;
      if (this.maxItemCount != maxItems) {
         this.maxItemCount = maxItems;
         this.refreshMenu();
      }
   }

   public void setMenuIconTint(ColorStateList iconTint) {
      // Clearing defaultIconTint keeps this tint across theme and night-mode changes. It is
      // applied to already-bound icons right away.
      this.menuIconTint = iconTint;
      this.defaultIconTint = false;
      if (!CollectionUtils.isEmpty(this.menuItems)) {
         if (this.context != null) {
            for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
               LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.visibleMenuItems, i);
               if (item != null) {
                  VDrawableUtils.setImageTint(item.getImageButton(), this.menuIconTint);
               }
            }

         }
      }
   }

   @SuppressLint({"NotifyDataSetChanged"})
   public void setMenuItemMinWidth(int minWidth) {
      // Acts only on a change and rebinds all items so each width is recomputed. The fitMenuWidth
      // correction changes only at the next updateMenuLayout.
      if (this.menuItemMinWidth != minWidth) {
         this.menuItemMinWidth = minWidth;
         if (this.menuAdapter == null) {
            return;
         }

         this.menuAdapter.notifyDataSetChanged();
      }

   }

   public void setMenuSelectedChoiceMode(int menuSelectedChoiceMode) {
      // Existing selections are kept. The popup gets the mode, and a rebind lets
      // updateSelectedState redraw the bar under the new rules.
      this.menuSelectedChoiceMode = menuSelectedChoiceMode;
      if (this.popupWindow != null) {
         this.popupWindow.setChoiceMode(menuSelectedChoiceMode);
      }

      if (this.menuAdapter != null) {
         this.menuAdapter.notifyDataSetChanged();
      }

   }

   public void setMenuTitleTint(ColorStateList titleTint) {
      // Clearing defaultTitleTint keeps this tint across theme changes. It is applied to
      // already-bound titles right away.
      this.menuTitleTint = titleTint;
      this.defaultTitleTint = false;
      if (!CollectionUtils.isEmpty(this.menuItems)) {
         if (this.context != null) {
            for(int i = 0; i < CollectionUtils.size(this.menuItems); ++i) {
               LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.visibleMenuItems, i);
               if (item != null) {
                  VDrawableUtils.setTextColorList(item.getTitleView(), this.menuTitleTint);
               }
            }

         }
      }
   }

   @Deprecated
   public void setMode(int mode) {
      this.setItemLayoutUIMode(mode);
   }

   @Override
   public void setMyDynamicColor() {
      int iconColorRes = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
      int dimLayerColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_10);
      int gradientColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_100);
      this.applyCardGradient(dimLayerColor, gradientColor);
      this.applyDimLayerGradient(0, dimLayerColor);
      if (this.defaultIconTint) {
         this.menuIconTint = createIconTint(iconColorRes);
         tintPopupItems(this.popupWindow, this.menuIconTint);
      }

      if (this.defaultTitleTint) {
         this.menuTitleTint = createIconTint(iconColorRes);
      }

   }

   @Override
   public void setMyDynamicColorNightMode() {
      int iconColorRes = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
      int startColor = ResourceUtils.getColorValue(this.getContext(), MenuDimenUtils.getBackgroundColorRes(this));
      int gradientColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
      int gradientColor2 = VDrawableUtils.withAlpha(gradientColor, 0.2F);
      this.applyCardGradient(startColor, gradientColor2);
      this.applyDimLayerGradient(0, ResourceUtils.getColorValue(this.context, this.dimLayerEndColor));
      if (this.defaultIconTint) {
         this.menuIconTint = createIconTint(iconColorRes);
         tintPopupItems(this.popupWindow, this.menuIconTint);
      }

      if (this.defaultTitleTint) {
         this.menuTitleTint = createIconTint(iconColorRes);
      }

   }

   public void setNightModeFollowConfigurationChange(boolean nightModeFollowConfigurationChange) {
      // When false, night-mode changes no longer rebuild colors in onConfigurationChanged.
      this.nightModeFollowConfig = nightModeFollowConfigurationChange;
   }

   public void setPopupMenuBackground(Drawable background) {
      // Read only when initPopupWindow creates a popup, so an existing popup keeps its background.
      this.popupBackground = background;
   }

   @Deprecated
   public void setSeletedState(boolean seleteState) {
      // Maps true to single choice (1) and false to none (0). Nothing is rebound and the popup is
      // not updated.
      this.menuSelectedChoiceMode = seleteState ? 1 : 0;
   }

   public void setShowAnimationListener(MenuAnimator.AnimationCallback animListener) {
      // Ignored while the animator is not yet created.
      if (this.viewAnimationManager == null) {
         return;
      }

      this.viewAnimationManager.setAnimationCallback(animListener);
   }

   public void setShowPopItemIcon(boolean isShow) {
      // Takes effect when popup rows are next rebuilt, on refreshMenu or a click on "more".
      this.showPopupItemIcon = isShow;
   }

   public void setSuportCustomBackgroundBlur(boolean suportCustomBackgroundBlur) {
      // Re-applies the blur on a change, because this flag decides the mask direction in
      // applyBlurBackground.
      if (suportCustomBackgroundBlur != this.supportCustomBackgroundBlur) {
         this.supportCustomBackgroundBlur = suportCustomBackgroundBlur;
         Drawable blurDrawable = this.getBackground();
         this.applyBlurBackground(blurDrawable);
      }

   }

   public void setUpdateShadowByAnimationUpdate(boolean updateShadowByAnimation) {
      this.updateShadowByAnimation = updateShadowByAnimation;
   }

   public void setUseLandStyleWhenOrientationLand(boolean landStyle) {
      // A change rebuilds the whole menu, since the landscape style affects item layout and width.
      if (this.useLandStyleWhenLandscape != landStyle) {
         this.useLandStyleWhenLandscape = landStyle;
         this.refreshMenu();
      }
   }

   public void setVLinearMenuViewBlureAlpha(float blureAlpha) {
      // Type 0 always uses alpha 1, so for that type only the first call can change anything.
      if (this.getLinearMenuType() == 0) {
         blureAlpha = 1.0F;
      }

      // The stored alpha changes only after a successful blur. Until then the comparison keeps
      // differing, and each call sets the drawable alpha directly.
      if (this.blurParams.getAlpha() != blureAlpha) {
         if (this.blurSuccess) {
            this.blurParams.setAlpha(blureAlpha);
            BlurUtils.setBlurAlpha(this.recyclerViewContainer, blureAlpha);
         }

         Drawable bg = this.getBackground();
         this.logBlurState("setVLinearMenuViewBlureAlpha", bg);
         this.setBlurAlphaInternal(blureAlpha);
      }
   }

   public void setVLinearMenuViewBlureContentType(int contentType) {
      // Stores the content type, then re-runs the blur with it on the current background.
      this.blurParams.setContentType(contentType);
      Drawable bg = this.getBackground();
      this.applyBlurBackground(bg);
   }

   public void setViewBlurEnabled(boolean enable) {
      // Disabling sets the drawable alpha to 1 at once. The card background then re-applies the
      // blur, which reads this flag.
      this.viewBlurEnabled = enable;
      if (!enable) {
         this.setBlurAlpha(-1.0F, 1.0F);
      }

      this.updateCardBackground();
   }

   @Override
   public void setViewDefaultColor() {
      this.updateCardBackground();
      this.setDimLayerEndColor(this.dimLayerEndColor);
      if (this.defaultIconTint) {
         this.menuIconTint = createColorTint(this.context, this.menuIconColorRes);
         tintPopupItems(this.popupWindow, this.menuIconTint);
      }

      if (this.defaultTitleTint) {
         this.menuTitleTint = createColorTint(this.context, this.menuTitleColorRes);
      }

   }

   /**
    * Only onMenuItemClick is required. onMenuItemIndexChanged receives the item's order value, and
    * onMenuItemStateChanged reports each selection change made by a click.
    */
   public interface MenuSelectionListener {
      void onMenuItemClick(LinearMenuItem menuItem);

      default void onMenuItemIndexChanged(int currentIndex) {
      }

      default void onMenuItemStateChanged(LinearMenuItem menuItem, boolean isSelected) {
      }
   }

   /**
    * Keeps its own item list and the layout mode, spacing and type last passed to updateItems.
    * Every position shares one view type, so all items use the same layout.
    */
   private final class MenuAdapter extends RecyclerView.Adapter {
      private List<LinearMenuItem> items = new ArrayList<>();
      private RecyclerView recyclerView;
      private int layoutMode;
      private int itemSpacing;
      private int visibleItemCount;
      private int linearMenuType;

      private MenuAdapter(RecyclerView recyclerView) {
         this.recyclerView = recyclerView;
      }

      /**
       * Counts only items whose isVisible is true, so hidden items take no share of the width in
       * computeItemWidth.
       */
      private int countVisibleItems() {
         int visibleItemCount = 0;

         for(int i = 0; i < CollectionUtils.size(this.items); ++i) {
            LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.items, i);
            if (item != null) {
               visibleItemCount += item.isVisible() ? 1 : 0;
            }
         }

         return visibleItemCount;
      }

      /**
       * Replaces the adapter's list contents and counts the visible items. It does not notify the
       * RecyclerView.
       */
      private void updateItems(List<LinearMenuItem> items, int layoutMode, int itemSpace, int menuType) {
         this.layoutMode = layoutMode;
         this.linearMenuType = menuType;
         this.itemSpacing = itemSpace;
         CollectionUtils.setAll(this.items, items);
         this.visibleItemCount = this.countVisibleItems();
      }

      /**
       * Binds one item. Width comes from the RecyclerView's parent, which is the container, so it
       * is 0 until the parent has been measured.
       */
      public void bindItem(final MenuViewHolder holder, int position) {
         final LinearMenuItem item = (LinearMenuItem)CollectionUtils.get(this.items, position);
         View parent = (View)this.recyclerView.getParent();
         int measuredWidth = parent.getMeasuredWidth();
         int itemMinWidth = LinearMenuUtils.resolveItemWidth(VLinearMenuView.this.context, VLinearMenuView.this.menuItemMinWidth, VLinearMenuView.this.responsiveState);
         int count = this.getItemCount();
         int itemWidth = VLinearMenuView.this.computeItemWidth(measuredWidth, itemMinWidth, this.visibleItemCount, this.itemSpacing, VLinearMenuView.this.edgeMarginStart, VLinearMenuView.this.edgeMarginEnd, this.linearMenuType);
         VDrawableUtils.setViewWidth(holder.menuItemView, itemWidth);
         // The dim layer follows the overflow state computed just above. The scroll listener
         // updates it later as scrolling reaches the end.
         int scrolledVisible = VLinearMenuView.this.contentOverflowing ? 0 : 8;
         VLinearMenuView.this.setDimLayerViewVisiable(scrolledVisible);
         holder.iconView.setImageDrawable(LinearMenuItem.resolveIcon(item, VLinearMenuView.this.getContext()));
         VDrawableUtils.setImageTint(holder.iconView, VLinearMenuView.this.menuIconTint);
         int iconSize = MenuDimenUtils.getIconSize(VLinearMenuView.this.context, VLinearMenuView.this.responsiveState, this.linearMenuType);
         VDrawableUtils.setSize(holder.iconView, iconSize, iconSize);
         int marginStart;
         // Margins for three items in type 0 are start/0, space/0 and space/end. A lone item gets
         // both edge margins, and type 1 drops the edge margins. A hidden item after the first
         // gets no spacing.
         if (position == 0) {
            marginStart = this.linearMenuType == 1 ? 0 : VLinearMenuView.this.edgeMarginStart;
            VDrawableUtils.setMarginStart(holder.itemContainer, marginStart);
         } else {
            marginStart = item.isVisible() ? this.itemSpacing : 0;
            VDrawableUtils.setMarginStart(holder.itemContainer, marginStart);
         }

         if (position == count - 1) {
            marginStart = this.linearMenuType == 1 ? 0 : VLinearMenuView.this.edgeMarginEnd;
            VDrawableUtils.setMarginEnd(holder.itemContainer, marginStart);
         } else {
            VDrawableUtils.setMarginEnd(holder.itemContainer, 0);
         }

         VDrawableUtils.setMarginTop(holder.dividerView, MenuDimenUtils.getDividerMargin(VLinearMenuView.this.context, VLinearMenuView.this.responsiveState, this.linearMenuType));
         int variantItemEndPadding = MenuDimenUtils.getItemPaddingEnd(VLinearMenuView.this.context);
         VDrawableUtils.setPaddingHorizontal(holder.menuItemView, variantItemEndPadding, variantItemEndPadding);
         // An empty title is hidden (8 is GONE), and the text setup below is skipped.
         if (TextUtils.isEmpty(item.getTitle())) {
            VDrawableUtils.setVisibilityCompat(holder.titleView, 8);
         } else {
            VDrawableUtils.setVisibilityCompat(holder.titleView, 0);
         }

         if (VDrawableUtils.isTextVisible(holder.titleView)) {
            // These text layout calls exist only on API 35 and above.
            if (Build.VERSION.SDK_INT >= 35) {
               holder.titleView.setUseBoundsForWidth(true);
               holder.titleView.setShiftDrawingOffsetForStartOverhang(true);
               holder.titleView.setElegantTextHeight(true);
            }

            FontWeightUtils.setFontWeight(holder.titleView, 50);
            VDrawableUtils.setTextColorList(holder.titleView, VLinearMenuView.this.menuTitleTint);
            MenuDimenUtils.setTextStyle(holder.titleView, VLinearMenuView.this.responsiveState, this.linearMenuType);
            holder.titleView.setMaxLines(MenuDimenUtils.getMaxLines(VLinearMenuView.this.context, VLinearMenuView.this.responsiveState, this.linearMenuType));
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            TextUtils2.setMaxFontLevel(VLinearMenuView.this.context, holder.titleView, VLinearMenuView.this.maxFontLevel);
            // Landscape style uses the text margin as a start margin with no top margin. Other
            // styles do the reverse.
            boolean isLandscape = VLinearMenuView.this.isLandscapeStyle();
            marginStart = isLandscape ? MenuDimenUtils.getTextMarginTop(VLinearMenuView.this.context, VLinearMenuView.this.responsiveState, this.linearMenuType) : 0;
            VDrawableUtils.setMarginStart(holder.titleView, marginStart);
            int marginTop = isLandscape ? 0 : MenuDimenUtils.getTextMarginTop(VLinearMenuView.this.context, VLinearMenuView.this.responsiveState, this.linearMenuType);
            VDrawableUtils.setMarginTop(holder.titleView, marginTop);
            // Icon and title side by side in landscape style, stacked otherwise.
            int orientation = isLandscape ? 0 : 1;
            LinearMenuUtils.setLinearOrientation(holder.dividerView, orientation);
            holder.titleView.setText(item.getTitle());
         }

         // The icon and title are hidden from accessibility with their children (4), and the item
         // itself (1) is announced with its title as the description and Button as its class.
         VDrawableUtils.setImportantForAccessibility(holder.iconView, 4);
         VDrawableUtils.setImportantForAccessibility(holder.titleView, 4);
         VDrawableUtils.setImportantForAccessibility(holder.menuItemView, 1);
         holder.menuItemView.setContentDescription(item.getTitle());
         ViewCompat.setAccessibilityDelegate(holder.menuItemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
               super.onInitializeAccessibilityNodeInfo(host, info);
               info.setClassName(Button.class.getName());
            }
         });
         // A click on "more" positions the popup in a fixed order: horizontal offset, vertical
         // offset, anchor, choice mode and fresh rows, then show. Each offset is absolute when its
         // own value is non-zero. Otherwise it is an adjust taken from a stored value or a
         // dimension resource returned by getGradientColors.
         if (item.getMenuType() == 1) {
            holder.menuItemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (VLinearMenuView.this.popupWindow == null) {
                     return;
                  }

                  int[] colors = DropdownSpecs.getGradientColors(VLinearMenuView.this.context, VLinearMenuView.this.romVersion, VLinearMenuView.this.getLinearMenuType());
                  if (VLinearMenuView.this.horizontalOffset == 0) {
                     LayoutDirectionUtils.isRtl(VLinearMenuView.this.context);
                     if (VLinearMenuView.this.popupWidth == 0) {
                        int popupOffset = ResourceUtils.getDimenPixels(VLinearMenuView.this.context, colors[0]);
                        VLinearMenuView.this.popupWindow.setHorizontalOffsetAdjust(popupOffset);
                     } else {
                        VLinearMenuView.this.popupWindow.setHorizontalOffsetAdjust(VLinearMenuView.this.popupWidth);
                     }
                  } else {
                     VLinearMenuView.this.popupWindow.setHorizontalOffset(VLinearMenuView.this.horizontalOffset);
                  }

                  if (VLinearMenuView.this.customVerticalOffset == 0) {
                     if (VLinearMenuView.this.verticalOffset == 0) {
                        int verticalOffset = ResourceUtils.getDimenPixels(VLinearMenuView.this.context, colors[1]);
                        VLinearMenuView.this.popupWindow.setVerticalOffsetAdjust(verticalOffset);
                     } else {
                        VLinearMenuView.this.popupWindow.setVerticalOffsetAdjust(VLinearMenuView.this.verticalOffset);
                     }
                  } else {
                     VLinearMenuView.this.popupWindow.setVerticalOffset(VLinearMenuView.this.customVerticalOffset);
                  }

                  VLinearMenuView.this.popupWindow.setAnchorView(holder.dividerView);
                  VLinearMenuView.this.popupWindow.setChoiceMode(VLinearMenuView.this.menuSelectedChoiceMode);
                  VLinearMenuView.this.updatePopupItems(VLinearMenuView.this.overflowMenuItems);
                  VLinearMenuView.this.popupWindow.show();
               }
            });
            // Reopens the popup on the rebound "more" item if it was showing for an old anchor.
            if (VLinearMenuView.this.popupWindow != null && VLinearMenuView.this.popupWindow.isShowing()) {
               if (holder.menuItemView != VLinearMenuView.this.popupWindow.getAnchorView()) {
                  holder.menuItemView.post(new Runnable() {
                     @Override
                     public void run() {
                        holder.menuItemView.performClick();
                     }
                  });
               }
            }
         } else {
            // Ordinary items select before dispatching, so the listener sees the updated selection
            // state.
            holder.menuItemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  VLinearMenuView.this.selectMenuItem(item);
                  VLinearMenuView.this.dispatchItemClick(item);
               }
            });
         }

         VDrawableUtils.setFocusableCompat(holder.menuItemView);
         // Hidden items stay in the list as GONE views. Their width is excluded through
         // visibleItemCount.
         int visibility = item.isVisible() ? 0 : 8;
         VDrawableUtils.setVisibilityCompat(holder.menuItemView, visibility);
         // The item gets its newly bound views, then re-applies its own enabled flag to them and
         // has its selected state synced.
         item.bindViews(holder.itemContainer, holder.menuItemView, holder.dividerView, holder.iconView, holder.titleView);
         item.setEnabled(item.isEnabled());
         VLinearMenuView.this.updateSelectedState(item, holder.itemContainer);
         VDrawableUtils.setAlphaCompat(holder.menuItemView, item.getAlpha());
         // The item's listener is told only after every view is set up.
         if (item.getListener() != null) {
            item.getListener().onItemBound(item);
         }

      }

      /**
       * viewType is layoutMode, which picks one of three layout ids, and unknown modes fall back
       * to the third. In mode 3 with a default layout, type 1 switches to the immersive variant.
       */
      @Override
      public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         int itemLayoutResId = VLinearMenuView.this.itemLayoutId3;
         if (viewType == 1) {
            itemLayoutResId = VLinearMenuView.this.itemLayoutId1;
         } else if (viewType == 2) {
            itemLayoutResId = VLinearMenuView.this.itemLayoutId2;
         } else if (viewType == 3) {
            itemLayoutResId = VLinearMenuView.this.itemLayoutId3;
            if (VLinearMenuView.this.isItemLayoutSpecial()) {
               itemLayoutResId = this.linearMenuType == 1 ? MenuLayoutIds.itemLayoutType3Immersive : MenuLayoutIds.itemLayoutType3;
            }
         }

         View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
         return new MenuViewHolder(itemView);
      }

      @Override
      public int getItemCount() {
         return CollectionUtils.size(this.items);
      }

      @Override
      public int getItemViewType(int position) {
         return this.layoutMode;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         this.bindItem((MenuViewHolder)holder, position);
      }
   }

   /**
    * Finds each part of an item by id, and the inflated root serves as the item container.
    */
   private final class MenuViewHolder extends RecyclerView.ViewHolder {
      private ImageButton iconView;
      private TextView titleView;
      private View itemContainer;
      private View menuItemView;
      private View dividerView;

      private MenuViewHolder(View itemView) {
         super(itemView);
         this.iconView = (ImageButton)itemView.findViewById(LayoutIds.icon);
         this.titleView = (TextView)itemView.findViewById(LayoutIds.title);
         this.itemContainer = itemView;
         this.menuItemView = itemView.findViewById(LayoutIds.menuItem);
         this.dividerView = itemView.findViewById(LayoutIds.divider);
      }
   }
}
