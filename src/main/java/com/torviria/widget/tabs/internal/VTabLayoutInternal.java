/*
 * Holds a TabStrip as the scroll view's only child. Each Tab owns a TabView in that strip, and tab
 * index, strip child index and Tab.position stay equal. selectTab is the central path: it moves
 * the indicator and scroll, either animated or at once, marks the matching TabView, stores
 * selectedTab, and then calls listeners with unselected before selected. The strip draws a
 * GradientDrawable indicator whose horizontal bounds come from TabIndicatorBounds and whose
 * height, colour and radius are applied at draw time. tabMode, read once from attributes, decides
 * whether tabs share the width by weight and whether scrolling is computed.
 */
package com.torviria.widget.tabs.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.widget.hover.HoverEffect;

import java.util.ArrayList;

import tabres.TabAttrs;
import tabsres.ColorIds;
import tabsres.DimenIds;

/**
 * Scrollable row of tabs with a sliding indicator, after the library TabLayout. Mode 0 spreads
 * the tabs over the width; any other mode lets them scroll.
 */
public class VTabLayoutInternal extends HorizontalScrollView {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Only 0 lets TabStrip.draw paint the indicator.
     */
    protected int moveType;
    protected int normalTextSize;
    protected int selectedTextSize;
    protected int normalTextColor;
    protected int selectedTextColor;
    protected boolean customTextColors;
    protected int tabLayoutArea;
    protected int maxTabCount;
    protected boolean textScaleAnimated;
    protected boolean tabAdded;
    protected boolean textTabAdded;
    protected int selectedTabIndicatorColor;
    protected int indicatorColor;
    protected int indicatorHeight;
    /**
     * Pixels between the strip's bottom edge and the indicator's bottom edge.
     */
    protected int indicatorOffset;
    protected boolean skipTabAnimation;
    protected int tabAnimationDuration = 300;

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final TabStrip tabStrip;
    private final TabPaddingManager paddingManager = new TabPaddingManager(this);
    private final TabIndicatorBounds indicatorBounds = new TabIndicatorBounds();
    private Tab selectedTab;
    private ColorStateList tabTextColors;
    /**
     * When false, animateToTab jumps straight to the target tab.
     */
    private boolean selectionAnimated = true;
    /**
     * In dp; onMeasure converts it to pixels.
     */
    private int defaultHeight = 48;
    /**
     * Read once in the constructor; the attribute default is 1, the scrolling mode.
     */
    private final int tabMode;
    private HoverEffect hoverEffect;

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as the viewport, which mode 0's weighted tabs need to
        // spread across the width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip goes in at index 0 as the single scroll child; every TabView is added to it,
        // never to this view.
        super.addView(tabStrip, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Initialised here so that updateTabView can ask it for paddings as soon as the first tab
        // is added.
        paddingManager.init(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, TabAttrs.tabLayout, defStyleAttr, defStyleRes);
        tabMode = a.getInt(TabAttrs.tabMode, 1);
        // The TypedArray is released right after the one read.
        a.recycle();
        normalTextColor = ContextCompat.getColor(context, ColorIds.normalText);
        selectedTextColor = ContextCompat.getColor(context, ColorIds.selectedText);
        tabTextColors = createColorStateList(normalTextColor, selectedTextColor);
        indicatorColor = selectedTabIndicatorColor = ContextCompat.getColor(context, ColorIds.indicator);
        indicatorHeight = getResources().getDimensionPixelSize(DimenIds.indicatorHeight);
        normalTextSize = getResources().getDimensionPixelSize(DimenIds.normalTextSize);
        selectedTextSize = getResources().getDimensionPixelSize(DimenIds.selectedTextSize);
    }

