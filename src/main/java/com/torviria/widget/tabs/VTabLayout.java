/*
 * Tab strip that adds text-size scaling, colour fading and a second per-item mode on top of the
 * internal tab layout. The constructor reads sizes, counts and offsets from styled attributes
 * through a remapped themed context. It also builds one selection listener that either animates or
 * snaps each TextView tab between its normal and selected look. addTabWithText takes one of two
 * paths chosen by moveType: 0 inflates a plain TextView styled here, and any other value inflates
 * a VTabItemStartOverImpl kept in startOverItems. The indicator, colour, height, offset and
 * animation setters are then forwarded to each of those items. applyDynamicColors sets the colours
 * when the window becomes visible, when night mode flips, or when system-colour following changes.
 */
package com.torviria.widget.tabs;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import tabsres.ColorIds;
import tabsres.DimenIds;
import tabsres.DrawableIds;
import tabsres.LayoutIds;
import tabsres.StyleableIds;
import tabsres.TabScrollCallback;
import tabsres.ViewIds;

import java.util.ArrayList;
import java.util.List;

import utils.DisplayUtils;
import utils.FontWeightUtils;
import utils.LogUtils;
import utils.ResourceUtils;
import utils.TextUtils2;
import utils.VDrawableUtils;

public class VTabLayout extends VTabLayoutInternal implements TabScrollCallback {
    /**
     * 滚动时长监听
     */
    public interface ScrollDurationListener {
        /**
         * Called once, synchronously, from setScrollDurationChangeListener with the current scroll
         * duration; the listener is not stored.
         */
        void onDurationChanged(long totalDuration);
    }

    /**
     * Duration in ms used only for the short scale animation of a first tab added with focus in
     * addTabWithText.
     */
    private static int fadeDuration = 25;
    /**
     * Shared cubic-bezier easing with control points (0.33, 0) and (0.67, 1), used by every colour
     * and scale animator created here.
     */
    private static final Interpolator animInterpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * When false, onTouchEvent consumes every touch without passing it to the superclass;
     * setScroll and setEnabled change it.
     */
    private boolean scrollEnabled = true;
    /**
     * Animation mode copied to each start-over item when it is created and by setAnimationType;
     * the plain TextView path does not read it.
     */
    private int animType = 0;
    /**
     * Start-over items created while moveType is non-zero. Setters forward to each of them,
     * setMoveType removes the ones it unwraps, and removeAllTabs clears the list.
     */
    private final List<VTabItemStartOverImpl> startOverItems = new ArrayList<>();
    /**
     * Built in the constructor and registered by addTabWithText for plain TextView tabs.
     */
    private VTabLayoutInternal.OnTabSelectedListener tabAnimListener;

