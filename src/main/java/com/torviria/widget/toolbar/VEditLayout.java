/*
 * A title bar for edit mode that lays out a centred title TextView between two VEditLayoutButtons.
 * Title colour, text, alpha and accessibility changes are passed on to the owning VToolbar and its
 * title callback. The constructor calls initSelf, initAttributes and initViews in that order:
 * initViews needs the title colour that initAttributes resolves, and initSelf sets the button
 * offset used in layout. Each onLayout pass measures the buttons, pins them to the edges (swapped
 * for right-to-left) and narrows the title so it stays centred. Theme callbacks, visibility
 * changes and night-mode switches all end by setting the title colour and reporting it to the
 * toolbar.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

import utils.DrawableUtils;
import utils.FontWeightUtils;
import utils.LayoutDirectionUtils;
import utils.ResourceUtils;
import utils.TextUtils2;
import utils.ThemeUtils;
import utils.VDrawableUtils;

public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {
    private final boolean useDefaultStyle =false;

    private TextView centerTitle;
    private VEditLayoutButton leftButton, rightButton;
    private final Context context;
    /**
     * Holds a colour resource id, not a colour value. applyTitleAttributes sets it, and
     * ResourceUtils.getColor resolves it wherever the title is recoloured.
     */
    private int titleColor = 0;

    private final VToolbar toolbar;
    /**
     * Read from the toolbar once. applyTitleAttributes uses it to pick which resource id
     * titleColor ends up with.
     */
    private boolean nightMode = false;

    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Must be set before initAttributes runs, because applyTitleAttributes resolves titleColor
        // with it.
        nightMode = toolbar.isNightModeEnabled();

        this.toolbar = toolbar;
        // Only the night bits are stored, so onConfigurationChanged compares masked values with
        // masked values.
        this.uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        initSelf();
        initAttributes(attrs);
        initViews();
    }

    private void initViews() {
        // This dimension becomes the title's top and bottom padding, not a minimum height.
        int minH = ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.editTitlePaddingVertical);
        centerTitle = new TextView(context, null, VToolbarAttrs.editCenterTitleStyle);
        centerTitle.setId(VToolbarIds.editCenterTitle);
        centerTitle.setGravity(Gravity.CENTER);
        VDrawableUtils.setTextSize(centerTitle, 0, ResourceUtils.getDimensionPixelSize(context, VToolbarSizeUtils.getTitleTextSizeRes(toolbar)));
        // titleColor was resolved by initAttributes just before; if initViews ran earlier it would
        // still be 0.
        VDrawableUtils.setTextColor(centerTitle, ResourceUtils.getColor(context, titleColor));
        centerTitle.setPadding(centerTitle.getPaddingLeft(), minH, getPaddingRight(), minH);
        centerTitle.setMaxLines(ResourceUtils.getInteger(context, VToolbarIntegers.editTitleMaxLines));
        // Chooses the ellipsize mode for the current text; setCenterTitleText runs this again
        // whenever the text changes.
        updateEllipsize();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(centerTitle,lp);

        int defStyle = VToolbarAttrs.editButtonStyle;

        leftButton = new VEditLayoutButton(context, null, defStyle, 0, toolbar);
        leftButton.setId(VToolbarIds.editLeftButton);
        // The left button is drawn aligned to its start and the right button to its end, neither
        // scaled.
        leftButton.setScaleType(VEditLayoutButton.ButtonScaleType.FIT_START_CENTER_NOSCALE);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(leftButton,lp2);

        rightButton = new VEditLayoutButton(context, null, defStyle, 0, toolbar);
        rightButton.setId(VToolbarIds.editRightButton);
        // Only the right button gets an explicit drawable size here;
        // setRightButtonLoadingDrawableWidth and setRightButtonLoadingDrawableHeight can change it
        // later.
        rightButton.setImageDrawableWidth(ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.editButtonDrawableSize));
        rightButton.setImageDrawableHeight(ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.editButtonDrawableSize));
        rightButton.setScaleType(VEditLayoutButton.ButtonScaleType.FIT_END_CENTER_NOSCALE);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(rightButton,lp3);
    }


    /**
     * When the measured width fits compatibleWidth it is raised to getMinWidth; otherwise
     * compatibleWidth is used. For example, measured 300 with room 200 gives 200, and measured 50
     * with minimum 80 and room 200 gives 80. Vertically the title is centred in bottom, the full
     * height, then moved down by the editTitleTopOffset dimension. The right argument is replaced
     * by left plus the chosen width.
     */
    private void layoutCenterTitle(TextView centerTitle, int compatibleWidth, int left, int right, int bottom) {
        int viewWidth = centerTitle.getMeasuredWidth();
        int viewHeight = centerTitle.getMeasuredHeight();
        int baseLine = (bottom - viewHeight) / 2;
        int minWidth = centerTitle.getMinWidth();
        int top, wr;
        if (viewWidth <= compatibleWidth) {
            if (viewWidth < minWidth) {
                wr = minWidth;
            } else {
                wr = viewWidth;
            }
        } else {
            wr = compatibleWidth;
        }
        int verticalMargin = ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.editTitleTopOffset);
        top = baseLine + verticalMargin;
        bottom = baseLine + viewHeight + verticalMargin;
        right = left + wr;
        centerTitle.layout(left, top, right, bottom);
    }

    /**
     * Pins the view at left and centres it in the full height, moved down by buttonTopOffset. It
     * returns the measured width so onLayout can size the title's clearance; the right parameter
     * is not used.
     */
    private int layoutLeftView(TextView leftView, int left, int right, int bottom) {
        int viewHeight = leftView.getMeasuredHeight();
        int viewWidth = leftView.getMeasuredWidth();
        int offsetTop = (bottom - viewHeight) / 2;

        int l = left, r = left + viewWidth, t = offsetTop + buttonTopOffset, b = offsetTop + viewHeight + buttonTopOffset;
        leftView.layout(l, t, r, b);
        return viewWidth;
    }

    /**
     * Mirror of layoutLeftView: the view is pinned so its right edge sits at right.
     */
    private int layoutRightView(TextView rightView, int left, int right, int bottom) {
        int viewHeight = rightView.getMeasuredHeight();
        int viewWidth = rightView.getMeasuredWidth();
        int offsetTop = (bottom - viewHeight) / 2;
        int l = right - viewWidth, r = right, t = offsetTop + buttonTopOffset, b = offsetTop + viewHeight + buttonTopOffset;
        rightView.layout(l, t, r, b);
        return viewWidth;
    }

    /**
     * Each button may take half of what remains after the title's minimum width, less its own
     * horizontal padding. With the WRAP_CONTENT params set in initViews, a 1000px width, a 200px
     * minimum and 20px of padding give that button an AT_MOST 380 width spec. Heights are AT_MOST
     * heightSize.
     */
    private void measureButtons(int widthSize, int heightSize) {
        int compatibleWidth = (widthSize - centerTitle.getMinWidth()) / 2;
        LayoutParams lpLeft = leftButton.getLayoutParams();
        int constraintH = heightSize;
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(constraintH, MeasureSpec.EXACTLY), 0, lpLeft.height);
        int h_padding = (leftButton.getViewPaddingLeftRight());
        int constraintW = compatibleWidth;
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(constraintW, MeasureSpec.EXACTLY), h_padding, lpLeft.width);
        leftButton.measure(childWidthSpec, childHeightSpec);

        h_padding = (rightButton.getViewPaddingLeftRight());
        childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(constraintW, MeasureSpec.EXACTLY), h_padding, lpLeft.width);
        rightButton.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * compatibleWidth comes from onLayout, and widthSize is not read. With WRAP_CONTENT params the
     * title is measured AT_MOST compatibleWidth, so it never gets wider than the space between the
     * buttons.
     */
    private void measureCenterTitle(int compatibleWidth, int widthSize, int heightSize) {
        LayoutParams lpCenter = centerTitle.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(compatibleWidth, MeasureSpec.EXACTLY), 0, lpCenter.width);
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY), 0, lpCenter.height);
        centerTitle.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Non-null only after setCenterTitleEllpsizedCustom. While it is set, updateEllipsize leaves
     * the title's ellipsize alone.
     */
    private TextUtils.TruncateAt forceTruncateMode;

    private void updateEllipsize() {
        if (centerTitle != null && forceTruncateMode == null) {
            if (DrawableUtils.shouldEllipsizeMiddle(centerTitle.getText())) {
                centerTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                centerTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * When autoFocus is true, the whole layout becomes one screen-reader stop that announces the
     * title's content description, and the title itself is hidden from accessibility. When false,
     * the title is its own stop and the layout's description is cleared.
     */
    private void updateAccessibility(boolean autoFocus) {
        VDrawableUtils.setScreenReaderFocusable(this, autoFocus);
        VDrawableUtils.setScreenReaderFocusable(centerTitle, !autoFocus);
        VDrawableUtils.setImportantForAccessibility(centerTitle, autoFocus ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VDrawableUtils.setContentDescription(this, autoFocus ? VDrawableUtils.getContentDescription(centerTitle) : null);
    }

    /**
     * An extra downward shift for both buttons, read in initSelf from one of two dimension
     * resources chosen by LocationUtils.isOverseas.
     */
    private int buttonTopOffset ;
    private int verticalMargin;

    private void initSelf() {
        verticalMargin = ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.editTitleTopOffset);
        buttonTopOffset = ResourceUtils.getDimensionPixelSize(context,utils.LocationUtils.isOverseas()? VToolbarDimens.editButtonTopOffsetAlt: VToolbarDimens.editButtonTopOffset);
        // The layout starts GONE and fills its parent once it is made visible.
        setVisibility(View.GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Needed so onDraw is called even though the background is cleared below.
        setWillNotDraw(false);
        setId(VToolbarIds.editLayout);

        setBackground(null);

    }

    /**
     * If the array is null, one is obtained from the default title style and recycled here. An
     * array passed in is left for the caller to recycle, as initAttributes does. titleColor ends
     * as a resource id looked up through ThemeUtils with nightMode, and update true recolours the
     * layout at once.
     */
    public void applyTitleAttributes(TypedArray a, boolean update) {
        int defStyleTitleRes = 0;
        if (a == null) {
            defStyleTitleRes = 1;
        }

        if (defStyleTitleRes != 0) {
            a = context.obtainStyledAttributes(null, VToolbarAttrIds.editLayout, VToolbarAttrs.editCenterTitleStyle, 0);
        }

        int i = VToolbarAttrIds.editLayoutTitleColor;
        titleColor = a.getResourceId(i, VToolbarStyles.defaultTitleColor);
        titleColor = ThemeUtils.getSystemResId(context,titleColor, nightMode,
                "window_Title_Color_light", "color", "vivo");
        if (defStyleTitleRes != 0) {
            a.recycle();
        }

        if (update) {
            VToolbarUtils.updateEditLayoutColors(context, toolbar, this);
        }

    }

    private void initAttributes(AttributeSet attrs) {
        // Reads the default visibility and height of the horizontal line; the setters further down
        // change them later.
        secondTitleHorLineVisible = ResourceUtils.getBoolean(context, VToolbarFlags.secondTitleHorLineVisible);
        horLineHeight = ResourceUtils.getDimensionPixelSize(context, VToolbarDimens.horLineHeight);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, VToolbarAttrIds.editLayout, VToolbarAttrs.editCenterTitleStyle, 0);
        // update is false because the child views do not exist until initViews runs, so
        // updateEditLayoutColors is not called yet.
        applyTitleAttributes(a, false);
        a.recycle();
    }

    private int uiMode ;


    private   int secondTitleHorLineColor;
    private   boolean secondTitleHorLineVisible;
    private   int horLineHeight;
    /**
     * maxHorLineAlpha is the alpha of the colour given to setHorLineColorAndAlpha. horLineAlpha is
     * a scaled share of it.
     */
    private   int horLineAlpha,maxHorLineAlpha;
    private  Paint paint;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {

    }

    public TextView getCenterTitle() {
        return centerTitle;
    }


    public CharSequence getCenterTitleViewText () {
        return centerTitle.getText();
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public  CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public  int getLeftButtonViewUIMode() {
        return leftButton.getCurEditButtonViewMode();
    }

    public  TextView getRightButton() {
        return rightButton;
    }

    public  CharSequence getRightButtonText() {
        return rightButton.getText();
    }

    public  int getRightButtonViewUIMode() {
        return rightButton.getCurEditButtonViewMode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VToolbarSizeUtils.refreshLayout(toolbar);
        // Turning off child clipping lets the buttons and title draw outside this group's bounds.
        setClipChildren(false);
    }

    private static final int TALKBACK_DELAY = 200;
    /**
     * After TALKBACK_DELAY ms, picks the first visible element that has non-empty text or a
     * content description. With autoFocus it tries the title, then leftButton, then rightButton;
     * without it, leftButton, then the title, then rightButton. The picked element gets a
     * hover-enter event, and the title is represented by the layout itself. Nothing happens if no
     * element qualifies.
     */
    public  void  setTalkbackAutoFoucusDefaultView(final boolean autoFocus) {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewFocused;
                if(autoFocus) {
                    if (VDrawableUtils.isVisible(centerTitle) && !DrawableUtils.isEmpty(centerTitle.getText() + "")) {
                        viewFocused = VEditLayout.this;
                    } else if (VDrawableUtils.isVisible(leftButton) && !DrawableUtils.isEmpty(VDrawableUtils.getContentDescription(leftButton) + "")) {
                        viewFocused = leftButton;
                    } else if (VDrawableUtils.isVisible(rightButton) && !DrawableUtils.isEmpty(VDrawableUtils.getContentDescription(rightButton) + "")) {
                        viewFocused = rightButton;
                    } else {
                        viewFocused = null;
                    }
                }else {
                    if (VDrawableUtils.isVisible(leftButton) && !DrawableUtils.isEmpty(VDrawableUtils.getContentDescription(leftButton) + "")) {
                        viewFocused = leftButton;
                    } else if (VDrawableUtils.isVisible(centerTitle) && !DrawableUtils.isEmpty(centerTitle.getText() + "")) {
                        viewFocused = VEditLayout.this;
                    }else if (VDrawableUtils.isVisible(rightButton) && !DrawableUtils.isEmpty(VDrawableUtils.getContentDescription(rightButton) + "")) {
                        viewFocused = rightButton;
                    } else {
                        viewFocused = null;
                    }
                }

                if(null == viewFocused) {
                    return;
                }
                // In the autoFocus branch, choosing the title makes the layout the single stop. In
                // the other branch viewFocused is never centerTitle, so updateAccessibility(false)
                // runs and the title stays separately focusable.
                updateAccessibility(autoFocus? viewFocused == VEditLayout.this : viewFocused == centerTitle);
                viewFocused.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, TALKBACK_DELAY);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for changes to this view and to its ancestors, so the colours are refreshed each
        // time the layout is shown or hidden.
        if(null != toolbar) {
            VToolbarUtils.updateEditLayoutColors(context,toolbar,VEditLayout.this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ellipsize choice is recomputed because the configuration change may alter how the
        // current text measures.
        updateEllipsize();

        int nightMask = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Colours are refreshed only when the toolbar follows night mode and the night bits have
        // changed. For example, going from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES recolours once,
        // while a later change that keeps the same night bits does not.
        if(toolbar.isFollowNightMode()) {
            if(uiMode != nightMask) {
                uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                VToolbarUtils.updateEditLayoutColors(context,toolbar, this);
            }
        }
        VToolbarSizeUtils.refreshLayout(toolbar);
    }

    /**
     * Buttons are measured here, during layout, against the padded content box. In right-to-left
     * layouts the two slots swap, so leftButton is placed at the right edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight();

        int width = getWidth();
        width -= getPaddingLeft();
        width -= getPaddingRight();
        int height = getHeight();
        height -= getPaddingTop();
        height -= getPaddingBottom();
        measureButtons(width, height);

        boolean rtl = LayoutDirectionUtils.isRtl(context);
        TextView leftView = rtl ? rightButton : leftButton;
        TextView rightView = rtl ? leftButton : rightButton;
        int leftWidth = layoutLeftView(leftView, left, right, bottom);
        int rightWidth = layoutRightView(rightView, left, right, bottom);
        // Example: width 1080 with buttons 200 and 150 wide gives a clearance of 200 on each side
        // and a compatibleWidth of 680. A title measured at 500 then goes from 290 to 790. Using
        // the wider button on both sides keeps the title centred on the whole width rather than on
        // the gap.
        left = Math.max(leftWidth, rightWidth);
        int compatibleWidth = getWidth() - left * 2;

        measureCenterTitle(compatibleWidth,width, height);

        int centerTitleWidth = centerTitle.getMeasuredWidth();
        left = (getWidth() - centerTitleWidth) / 2;
        right = (getWidth() + centerTitleWidth) / 2;
        layoutCenterTitle(centerTitle, compatibleWidth,left, right, bottom);
    }






    /**
     * Acts only on visible views. The tag marks a view once its font weight has been applied, so
     * repeated calls skip FontWeightUtils.applyFontWeight; a missing tag reads as false.
     */
    private static void applyAccessibilityFocus(TextView v) {
        if (VDrawableUtils.isVisible(v)) {
            int  TAG_VAUI_TALK_FOCUS_TYPE = VToolbarIds.talkFocusTypeTag;
            boolean isAccessibilityFocus
                    =
                    DrawableUtils.toBoolean(VDrawableUtils.getTag(v, TAG_VAUI_TALK_FOCUS_TYPE), false);
            if (!isAccessibilityFocus) {
                VDrawableUtils.setTag(v, TAG_VAUI_TALK_FOCUS_TYPE, Boolean.TRUE);
                FontWeightUtils.applyFontWeight(v);
            }
        }
    }

    @Override
    public  void setMyDynamicColor() {
        // The dynamic colour is the system neutral colour at tone 900, while the night-mode
        // variant below uses titleColor.
        setCenterTitleTextColorFinal(ColorStateList.valueOf(VThemeIconUtils.getSystemColor(context,VThemeIconUtils.NEUTRAL,VThemeIconUtils.TONE_900)));
    }

    @Override
    public  void setMyDynamicColorNightMode() {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context,titleColor)));
    }

    @Override
    public  void setSystemColorRom13AndLess(float radio) {
        // This callback and the three after it act only when the toolbar follows the system
        // colour. They ignore radio and the colour arrays passed in and set the title back to the
        // resolved titleColor.
        if(toolbar.isFollowSystemColor()) {
//            系统色 跟随系统色更改 编辑= 标题的颜色
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context,titleColor)));
        }
    }

    @Override
    public  void setSystemColorByDayModeRom14(int[] color) {
        if(toolbar.isFollowSystemColor()) {
//            系统色 跟随系统色更改 编辑 = 标题的颜色
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context,titleColor)));
        }
    }

    @Override
    public  void setSystemColorNightModeRom14(int[] color) {
        if(toolbar.isFollowSystemColor()) {
//            系统色 跟随系统色更改 编辑 = 标题的颜色
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context,titleColor)));
        }
    }

    @Override
    public  void setViewDefaultColor() {
        if(toolbar.isFollowSystemColor()) {
//            恢复默认色 编辑=标题的颜色
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResourceUtils.getColor(context,titleColor)));
        }
    }

    public  void setCenterTitleContentDescription(String centerTitleContentDescription) {
        centerTitle.setContentDescription(centerTitleContentDescription);

        // After the description is set, the layout becomes the single screen-reader stop that
        // announces it.
        updateAccessibility(true);
    }

    public  void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt centerTitleEllpsizedCustom) {
        // A null value hands control back to updateEllipsize's choice from the text; any other
        // value stays until it is cleared.
        forceTruncateMode = centerTitleEllpsizedCustom;
        if (centerTitle == null) {
            return;
        }
        if (forceTruncateMode == null) {
            updateEllipsize();
        } else {
            centerTitle .setEllipsize(centerTitleEllpsizedCustom);
        }
    }

    public  void setCenterTitleText(CharSequence centerTitleText) {
        // Visibility is set first so applyAccessibilityFocus sees the new state. The ellipsize
        // mode is chosen after setText because it depends on the text, and the toolbar's title
        // callback is told last.
        VDrawableUtils.setVisibility(centerTitle, DrawableUtils.isEmpty(centerTitleText+"") ? GONE   : VISIBLE);
        applyAccessibilityFocus(centerTitle);
        centerTitle.setText(centerTitleText);
        updateEllipsize();
        updateAccessibility(true);
        toolbar.getTitleCallBack().onTitleTextChanged(centerTitleText);
    }

    public  void setCenterTitleTextAppearance(int appr) {
        centerTitle.setTextAppearance(context,appr);
    }
    public  void setCenterTitleTextColor(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        setCenterTitleTextColorFinal(colorStateList);
    }

    public  void setCenterTitleViewAplha(float aplha) {
        VDrawableUtils.setAlpha(centerTitle, aplha);
        // The new alpha is reported to the toolbar's title callback along with being applied.
        toolbar.getTitleCallBack().onTitleAlphaChanged(aplha);
    }

    public  void setFontScaleLevel_CenterTitle(int fontScaleLevel) {
        TextUtils2.applyFontScaleLevel(context,centerTitle, fontScaleLevel);
    }

    public  void setFontScaleLevel_LeftButton(int fontScaleLevel) {
        TextUtils2.applyFontScaleLevel(context,leftButton, fontScaleLevel);
    }

    public  void setFontScaleLevel_RightButton(int fontScaleLevel) {
        TextUtils2.applyFontScaleLevel(context,rightButton, fontScaleLevel);
    }



    /**
     * The colour's alpha becomes the ceiling for setSecondTitleHorLineAlpha, and the current alpha
     * is reset to that ceiling.
     */
    public  void setHorLineColorAndAlpha(int horlinecolor) {
        secondTitleHorLineColor = horlinecolor;

        maxHorLineAlpha = Color.alpha(secondTitleHorLineColor);
        horLineAlpha = maxHorLineAlpha;
    }

    public  void setLeftButtonAlpha(float leftButtonAlpha) {
        leftButton.setAlpha(leftButtonAlpha);
    }

    public  void setLeftButtonBackground(int leftButtonBackground) {
        leftButton.setButtonBackground(leftButtonBackground);
    }

    public  void setLeftButtonClickListener(OnClickListener leftButtonClickListener) {

        leftButton.setOnClickListener(leftButtonClickListener);
    }

    public  void setLeftButtonColor(ColorStateList colorList,boolean isspInfo) {
        leftButton.setButtonTextColor(colorList,isspInfo);
    }

    public  void setLeftButtonContentDescription(String leftButtonContentDescription) {
        leftButton.setContentDescription(leftButtonContentDescription);
    }

    public  void setLeftButtonEnable(boolean leftButtonEnable) {
        leftButton.setEnabled(leftButtonEnable);
    }

    public  void setLeftButtonText(CharSequence leftButtonText) {
        setTextOrHide(leftButton, leftButtonText);
    }

    public  void setLeftButtonTextAppearance(int leftButtonAppearance) {

        leftButton.setButtonAppearance(leftButtonAppearance);
    }

    public  void setLeftButtonTextColor(int color) {
        ColorStateList colorStateList  = VDrawableUtils.createColorStateList(color);

        setLeftButtonColor(colorStateList,false);
    }

    public  void setLeftButtonViewUIMode(int leftButtonViewUIMode) {
        leftButton.setButtonViewUIMode(leftButtonViewUIMode);
    }

    public  void setLeftButtonVisibility(int leftButtonVisibility) {
        leftButton.setVisibility(leftButtonVisibility);
    }

    public  void setMaxEms(int maxEms) {
        centerTitle.setMaxEms(maxEms);
    }

    // 设置最多行数
    public  void setMaxLines(int maxlines) {
        // Zero or negative counts are ignored, and the previous line limit stays.
        if(maxlines <= 0) {
            return;
        }
        centerTitle.setMaxLines(maxlines);
    }




    public  void setRightButtonAlpha(float rightButtonAlpha) {
        rightButton.setAlpha(rightButtonAlpha);
    }

    public  void setRightButtonBackground(int rightButtonBackground) {
            rightButton.setButtonBackground(rightButtonBackground);
    }

    public  void setRightButtonClickListener(OnClickListener rightButtonClickListener) {
        rightButton.setOnClickListener(rightButtonClickListener);
    }

    public  void setRightButtonColor(ColorStateList colorList,boolean isspInfo) {
        rightButton.setButtonTextColor(colorList, isspInfo);
    }

    public  void setRightButtonContentDescription(String rightButtonContentDescription) {
        rightButton.setContentDescription(rightButtonContentDescription);
    }

    public  void setRightButtonEnable(boolean rightButtonEnable) {
        rightButton.setEnabled(rightButtonEnable);
    }

    public  void setRightButtonLoadingDrawableHeight(int rightbuttonHeight) {
        rightButton.setImageDrawableHeight(rightbuttonHeight);
    }

    public  void setRightButtonLoadingDrawableWidth(int rightbuttonWidth) {
        rightButton.setImageDrawableWidth(rightbuttonWidth);
    }

    public  void setRightButtonLoadingScaleType(VEditLayoutButton.ButtonScaleType scaleType) {
        rightButton.setScaleType(scaleType);
    }

    public  void setRightButtonText(CharSequence rightButtonText) {
        setTextOrHide(rightButton, rightButtonText);
    }

    public  void setRightButtonTextAppearance(int rightButtonAppearance) {
        rightButton.setButtonAppearance(rightButtonAppearance);
    }

    public  void setRightButtonTextColor(int color) {
        ColorStateList colorStateList  = VDrawableUtils.createColorStateList(color);
        setRightButtonColor(colorStateList,false);
    }


    public  void setRightButtonViewUIMode(int rightButtonViewUIMode) {

        rightButton.setButtonViewUIMode(rightButtonViewUIMode);
    }


    public  void setRightButtonVisibility(int rightButtonVisibility) {
        rightButton.setVisibility(rightButtonVisibility);
    }

    public  void setSecondTitleHorLineAlpha(float alpha) {
        if (alpha < 0 || alpha > 1) {
            return;
        }
        // Example: alpha 0.5 with a ceiling of 200 gives 100. Values outside 0 to 1 are dropped
        // above, and a redraw is requested only when the rounded value differs.
        int horLineAlpha = Math.round(alpha * maxHorLineAlpha);
        if (this.horLineAlpha == horLineAlpha) {
            return;
        }
        this.horLineAlpha = horLineAlpha;
        invalidate();
    }

    public  void setSecondTitleHorLineColor(int color) {
        // Returning early on an unchanged colour avoids a needless redraw.
        if (secondTitleHorLineColor == color) {
            return;
        }
        secondTitleHorLineColor = color;
        invalidate();
    }

    public  void setSecondTitleHorLineVisibility(boolean visible) {
        // Returning early on an unchanged flag avoids a needless redraw.
        if (this.secondTitleHorLineVisible == visible) {
            return;
        }
        secondTitleHorLineVisible =visible;
        invalidate();
    }

    private static void setTextOrHide(TextView button, CharSequence text) {
        // Empty text makes the button GONE and any other text makes it VISIBLE; the text is then
        // set either way.
        boolean visible = !DrawableUtils.isEmpty(text + "");
        VDrawableUtils.setVisibility(button, visible ? VISIBLE : GONE);
        button.setText(text);
    }

    private void setCenterTitleTextColorFinal(ColorStateList colors) {
        centerTitle.setTextColor(colors);
        // The title's resulting ColorStateList is what gets reported, read back from the TextView
        // instead of from the argument.
        toolbar.getTitleCallBack().onTitleColorChanged(centerTitle.getTextColors());

    }
}