    public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        // The selected colour is listed first because the first matching state set wins, and the
        // empty set matches any state.
        return new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET}, new int[]{selectedColor, defaultColor});
    }

    /**
     * Widths of the text at the selected and at the normal size, paddings included.
     */
    protected float[] getTextPivotRange(TextView textView, int normalSize, int selectedSize) {
        // Works on a copy so changing the text size does not alter the TextView's own paint.
        TextPaint paint = new TextPaint(textView.getPaint());
        String text = String.valueOf(textView.getText());
        int padding = textView.getPaddingStart() + textView.getPaddingEnd();
        paint.setTextSize(selectedSize);
        // Adds the start and end paddings; for example, text measuring 100 px at the selected size
        // with 12 px on each side gives 124.
        float selectedWidth = paint.measureText(text) + padding;
        paint.setTextSize(normalSize);
        return new float[]{selectedWidth, paint.measureText(text) + padding};
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        // parent is set before the TabView exists, because Tab.select and isSelected rely on it.
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab, boolean setSelected) {
        // Tabs are only appended, so the new position equals the index in both tabs and the strip.
        tab.position = tabs.size();
        tabs.add(tab);
        tabStrip.addView(tab.view, createTabLayoutParams());
        // Runs after addView so the view already sits in the strip when its padding and content
        // are set.
        updateTabView(tab.view);
        if (setSelected) {
            // Goes through selectTab, so the indicator moves and listeners are told.
            tab.select();
        }
    }

    public void removeAllTabs() {
        tabStrip.removeAllViews();
        for (Tab tab : tabs) {
            // Detached tabs get -1, so their isSelected is false and selectTab treats them as
            // having no previous position.
            tab.position = -1;
        }
        tabs.clear();
        // Clears the selection without any onTabUnselected callback.
        selectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener that is already registered is not added twice.
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void selectTab(Tab tab) {
        Tab current = selectedTab;
        // Reselecting the current tab fires onTabReselected and re-runs the indicator move;
        // calling with null while nothing is selected does nothing.
        if (current == tab) {
            if (current != null) {
                // Listeners are called from the most recently added to the first.
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
                animateToTab(tab.getPosition());
            }
            return;
        }
        // A tab with position -1 still becomes selectedTab and is reported, but the indicator,
        // scroll and tab views stay unchanged.
        int newPosition = tab != null ? tab.getPosition() : -1;
        if (newPosition != -1) {
            // With no previous placed tab, there are no indicator bounds to animate from, so the
            // indicator jumps.
            if (current == null || current.getPosition() == -1) {
                setScrollPosition(newPosition, 0f, true, true);
            } else {
                animateToTab(newPosition);
            }
            // The selected state moves at once, even while the indicator is still animating.
            setSelectedTabView(newPosition);
        }
        selectedTab = tab;
        if (current != null) {
            // Unselect callbacks for the old tab always run before select callbacks for the new
            // one.
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
        // Rounding picks the tab the indicator mostly covers: position 2 with offset 0.6 gives 3,
        // and with offset 0.4 gives 2.
        int roundedPosition = Math.round(position + positionOffset);
        // Positions outside the strip change nothing at all.
        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }
        if (updateIndicatorPosition) {
            // Uses the unrounded position and offset, so the indicator can sit between two tabs
            // during a swipe.
            tabStrip.setIndicatorPosition(position, positionOffset);
        }
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition);
        }
    }

    private void animateToTab(int newPosition) {
        // With no window, no layout yet, or animation turned off, the position is set directly.
        if (getWindowToken() == null || !isLaidOut() || !selectionAnimated) {
            setScrollPosition(newPosition, 0f, true, true);
            return;
        }
        smoothScrollTo(calculateScrollXForTab(newPosition, 0f), 0);
        // The scroll and the indicator animate together; the indicator uses tabAnimationDuration.
        tabStrip.animateIndicatorToPosition(newPosition, getScrollDuration());
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        View selectedChild = tabStrip.getChildAt(position);
        // Mode 0 tabs fill the width, so no scroll is needed; a missing child also gives 0.
        if (tabMode == 0 || selectedChild == null) {
            return 0;
        }
        View nextChild = tabStrip.getChildAt(position + 1);
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Centres the tab in the view; for example, left 300, width 100 and view width 400 give
        // 300 + 50 - 200 = 150.
        int scrollBase = selectedChild.getLeft() + (selectedWidth / 2) - (getWidth() / 2);
        // Moves half of both tab widths per unit of offset; for example, widths 100 and 140 at
        // offset 0.5 give 60.
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);
        // In RTL the next tab lies to the left, so the offset is subtracted.
        return isLayoutRtl(this) ? scrollBase - scrollOffset : scrollBase + scrollOffset;
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Every child is updated, so at most one is selected and activated; an out-of-range
            // position clears them all.
            child.setSelected(i == position);
            child.setActivated(i == position);
        }
    }

    public void setSelectionAnimated(boolean animated) {
        selectionAnimated = animated;
    }

    public boolean isTabAnimationEnabled() {
        return selectionAnimated;
    }

    public int getScrollDuration() {
        return tabAnimationDuration;
    }

    /**
     * Height in dp used when the layout height is not exact.
     */
    public void setDefaultHeight(int height) {
        defaultHeight = height;
        requestLayout();
    }

    public void setSelectedTabIndicatorColor(int color) {
        selectedTabIndicatorColor = color;
        // The strip draws the indicator, so only the strip needs to be redrawn.
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        tabStrip.invalidate();
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setTabTextColors(ColorStateList colors) {
        // Compared by reference; only a different object rebuilds the tab views.
        if (tabTextColors != colors) {
            tabTextColors = colors;
            updateTabViews();
        }
    }

    protected void updateTabViews() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Fresh params pick up the width rule for the current tab mode.
            child.setLayoutParams(createTabLayoutParams());
            updateTabView((TabView) child);
        }
    }

    private void updateTabView(TabView view) {
        int defaultPadding = view.getPaddingStart();
        // The current start padding is the fallback for both sides, and vertical padding is reset
        // to 0.
        view.setPaddingRelative(paddingManager.getPadding(0, defaultPadding), 0, paddingManager.getPadding(2, defaultPadding), 0);
        view.update();
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (tabMode == 0) {
            // Width 0 with weight 1 splits the strip width equally among the tabs.
            lp.width = 0;
            lp.weight = 1;
        }
        return lp;
    }

    public void setContentInsetEnd(int inset) {
        // A negative inset is ignored.
        if (inset >= 0) {
            tabStrip.setPaddingRelative(tabStrip.getPaddingStart(), tabStrip.getPaddingTop(), inset, tabStrip.getPaddingBottom());
        }
    }

    public void setTabLayoutPaddingEnd(int paddingEnd) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), paddingEnd, getPaddingBottom());
    }

    public boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public int getTabMode() {
        return tabMode;
    }

    public boolean isTabIndicatorFullWidth() {
        // Always false.
        return false;
    }

    public void setHoverEffect(HoverEffect hoverEffect) {
        this.hoverEffect = hoverEffect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts defaultHeight from dp and adds vertical padding; for example, 48 dp at density
        // 2 gives 96 px plus padding.
        int idealHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, getResources().getDisplayMetrics()))
                + getPaddingTop() + getPaddingBottom();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            // AT_MOST is capped by the space offered; for example, ideal 96 with a limit of 80
            // measures exactly 80.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(idealHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            // UNSPECIFIED takes the ideal height; EXACTLY passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class Tab {
        public TabView view;
        VTabLayoutInternal parent;
        private View customView;
        private CharSequence text;
        /**
         * -1 until addTab places the tab, and again after removeAllTabs.
         */
        private int position = -1;
        private boolean animationSkipped;

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            if (this.view != null) {
                this.view.update();
            }
            return this;
        }

        public CharSequence getText() {
            // A custom TextView's own text takes precedence over the stored text.
            return customView instanceof TextView ? ((TextView) customView).getText() : text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isAnimationSkipped() {
            return animationSkipped;
        }

        public void setAnimationSkipped(boolean skipped) {
            animationSkipped = skipped;
        }

        public void setLayoutDirection(int mode) {
            if (view != null) {
                view.setLayoutDirection(mode);
            }
        }

        public boolean isSelected() {
            // True only when the tab is placed in a layout and its position is the selected one.
            return parent != null && position != -1 && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            // Requires parent, which newTab sets.
            parent.selectTab(this);
        }
    }

    /**
     * An inner class so that it can read the layout's text size and tabTextColors.
     */
    public class TabView extends LinearLayout {
        private final Tab tab;
        private TextView textView;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setClickable(true);
            // A 12 dp horizontal padding that updateTabView later passes to the padding manager as
            // the fallback.
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            setPaddingRelative(padding, 0, padding, 0);
        }

        @Override
        public boolean performClick() {
            // Clicks go through super first, then select the tab; the method always reports the
            // click as handled.
            super.performClick();
            tab.select();
            return true;
        }

        void update() {
            View content = tab.getCustomView();
            if (content == null) {
                // The plain TextView is created once and reused; its size is set only at creation.
                if (textView == null) {
                    textView = new TextView(getContext());
                    textView.setMaxLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                }
                textView.setTextColor(tabTextColors);
                textView.setText(tab.text);
                content = textView;
            }
            // The content is moved out of any other parent, and this view is cleared so
            // getContent's single-child rule holds.
            if (content.getParent() != this) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                removeAllViews();
                addView(content);
            }
            // Syncs the view's selected state with the tab, so colour state lists update.
            setSelected(tab.isSelected());
        }

        private View getContent() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        public int getContentWidth(float fraction) {
            View content = getContent();
            // Scales by scaleX to report the visible width; for example, width 100 at scale 0.8
            // gives 80.
            return content == null ? 0 : Math.round(content.getWidth() * content.getScaleX());
        }

        public int getContentHeight() {
            View content = getContent();
            return content == null ? 0 : content.getHeight();
        }
    }

    private class TabStrip extends LinearLayout {
        private final GradientDrawable indicator = new GradientDrawable();
        private ValueAnimator indicatorAnimator;
        /**
         * -1 means nothing is placed; getChildAt then returns null and the indicator is hidden.
         */
        private int selectedPosition = -1;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // Needed for LinearLayout to call draw, which paints the indicator.
            setWillNotDraw(false);
        }

        void setIndicatorPosition(int position, float positionOffset) {
            // A running animation is cancelled so its updates cannot overwrite the new position.
            if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                indicatorAnimator.cancel();
            }
            selectedPosition = position;
            selectionOffset = positionOffset;
            updateIndicatorPosition();
        }

        private void updateIndicatorPosition() {
            View selected = getChildAt(selectedPosition);
            // A width of 0 before layout hides the indicator instead of giving it bounds.
            if (selected != null && selected.getWidth() > 0) {
                View next = getChildAt(selectedPosition + 1);
                if (selectionOffset > 0f && next != null) {
                    // A positive swipe offset stretches the bounds between the selected tab and
                    // the next one.
                    indicatorBounds.setDrawableBoundsBetween(VTabLayoutInternal.this, selected, next, selectionOffset, indicator, -1f);
                } else {
                    indicatorBounds.setDrawableBoundsToTab(VTabLayoutInternal.this, selected, indicator);
                }
            } else {
                Rect bounds = indicator.getBounds();
                // Left and right of -1 give width 0, so draw skips the indicator.
                indicator.setBounds(-1, bounds.top, -1, bounds.bottom);
            }
            postInvalidateOnAnimation();
        }

        void animateIndicatorToPosition(final int position, int duration) {
            final View target = getChildAt(position);
            if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                indicatorAnimator.cancel();
            }
            if (target == null) {
                // With no child at that position, the indicator is placed directly.
                setIndicatorPosition(position, 0f);
                return;
            }
            // The animation starts from the bounds currently on screen.
            final int fromLeft = indicator.getBounds().left;
            final int fromRight = indicator.getBounds().right;
            // Set before the animation, so a layout after it ends recomputes the bounds at the new
            // tab.
            selectedPosition = position;
            selectionOffset = 0f;
            indicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
            indicatorAnimator.setDuration(duration);
            indicatorAnimator.addUpdateListener(animation -> {
                // The fraction runs from 0 to 1, moving from the old bounds to the target tab's
                // bounds.
                indicatorBounds.setDrawableBoundsRange(VTabLayoutInternal.this, fromLeft, fromRight, target, animation.getAnimatedFraction(), indicator);
                postInvalidateOnAnimation();
            });
            indicatorAnimator.start();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // While animating, bounds come from the animator; recomputing them here would make the
            // indicator jump.
            if (indicatorAnimator == null || !indicatorAnimator.isRunning()) {
                updateIndicatorPosition();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            Rect bounds = indicator.getBounds();
            if (moveType == 0 && indicatorHeight > 0 && bounds.width() > 0) {
                // Bottom-aligned; for example, strip height 96, offset 4 and indicator height 6
                // give rows 86 to 90.
                int bottom = getHeight() - indicatorOffset;
                indicator.setBounds(bounds.left, bottom - indicatorHeight, bounds.right, bottom);
                indicator.setCornerRadius(indicatorHeight / 2f);
                indicator.setColor(selectedTabIndicatorColor);
                indicator.draw(canvas);
            }
        }
    }
}