    /**
     * Night-mode bits of uiMode last seen, compared in onConfigurationChanged to detect a
     * day/night switch.
     */
    private int uiModeType;
    /**
     * Context returned by ResMapManager.byRomVer; attribute reads, resources, inflation and
     * dynamic colours are resolved against it.
     */
    private final Context themedContext;
    private int orientation;
    /**
     * Holds only the SCREENLAYOUT_LONG_MASK bits of screenLayout, compared and updated by
     * screenLayoutChanged.
     */
    private int screenLayoutSize;
    /**
     * Duration in ms for selection colour and scale animations; setAnimationDuration updates it.
     */
    private int animDuration = 250;
    /**
     * At 7, setFontScaleLevel leaves the sizes alone; the value is also passed to TextUtils2 for
     * every new tab's TextView.
     */
    private int fontScaleLevel = 7;
    private int textWeight = -1;
    /**
     * -1 means no height attribute was given, so setDefaultHeight is not called.
     */
    private int tabLayoutHeight = -1;
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColorByDefault();
    /**
     * Kept so addTabWithText can re-apply it after each new tab.
     */
    private int indicatorOffsetY;


    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reports the duration immediately; a null listener is ignored.
     */
    public void setScrollDurationChangeListener(ScrollDurationListener listener) {
        if (listener != null) {
            listener.onDurationChanged(getScrollDuration());
        }
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Follows the locale direction; the override below also pushes the direction to any
        // existing tab.
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        themedContext = ResMapManager.byRomVer(context);
        // Only the night-mode bits are kept, so later uiMode changes in other bits do not count as
        // a theme switch.
        uiModeType = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        TypedArray typedArray = themedContext.obtainStyledAttributes(attrs, StyleableIds.VTabLayout, 0, defStyleRes);
        // Defaults are 10 tabs and an area of 100 when the attributes are absent; both are
        // base-class fields.
        maxTabCount = typedArray.getInt(StyleableIds.VTabLayout_maxTabCount, 10);
        tabLayoutArea = typedArray.getInt(StyleableIds.VTabLayout_tabLayoutArea, 100);

        // 0 selects plain TextView tabs; any other value selects start-over items in
        // addTabWithText and in the setters.
        moveType = typedArray.getInt(StyleableIds.VTabLayout_moveType, 0);
        // The attribute value wins; otherwise the dimension resource from the themed context is
        // used, and the same applies to both text sizes below.
        indicatorOffsetY = typedArray.getDimensionPixelSize(StyleableIds.VTabLayout_indicatorOffsetY, ResourceUtils.getDimensionPixelSize(themedContext, DimenIds.indicatorOffsetY));
        /*未选中文字大小*/
        normalTextSize = typedArray.getDimensionPixelSize(StyleableIds.VTabLayout_normalTextSize, ResourceUtils.getDimensionPixelSize(themedContext, DimenIds.normalTextSize));
        /*选中文字大小*/
        selectedTextSize = typedArray.getDimensionPixelSize(StyleableIds.VTabLayout_selectedTextSize, ResourceUtils.getDimensionPixelSize(themedContext, DimenIds.selectedTextSize));
        float fontScaleValue = DisplayUtils.getFontScale(themedContext);
        String resolution = DisplayUtils.getResolution();
        if (fontScaleValue > 5 && "vos".equalsIgnoreCase(resolution)) {
        }
        textWeight = typedArray.getInt(StyleableIds.VTabLayout_textWeight, -1);

        /*背景样式设置*/
        applyTabBackground();
        // Passes -1 straight to the base class when the attribute is absent.
        setContentInsetEnd(typedArray.getDimensionPixelSize(StyleableIds.VTabLayout_contentInsetEnd, -1));
        /*高度设置*/
        tabLayoutHeight = typedArray.getInt(StyleableIds.VTabLayout_tabLayoutHeight, -1);

        // All attribute reads finish before this recycle; setDefaultHeight runs afterwards using
        // the saved field.
        typedArray.recycle();

        if (tabLayoutHeight != -1) {
            setDefaultHeight(tabLayoutHeight);
        }

        tabAnimListener = new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {
            }

            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                // A tab flagged to skip animation only clears the flag here, so just this one
                // selection change goes without restyling.
                if (!tab.isAnimationSkipped()) {
                    // The animated path runs colour and scale together over animDuration.
                    // Otherwise a TextView snaps to the final style, and other custom views get no
                    // change.
                    if (isTabAnimationEnabled() && !skipTabAnimation) {
                        animateTabColor(tab.getCustomView(), true);
                        animateTabScale(tab.getCustomView(), true);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            updateTabTextStyle((TextView) tab.getCustomView(), true);
                        }
                    }
                } else {
                    tab.setAnimationSkipped(false);
                }
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                // Mirrors onTabSelected, with the unselected colour and size as the target.
                if (!tab.isAnimationSkipped()) {
                    if (isTabAnimationEnabled() && !skipTabAnimation) {
                        animateTabColor(tab.getCustomView(), false);
                        animateTabScale(tab.getCustomView(), false);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            updateTabTextStyle((TextView) tab.getCustomView(), false);
                        }
                    }
                } else {
                    tab.setAnimationSkipped(false);
                }
            }
        };
        Configuration configuration = themedContext.getResources().getConfiguration();
        orientation = configuration.orientation;
        // Orientation and long-screen bits are recorded so onConfigurationChanged can detect
        // changes to either.
        screenLayoutSize = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        LogUtils.debug("vtablayout_ex_5.1.1.2", "init end");
    }

    /**
     * 设置tab文字颜色渐变
     *
     * @param view     tab文字view
     * @param zoomIn   true：渐变为选中色，false：渐变为未选中色
     */
    private void animateTabColor(View view, boolean zoomIn) {
        animateTextColor(view, zoomIn, animDuration);
    }

    /**
     * 设置tab文字颜色渐变
     *
     * @param view     tab item View
     * @param zoomIn   true：渐变为选中色，false：渐变为未选中色
     * @param duration 动画时长
     */
    private void animateTextColor(View view, boolean zoomIn, long duration) {
        // Equal colours would give an animator with identical endpoints, so none runs and the view
        // keeps its current colour.
        if (normalTextColor == selectedTextColor) {
            return;
        }

        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            // Animates the textColor property from one colour to the other. ArgbEvaluator is
            // needed because plain int interpolation would blend the packed ARGB value as a single
            // number and produce wrong in-between colours.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(textView, "textColor", new int[]{zoomIn ? normalTextColor : selectedTextColor,
                    zoomIn ? selectedTextColor : normalTextColor});
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(animInterpolator);
            valueAnimator.start();
        }
    }

    /**
     * 设置Tab文字的缩放渐变
     *
     * @param view   Tab文字View
     * @param zoomIn 放大/缩小
     */
    public void animateTabScale(View view, boolean zoomIn) {
        animateTabTextScale(view, zoomIn, animDuration);
    }

    private void animateTabTextScale(View view, boolean zoomIn, long duration) {
        // -1 means no specific tab position.
        animateTabTextScaleAt(view, zoomIn, duration, -1);
    }

    private void animateTabTextScaleAt(View view, boolean zoomIn, long duration, final int position) {
        if (view instanceof TextView) {
            // Set in the base-class field on every TextView call, before the size comparison.
            textScaleAnimated = true;
            final TextView textView = (TextView) view;
            float selZoom = selectedTextSize;
            float deselZoom = normalTextSize;
            if (deselZoom != selZoom) {
                // The fraction runs from 0 to 1 when growing to the selected look and from 1 to 0
                // when shrinking; applyTextScale maps it to a scale factor.
                float startY = zoomIn ? 0 : 1;
                float endY = zoomIn ? 1 : 0;
                // Computed once, before the animation starts, and captured by the listener. Index
                // 1 is the pivot value at fraction 0 and index 0 the value at fraction 1.
                float[] oldZoomRange = getTextPivotRange(textView, normalTextSize, selectedTextSize);

                ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
                animator.setDuration(duration);
                animator.setInterpolator(animInterpolator);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        applyTextScale(textView, oldZoomRange[1], oldZoomRange[0], (float) animation.getAnimatedValue());
                    }
                });
                animator.start();
            } else {
                // With equal sizes there is nothing to animate, so only the pixel size is set.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, deselZoom);
            }
        }
    }

    static void prepareTextView(TextView textView) {
    }

    /**
     * 屏幕布局是否改变
     */
    private boolean screenLayoutChanged(Configuration config) {
        int newSize = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        // A change is reported once, because the stored value is updated here.
        if (newSize != screenLayoutSize) {
            screenLayoutSize = newSize;
            return true;
        }
        return false;
    }

    /**
     * 设置指示器颜色
     *
     * @param indicatorColor 指示器颜色
     */
    private void applyIndicatorColor(int indicatorColor) {
        /*设置tab指示器颜色*/
        setSelectedTabIndicatorColor(indicatorColor);
        // Start-over items carry their own indicator, so each one is recoloured as well.
        if (moveType == 1) {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setIndicatorColor(indicatorColor);
            }
        }
    }

    /**
     * Snaps every tab except selPosition to the unselected style without animation; custom views
     * that are not TextViews are left alone.
     */
    private void deselectOtherTabs(int selPosition) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i != selPosition) {
                VTabLayoutInternal.Tab tab = getTabAt(i);
                TextView textView = (tab.getCustomView() instanceof TextView ? (TextView) tab.getCustomView() : null);
                if (textView != null) {
                    updateTabTextStyle(textView, false);
                }
            }
        }
    }

    /**
     * 设置背景
     */
    private void applyTabBackground() {
        // The cast assumes tabBackground is a layer list whose backgroundLayer layer is a
        // GradientDrawable. The stroke width and colour come from the themed resources.
        LayerDrawable defaultBackground = (LayerDrawable) ResourceUtils.getDrawable(themedContext, DrawableIds.tabBackground);
        ((GradientDrawable) defaultBackground.findDrawableByLayerId(ViewIds.backgroundLayer)).setStroke(ResourceUtils.getDimensionPixelSize(themedContext, DimenIds.backgroundStrokeWidth), ResourceUtils
                .getColor(themedContext, ColorIds.backgroundStroke));
        setBackground(defaultBackground);
    }

    /**
     * Sets the text to normalTextSize and shows the selected look through view scale instead of
     * text size. zoomIn picks fraction 1 (selected scale) or fraction 0 (scale 1). The colour is
     * then reset to the base-class state list.
     */
    private void updateTabTextStyle(TextView textView, boolean zoomIn) {
        float currZoom = normalTextSize;
        float selZoom = selectedTextSize;
        // With equal sizes no scaling is applied, and the colour is not reset on this path.
        if (currZoom == selZoom) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currZoom);
            return;
        }

        float textSize = currZoom;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        float[] oldZoomRange = getTextPivotRange(textView, normalTextSize, selectedTextSize);
        applyTextScale(textView, oldZoomRange[1], oldZoomRange[0], zoomIn ? 1.0F : 0.0F);

        textView.setTextColor(getTabTextColors());
    }

    private void applyTextScale(TextView textView, float selectedValue, float deselectedValue, float fraction) {
        // For example, with normal 40px and selected 50px, fraction 1 gives 10/40 + 1 = 1.25 and
        // fraction 0.5 gives 1.125. When both sizes are 0 the result is 0/0, which is NaN, and
        // nothing is changed.
        float scale = (selectedTextSize - normalTextSize) / normalTextSize * fraction + 1.0F;
        if (!Float.isNaN(scale)) {
            // Linear blend from selectedValue at fraction 0 to deselectedValue at fraction 1.
            float textPivotX = selectedValue + fraction * (deselectedValue - selectedValue);
            // In RTL the pivot sits at the interpolated value, so growth happens toward the start
            // edge; in LTR the left edge (0) stays fixed.
            textView.setPivotX(isLayoutRtl(textView) ? textPivotX : 0.0F);
            int baseline = textView.getBaseline();
            // Scaling about the baseline keeps the text line fixed. Before layout the baseline is
            // not yet known (0 or less), so a pre-draw listener sets it once it is available.
            if (baseline > 0) {
                textView.setPivotY(baseline);
            } else {
                VDrawableUtils.addOnPreDrawListener(textView, new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        int baseline = textView.getBaseline();
                        if (baseline > 0) {
                            textView.setPivotY(baseline);
                        }

                        // Returning false cancels the current draw pass, so the frame is drawn
                        // again with the new pivot.
                        return false;
                    }
                });
            }

            textView.setScaleX(scale);
            textView.setScaleY(scale);
            // The width follows the interpolated pivot value for the current fraction.
            textView.setWidth((int) textPivotX);
        }
    }

    /**
     * 根据系统色设置指示器及文字颜色
     */
    private void applyDynamicColors(Context context) {
        // VThemeIconUtils chooses which callback runs from followSystemColor and the theme. Day
        // mode uses tone 600 for the indicator and selected text and tone 900 for unselected text.
        // Night mode uses tone 200 and tone 50.
        VThemeIconUtils.applySystemColor(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                int indicatorColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
                applyIndicatorColor(indicatorColor);

                int textSelColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
                int textNormalColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_900);
                setTabItemColors(VTabLayoutInternal.createColorStateList(textNormalColor, textSelColor));
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int indicatorColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
                applyIndicatorColor(indicatorColor);

                int textSelColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
                int textNormalColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_50);
                setTabItemColors(VTabLayoutInternal.createColorStateList(textNormalColor, textSelColor));

            }

            @Override
            public void setViewDefaultColor() {
                // Restores the base-class indicatorColor and the current normal and selected
                // colours; setTabItemColors then re-reads both colours from the new list.
                applyIndicatorColor(indicatorColor);
                setTabItemColors(createColorStateList(normalTextColor, selectedTextColor));
            }
        });
    }

    /**
     * 设置粗细及缩放
     */
    private void setTextWeightAndFontScaleLevel(TextView textView) {
        FontWeightUtils.setFontWeight(textView, textWeight);
        TextUtils2.applyFontScaleLevel(themedContext, textView, fontScaleLevel);
    }

    @Override
    protected void updateTabViews() {
        super.updateTabViews();
    }

    /**
     * 新增带文字的标签
     *
     * @param str      显示文字
     */
    public void addTabWithText(CharSequence str, boolean setFocus) {
        // setFocus becomes the base-class selection-animated flag before the tab is added.
        setSelectionAnimated(setFocus);
        tabAdded = true;
        if (moveType == 0) {
            VTabLayoutInternal.Tab newTab = newTab();
            TextView textView = (TextView) LayoutInflater.from(themedContext).inflate(LayoutIds.tabTextItem, newTab.view, false);
            prepareTextView(textView);

            textView.setText(str);
            setTextWeightAndFontScaleLevel(textView);
            textView.setLayoutDirection(getLayoutDirection());
            // The first tab added becomes selected and gets the selected style at once; with
            // setFocus it also gets a short fadeDuration scale animation from 0 to 1.
            boolean selected = getTabCount() == 0;
            updateTabTextStyle(textView, selected);
            if (selected && setFocus) {
                animateTabTextScale(textView, true, fadeDuration);
            }

            addTab(newTab.setCustomView(textView), selected);
            textTabAdded = true;

            // Registered on each text tab add, so the listener is in place before the user changes
            // the selection.
            addOnTabSelectedListener(tabAnimListener);
        } else {
            VTabLayoutInternal.Tab newTab = newTab();
            // Each start-over item is set up with the current indicator colour, weight, sizes,
            // animation type and area. It is then tracked in startOverItems so later setters reach
            // it.
            VTabItemStartOverImpl item = (VTabItemStartOverImpl) LayoutInflater.from(themedContext)
                    .inflate(LayoutIds.tabStartOverItem, newTab.view, false);
            item.setLayoutDirection(getLayoutDirection());
            item.setText(str);
            item.setIndicatorColor(selectedTabIndicatorColor);
            setTextWeightAndFontScaleLevel(item.getTextView());
            item.setTextSizes(normalTextSize, selectedTextSize);
            item.setAnimType(animType);
            item.setTabLayoutArea(tabLayoutArea);
            addTab(newTab.setCustomView(item), getTabCount() == 0);
            startOverItems.add(item);
        }

        /*每次新增标签，都设置一下指示器偏移*/
        setIndicatorOffsetY(indicatorOffsetY);

    }

    /**
     * 获取指示器高度
     *
     * @return 指示器高度
     */
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * 获取标签高度
     *
     * @return 标签高度
     */
    public int getTabLayoutHeight() {
        return tabLayoutHeight;
    }

    /**
     * 设置选择项
     *
     * @param position     选择项
     */
    public void selectTabAt(final int position, boolean updateIndict) {
        // Positions out of range, including any position when there are no tabs, do nothing.
        final int nCount = getTabCount();
        if (position >= 0 && position < nCount) {
            final Tab tab = getTabAt(position);
            if (tab != null) {
                // Without an indicator update, a tab other than 0 is not passed to selectTab.
                // After the next layout the strip scrolls to it with no animation and its view
                // scales to the selected look instantly (duration 0).
                if (!updateIndict && position != 0) {
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first, so the listener runs only once.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Skips the work if the tab list changed before layout, so that a
                            // different tab is not restyled.
                            if (tab != getTabAt(position)) {
                                return;
                            }

                            setScrollPosition(position, 0.f, false, false);
                            if (tab.getCustomView() != null) {
                                animateTabTextScaleAt(tab.getCustomView(), true, 0, position);
                            }
                            setSelectionAnimated(true);
                        }
                    });
                } else {
                    selectTab(tab);

                    setSelectionAnimated(true);

                    // Tab 0 gets its selected colour and scale re-applied with zero duration after
                    // the next layout pass.
                    if (position == 0) {

                        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tab != getTabAt(position)) {
                                    return;
                                }

                                animateTextColor(tab.getCustomView(), true, 0);
                                animateTabTextScale(tab.getCustomView(), true, 0);
                            }
                        });

                    }
                }
            }
            // With no indicator update, every other tab is snapped to the unselected style right
            // away.
            if (!updateIndict) {
                deselectOtherTabs(position);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int uiModeType = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // On a day/night flip, unless custom colours were set, the default colours are reloaded
        // for the new mode and the dynamic colours are applied again.
        if (this.uiModeType != uiModeType) {
            this.uiModeType = uiModeType;
            if (!customTextColors) {
                selectedTextColor = ContextCompat.getColor(getContext(), ColorIds.selectedText);
                normalTextColor = ContextCompat.getColor(getContext(), ColorIds.normalText);
                applyDynamicColors(themedContext);
            }
        }
        // Because || short-circuits, screenLayoutChanged is evaluated only when the orientation is
        // unchanged. After the selected tab view lays out again, the strip scrolls back to it with
        // no animation.
        if (orientation != newConfig.orientation || screenLayoutChanged(newConfig)) {
            Tab tab = getTabAt(getSelectedTabPosition());
            if (tab != null) {
                final VTabLayoutInternal.TabView tabView = tab.view;
                if (tabView != null) {
                    tabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setScrollPosition(getSelectedTabPosition(), 0.f, false, false);
                        }
                    });
                }
            }
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, touches are consumed. Exceptions from the superclass touch
        // handling are caught and reported as consumed.
        if (scrollEnabled) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Colours are re-applied each time the window becomes visible, so system colour changes
        // made while it was hidden are picked up.
        if (visibility == View.VISIBLE) {
            applyDynamicColors(themedContext);
        }
    }

    /**
     * 设置动画时长
     */
    public void setAnimationDuration(int duration) {
        // The plain path stores the duration in the base class and the start-over path pushes it
        // to each item; animDuration is updated in both cases.
        if (moveType == 0) {
            this.tabAnimationDuration = duration;
        } else {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setAnimationDuration(duration);
            }
        }
        animDuration = duration;
    }

    public void setAnimationType(int animType) {
        // Existing start-over items are updated immediately; later items read the stored animType
        // when they are created.
        if (moveType != 0) {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setAnimType(animType);
                item.setTabLayoutArea(tabLayoutArea);
            }
        }
        this.animType = animType;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                return;
            }
            tab.view.setEnabled(enabled);
        }
        /*增加触摸滑动禁止逻辑*/
        scrollEnabled = enabled;
        // The disabled look dims to 0.3 alpha in day mode and 0.4 in night mode.
        if (!VThemeIconUtils.isNightMode(themedContext)) {
            setAlpha(enabled ? 1.0f : 0.3f);
        } else {
            setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    /**
     * 设置是否跟随系统色
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            this.followSystemColor = followSystemColor;
            applyDynamicColors(themedContext);
        }
    }

    public void setFontScaleLevel(int fontScaleLevel) {
        this.fontScaleLevel = fontScaleLevel;
        // Levels 1–6 rescale both sizes from their current values, so each call scales the result
        // of the one before. Other levels only store the value.
        if (this.fontScaleLevel > 0 && this.fontScaleLevel < 7) {
            selectedTextSize = TextUtils2.scaleTextSize(themedContext, selectedTextSize, this.fontScaleLevel);
            normalTextSize = TextUtils2.scaleTextSize(themedContext, normalTextSize, this.fontScaleLevel);
        }

    }

    /**
     * 设置指示器颜色
     *
     * @param indicatorColor 指示器颜色
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        applyIndicatorColor(indicatorColor);
    }

    /**
     * 设置指示器高度
     *
     * @param indicatorHeight 指示器高度
     */
    public void setIndicatorHeight(int indicatorHeight) {
        // Only one target is updated: the base indicator for moveType 0, or each start-over item
        // otherwise.
        if (moveType == 0) {
            setSelectedTabIndicatorHeight(indicatorHeight);
        } else {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setIndicatorHeight(indicatorHeight);
            }
        }
    }

    /**
     * 设置指示器的纵向偏移量
     *
     * @param indicatorOffsetY 纵向偏移量
     */
    public void setIndicatorOffsetY(int indicatorOffsetY) {
        this.indicatorOffsetY = indicatorOffsetY;
        if (moveType == 0) {
            // The base class reads indicatorOffset during layout, hence the requestLayout call.
            indicatorOffset = indicatorOffsetY;
            requestLayout();
        } else {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setIndicatorOffsetY(indicatorOffsetY);
            }
        }
    }

    @Override
    public void setLayoutDirection(int mode) {
        super.setLayoutDirection(mode);
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setLayoutDirection(mode);
            }
        }
    }

    public void setMoveType(int moveType) {
        if (this.moveType != moveType) {
            this.moveType = moveType;
            int tabCount = getTabCount();
            // Each existing tab's text is moved into a newly inflated start-over item, which
            // replaces its custom view and is tracked in startOverItems.
            if (this.moveType == 1) {
                setIndicatorHeight(0);
                for (int i = 0; i < tabCount; i++) {
                    Tab tab = getTabAt(i);
                    if (tab != null) {
                        CharSequence text = tab.getText();
                        VTabItemStartOverImpl item = (VTabItemStartOverImpl) LayoutInflater.from(themedContext)
                                .inflate(LayoutIds.tabStartOverItem, null);
                        item.setLayoutDirection(getLayoutDirection());
                        item.setText(text);
                        /*设置动画模式*/
                        item.setAnimType(animType);
                        item.setTabLayoutArea(tabLayoutArea);
                        tab.setCustomView(item);
                        startOverItems.add(item);
                    }
                }
            } else {
                // For any value other than 1, only start-over custom views are unwrapped, with
                // their text restored as the tab's own text.
                for (int i = 0; i < tabCount; i++) {
                    Tab tab = getTabAt(i);
                    if (tab != null) {
                        View customView = tab.getCustomView();
                        if (customView instanceof VTabItemStartOverImpl) {
                            VTabItemStartOverImpl item = (VTabItemStartOverImpl) customView;
                            tab.setText(item.getTextView().getText());
                            tab.setCustomView(null);
                            startOverItems.remove(item);
                        }
                    }
                }

            }
        }
    }

    public void setScroll(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
    }

    public void setSelectTab(int position) {
        selectTabAt(position, true);
    }

    /**
     * 设置标签文字颜色
     *
     * @param tabTextColors 颜色选择器
     */
    public void setTabItemColors(ColorStateList tabTextColors) {
        // Routes the list to the base class or to each start-over item, depending on moveType.
        if (moveType == 0) {
            setTabTextColors(tabTextColors);
        } else {
            for (VTabItemStartOverImpl item : startOverItems) {
                item.setColors(tabTextColors);
            }
        }
        // Selected and normal colours are read back for the enabled-selected and enabled states,
        // falling back to the resource defaults; animateTextColor fades between these two.
        selectedTextColor = tabTextColors.getColorForState(ENABLED_SELECTED_STATE_SET,
                ContextCompat.getColor(themedContext, ColorIds.selectedText));
        normalTextColor = tabTextColors.getColorForState(ENABLED_STATE_SET,
                ContextCompat.getColor(themedContext, ColorIds.normalText));
    }

    @Override
    public void setTabLayoutPaddingEnd(int paddingEnd) {
        super.setTabLayoutPaddingEnd(paddingEnd);
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        // Keeps startOverItems in step with the base class so setters do not reach removed items.
        startOverItems.clear();
    }
}
