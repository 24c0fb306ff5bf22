/*
 * Holds the shared state and logic of a custom button. It builds the child views, reads styled
 * attributes, and derives fill, stroke and text colours and corner radii from the theme and system
 * settings. It also draws the background and runs the press, fade and selection-state animations.
 * The host first calls initButtonView, which either builds an icon plus a vertical title/subtitle
 * column inside a LinearLayout or adopts a Button as the title view; initButtonAttr then sets
 * mContext and every configured value, and the setters, onDrawHelper and the colour refreshes rely
 * on both having run. Configured values are kept in mDefault* and *Def fields, while the live
 * fields are recomputed from them whenever system colours, night mode or the corner level change,
 * and the empty protected methods are hooks for subclasses.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import java.lang.reflect.Method;

import utils.DisplayUtils;
import utils.DpUtils;
import utils.ElevationUtils;
import utils.FontWeightUtils;
import utils.LayoutDirectionUtils;
import utils.LocationUtils;
import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.TextUtils2;
import utils.ThemeUtils;

/**
 * @Description 按钮通用属性辅助类
 */
public class AbsButtonHelper {

    //小圆角
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    //中圆角
    protected static final int CORNER_RADIUS_DEFAULT_LEVEL = 1;
    //大圆角
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    //全圆角
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;

    /**
     * @Description 常规按钮
     */
    public static final int DRAW_NONE = 1;
    /**
     * @Description 描边按钮
     */
    public static final int DRAW_STROKE = 2;
    /**
     * @Description 填充按钮
     */
    public static final int DRAW_FILL = 3;
    /**
     * @Description 下载按钮
     */
    public static final int DRAW_DOWN = 4;

    /**
     * @Description 类型等于1，当前显示模式为夜间模式
     */
    public static final int NIGHT = 1;
    /**
     * @Description 类型等于2，当前显示模式为白天模式。
     */
    public static final int LIGHT = 2;

    /**
     * @Description 状态按钮动画
     */
    public static final int ANIM_STATE = 5;
    /**
     * @Description 缩放动画
     */
    public static final int ANIM_SCALE = 1;
    /**
     * @Description 渐变动画
     */
    public static final int ANIM_ALPHA = 2;

    /**
     * @Description 阴影动画
     */
    public static final int ANIM_SHADOW = 4;

    /**
     * @Description 左上角圆角
     */
    public static final int LEFT_TOP_CORNER = 1;
    /**
     * @Description 左下角圆角
     */
    public static final int LEFT_BOTTOM_CORNER = 2;
    /**
     * @Description 右上角圆角
     */
    public static final int RIGHT_TOP_CORNER = 3;
    /**
     * @Description 右下角圆角
     */
    public static final int RIGHT_BOTTOM_CORNER = 4;

    /**
     * Gravity sentinel: initSubTitle applies mGravity to the title column only when it is neither
     * AUTO nor -1.
     */
    public static final int AUTO = 0;

    /**
     * Size levels read into mButtonSize from the buttonSize attribute. initButtonAttr checks
     * SIZE_XL for the minimum height, and updateFillet compares mButtonSize with the literals 1, 3
     * and 4, which equal SIZE_S, SIZE_L and SIZE_XL.
     */
    public static final int SIZE_S = 1;
    public static final int SIZE_M = 2;
    public static final int SIZE_L = 3;
    public static final int SIZE_XL = 4;

    /**
     * @Description 快速点击判定间隔
     */
    protected static final long MIN_CLICK_DELAY = 250;

    /**
     * One dp in pixels, subtracted from every corner radius when the stroke outline is built as a
     * path on API 27 and above; e.g. at density 3 a 30 px corner is stroked with a 27 px radius.
     */
    protected final int stroke_fillet_offset = DpUtils.dpToPx(1);


    /**
     * Time in ms of the last click isFastClick accepted. Starting at 0 lets the first click always
     * pass, because the gap to the current clock is far beyond MIN_CLICK_DELAY.
     */
    protected long lastClickTime = 0;
    protected static final String TAG = "vbutton_ex_5.0.2.2";
    protected Context mContext;
    /**
     * Radii as configured by attributes or setFillet. System corner levels never change them:
     * updateFillet restores the live radii from them, and setSingleFillet compares against them to
     * decide which corners to remap.
     */
    protected int mDefaultFillet;
    protected int mDefaultLeftTopRadius;
    protected int mDefaultLeftBottomRadius;
    protected int mDefaultRightTopRadius;
    protected int mDefaultRightBottomRadius;

    /**
     * Live state-button colours. Each has a *Def twin holding the configured value, and the
     * system-colour passes recompute the live value from that twin, so repeated theme changes do
     * not compound.
     */
    protected int mStateButtonUnSelectedColor;
    protected int mStateButtonSelectedColor;
    protected int mStateButtonUnSelectedColorDef;
    protected int mStateButtonSelectedColorDef;
    protected int mStateButtonUnSelectedTextColor;
    protected int mStateButtonSelectedTextColor;
    protected int mStateButtonUnSelectedTextColorDef;
    protected int mStateButtonSelectedTextColorDef;
    protected int mLeftTopRadius;
    protected int mLeftBottomRadius;
    protected int mRightTopRadius;
    protected int mRightBottomRadius;
    /**
     * Passed to VThemeIconUtils.applyButtonSystemColor on every updateColorAndFillet. It is
     * initialised from the library default in the constructor and read again from the followColor
     * attribute.
     */
    protected boolean mFollowColor;
    /**
     * When true, initButtonAttr swaps the icon and the title column so the icon comes last, and
     * updatePosition puts the icon margin on its start side instead of its end side.
     */
    protected boolean mIsRightIcon;
    /**
     * Gates all corner remapping in updateFillet; when false the live radii stay as they are and
     * only invalidate runs.
     */
    protected boolean mFollowFillet;
    protected boolean mEnableAnim;
    /**
     * Used by the fill-colour mappings. When true, translucent configured fills get a
     * reduced-opacity palette colour; when false they are treated like opaque fills.
     */
    protected boolean mIsNeedAlpha;
    /**
     * Selection flag for state buttons; initStateButton and setStateButtonColor use it to pick the
     * selected or unselected colour pair.
     */
    protected boolean mIsDefaultSelected;
    //是否拦截快速点击
    protected boolean mIsInterceptFastClick;
    /**
     * When true, stateButtonClickAnim animates each channel even if the current colour is not that
     * animation's start colour.
     */
    protected boolean mIsInterceptStateColorComp;
    //界面缩放比例
    protected float mScaleX;
    /**
     * Press-animation target scales, 0.9 unless the scaleX or scaleY attribute says otherwise.
     */
    protected float mScaleY;
    //描边宽度
    protected float mStrokeWidth;
    //描边宽度时的缩放比例
    protected float mStrokeScaleWidth;
    //当前的描边宽度
    protected float mCurrentStrokeWidth;
    //默认字体颜色
    protected int mDefaultTextColor;
    /**
     * Configured text colour list, set by setTextColor(ColorStateList) or setBaseTextColor; it
     * stays null until one of them runs.
     */
    protected ColorStateList mDefaultTextColorStateList;
    //当前的字体颜色
    protected int mTextColor;
    /**
     * A list takes priority over the single colour when drawing: onDrawHelper applies this list
     * whenever it is non-null, for fill, none and download types.
     */
    protected ColorStateList mTextColorStateList;
    //字体颜色资源id
    protected int mDefaultTextColorResourceId;
    //默认描边颜色
    protected int mDefaultStrokeColor;
    //描边颜色
    protected int mStrokeColor;
    /**
     * Resource id behind the stroke colour attribute, or 0. When non-zero, refreshNightModeColor
     * re-resolves the stroke from it so the stroke picks up night resources.
     */
    protected int mDefaultStrokeColorResourceId;
    //默认填充颜色资源id
    protected int mDefaultFillColorResourceId;
    //默认填充颜色
    protected int mDefaultFillColor;
    //填充颜色
    protected int mFillColor;
    //按钮主题色
    protected int mButtonMainColor;
    //点击动画类型，1为缩放，2为渐变
    protected int mAnimType;
    //图标id
    protected int mIconResourceId;
    //自定义图标
    protected View mVCustomIconView;
    //按钮的限制文字大小级别，传-1为不限制
    protected int mLimitFontSize;
    //最大行数
    protected int mMaxLine;
    /**
     * Subtitle text; initSubTitle creates the subtitle view only once this is non-empty.
     */
    protected CharSequence mSubText;
    //操作的View
    protected View mView;
    //标题TextView
    protected TextView mVButtonTitleView;
    //图标View
    protected ImageView mVButtonIconView;
    /**
     * Vertical column that holds the title and, once created, the subtitle; it exists only for
     * LinearLayout hosts.
     */
    private LinearLayout mTitleLayout;
    /**
     * Created lazily by initSubTitle. It stays null for Button hosts and while no non-empty
     * subtext has been set, so every use checks for null.
     */
    private TextView mVSubTitleView;
    /**
     * Subtitle colour, kept even before the subtitle view exists so that setSubText can apply it
     * later.
     */
    private int mSubTitleColor;
    //测量的最大宽度
    protected float mMaxWidth;
    //边框圆角值
    protected int mFillet;
    //是否跟随系统夜间模式颜色
    private boolean mFollowNightSystemColor;
    //按钮图标与文字之间的间距大小
    protected int mButtonIconMargin;
    //图标的大小
    protected int mButtonIconSize;
    //按钮文字的大小
    protected float mDefaultSize;
    //按钮不可用状态的透明度
    protected float mEnableAlpha = 0.3f;
    //默认不可用alpha
    protected final float mAlpha = 0.3f;
    //判断用户是否自定义不可用alpha了
    protected boolean mHasCustomEnableAlpha;
    /**
     * Resting view alpha. It is used while enabled and, through clickAnimDownAlpha, as the start
     * and end alpha of the press animation.
     */
    protected float mDefaultAlpha = 1;
    private boolean mIsPad;
    //按钮内容的对齐方式，-1为不设置
    protected int mGravity;

    /**
     * Single paint shared by all draw paths; each path resets style, width and colour before use.
     */
    protected final Paint mPaint;
    /**
     * Reused for every shape and reset before each one; onDrawDownLoadButton may replace it with a
     * new path object.
     */
    protected Path mPath;
    //下载按钮路径
    protected Path mDownloadPathBg;
    //下载进度路径
    protected Path mDownloadPathProgress;
    /**
     * Receives the intersection of the download background path and the progress path on every
     * download draw.
     */
    protected final Path mPathOpResult;
    /**点击动画*/
    protected ValueAnimator mDownAnimator, mUpAnimator;
    /**状态按钮填充颜色动画*/
    protected ValueAnimator mStateFillAnimator;
    protected ValueAnimator mStateTextAnimator;
    protected ValueAnimator mAppearAnimator;
    protected ValueAnimator mDisAppearAnimator;
    //默认阴影色
    protected final int mShadowColor = 0xB2B2B2;
    //点击动画中button的alpha
    protected float mButtonAnimColorAlpha = 1.0f;
    //进度，用于下载动画
    protected float mProgress = 1.0f;
    protected final RectF mRectF = new RectF();
    /**
     * True while a press or state animation is running; setFollowColor reads it to end state
     * animations before recolouring.
     */
    protected boolean isAniming = false;
    //是否应用本地主题样式
    private boolean mIsApplyTheme;
    /**
     * Width used for the download progress geometry in place of the draw width. It stays 0 until
     * setViewWidth is called, and with 0 no progress area is drawn.
     */
    private int mViewWidth;
    /**
     * Dialog buttons get 1 dp of extra bottom padding on the title and default their text colour
     * to the main colour.
     */
    protected boolean isDialogButton = false;
    //非CN地区以外是否也启用跑马灯
    private boolean mIsCoverCN;
    /**
     * 图标在容器中的下标
     */
    private int mVButtonIconViewIndex;
    //系统设置的字体的放大与缩小比例，默认字体大小的比例为1.0
    protected float mSystemFontScale = 1.0f;
    //默认资源
    protected Resources mDefaultResources;
    protected ButtonAnimationListener mVButtonAnimationListener;
    protected int mSubFontWeight;
    /**
     * Layout direction captured once in the constructor. It mirrors the corner radii in the fill
     * drawing and the progress direction in the download drawing.
     */
    private boolean mIsRTL;
    /**
     * -1 when the buttonSize attribute is absent, which matches none of the size checks.
     */
    private int mButtonSize = -1;
    private boolean mIsRom15_0;
    /**
     * Read from attributes only when present; stays null otherwise.
     */
    protected String mCustomContentDescription;

    /**
     * 30 dp sentinel for the stock corner radius, recomputed with the context's density in
     * initButtonAttr. Radii equal to it are treated as untouched defaults: setTextFont may turn
     * them into pills, pre-13 ROMs shrink them to 12 dp, and updateFillet remaps them for each
     * corner level.
     */
    private int mDefaultFilletRom13 = DpUtils.dpToPx(30);

    /**
     * Only prepares the paint and paths and snapshots the layout direction. Views, context and
     * configured values come later, from initButtonView and initButtonAttr.
     */
    public AbsButtonHelper(){
        mFollowColor = VThemeIconUtils.isFollowSystemColorByDefault();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPath = new Path();
        mPathOpResult = new Path();
        mDownloadPathBg = new Path();
        mDownloadPathProgress = new Path();
        mIsRTL = LayoutDirectionUtils.isRtl();
    }

    /**
     * Builds [icon, title column] inside a LinearLayout host, creating each piece only if it is
     * still null, so repeated calls never add anything twice. For a Button host the button itself
     * becomes the title view and no icon view exists; any other view type gets neither. The
     * accessibility delegate hook runs last in every case.
     */
    public void initButtonView(View v){
        this.mView = v;
        if(v instanceof LinearLayout){
            ((LinearLayout)mView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout)mView).setGravity(Gravity.CENTER);
            if(mVButtonIconView == null){
                mVButtonIconView = new ImageView(((LinearLayout)mView).getContext());
                mVButtonIconView.setId(ViewIds.icon);
                // The icon starts hidden; setIcon or the icon attribute makes it visible.
                mVButtonIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A failed addView is only logged. The icon view object remains, so later icon
                // calls still run, but the icon is not shown in the layout.
                try{
                    if (mVButtonIconView != null){
                        ((LinearLayout)mView).addView(mVButtonIconView, iconViewLayoutParams);
                    }
                }catch (Exception e){
                    LogUtils.debug(TAG, "mIconView init error:" + e.toString());
                }
            }
            if(mTitleLayout == null){
                mTitleLayout = new LinearLayout(((LinearLayout)mView).getContext());
                mTitleLayout.setOrientation(LinearLayout.VERTICAL);
                mTitleLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout)mView).addView(mTitleLayout, titleLayoutParams);
            }
            if(mVButtonTitleView == null){
                mVButtonTitleView = new TextView(((LinearLayout)mView).getContext());
                // Two lines is only a starting value; initButtonAttr replaces it with the maxLines
                // attribute.
                mVButtonTitleView.setMaxLines(2);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVButtonTitleView.setId(ViewIds.title);
                mVButtonTitleView.setVisibility(View.GONE);
                mVButtonTitleView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams titleViewLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The title goes into the column rather than the host, so a subtitle can be
                // stacked under it.
                mTitleLayout.addView(mVButtonTitleView, titleViewLayoutParam);
            }
        }else if(v instanceof Button){
            mVButtonTitleView = (Button) v;
        }
        initAccessibilityDelegate();
    }

    /**
     * Sets all four live and configured radii to one value and redraws. The change check looks
     * only at mFillet, so if mFillet already equals the argument nothing happens, even when single
     * corners differ, e.g. after setFillet(LEFT_TOP_CORNER, 5). mView must already be set.
     */
    public void setFillet(int fillet){
        if (mFillet != fillet){
            mFillet = fillet;
            mLeftBottomRadius = fillet;
            mLeftTopRadius = fillet;
            mRightTopRadius = fillet;
            mRightBottomRadius = fillet;
            mDefaultFillet = fillet;
            mDefaultLeftBottomRadius = fillet;
            mDefaultLeftTopRadius = fillet;
            mDefaultRightTopRadius = fillet;
            mDefaultRightBottomRadius = fillet;
            mView.invalidate();

        }
    }

    /**
     * A drawable icon leaves mIconResourceId untouched, so refreshNightModeColor later reloads
     * only icons that were set by resource id. Nothing happens for a Button host, which has no
     * icon view.
     */
    public void setIcon(Drawable drawable){
        if (mVButtonIconView != null){
            if (drawable == null) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageDrawable(drawable);
            }
            updatePosition();
        }
    }

    /**
     * @Description 设置图标资源，layout类型的资源作为自定义图标加载
     * @param iconResourceId 图标资源id，-1为隐藏图标
     */
    public void setIcon(int iconResourceId){
        // The same id only reloads the image, re-resolving it for the current theme. -1 hides the
        // icon and clears mIconResourceId. A layout resource is inflated as a custom icon.
        if (iconResourceId == mIconResourceId) {
            if (mVButtonIconView != null) {
                mVButtonIconView.setImageResource(iconResourceId);
            }
            return;
        }
        if (mVButtonIconView != null){
            if (iconResourceId == -1) {
                mIconResourceId = 0;
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mIconResourceId = iconResourceId;
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageResource(iconResourceId);
                // mContext is assigned in initButtonAttr, so this check needs that call to have
                // run. A layout resource is inflated and, through setCustomIconView, replaces the
                // image view in the host.
                if("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))){
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                }
            }
            updatePosition();
        }
    }

    /**
     * Same as the float overload; the value is only stored and returned by getMaxWidth.
     */
    @Deprecated
    public void setMaxWidth(int maxWidth){
        this.mMaxWidth = maxWidth;
    }

    public void setMaxWidth(float maxWidth){
        this.mMaxWidth = maxWidth;
    }

    /**
     * Applies the colour to the title at once. mTextColorStateList is left as it is, and
     * onDrawHelper reapplies that list on every draw while it is non-null.
     */
    public void setTextColor(int textColor) {
        mDefaultTextColor = textColor;
        mTextColor = textColor;
        adapterButtonColor(mVButtonTitleView, mDefaultTextColor);
    }

    /**
     * Records the colour without touching the title view; it reaches the view on the next draw or
     * colour pass.
     */
    public void setBaseTextColor(int mDefaultTextColor) {
        this.mDefaultTextColor = mDefaultTextColor;
        this.mTextColor = mDefaultTextColor;
    }

    /**
     * Stores the list as both the configured and the live list and applies it now; from then on
     * onDrawHelper reapplies it for fill, none and download buttons.
     */
    public void setTextColor(ColorStateList colors) {
        this.mDefaultTextColorStateList = colors;
        this.mTextColorStateList = colors;
        adapterButtonColor(mVButtonTitleView, mDefaultTextColorStateList);
    }

    public void setBaseTextColor(ColorStateList textColor) {
        this.mDefaultTextColorStateList = textColor;
        this.mTextColorStateList = textColor;
    }

    /**
     * VBaseButton titles take the colour through their internal setter, and any other TextView
     * gets a plain setTextColor, so v must not be null.
     */
    public void adapterButtonColor(final TextView v, int color) {
        if (v instanceof VBaseButton) {
            ((VBaseButton)v).setTextColorInternal(color, false);
        } else {
            v.setTextColor(color);
        }
    }

    public void adapterButtonColor(final TextView v, ColorStateList color) {
        if (v instanceof VBaseButton) {
            ((VBaseButton)v).setTextColorListInternal(color, false);
        } else {
            v.setTextColor(color);
        }
    }

    /**
     * Only running animators are cancelled, stripped of their listeners and nulled; idle ones are
     * kept and reused. Nulling forces animateDown and animateUp to rebuild theirs with fresh
     * listeners. The fade animators are left alone.
     */
    public void cancelAllAnim(){
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mUpAnimator.cancel();
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.removeAllListeners();
            mUpAnimator = null;
        }

        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            mDownAnimator.cancel();
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.removeAllListeners();
            mDownAnimator = null;
        }

        if (mStateFillAnimator != null && mStateFillAnimator.isRunning()) {
            mStateFillAnimator.cancel();
            mStateFillAnimator.removeAllUpdateListeners();
            mStateFillAnimator.removeAllListeners();
            mStateFillAnimator = null;
        }

        if (mStateTextAnimator != null && mStateTextAnimator.isRunning()) {
            mStateTextAnimator.cancel();
            mStateTextAnimator.removeAllUpdateListeners();
            mStateTextAnimator.removeAllListeners();
            mStateTextAnimator = null;
        }
    }

    //根据透明度，给填充颜色设置半透明值
    public int changeOpacity(final int color,final int percent) {
        //进行一层RGB范围值的转换
        int transform = (int) Math.round(percent * 2.55);
        //参数值缩放值为0~1
        double scale = transform / 255.0;
        // The percentage scales the colour's own alpha. Percent 30 gives round(76.5) = 77, so an
        // opaque colour ends with alpha 77, while a colour at alpha 128 with percent 10 gets
        // 26/255 of 128, about 13.
        int alpha = (int) Math.round(Color.alpha(color) * scale);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * descriptions: 获取按钮颜色
     * @return int 按钮颜色
     */
    public int getFillColor() {
        return mFillColor;
    }

    /**
     * descriptions: 获取按钮上字的颜色
     * @return int 按钮上字体颜色
     */
    public int getDefaultTextColor() {
        return mDefaultTextColor;
    }

    public ColorStateList getDefaultTextColorList() {
        return mDefaultTextColorStateList;
    }

    public int getCurrentTextColor() {
        return mTextColor;
    }

    /**
     * descriptions: 获取边框颜色
     * @return int 边框颜色
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getDrawType() {
        return mDrawType;
    }

    public int getAnimType() {
        return mAnimType;
    }

    public boolean getEnableAnim() {
        return mEnableAnim;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
    }

    public int getLimitFontSize() {
        return mLimitFontSize;
    }

    public int getStateButtonSelectedColor() {
        return mStateButtonSelectedColor;
    }

    /**
     * descriptions: 获取按钮图标和文字之间的margin
     * @return int 按钮图标和文字之间的margin
     */
    public int getButtonIconMargin() {
        return mButtonIconMargin;
    }

    public TextView getButtonTextView(){
        return mVButtonTitleView;
    }

    public TextView getButtonSubTextView(){
        return mVSubTitleView;
    }

    public ImageView getButtonIconView(){
        return mVButtonIconView;
    }

    /**
     * descriptions: 是否打开动画效果
     * @param enable true打开动画，false关闭动画
     */
    public void setEnableAnim(boolean enable) {
        mEnableAnim = enable;
    }
    //绘制类型，默认描边
    protected int mDrawType = DRAW_STROKE;

    /**
     * @Description 设置回弹按钮的类型，默认描边类型
     * @param type 1为常规类型，2为描边类型，3为填充类型，4为下载类型
     */
    public void setDrawType(final int type) {
        // mDrawType starts as DRAW_STROKE and is normally overwritten from attributes. This
        // redraws only on a change, and a value outside 1 to 4 makes onDrawHelper draw nothing.
        if (mDrawType != type) {
            mDrawType = type;
            mView.invalidate();
        }
    }
    /**
     * @Description 设置填充颜色
     * @param fillColor 填充色
     */
    public void setFillColor(final int fillColor) {
        // This is also the setter that ObjectAnimator finds for the FillColor property, so every
        // frame of a state fill animation passes through here and rewrites the configured fill
        // too.
        if (mFillColor != fillColor) {
            mFillColor = fillColor;
            mDefaultFillColor = fillColor;
            mView.invalidate();
        }
    }

    /**
     * @Description 设置描边颜色
     * @param strokeColor 描边色
     */
    public void setStrokeColor(final int strokeColor) {
        // Updates both the live and the configured stroke, redrawing only when the value changes.
        if (mStrokeColor != strokeColor) {
            mStrokeColor = strokeColor;
            mDefaultStrokeColor = strokeColor;
            mView.invalidate();
        }
    }

    public boolean getFollowColor() {
        return mFollowColor;
    }

    /**
     * @Description 设置是否跟随系统颜色值
     * @param follow true为跟随系统颜色
     */
    public void setFollowColor(final boolean follow) {
        // Running state animations are ended first. end() jumps to the final colours and fires
        // their end listeners, so those listeners cannot overwrite what updateColorAndFillet
        // computes next.
        if (mFollowColor != follow) {
            mFollowColor = follow;
            if (ANIM_STATE == mAnimType && this.isAniming) {
                if (null != mStateFillAnimator && mStateFillAnimator.isRunning()) {
                    mStateFillAnimator.end();
                }
                if (null != mStateTextAnimator && mStateTextAnimator.isRunning()) {
                    mStateTextAnimator.end();
                }
            }
            updateColorAndFillet();
        }
    }

    public void setClickNightMode(final int mode) {
    }

    /**
     * Recomputes colours and corners only on an actual change.
     */
    public void setFollowFillet(final boolean follow) {
        if (mFollowFillet != follow) {
            mFollowFillet = follow;
            updateColorAndFillet();
        }
    }

    /** 是否跟随system night pattern <br>
     * @param followNightSystemColor true代表跟随system night pattern
     */
    public void setFollowNightSystemColor(boolean followNightSystemColor) {
        // Only stored; it takes effect as the 1/0 flag of the next updateColorAndFillet.
        this.mFollowNightSystemColor = followNightSystemColor;
    }

    /**
     * @param colorStart 动画起始填充颜色
     * @param colorEnd 动画结束填充颜色
     * @param colorTextStart 动画起始字体颜色
     * @param colorTextEnd 动画结束字体颜色
     * @Description 状态色彩变化动画
     */
    public void stateButtonClickAnim(final int colorStart,
                                     final int colorEnd,
                                     final int colorTextStart,
                                     final int colorTextEnd) {
        // Clicks within 250 ms of the last accepted one are dropped. Each channel animates only
        // when the current colour equals its start colour, unless mIsInterceptStateColorComp is
        // set; e.g. if the fill already has the selected colour, a second select skips the fill
        // animation. New animators are created on every call.
        if (isFastClick()){
            LogUtils.debug(TAG, "stateButtonClickAnim isFastClick");
            return;
        }
        if (mFillColor == colorStart || mIsInterceptStateColorComp) {
        	// ObjectAnimator calls setFillColor with ARGB-interpolated values for 200 ms, and each
        	// call redraws the view.
        	mStateFillAnimator = ObjectAnimator.ofInt(this, "FillColor", new int[]{colorStart, colorEnd});
            mStateFillAnimator.setDuration(200);
            mStateFillAnimator.setInterpolator(mDownInterpolator);
            mStateFillAnimator.setEvaluator(new ArgbEvaluator());
            mStateFillAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFillColor = colorEnd;
                    isAniming = false;
                    // When the fill lands on the selected colour and touch exploration is on, the
                    // selected announcement is spoken.
                    if (readAccessibilityServicesStatus(mContext)) {
                        if (mFillColor == mStateButtonSelectedColor) {
                            mView.announceForAccessibility(ResourceUtils.getString(mContext, ColorResIds.getSelectedAnnounceId()));
                        }
                    }
                }

            });
            mStateFillAnimator.start();
            // Either end listener clears isAniming.
            isAniming = true;
        }
        if (mTextColor == colorTextStart || mIsInterceptStateColorComp) {
        	mStateTextAnimator = ObjectAnimator.ofInt(this, "TextColor", new int[]{colorTextStart, colorTextEnd});
        	mStateTextAnimator.setDuration(200);
        	mStateTextAnimator.setInterpolator(mDownInterpolator);
        	mStateTextAnimator.setEvaluator(new ArgbEvaluator());
        	mStateTextAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                	// The final text colour is written and pushed to the title once more when the
                	// animation ends.
                	mTextColor = colorTextEnd;
                    adapterButtonColor(mVButtonTitleView, mTextColor);
                    isAniming = false;
                }
            });
        	mStateTextAnimator.start();
        	isAniming = true;
        }
    }

    /**
     * @Description 从选中状态恢复到普通状态
     */
    public void stateButtonResetAnim() {
        // Only the animation is started here. initStateButton, reached through
        // setStateDefaultSelected, writes the unselected colours into the fields at once, and the
        // animator's frames then overwrite fill and text until it ends. If the fast-click guard
        // skips the animation, the state still switches, just without it. The title is also forced
        // back to one ellipsized line.
        LogUtils.debug(TAG, "stateButtonResetAnim");
        stateButtonClickAnim(mStateButtonSelectedColor,
                mStateButtonUnSelectedColor,
                mStateButtonSelectedTextColor,
                mStateButtonUnSelectedTextColor);
        mVButtonTitleView.setMaxLines(1);
        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
        setStateDefaultSelected(false);
    }

    /**
     * @Description 从普通状态切换到选中状态
     */
    public void stateButtonClickAnim() {
        // Mirrors stateButtonResetAnim towards the selected colours, but leaves the title's line
        // settings alone.
        LogUtils.debug(TAG, "stateButtonClickAnim");
        stateButtonClickAnim(mStateButtonUnSelectedColor,
                mStateButtonSelectedColor,
                mStateButtonUnSelectedTextColor,
                mStateButtonSelectedTextColor);
        setStateDefaultSelected(true);
    }

    /**
     * @Description 设置状态按钮的色彩（无动画），传0则保留原值
     * @param colorUnSelected 普通状态填充颜色
     * @param colorSelect 选中状态填充颜色
     * @param colorTextUnSelected 普通状态字体颜色
     * @param colorTextSelect 选中状态字体颜色
     */
    public void setStateButtonColor(final int colorUnSelected,
                                    final int colorSelect,
                                    final int colorTextUnSelected,
                                    final int colorTextSelect) {
        // A 0 argument keeps the previous colour, so fully transparent black cannot be set through
        // this method. Each accepted colour also becomes the *Def value that later system-colour
        // passes start from.
        mStateButtonUnSelectedColor = colorUnSelected == 0 ? mStateButtonUnSelectedColor : colorUnSelected;
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;
        mStateButtonSelectedColor = colorSelect == 0 ? mStateButtonSelectedColor : colorSelect;
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;
        mStateButtonUnSelectedTextColor = colorTextUnSelected == 0 ? mStateButtonUnSelectedTextColor : colorTextUnSelected;
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;
        mStateButtonSelectedTextColor = colorTextSelect == 0 ? mStateButtonSelectedTextColor : colorTextSelect;
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;
        // Ending running animations first lets their end listeners run now, instead of overwriting
        // the colours set below at some later point.
        if(null != mStateFillAnimator && mStateFillAnimator.isStarted()){
            mStateFillAnimator.end();
        }
        if(null != mStateTextAnimator && mStateTextAnimator.isStarted()){
            mStateTextAnimator.end();
        }
        // The shown colours follow mIsDefaultSelected immediately, with no animation.
        setFillColor(mIsDefaultSelected ? mStateButtonSelectedColorDef : mStateButtonUnSelectedColorDef);
        setTextColor(mIsDefaultSelected ? mStateButtonSelectedTextColorDef : mStateButtonUnSelectedTextColorDef);
    }

    /**
     * @Description 设置状态按钮的默认选中状态
     * @param isSelected
     */
    public void setStateDefaultSelected(boolean isSelected) {
        // Recolours only ANIM_STATE buttons; for other types only the flag changes.
        mIsDefaultSelected = isSelected;
        initStateButton();
    }

    /**
     * @Description 当前是否为选中状态色彩
     * @return 是否为选中状态
     */
    public boolean getStateDefaultSelected() {
        // Derived from the current fill, not from mIsDefaultSelected. Mid-animation it is false,
        // and if the selected and unselected fills are the same colour it is always true.
        return mFillColor == mStateButtonSelectedColor;
    }


    /**
     * @Description 设置副标题字重
     * @param weight
     */
    public void setSubFontWeight(int weight) {
        // initSubTitle runs first so the view exists when subtext is already non-empty. Otherwise
        // the weight is dropped, though setSubText later applies mSubFontWeight.
        initSubTitle();
        if (null != mVSubTitleView) {
            FontWeightUtils.setTextWeight(mVSubTitleView, weight);
        }
    }

    /**
     * @Description 设置主标题字重
     * @param weight
     */
    public void setFontWeight(int weight) {
        FontWeightUtils.setTextWeight(mVButtonTitleView, weight);
    }

    /**
     * @Description 设置限制字号级别
     * @param textSize 限制级别，-1为不限制
     */
    public void setLimitFontSize(int textSize) {
        // With -1 only the level is stored, and the title keeps its current size.
        this.mLimitFontSize = textSize;
        if (mLimitFontSize != -1) {
            setTextFont();
        }
    }

    //按压动画
    static final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.00f);
    //抬起动画
    static final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.00f);
    //淡入淡出动画插值器
    static final Interpolator mAppearInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);

    /**
     * Hook that runs after attributes are read and on setEnabled; empty here.
     */
    protected void clickAnimValueInit(){}

    protected float clickAnimDownAlpha(){
        return mDefaultAlpha;
    }

    /**
     * @Description 淡入动画
     */
    public void appearAnim() {
        // Built once and reused. It fades alpha to 1 over 250 ms and makes the view visible as it
        // starts. Clickability is recomputed from isLoadingAnimRunning at start and end, and a
        // hover-enter accessibility event is sent when the fade ends.
        if (mAppearAnimator == null) {
            mAppearAnimator = new ValueAnimator();
            mAppearAnimator.setDuration(250);
            mAppearAnimator.setInterpolator(mAppearInterpolator);
            mAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mView.setAlpha((float) animation.getAnimatedValue("alpha"));
                }
            });
            mAppearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mView.setVisibility(View.VISIBLE);
                    mView.setClickable(!isLoadingAnimRunning());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mView.setClickable(!isLoadingAnimRunning());
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            });
        }
        float alphaStart = 0f;
        if (mDisAppearAnimator != null && mDisAppearAnimator.isRunning()) {
            //防止抖动
            alphaStart = (float) mDisAppearAnimator.getAnimatedValue("alpha");
            // Cancelling also fires the fade-out's end callback, which sets the view GONE and
            // calls destroyDownLoadHandler before the fade-in's start callback makes the view
            // visible again.
            mDisAppearAnimator.cancel();
        }
        final PropertyValuesHolder[] pvhAlpha = {
                PropertyValuesHolder.ofFloat("alpha", alphaStart, 1.0f)
        };
        mAppearAnimator.setValues(pvhAlpha);
        mAppearAnimator.start();
    }

    /**
     * @Description 淡出动画
     */
    public void disAppearAnim() {
        // Built once and reused. It fades from the view's current alpha to 0 over 250 ms; at the
        // end the view becomes GONE and the destroyDownLoadHandler hook runs.
        if (mDisAppearAnimator == null) {
            mDisAppearAnimator = new ValueAnimator();
            mDisAppearAnimator.setDuration(250);
            mDisAppearAnimator.setInterpolator(mAppearInterpolator);
            mDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mView.setAlpha((float) animation.getAnimatedValue("alpha"));
                }
            });
            mDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mView.setClickable(!isLoadingAnimRunning());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mView.setClickable(!isLoadingAnimRunning());
                    mView.setVisibility(View.GONE);
                    destroyDownLoadHandler();
                }
            });
        }
        float alphaStart = mView.getAlpha();
        if (mAppearAnimator != null && mAppearAnimator.isRunning()) {
            //防止抖动
            alphaStart = (float) mAppearAnimator.getAnimatedValue("alpha");
            // Cancelling the fade-in also fires its end callback, so clickability is recomputed
            // and the hover-enter event is sent.
            mAppearAnimator.cancel();
        }
        final PropertyValuesHolder[] pvhAlpha = {
                PropertyValuesHolder.ofFloat("alpha", alphaStart, 0.0f)
        };
        mDisAppearAnimator.setValues(pvhAlpha);
        mDisAppearAnimator.start();
    }

    /**
     * True while either fade animation is running; both fades use it to set clickability.
     */
    public boolean isLoadingAnimRunning() {
        if (mAppearAnimator == null || !mAppearAnimator.isRunning()) {
            if (mDisAppearAnimator == null || !mDisAppearAnimator.isRunning()) {
                return false;
            }
        }
        return true;
    }

    public void destroyDownLoadHandler() {}

    /**
     * @Description 按下动画
     */
    public void animateDown() {
        // Ignored for ANIM_STATE. Otherwise mAnimType is read as bit flags on every frame: bit 1
        // scales the view around its centre and animates the stroke width, and bit 2 hands the
        // frame to clickAnimAlphaUpdate while the view is enabled. E.g. type 3 does both, while
        // ANIM_ALPHA only runs the alpha hook.
        if (mAnimType != ANIM_STATE) {
            if (mDownAnimator == null) {
                mDownAnimator = new ValueAnimator();
                mDownAnimator.setDuration(200);
                mDownAnimator.setInterpolator(mDownInterpolator);
                mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if ((mAnimType & 1) != 0) {
                            mView.setPivotX(mView.getWidth() >> 1);
                            mView.setPivotY(mView.getHeight() >> 1);
                            mView.setScaleX((float) animation.getAnimatedValue("scaleX"));
                            mView.setScaleY((float) animation.getAnimatedValue("scaleY"));
                            mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
                        }
                        if ((mAnimType & 2) != 0 && mView.isEnabled()) {
                            clickAnimAlphaUpdate(animation);
                        }
                        isAniming = true;
                        mView.invalidate();
                    }
                });
                mDownAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAniming = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAniming = false;
                    }
                });
            }
            // The rest values are the start unless a release is still running, in which case the
            // press resumes from that release's current values; e.g. released to 0.95 and pressed
            // again, the scale runs from 0.95 to mScaleX.
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            float strokeWidth = mStrokeWidth;
            float alpha = clickAnimDownAlpha();

            int shadow = 0xFFFFFF;
            if (mUpAnimator != null && mUpAnimator.isRunning()) {
                //防止抖动
                scaleX =  (float) mUpAnimator.getAnimatedValue("scaleX");
                scaleY =  (float) mUpAnimator.getAnimatedValue("scaleY");
                strokeWidth = (float) mUpAnimator.getAnimatedValue("strokeWidth");
                alpha = (float) mUpAnimator.getAnimatedValue("alpha");
                shadow = (int) mUpAnimator.getAnimatedValue("shadow");
                mUpAnimator.cancel();
            }
            // Five channels: scale down to mScaleX and mScaleY, stroke to mStrokeScaleWidth, alpha
            // to a fixed 0.3 and shadow to mShadowColor. The update listeners read them back by
            // name.
            final PropertyValuesHolder[] pvhScaleX = {
                    PropertyValuesHolder.ofFloat("scaleX", scaleX, mScaleX),
                    PropertyValuesHolder.ofFloat("scaleY", scaleY, mScaleY),
                    PropertyValuesHolder.ofFloat("strokeWidth", strokeWidth, mStrokeScaleWidth),
                    PropertyValuesHolder.ofFloat("alpha", alpha, 0.3f),
                    PropertyValuesHolder.ofInt("shadow", shadow, mShadowColor)
            };
            // The shadow channel holds int colours, so ArgbEvaluator interpolates them per colour
            // channel instead of as one integer.
            pvhScaleX[4].setEvaluator(new ArgbEvaluator());
            mDownAnimator.setValues(pvhScaleX);
            mDownAnimator.start();
        }
    }

    /**
     * @Description 抬起动画
     */
    public void animateUp() {
        // Mirror of animateDown over 250 ms. Scale returns to 1, stroke to mStrokeWidth, alpha to
        // clickAnimDownAlpha and shadow to white, resuming from a running press so a quick tap
        // does not jump.
        if (mAnimType != ANIM_STATE) {
            if (mUpAnimator == null) {
                mUpAnimator = new ValueAnimator();
                mUpAnimator.setDuration(250);
                mUpAnimator.setInterpolator(mUpInterpolator);
                mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if ((mAnimType & 1) != 0) {
                            mView.setPivotX(mView.getWidth() >> 1);
                            mView.setPivotY(mView.getHeight() >> 1);
                            mView.setScaleX((float) animation.getAnimatedValue("scaleX"));
                            mView.setScaleY((float) animation.getAnimatedValue("scaleY"));
                            mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
                        }
                        if ((mAnimType & 2) != 0 && mView.isEnabled()) {
                            clickAnimAlphaUpdate(animation);
                        }
                        isAniming = true;
                        mView.invalidate();
                    }
                });
                mUpAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAniming = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAniming = false;
                    }
                });
            }
            float scaleX = mScaleX;
            float scaleY = mScaleY;
            float strokeWidth = mStrokeScaleWidth;
            float alpha = 0.3f;
            int shadow = mShadowColor;
            if (mDownAnimator != null && mDownAnimator.isRunning()) {
                //防止抖动
                scaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
                scaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
                strokeWidth = (float) mDownAnimator.getAnimatedValue("strokeWidth");
                alpha = (float) mDownAnimator.getAnimatedValue("alpha");
                shadow = (int) mDownAnimator.getAnimatedValue("shadow");
                mDownAnimator.cancel();
            }
            final PropertyValuesHolder[] pvhScaleX = {
                    PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f),
                    PropertyValuesHolder.ofFloat("strokeWidth", strokeWidth, mStrokeWidth),
                    PropertyValuesHolder.ofFloat("alpha", alpha, clickAnimDownAlpha()),
                    PropertyValuesHolder.ofInt("shadow", shadow, 0xFFFFFF)
            };
            pvhScaleX[4].setEvaluator(new ArgbEvaluator());
            mUpAnimator.setValues(pvhScaleX);
            mUpAnimator.start();
        }
    }

    /**
     * Hook that receives each press or release frame while bit 2 of mAnimType is set and the view
     * is enabled; empty here.
     */
    protected void clickAnimAlphaUpdate(ValueAnimator animation){
    }

    public void setButtonAnimationListener(ButtonAnimationListener listener){
    }

    /**
     * @Description 设置填充色是否按系统调色做透明处理
     * @param isNeedAlpha true代表透明度跟随系统
     */
    public void needSysColorAlpha(boolean isNeedAlpha){
        // Read by the next colour pass; nothing is recoloured here.
        this.mIsNeedAlpha = isNeedAlpha;
    }

    /**
     *
     * @param isIntercept 为true时不做快速点击判定
     */
    public void interceptFastClick(boolean isIntercept){
        this.mIsInterceptFastClick = isIntercept;
    }

    /**
     * 是否快速点击了
     * @return
     */
    public boolean isFastClick() {
        // Example: with the last accepted click at t=1000 ms, a call at 1200 returns true and
        // keeps the old stamp. At 1300 the gap of 300 exceeds 250, so it returns false and stores
        // 1300. Math.abs also lets a clock that moved backwards pass once the gap is large enough.
        if (mIsInterceptFastClick) {
            return false;
        }
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) > MIN_CLICK_DELAY) {
            lastClickTime = curClickTime;
            return false;
        }
        return true;
    }

    /**
     * @Description 设置控件的最小宽度
     * @param minWidth
     */
    public void setMinWidth(int minWidth) {
        if (mView != null) {
            mView.setMinimumWidth(minWidth);
        }
    }

    /**
     * @Description 设置控件的最小高度
     * @param minHeight
     */
    public void setMinHeight(int minHeight) {
        if (mView != null) {
            // VBaseButton hosts also get TextView.setMinHeight in addition to the View minimum.
            if(mView instanceof VBaseButton){
                ((VBaseButton)mView).setMinHeight(minHeight);
            }
            mView.setMinimumHeight(minHeight);
        }
    }

    //根据enable重置颜色
    protected int getDisableColor(int color,float percent) {
        // Scales the alpha byte by percent and truncates, keeping RGB; e.g. 0xFF3366CC with 0.5
        // gives alpha 127, that is 0x7F3366CC.
        int disableColor = (int)(Color.alpha(color) * (percent)) << 24 | (0x00ffffff & color);
        return disableColor;
    }

    /**
     * @Description 设置按钮是否可用，按钮根据是否可用，显示不同的透明度
     * @param enabled
     */
    public void setEnabled(final boolean enabled) {
        // Does not call mView.setEnabled; it recolours, reruns the press hook and sets alpha.
        // mEnableAlpha is refreshed for night mode only in onDrawHelper, so before the first draw
        // a disabled button uses 0.3.
        updateColorAndFillet();
        clickAnimValueInit();
        mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
        mView.invalidate();
    }

    public void setDefaultAlpha(float defaultAlpha) {
        mDefaultAlpha = defaultAlpha;
    }

    /**
     * @Description 自定义不可用状态的透明度
     * @param enableAlpha
     */
    public void setEnableColor(float enableAlpha) {
        // The flag stops initButtonEnableAlpha from replacing this value on later draws.
        mEnableAlpha = enableAlpha;
        mHasCustomEnableAlpha = true;
    }

    /**
     * @Description 设置图标距离右侧内容的间距
     * @param buttonIconMargin
     */
    public void setButtonIconMargin(int buttonIconMargin) {
        mButtonIconMargin = buttonIconMargin;
        updatePosition();
    }

    /**
     * @Description 设置动画类型
     * @param type
     */
    public void setAnimType(int type) {
        // Only stored; state colours are not reapplied until initStateButton or a colour pass
        // runs.
        mAnimType = type;
    }

    /**
     * @Description 设置自定义图标
     * @param vIcon
     */
    public void setCustomIconView(View vIcon) {
        // Only acts for LinearLayout hosts that have an icon view. The image view's child index is
        // remembered, the image view is always removed, and the new custom view goes in at that
        // index, replacing any previous one. When the image view was already removed, indexOfChild
        // returns -1 and the earlier index is kept. Passing null just removes the current custom
        // view.
        if (mVCustomIconView == vIcon) {
            return;
        }
        if (null != mVButtonIconView) {
            if (mView instanceof LinearLayout) {
                final int index = ((LinearLayout) mView).indexOfChild(mVButtonIconView);
                if(index >= 0){
                    mVButtonIconViewIndex = index;
                }
                ((LinearLayout) mView).removeView(mVButtonIconView);
                if (vIcon == null){
                    if (mVCustomIconView != null){
                        ((LinearLayout) mView).removeView(mVCustomIconView);
                        mVCustomIconView = null;
                    }else {
                        mVCustomIconView = vIcon;
                        ((LinearLayout) mView).addView(mVCustomIconView, mVButtonIconViewIndex);
                    }
                }else {
                    if (mVCustomIconView != null){
                        ((LinearLayout) mView).removeView(mVCustomIconView);
                    }
                    mVCustomIconView = vIcon;
                    ((LinearLayout) mView).addView(mVCustomIconView, mVButtonIconViewIndex);
                }
            }
        }
        updatePosition();
    }

    /**
     * Always false here.
     */
    public boolean isVos6() {
        return false;
    }

    /**
     * @Description 按限制字号级别设置主标题文字字号
     */
    public void setTextFont() {
        // mDefaultSize is in px at the system font scale, so it is divided by that scale and
        // multiplied by the limit's scale; e.g. 62 px at scale 1.3 with a limit scale of 1.1 gives
        // about 52.5 px. The configuration's fontScale is set to the limit while the size is
        // applied, then set back.
        if (mLimitFontSize != -1) {
            final Configuration cfg = mContext.getResources().getConfiguration();
            mDefaultResources = mContext.getResources();
            mSystemFontScale = cfg.fontScale;
            final float popScale = TextUtils2.getLimitFontScale(mContext,mLimitFontSize);
            final float newSize = mDefaultSize / mSystemFontScale * popScale;
            cfg.fontScale = popScale;
            mDefaultResources.updateConfiguration(cfg, mDefaultResources.getDisplayMetrics());
            mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            Configuration cfgDefault = mContext.getResources().getConfiguration();
            cfgDefault.fontScale = mSystemFontScale;
            mDefaultResources.updateConfiguration(cfgDefault, mDefaultResources.getDisplayMetrics());
        }
        // mSystemFontScale changes only inside the block above, so without a limit it stays 1.0.
        // With scaled text, or with a display density above the initial one, a button whose
        // left-top equals its right-bottom and whose left-bottom is still the 30 dp default
        // becomes a 100 dp pill on all four corners.
        if (mSystemFontScale != 1.0f || getDefaultDisplayDensity()) {
            if (mLeftTopRadius == mRightBottomRadius) {
                if (mLeftBottomRadius == mDefaultFilletRom13) {
                    mFillet = DpUtils.dpToPx(100);
                    mLeftBottomRadius = mFillet;
                    mLeftTopRadius = mFillet;
                    mRightTopRadius = mFillet;
                    mRightBottomRadius = mFillet;
                }
            }
        }
    }

    /**
     * Reflects into WindowManagerGlobal to reach the window manager service and its initial
     * density for display 0, then compares that with the real metrics of the default display.
     * Returns true only when the current density is higher, e.g. 480 against 440; any exception is
     * logged and gives false.
     */
    private boolean getDefaultDisplayDensity() {
        try {
            final Class serviceManagerCls = Class.forName("android.view.WindowManagerGlobal");
            final Method getService = serviceManagerCls.getMethod("getWindowManagerService");
            getService.setAccessible(true);
            final Object windowManagerService = getService.invoke(serviceManagerCls);
            final Method getInitialDisplayDensity =
                    windowManagerService.getClass().getMethod("getInitialDisplayDensity",
                                                              int.class);
            getInitialDisplayDensity.setAccessible(true);
            final int defaultDensityDpi = (int) getInitialDisplayDensity
                    .invoke(windowManagerService, 0);
            final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            int currentDensity = displayMetrics.densityDpi;
            if (LogUtils.isDebug) {
                LogUtils.debug(TAG, "currentDensity=" + currentDensity + ",defaultDensityDpi=" + defaultDensityDpi);
            }
            if (currentDensity > defaultDensityDpi) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.warn(TAG, "getDefaultDisplayDensity," + e);
        }
        return false;
    }

    /**
     * @Description 设置图标大小
     * @param iconSize
     */
    public void setIconSize(int iconSize) {
        // -1 leaves the icon's layout size to wrap its content.
        mButtonIconSize = iconSize;
        updatePosition();
    }

    /**
     * @Description 是否跳过状态色彩的当前颜色比较
     * @param isInterceptStateColorComp
     */
    public void setIsInterceptStateColorComp(boolean isInterceptStateColorComp) {
        mIsInterceptStateColorComp = isInterceptStateColorComp;
    }

    /**
     * 设置支持图标的副标题内容
     */
    public void setSubText(CharSequence subText) {
        // For LinearLayout hosts, a null subtext hides an existing subtitle and stops there. An
        // empty string creates no view, but an existing view is shown empty. A newly created
        // subtitle starts GONE and is made visible here, before text, colour and weight are
        // applied.
        mSubText = subText;
        initSubTitle();
        if (mView instanceof LinearLayout) {
            if (null != mVSubTitleView) {
                mVSubTitleView.setVisibility(mSubText == null ? View.GONE : View.VISIBLE);
                if (mSubText == null) {
                    return;
                }
            }
        }
        if (null != mVSubTitleView) {
            mVSubTitleView.setText(mSubText);
            mVSubTitleView.setTextColor(mSubTitleColor);
            setSubFontWeight(mSubFontWeight);
        }
    }

    public void setSubTextColor(int subTextColor) {
        // The colour is stored even when no subtitle view exists yet.
        initSubTitle();
        mSubTitleColor = subTextColor;
        if (null != mVSubTitleView) {
            mVSubTitleView.setTextColor(mSubTitleColor);
        }
    }

    /**
     * 设置支持图标的主标题内容
     */
    public void setText(CharSequence string) {
        // In a LinearLayout host, null hides the title and returns without touching icon margins;
        // a Button host passes null straight to setText. updatePosition then recomputes the icon
        // margin for the new visibility.
        if (mView instanceof LinearLayout) {
            mVButtonTitleView.setVisibility(string == null ? View.GONE : View.VISIBLE);
            if (string == null) {
                return;
            }
        }
        mVButtonTitleView.setText(string);
        updatePosition();
    }

    public void setFillet(int corner, int fillet) {
        // Corner constants 1 to 4 set one live radius and its configured twin without redrawing;
        // any other value, e.g. 0, sets all four through setFillet(int).
        switch (corner) {
            case LEFT_TOP_CORNER:
                mLeftTopRadius = fillet;
                mDefaultLeftTopRadius = fillet;
                break;
            case LEFT_BOTTOM_CORNER:
                mLeftBottomRadius = fillet;
                mDefaultLeftBottomRadius = fillet;
                break;
            case RIGHT_TOP_CORNER:
                mRightTopRadius = fillet;
                mDefaultRightTopRadius = fillet;
                break;
            case RIGHT_BOTTOM_CORNER:
                mRightBottomRadius = fillet;
                mDefaultRightBottomRadius = fillet;
                break;
            default:
                setFillet(fillet);
                break;
        }
    }

    protected boolean hasAccessFocused = false;
    protected long mAccessAnnounceInterval = 2000;
    protected String mDownLoadAccessName;

    /**
     * @Description 播报间隔设置
     * @param interval
     */
    public void setAccessAnnInterval(long interval) {
        mAccessAnnounceInterval = interval;
    }

    /**
     * @Description 设置下载按钮的播报文本
     */
    public void setDownLoadAccessName(String downLoadAccessName) {
        this.mDownLoadAccessName = downLoadAccessName;
    }

    /**
     * Empty here, so mProgress stays 1.0 and a download button shows full progress unless a
     * subclass overrides this.
     */
    public void setProgress(float progress) {}

    /**
     * @Description 设置主标题最大高度
     * @param height
     */
    public void setTextMaxHeight(int height) {
        if (null != mVButtonTitleView) {
            mVButtonTitleView.setMaxHeight(height);
        }
    }

    @Deprecated
    public void setMaxHeight(int height) {
        if (null != mVButtonTitleView) {
            mVButtonTitleView.setMaxHeight(height);
        }
    }

    /**
     * @Description 设置主标题最大宽度
     * @param width
     */
    public void setTextMaxWidth(int width) {
        if (null != mVButtonTitleView) {
            mVButtonTitleView.setMaxWidth(width);
        }
    }

    /**
     * @Description 设置主标题最多展示行数
     * @param line
     */
    public void setMaxLines(int line) {
        if (null != mVButtonTitleView) {
            mVButtonTitleView.setMaxLines(line);
        }
    }

    /**
     * @Description 设置跑马灯效果
     */
    public void setMarquee() {
        // Only for ANIM_STATE buttons. Marquee scrolling needs a single line and focus, hence the
        // focus settings; it repeats three times.
        if(mAnimType == ANIM_STATE){
            if(null != mVButtonTitleView){
				mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mVButtonTitleView.setMarqueeRepeatLimit(3);
				mVButtonTitleView.setFocusable(true);
				mVButtonTitleView.setSingleLine(true);
				mVButtonTitleView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * @Description 设置CN地区是否也启用跑马灯效果
     * @param isCoverCN
     */
    public void setMarqueeIsCoverCN(boolean isCoverCN) {
        this.mIsCoverCN = isCoverCN;
        // The touch listener is installed now, and the flag is also stored for later.
        initStateButtonTextMarquee(isCoverCN);
        
    }
    
    /**
     * Only for ANIM_STATE buttons. The title is reset to one ellipsized line. The listener is
     * installed when the locale country is not CN and the host is a LinearLayout, or whenever
     * isCoverCN is true; e.g. a CN Button host with isCoverCN gets it. On touch down it switches
     * to marquee and focuses the host, and returning false lets normal touch handling continue. It
     * replaces any touch listener already set.
     */
    public void initStateButtonTextMarquee(boolean isCoverCN) {
    	if (mAnimType == ANIM_STATE) {
            if(null != mVButtonTitleView){
            	mVButtonTitleView.setMaxLines(1);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
            	final String country = mContext.getResources().getConfiguration().locale.getCountry();
	            if(!TextUtils.equals(country, "CN") && mView instanceof LinearLayout || isCoverCN){
	    			mView.setOnTouchListener(new View.OnTouchListener() {
	    				
	    				@Override
	    				public boolean onTouch(View v, MotionEvent event) {
	    					if(event.getAction() == MotionEvent.ACTION_DOWN){
	    						setMarquee();
	    						mView.requestFocus();
	    					}
	    					return false;
	    				}
	    			});
	    		}
            }
        }
    
    }

    public void initSubTitle() {
        if (mView instanceof LinearLayout && null == mVSubTitleView && !TextUtils.isEmpty(mSubText)) {
            mVSubTitleView = new TextView(((LinearLayout) mView).getContext());
            mVSubTitleView.setMaxLines(1);
            mVSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mVSubTitleView.setId(ViewIds.subTitle);
            mVSubTitleView.setVisibility(View.GONE);
            mVSubTitleView.setGravity(Gravity.CENTER);
            mVSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mVSubTitleView.setFocusableInTouchMode(false);
            mVSubTitleView.setFocusable(false);
            mVSubTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTitleLayout.addView(mVSubTitleView, subLayoutParams);
            // -1 and AUTO mean no gravity; any other value is applied to the column.
            if(mGravity != AUTO && mGravity != -1){
                mTitleLayout.setGravity(mGravity);
            }
        }
    }

    /**
     * @Description 根据自定义属性给控件进行赋值
     */
    public void initButtonAttr(final Context context, final AttributeSet attrs,
                               final int defStyleAttr, final int defStyleRes) {
        // Must run after initButtonView, since it uses mView and mVButtonTitleView throughout.
        // Every attribute is read before the recycle near the end, and the order matters: colours
        // need the draw type, the text colour needs subtitle visibility and the anim type, and the
        // state colours need the follow and selection flags.
        if(LogUtils.isDebug){
            LogUtils.debug(TAG, "initButtonAttr");
        }
        mIsRom15_0 = DisplayUtils.getRomVersion(mContext) >= 15.0f;
        //是否应用本地主题样式
        mIsApplyTheme = ThemeUtils.isApplyTheme(context);
        // All later resource lookups go through mContext: the caller's context when the local
        // theme applies, otherwise the ROM-version mapped context.
        mContext = mIsApplyTheme ? context : ResMapManager.byRomVer(context);

        // The 30 dp sentinel is recomputed with this context's density.
        mDefaultFilletRom13 = dp2Px(mContext, 30);
        mIsPad = LocationUtils.isPad();

        final TypedArray attributes = mIsApplyTheme ? context.obtainStyledAttributes(attrs, StyleableAttrs.buttonAttrs, defStyleAttr, defStyleRes)
                : ResMapManager.obtainTypedArray(mContext, attrs, StyleableAttrs.buttonAttrs, defStyleAttr, defStyleRes);

        // The attribute can only switch theme use off, never on.
        mIsApplyTheme &= attributes.getBoolean(StyleableAttrs.applyTheme, true);

        mIsRightIcon = attributes.getBoolean(StyleableAttrs.rightIcon,false);
        mFollowNightSystemColor = attributes.getBoolean(StyleableAttrs.followNightSystemColor, false);
        mLimitFontSize = attributes.getInt(StyleableAttrs.limitFontSize, -1);
        mScaleX = attributes.getFloat(StyleableAttrs.scaleX, 0.9f);
        mScaleY = attributes.getFloat(StyleableAttrs.scaleY, 0.9f);
        // -1 when the maxWidth attribute is absent.
        mMaxWidth = attributes.getDimension(StyleableAttrs.maxWidth, -1);
        mDefaultAlpha = attributes.getFloat(StyleableAttrs.defaultAlpha, 1);
        // The stroke is 3 dp at rest and 2 dp during a press unless attributes set other widths.
        mStrokeWidth = attributes.getDimensionPixelSize(StyleableAttrs.strokeWidth, dp2Px(mContext,3));
        mCurrentStrokeWidth = mStrokeWidth;
        mStrokeScaleWidth = attributes.getDimensionPixelSize(StyleableAttrs.strokeScaleWidth, dp2Px(mContext,2));
        // Without a fillet attribute the default is the 30 dp sentinel, which later code
        // recognises as untouched.
        mDefaultFillet = attributes.getDimensionPixelSize(StyleableAttrs.fillet, mDefaultFilletRom13);
        mFillet = mDefaultFillet;
        mMaxLine = attributes.getInt(StyleableAttrs.maxLines, 2);
        if (0 != ColorResIds.getSubTitleColorId()) {
            mSubTitleColor = attributes.getColor(StyleableAttrs.subTextColor, mContext.getResources().getColor(ColorResIds.getSubTitleColorId()));
        }

        mButtonSize = attributes.getInt(StyleableAttrs.buttonSize, -1);

        if (attributes.hasValue(StyleableAttrs.contentDescription)) {
            mCustomContentDescription = attributes.getString(StyleableAttrs.contentDescription);
        }
        // Title settings are copied only when present, so the title keeps its own defaults
        // otherwise. Ellipsize values 1 to 4 map to start, middle, end and marquee, and marquee
        // also selects the title so it scrolls.
        if (null != mVButtonTitleView) {
            mVButtonTitleView.setMaxLines(mMaxLine);
            if (attributes.hasValue(StyleableAttrs.singleLine)){
                mVButtonTitleView.setSingleLine(attributes.getBoolean(StyleableAttrs.singleLine, false));
            }
            if (attributes.hasValue(StyleableAttrs.marqueeRepeatLimit)) {
                mVButtonTitleView.setMarqueeRepeatLimit(attributes.getInt(StyleableAttrs.marqueeRepeatLimit, -1));
            }
            if (attributes.hasValue(StyleableAttrs.focusable)) {
                mVButtonTitleView.setFocusable(attributes.getBoolean(StyleableAttrs.focusable, false));
            }
            if (attributes.hasValue(StyleableAttrs.focusableInTouchMode)) {
                mVButtonTitleView.setFocusableInTouchMode(attributes.getBoolean(StyleableAttrs.focusableInTouchMode, false));
            }
            if (attributes.hasValue(StyleableAttrs.ellipsize)) {
                final int ellipsize = attributes.getInt(StyleableAttrs.ellipsize, 0);
                switch (ellipsize) {
                    case 1:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mVButtonTitleView.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        }

        if (!ReflectUtils.isRomAdaptationDisabled()) {
            // Pre-13 ROMs turn the untouched 30 dp corner into 12 dp and cap the minimum height at
            // 40 dp, also setting it when none is set; e.g. 48 dp becomes 40 dp, while 36 dp
            // stays.
            if (DisplayUtils.getRomVersion(mContext) < 13.0f && mDefaultFillet == mDefaultFilletRom13) {
                mDefaultFillet = dp2Px(mContext, 12);
                mFillet = mDefaultFillet;
                if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
                    setMinHeight(dp2Px(mContext, 40));
                }
            } else {
                // Otherwise, extra-large buttons without an explicit minHeight resource get the
                // pad or phone minimum-height resource.
                if (mButtonSize == SIZE_XL && attributes.getResourceId(StyleableAttrs.minHeight, 0) == 0) {
                    int minHeightResId = ColorResIds.getMinHeightId(mIsPad);
                    setMinHeight(ResourceUtils.getDimensionPixelSize(mContext, minHeightResId));
                    if (LogUtils.isDebug) {
                        LogUtils.debug(TAG, "minHeightResId:" + minHeightResId + " minHeight:" + ResourceUtils.px2dp(mView.getMinimumHeight()) + " text:" + attributes.getString(StyleableAttrs.text));
                    }
                }
            }
        }
        // Each corner defaults to mDefaultFillet and is copied into its configured twin, which
        // later restores and remapping compare against.
        mLeftTopRadius = attributes.getDimensionPixelSize(StyleableAttrs.leftTopRadius, mDefaultFillet);
        mDefaultLeftTopRadius = mLeftTopRadius;
        mLeftBottomRadius = attributes.getDimensionPixelSize(StyleableAttrs.leftBottomRadius, mDefaultFillet);
        mDefaultLeftBottomRadius = mLeftBottomRadius;
        mRightTopRadius = attributes.getDimensionPixelSize(StyleableAttrs.rightTopRadius, mDefaultFillet);
        mDefaultRightTopRadius = mRightTopRadius;
        mRightBottomRadius = attributes.getDimensionPixelSize(StyleableAttrs.rightBottomRadius, mDefaultFillet);
        mDefaultRightBottomRadius = mRightBottomRadius;
        // Kept so refreshNightModeColor can re-resolve the stroke from its resource.
        mDefaultStrokeColorResourceId = attributes.getResourceId(StyleableAttrs.strokeColor, 0);
        mDrawType = attributes.getInt(StyleableAttrs.drawType, mDrawType);
        //初始化主题色
        final int systemColorPrimary;
        // With ROM adaptation off, the primary colour comes from resources, with none-type buttons
        // using their own colour; otherwise it comes from the theme.
        if(ReflectUtils.isRomAdaptationDisabled()){
            systemColorPrimary = mDrawType == DRAW_NONE ? mContext.getResources().getColor(ColorResIds.getNoneDrawColorId()) : mContext.getResources().getColor(ColorResIds.getMainColorId());
        }else{
            systemColorPrimary = VThemeIconUtils.getThemeMainColor(mContext);
        }
        // With the local theme the main colour is the resource colour; otherwise it is the system
        // widget colour for the main-colour key, falling back to the primary colour.
        mButtonMainColor = mIsApplyTheme ? mContext.getResources().getColor(ColorResIds.getMainColorId())
        		: VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.main_color", systemColorPrimary);
        mStrokeColor = mIsApplyTheme ? mButtonMainColor : attributes.getColor(StyleableAttrs.strokeColor, mButtonMainColor);
        mDefaultStrokeColor = mStrokeColor;


        mFillColor = attributes.getColor(StyleableAttrs.fillColor, mButtonMainColor);
        mDefaultFillColor = mFillColor;
        // With the local theme, any fill other than the neutral fill or one of the two preset
        // fills is replaced by the main colour.
        if (mIsApplyTheme && mFillColor != mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())) {
        	if(mDefaultFillColor != mContext.getResources().getColor(ColorResIds.getPresetFillColorId()) && mDefaultFillColor != mContext.getResources().getColor(ColorResIds.getSecondPresetFillColorId())){
        		mDefaultFillColor = mButtonMainColor;
                mFillColor = mButtonMainColor;
        	}
        }
        // Resource id behind the fill, or 0; refreshNightModeColor re-resolves the fill from it.
        mDefaultFillColorResourceId = attributes.getResourceId(StyleableAttrs.fillColor, 0);
        mEnableAnim = attributes.getBoolean(StyleableAttrs.enableAnim, true);
        int fontWeight = ResourceUtils.getInteger(mContext, ColorResIds.getFontWeightId());
        int defaultSubWeight = ResourceUtils.getInteger(mContext, ColorResIds.getSubFontWeightId());
        setFontWeight(attributes.getInteger(StyleableAttrs.fontWeight, fontWeight));
        mSubFontWeight = attributes.getInteger(StyleableAttrs.subFontWeight, defaultSubWeight);
        mButtonIconMargin = attributes.getDimensionPixelSize(StyleableAttrs.iconMargin, dp2Px(mContext,8));
        mButtonIconSize = attributes.getDimensionPixelSize(StyleableAttrs.iconSize, -1);
        // The fallback 16 is in pixels, because getDimensionPixelSize returns pixels.
        mDefaultSize = attributes.getDimensionPixelSize(StyleableAttrs.textSize,16);
        // On pads the neutral fill becomes the pad neutral fill, and text size and vertical
        // padding are re-read from their resource ids through the device-type mapped context. The
        // padding is applied only when both top and bottom resolved.
        if(mIsPad){
            if(mFillColor == ResourceUtils.getColor(mContext, ColorResIds.getNeutralFillColorId())){
                mDefaultFillColor = ResourceUtils.getColor(mContext, ColorResIds.getPadNeutralFillColorId());
                mFillColor = mDefaultFillColor;
            }
            ContextBridge contextBridge = ResMapManager.byDeviceType(context);
            final int textSizeResId = attributes.getResourceId(StyleableAttrs.textSize, 0);
            if(textSizeResId != 0){
                mDefaultSize = ResourceUtils.getDimensionPixelSize(contextBridge, textSizeResId);
            }
            int paddingTopResId = attributes.getResourceId(StyleableAttrs.paddingTop, 0);
            int paddingTop = -1;
            if(paddingTopResId != 0){
                paddingTop = ResourceUtils.getDimensionPixelSize(contextBridge, paddingTopResId);
            }
            int paddingBottomResId = attributes.getResourceId(StyleableAttrs.paddingBottom, 0);
            int paddingBottom = -1;
            if(paddingBottomResId != 0){
                paddingBottom = ResourceUtils.getDimensionPixelSize(contextBridge, paddingBottomResId);
            }
            if(mView != null && paddingTop != -1 && paddingBottom != -1){
                mView.setPaddingRelative(mView.getPaddingStart(), paddingTop, mView.getPaddingEnd(), paddingBottom);
            }
            if (LogUtils.isDebug){
                LogUtils.info(TAG, "textSizeResId:" + textSizeResId + " mDefaultSize:" + ResourceUtils.px2sp(mContext,(int) mDefaultSize) + " paddingTopResId:" + paddingTopResId +
                        " paddingTop: " + ResourceUtils.px2dp(paddingTop) + " paddingBottomResId:" + paddingBottomResId + " paddingBottom: " + ResourceUtils.px2dp(paddingBottom) + " text:" + attributes.getString(StyleableAttrs.text));
            }
        }
        // The size is applied first so setTextFont can rescale it for a font-size limit and then
        // adjust pill corners.
        mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
        setTextFont();
        mVButtonTitleView.setIncludeFontPadding(attributes.getBoolean(StyleableAttrs.includeFontPadding, true));
        // Reads the locale's language; for zh, font padding is turned off whatever the attribute
        // says.
        final String country = mContext.getResources().getConfiguration().locale.getLanguage();
        if(TextUtils.equals(country, "zh")){
        	mVButtonTitleView.setIncludeFontPadding(false);
        }
        // Default animation: ANIM_ALPHA for ROM 14 and up, for none-type buttons, or with
        // adaptation off, and ANIM_SCALE for ROM 13.5 and below. A version in between, e.g. 13.8,
        // with another draw type takes neither branch, so mAnimType keeps its prior value, 0 when
        // unset.
        if (DisplayUtils.getRomVersion(mContext) >= 14.0f || mDrawType == DRAW_NONE || ReflectUtils.isRomAdaptationDisabled()) {
            mAnimType = attributes.getInt(StyleableAttrs.animType, ANIM_ALPHA);
        } else if (DisplayUtils.getRomVersion(mContext) <= 13.5f && mDrawType != DRAW_NONE) {
            mAnimType = attributes.getInt(StyleableAttrs.animType, ANIM_SCALE);
        }
        // A layout icon is inflated as a custom view and anything else is set as a drawable; if
        // either throws, the drawable path is tried as a fallback.
        mIconResourceId = attributes.getResourceId(StyleableAttrs.icon, 0);
        if (mIconResourceId != 0) {
            try{
                if("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))){
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                }else {
                    setIcon(attributes.getDrawable(StyleableAttrs.icon));
                }
            }catch (Exception e){
                if(LogUtils.isDebug){
                    LogUtils.error(TAG, "setCustomIconView error " + mContext.getResources().getResourceName(mIconResourceId), e);
                }
                setIcon(attributes.getDrawable(StyleableAttrs.icon));
            }
        }

        // Subtext is set before initMainTextColor, which checks whether the subtitle is visible.
        setText(attributes.getString(StyleableAttrs.text));

        setSubText(attributes.getString(StyleableAttrs.subText));

        //是DialogButton
        isDialogButton = attributes.getBoolean(StyleableAttrs.dialogButton, false);
        // Adds 1 dp to the title's bottom padding for dialog buttons.
        if(isDialogButton){
            mVButtonTitleView.setPadding(mVButtonTitleView.getPaddingLeft(),mVButtonTitleView.getPaddingTop(), mVButtonTitleView.getPaddingRight(), mVButtonTitleView.getPaddingBottom() + dp2Px(mContext,1));
        }

        //初始化主标题的颜色
        initMainTextColor(attributes);

        if (LogUtils.isDebug) {
            LogUtils.debug(TAG, getButtonTextView().getText() + "======mDefaultLeftTopRadius: " + mDefaultLeftTopRadius + " mSubTitleColor: " + Integer.toHexString(mSubTitleColor) + " mTextColor:" + Integer.toHexString(mTextColor)
                    + "padding start:" + ResourceUtils.px2dp(mView.getPaddingStart()) + " padding top:" + ResourceUtils.px2dp(mView.getPaddingTop()) + " padding end:" + ResourceUtils.px2dp(mView.getPaddingEnd()) + " padding bottom:" + ResourceUtils.px2dp(mView.getPaddingBottom())
                    + " minHeight:" + ResourceUtils.px2dp(mView.getMinimumHeight())
                    + " fill color:" + Integer.toHexString(getFillColor())
                    + " density:" + Resources.getSystem().getDisplayMetrics().density
                    + " weight:" + attributes.getInteger(StyleableAttrs.fontWeight, fontWeight)
                    + " textSize:" + ResourceUtils.px2sp(mContext,(int) mDefaultSize)
                    + " fillColor:" + Integer.toHexString(mFillColor));
        }

        // The follow and state flags are read last; initStateButton below depends on
        // mIsDefaultSelected.
        mFollowColor = attributes.getBoolean(StyleableAttrs.followColor,VThemeIconUtils.isFollowSystemColorByDefault());
        mFollowFillet = attributes.getBoolean(StyleableAttrs.followFillet, VThemeIconUtils.isFollowSystemCornerByDefault());
        mIsNeedAlpha = attributes.getBoolean(StyleableAttrs.needAlpha, true);
        mView.setEnabled(attributes.getBoolean(StyleableAttrs.enabled, true));
        mIsDefaultSelected = attributes.getBoolean(StyleableAttrs.defaultSelected, false);
        mIsInterceptFastClick = attributes.getBoolean(StyleableAttrs.interceptFastClick, false);
        mIsInterceptStateColorComp = attributes.getBoolean(StyleableAttrs.interceptStateColorComp, false);
        mIsCoverCN = attributes.getBoolean(StyleableAttrs.coverCN, false);
        mGravity = attributes.getInt(StyleableAttrs.gravity, -1);

        // Nothing may read attributes after this recycle.
        attributes.recycle();

        // ViewGroups skip drawing by default; this lets the host's onDraw run for LinearLayout
        // hosts.
        mView.setWillNotDraw(false);
        //初始化状态按钮
        initStateButton();
        initStateButtonTextMarquee(mIsCoverCN);
        //点击动画初始化
        clickAnimValueInit();
        // Swaps the first two children, turning [icon, title column] into [title column, icon], so
        // the icon follows the text.
        if(mIsRightIcon){
            if(mView instanceof LinearLayout){
                final View firstView = ((LinearLayout) mView).getChildAt(0);
                final View secondView = ((LinearLayout) mView).getChildAt(1);
                ((LinearLayout) mView).removeViewAt(0);
                ((LinearLayout) mView).removeViewAt(0);
                ((LinearLayout) mView).addView(secondView,0);
                ((LinearLayout) mView).addView(firstView,1);
            }
        }
        // -1 means no gravity attribute; any other value overrides the centre gravity set in
        // initButtonView.
        if(mGravity != -1){
            if(mView instanceof LinearLayout){
                ((LinearLayout) mView).setGravity(mGravity);
            }
        }
    }

    /**
     * Resolves the title colour. It starts from the none-type or text colour resource, or from the
     * subtitle-mode colour when a subtitle is visible and no textColor attribute was given. Then
     * the system widget text colour applies, or the main colour for dialog buttons, unless the
     * attribute sets a colour. With the local theme, any result other than the fixed, second fixed
     * or text colour resource is replaced by the resource colour. State colours then default from
     * these results, and ANIM_STATE buttons start in the unselected colours.
     */
    private void initMainTextColor(final TypedArray attributes) {
        mDefaultTextColorResourceId = attributes.getResourceId(StyleableAttrs.textColor, 0);
        //主标题默认颜色
        int maincolorText;
        if(mDrawType == DRAW_NONE){
            maincolorText = mContext.getResources().getColor(ColorResIds.getNoneDrawColorId());
        }else {
            maincolorText = mContext.getResources().getColor(ColorResIds.getTextColorId());
        }
        if(mVSubTitleView != null && mVSubTitleView.getVisibility() == View.VISIBLE && mDefaultTextColorResourceId == 0){
        	maincolorText = ResourceUtils.getColor(mContext, ColorResIds.getSubTitleModeTextColorId());
        }
        mDefaultTextColor = attributes.getColor(StyleableAttrs.textColor, VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.text_color",
        				isDialogButton ? mButtonMainColor : maincolorText));
        mTextColor = mDefaultTextColor;
        if (mIsApplyTheme
                && mTextColor != mContext.getResources().getColor(ColorResIds.getFixedTextColorId())
                && mDefaultTextColor != mContext.getResources().getColor(ColorResIds.getSecondFixedTextColorId())
                && mDefaultTextColor != mContext.getResources().getColor(ColorResIds.getTextColorId())) {
            mDefaultTextColor = maincolorText;
            mTextColor = maincolorText;
        }
        setTextColor(mDefaultTextColor);

        mStateButtonUnSelectedColor = attributes.getColor(StyleableAttrs.stateUnSelectedColor,mDefaultFillColor);
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;
        // The selected fill defaults to 0, fully transparent, when the attribute is absent.
        mStateButtonSelectedColor = attributes.getColor(StyleableAttrs.stateSelectedColor, 0);
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;
        mStateButtonUnSelectedTextColor = attributes.getColor(StyleableAttrs.stateUnSelectedTextColor, mDefaultTextColor);
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;
        mStateButtonSelectedTextColor = attributes.getColor(StyleableAttrs.stateSelectedTextColor, mButtonMainColor);
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;
        if (mAnimType == ANIM_STATE) {
            mDefaultFillColor = mStateButtonUnSelectedColorDef;
            mFillColor = mDefaultFillColor;
            mDefaultTextColor = mStateButtonUnSelectedTextColorDef;
            mTextColor = mDefaultTextColor;
            setTextColor(mTextColor);
            setFillColor(mFillColor);
        }
    }

    /**
     * For ANIM_STATE only: writes the selected or unselected pair into the live fields and pushes
     * the text colour, while the fill shows on the next draw.
     */
    protected void initStateButton(){
        if(LogUtils.isDebug){
            LogUtils.debug(TAG, "initStateButton mIsDefaultSelected="+mIsDefaultSelected+",text="+getButtonTextView().getText()+ " mStateButtonSelectedColor:"+Integer.toHexString(mStateButtonSelectedColor) +" mStateButtonSelectedTextColor:"+Integer.toHexString(mStateButtonSelectedTextColor));
        }
    	 if (mAnimType == ANIM_STATE) {
             mFillColor = mIsDefaultSelected ? mStateButtonSelectedColor : mStateButtonUnSelectedColor;
             mTextColor = mIsDefaultSelected ? mStateButtonSelectedTextColor : mStateButtonUnSelectedTextColor;
             adapterButtonColor(mVButtonTitleView, mTextColor);
         }
    }

    /**
     * 按钮禁用时的透明度，未自定义时根据系统模式取值
     */
    protected void initButtonEnableAlpha(){
        // A custom disabled alpha always wins; otherwise it is 0.4 or 0.3 depending on
        // VThemeIconUtils.isNightMode.
        if (mHasCustomEnableAlpha){
            return;
        }
        if (VThemeIconUtils.isNightMode(mContext)){
            mEnableAlpha = 0.4f;
        }else {
            mEnableAlpha = mAlpha;
        }
    }

    /**
     * @Description 按绘制类型绘制按钮背景
     */
    public void onDrawHelper(Canvas canvas,int width,int height,boolean expand){
        // Runs on every draw: it refreshes the disabled alpha, applies the text colour for the
        // draw type, then draws. half insets the stroke rectangle so a stroke centred on the edge
        // stays inside the view; e.g. a 3 px stroke is drawn on a rectangle inset by 1.5 px.
        initButtonEnableAlpha();
        final float half = mStrokeWidth / 2;
        if (mDrawType == DRAW_FILL) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0);
            int fillColor = mFillColor;
            // A Button host with pure white text has its fill alpha scaled by
            // mButtonAnimColorAlpha, which stays 1.0 unless a subclass changes it.
            if(mView instanceof  Button && mTextColor == Color.parseColor("#ffffff")){
                fillColor = getDisableColor(mFillColor,mButtonAnimColorAlpha);
            }
            if (mTextColorStateList != null){
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            }else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
            mPaint.setColor(fillColor);
            mPath.reset();
            // addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Under RTL left and right swap, so the left values act as start corners;
            // e.g. leftTop 10 and rightTop 0 draw a rounded top-right corner in RTL.
            float radius[] = new float[]{mIsRTL?mRightTopRadius:mLeftTopRadius, mIsRTL?mRightTopRadius:mLeftTopRadius,
                    mIsRTL?mLeftTopRadius:mRightTopRadius, mIsRTL?mLeftTopRadius:mRightTopRadius,
                    mIsRTL?mLeftBottomRadius:mRightBottomRadius, mIsRTL?mLeftBottomRadius:mRightBottomRadius,
                    mIsRTL?mRightBottomRadius:mLeftBottomRadius, mIsRTL?mRightBottomRadius:mLeftBottomRadius};
            final RectF rect = new RectF(0, 0, width, height);
            mPath.addRoundRect(rect, radius, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }
        if (mDrawType == DRAW_STROKE) {
            // Stroke buttons colour their text with the stroke colour on every draw, and
            // mCurrentStrokeWidth follows the press animation. API 27 and above use a path with
            // per-corner radii reduced by one dp; older versions use a single radius of mFillet
            // minus 3 px for all corners. The stroke is not mirrored for RTL.
            int strokeColor = mStrokeColor;
            adapterButtonColor(mVButtonTitleView, strokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mCurrentStrokeWidth);
            mPaint.setColor(strokeColor);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                mPath.reset();
                float leftTop = mLeftTopRadius - stroke_fillet_offset;
                float rightTop = mRightTopRadius - stroke_fillet_offset;
                float rightBottom = mRightBottomRadius - stroke_fillet_offset;
                float leftBottom = mLeftBottomRadius - stroke_fillet_offset;
                float radius[] = new float[]{leftTop, leftTop,
                        rightTop, rightTop,
                        rightBottom, rightBottom,
                        leftBottom, leftBottom};
                final RectF rect = new RectF(half, half, width - half, height - half);
                mPath.addRoundRect(rect, radius, Path.Direction.CW);
                canvas.drawPath(mPath, mPaint);
            }else{
                canvas.drawRoundRect(half, half, width - half, height - half, mFillet - 3, mFillet - 3,mPaint);
            }
        }
        // Only the text colour is refreshed; no background is drawn.
        if (mDrawType == DRAW_NONE) {
            if (mTextColorStateList != null){
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            }else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
        }
        if(mDrawType == DRAW_DOWN){
            onDrawDownLoadButton(canvas,width,height,false);
        }
    }

    /**
     * Draws the whole shape in the neutral fill, then draws the progress in the fill colour. The
     * progress is the intersection of the button shape with a same-size rounded rectangle slid
     * along the width, which gives it a rounded leading edge.
     */
    protected void onDrawDownLoadButton(final Canvas canvas,int width,int height,boolean followRTL){
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        int fillColor = mFillColor;
        if(mView instanceof  Button && mTextColor == Color.parseColor("#ffffff")){
            //如果按钮字体颜色全白的话，按钮背景色需要动态颜色变化
            fillColor = getDisableColor(mFillColor,mButtonAnimColorAlpha);
        }

        if (mTextColorStateList != null){
            adapterButtonColor(mVButtonTitleView, mTextColorStateList);
        }else {
            adapterButtonColor(mVButtonTitleView, mTextColor);
        }
        //绘制背景
        mPaint.setColor(mContext.getResources().getColor(ColorResIds.getNeutralFillColorId()));
        mPath.reset();
        float[] radius = new float[]{mLeftTopRadius ,mLeftTopRadius ,
                mRightTopRadius, mRightTopRadius,
                mRightBottomRadius, mRightBottomRadius,
                mLeftBottomRadius, mLeftBottomRadius};
        if(!followRTL){
            RectF rect = new RectF(0, 0, width, height);
            mPath.addRoundRect(rect, radius, Path.Direction.CW);
        }else {
            // Replaces mPath with a new path object from ElevationUtils, using mFillet on each
            // corner that has a non-zero radius.
            mPath = ElevationUtils.getRoundRectPath(0, 0,  width, height, mFillet, mLeftTopRadius !=0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
        }
        canvas.drawPath(mPath,mPaint);

        //绘制下载进度
        mPaint.setColor(fillColor);
        mPath.reset();

        // With width W and progress p, LTR places the sliding shape from Wp - W to Wp, and RTL
        // places it from W - Wp to 2W - Wp. Example W=200, p=0.25: LTR spans -150 to 50, leaving 0
        // to 50 visible; RTL spans 150 to 350, leaving 150 to 200.
        float progressRight = mViewWidth * mProgress;
        float progressLeft = mViewWidth - progressRight;

        if(!mIsRTL){
            progressLeft = -progressLeft;
        }else {
            progressRight = mViewWidth*2 - progressRight;
        }

        mDownloadPathBg = ElevationUtils.getRoundRectPath(0, 0,  mViewWidth, height, mFillet, mLeftTopRadius !=0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
        mDownloadPathProgress = ElevationUtils.getRoundRectPath(progressLeft, 0,  progressRight, height, mFillet, mLeftTopRadius !=0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
        // INTERSECT keeps only the part of the sliding shape that lies inside the button shape.
        mPathOpResult.op(mDownloadPathBg, mDownloadPathProgress, Path.Op.INTERSECT);
        canvas.drawPath(mPathOpResult,mPaint);
        if(LogUtils.isDebug){
            LogUtils.debug(TAG,"mDownloadPathBg bgLeft:0,bgRight:"+mViewWidth + ",mDownloadPathProgress progressLeft:" + progressLeft + ",progressRight:" + progressRight+ " progress:" + mProgress);
        }
    }

    /**
     * A fully transparent fill is returned unchanged, and so is any fill that matches no branch.
     * Neutral fills become colors[12] at 12% (alpha 31 if opaque). Main, opaque or no-alpha fills
     * become colors[1], at 30% for state buttons when VThemeIconUtils.isPaletteUsable(colors) is true. Other
     * translucent fills become colors[1] at 30% or 20%, or colors[2] at 10%. The incoming alpha
     * argument is only a working value.
     */
    protected int fillColorSysNight4_0(final int[] colors,final int fillColor,int alpha){
        /*主色：填充色，主文键色，字体色不跟随，填充色为主色的20%*/
        int newColor = fillColor;
        if (Color.alpha(fillColor) != 0) {
            if (fillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())
            		|| fillColor == mContext.getResources().getColor(ColorResIds.getSecondNeutralFillColorId())
                    || fillColor == Color.parseColor("#1FFFFFFF")) {
                newColor = changeOpacity(colors[12],12);
            } else if (fillColor == mContext.getResources().getColor(ColorResIds.getMainColorId())
            		|| fillColor == VThemeIconUtils.toOpaque(mContext.getResources().getColor(ColorResIds.getMainColorId()))
                     || fillColor == VThemeIconUtils.toOpaque(Color.parseColor("#579CF8"))
                    || Color.alpha(fillColor) == 0xff
                    || !mIsNeedAlpha) {
                if(mAnimType == ANIM_STATE && VThemeIconUtils.isPaletteUsable(colors)){
                    alpha = 30;
                    // For an opaque palette colour, 30% gives alpha 77.
                    newColor = changeOpacity(colors[1],alpha);
                }else {
                    newColor = colors[1];
                }
            }else if (mIsNeedAlpha) {
                if(VThemeIconUtils.isPaletteUsable(colors)){
                    if(mAnimType == ANIM_STATE){
                        alpha = 30;
                    }else {
                        alpha = 20;
                    }
                    newColor = changeOpacity(colors[1],alpha);
                }else {
                    newColor = changeOpacity(colors[2],10);
                }
            }
        }
        return newColor;
    }

    /**
     * Day counterpart of fillColorSysNight4_0, and transparent fills pass through. Neutral fills
     * become colors[5] at 4% (alpha 10 if opaque) for state buttons, otherwise colors[12]. Main,
     * opaque or no-alpha fills become colors[2], or colors[2] at 30% for state buttons when
     * colors[2] equals one specific value. Other translucent fills become colors[2] at 10% (alpha
     * 26 if opaque), or at 30% under that same state condition. The alpha argument is only a
     * working value.
     */
    protected int fillColorSys4_0(final int[] colors,final int fillColor,int alpha){
        int newColor = fillColor;
        if (Color.alpha(fillColor) != 0) {
            if (fillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())
            		|| fillColor == mContext.getResources().getColor(ColorResIds.getSecondNeutralFillColorId())
                    || fillColor == Color.parseColor("#1FFFFFFF")) {
                if(mAnimType == ANIM_STATE){
                    alpha = 4;
                    newColor = changeOpacity(colors[5],alpha);
                }else {
                    newColor = colors[12];
                }
            } else if (fillColor == mContext.getResources().getColor(ColorResIds.getMainColorId())
            		|| Color.alpha(fillColor) == 0xff
                    || !mIsNeedAlpha) {
                if(mAnimType == ANIM_STATE){
                    if(colors[2] == -12304834){
                        alpha = 30;
                        newColor = changeOpacity(colors[2],alpha);
                    }else {
                        newColor = colors[2];
                    }
                }else {
                    newColor = colors[2];
                }
            }else if (mIsNeedAlpha) {
                if(mAnimType == ANIM_STATE){
                    if(colors[2] == -12304834){
                        alpha = 30;
                        newColor = changeOpacity(colors[2],alpha);
                    }else {
                        alpha = 10;
                        newColor = changeOpacity(colors[2],alpha);
                    }
                }else {
                    alpha = 10;
                    newColor = changeOpacity(colors[2],alpha);
                }
            }
        }
        return newColor;
    }

    /**
     * Colour mapping for ROM 13 and below, which also sets mStrokeColor to the system colour.
     * Transparent or neutral fills keep currentColor; main, opaque or no-alpha fills take the
     * system colour; other translucent fills take it at 10%.
     */
    protected int fillColorSys3_0(final int color,final int fillColor,int currentColor){
        /*状态色，主按钮文字色，描边字体色跟随，其他不给特殊的透明度*/
        int newColor = color;
        mStrokeColor = color;
        if (Color.alpha(fillColor) == 0 || fillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())
                || fillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())) {
            newColor = currentColor;
        }else if (fillColor == mContext.getResources().getColor(ColorResIds.getMainColorId())
                || Color.alpha(fillColor) == 0xff
                || !mIsNeedAlpha) {
            newColor = color;
        }else if (mIsNeedAlpha) {
            newColor = changeOpacity(color,10);
        }
        return newColor;
    }

    /**
     * Callers pass the configured text colour as the second argument, so the checks below look at
     * that colour's RGB and ignore alpha. The mapping runs when the configured fill is visible and
     * the draw type is not DRAW_NONE, or when the text is not the unselected text colour. A text
     * colour other than white, #333333 or black becomes colors[1], and white text on a white fill
     * becomes colors[1] when the palette is usable. Both branches also push the colour to the
     * title.
     */
    protected int textColorSysNight4_0(final int[] colors,final int dafFillColor,final int textColor,final int fillColor){
        int newColor = textColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || textColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(Color.red(dafFillColor), Color.green(dafFillColor), Color.blue(dafFillColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(dafFillColor), Color.green(dafFillColor), Color.blue(dafFillColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(dafFillColor), Color.green(dafFillColor), Color.blue(dafFillColor)) != Color.parseColor("#000000")) {
                adapterButtonColor(mVButtonTitleView, colors[1]);
                newColor = colors[1];
            }
            else if (Color.rgb(Color.red(dafFillColor), Color.green(dafFillColor), Color.blue(dafFillColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(dafFillColor), Color.green(dafFillColor), Color.blue(dafFillColor)) != Color.parseColor("#000000")
                    && VThemeIconUtils.isPaletteUsable(colors)
                    ) {
                newColor = colors[1];
                adapterButtonColor(mVButtonTitleView, newColor);
            }
        }
        return newColor;
    }

    /**
     * Day variant: callers again pass the configured text colour second, and unless it is white,
     * #333333 or black it becomes colors[2]. Unlike the other two mappings, it does not push the
     * colour to the title.
     */
    protected int textColorSys4_0(final int[] colors,final int fillColor,int textColor){
        int newColor = textColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || textColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#000000")) {
                newColor = colors[2];
            }
        }
        return newColor;
    }

    /**
     * ROM 13 variant: the same gate and the same white, #333333 and black test, with the system
     * colour as the result, which is also pushed to the title.
     */
    protected int textColorSys3_0(final int color,final int fillColor,int textColor){
        int newColor = textColor;
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE || textColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)) != Color.parseColor("#000000")) {
                newColor = color;
                adapterButtonColor(mVButtonTitleView, newColor);
            }
        }
        return newColor;
    }

    /**
     * 夜间模式变化时，重新读取主题色并刷新文字、描边、填充颜色
     */
    public void refreshNightModeColor() {
        // The old main colour is snapshotted first, because a text, stroke or fill colour equal to
        // it is taken as following the main colour and is recomputed from the system widget
        // colour. Colours that have a resource id are simply re-resolved, which picks up night
        // resources. A resource icon is reloaded the same way, and state colours are reapplied
        // last. E.g. a stroke equal to the old main colour becomes the new main colour, while a
        // custom stroke without a resource id is left alone.
        LogUtils.debug(TAG, getButtonTextView().getText() + "refreshNightModeColor");
        final int buttonMainColor = mButtonMainColor;
        final int systemColorPrimary;
        if (ReflectUtils.isRomAdaptationDisabled()) {
            systemColorPrimary = mContext.getResources().getColor(ColorResIds.getMainColorId());
        } else {
            systemColorPrimary = VThemeIconUtils.getThemeMainColor(mContext);
        }
        if (mDefaultTextColorResourceId != 0) {
            mTextColor = mContext.getResources().getColor(mDefaultTextColorResourceId);
            mDefaultTextColor = mTextColor;
            if (LogUtils.isDebug) {
                LogUtils.debug(TAG, getButtonTextView().getText() + " mDefaultTextColorResourceId=" + Integer.toHexString(mDefaultTextColor) + ",=" + mContext.getResources().getResourceName(mDefaultTextColorResourceId) + " text:" + getButtonTextView().getText() + "  mDefaultTextColor:" + Integer.toHexString(mDefaultTextColor));
            }
            setTextColor(mDefaultTextColor);
        } else if (buttonMainColor == mTextColor) {
            mButtonMainColor = VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.main_color", systemColorPrimary);
            mDefaultTextColor = VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.text_color",
                    !isDialogButton ? mContext.getResources().getColor(ColorResIds.getTextColorId()) : mButtonMainColor);
            mTextColor = mDefaultTextColor;
            if (LogUtils.isDebug) {
                LogUtils.debug(TAG, getButtonTextView().getText() + " mTextColor=" + Integer.toHexString(mTextColor) + ",mButtonMainColor=" + Integer.toHexString(mButtonMainColor) + ",isDialogButton=" + isDialogButton + " text:" + getButtonTextView().getText());
            }
            setTextColor(mDefaultTextColor);
        }
        if (mDefaultStrokeColorResourceId != 0) {
            final int strokeColor = mContext.getResources().getColor(mDefaultStrokeColorResourceId);
            mStrokeColor = strokeColor;
            mDefaultStrokeColor = strokeColor;
            setStrokeColor(strokeColor);
        } else if (buttonMainColor == mDefaultStrokeColor) {
            final int mainColor = VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.main_color", systemColorPrimary);
            mButtonMainColor = mainColor;
            mStrokeColor = mainColor;
            mDefaultStrokeColor = mainColor;
            setStrokeColor(mainColor);
        }
        if (mIconResourceId != 0) {
            setIcon(mIconResourceId);
        }
        if (mDefaultFillColorResourceId != 0) {
            setFillColor(mContext.getResources().getColor(mDefaultFillColorResourceId));
        } else if (buttonMainColor == mDefaultFillColor) {
            mButtonMainColor = VThemeIconUtils.getSystemWidgetColor(mContext, "torviria.button.main_color", systemColorPrimary);
            setFillColor(mButtonMainColor);
        }
        initStateButton();
    }

    /**
     * 系统颜色变化时，重新设置颜色和圆角
     */
    public void updateColorAndFillet() {
        if(LogUtils.isDebug) {
            LogUtils.debug(TAG, "mFollowColor=" + mFollowColor + ",getFollowSystemColor=" + VThemeIconUtils.isFollowSystemColorByDefault() + ",mFollowNightSystemColor=" + mFollowNightSystemColor);
        }
        // color is used by the ROM 13 callback. Each callback recolours for one case: the
        // dynamic-colour hooks, default colours, ROM 14 day or night palettes, or ROM 13 and
        // below. The last argument is 1 when following the system night colours, and updateFillet
        // runs after the call returns.
        final int color = VThemeIconUtils.getSystemPrimaryColor();
        VThemeIconUtils.getSystemCornerLevel();
        VThemeIconUtils.applyButtonSystemColor(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (LogUtils.isDebug) {
                    LogUtils.debug(TAG, "setMyDynamicColor");
                }
                updateColorAndFilletMyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (LogUtils.isDebug) {
                    LogUtils.debug(TAG, "setMyDynamicColorNightMode");
                }
                updateColorAndFilletMyDynamicColorNightMode();
            }

            @Override
            public void setViewDefaultColor() {
                if(LogUtils.isDebug){
                    LogUtils.debug(TAG, "setViewDefaultColor");
                }
                updateColorAndFilletDefaultColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorList) {
                if(LogUtils.isDebug) {
                    LogUtils.debug(TAG, "setSystemColorByDayModeRom14");
                }
                // State buttons: all four colours are recomputed from their configured twins, then
                // the pair is chosen by whether the current fill equals the newly computed
                // selected fill.
                if (mAnimType == ANIM_STATE) {
                    mStateButtonSelectedColor = fillColorSys4_0(colorList,mStateButtonSelectedColorDef,mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSys4_0(colorList,mStateButtonUnSelectedColorDef,mStateButtonUnSelectedColor);

                    mStateButtonSelectedTextColor = textColorSys4_0(colorList,mStateButtonSelectedTextColorDef,mStateButtonSelectedTextColor);
                    mStateButtonUnSelectedTextColor = textColorSys4_0(colorList,mStateButtonUnSelectedTextColorDef,mStateButtonUnSelectedTextColor);
                    if (getStateDefaultSelected()) {
                        mFillColor = mStateButtonSelectedColor;
                        mTextColor = mStateButtonSelectedTextColor;
                    } else {
                        mFillColor = mStateButtonUnSelectedColor;
                        mTextColor = mStateButtonUnSelectedTextColor;
                    }
                    initStateButton();
                } else {
                    // Other buttons: the stroke takes colors[2], and so does a fill whose RGB is
                    // not white. Then a transparent configured fill is kept, a neutral one becomes
                    // colors[12], and a translucent non-main one becomes colors[2] at 10% when
                    // mIsNeedAlpha is set. Text that is not white, #333333 or black follows the
                    // stroke.
                    mStrokeColor = colorList[2];
                    if (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) != Color.parseColor("#ffffff")){
                        mFillColor = colorList[2];
                    }
                    if (Color.alpha(mDefaultFillColor) == 0) {
                        mFillColor = mDefaultFillColor;
                    } else {
                        if (mDefaultFillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())) {
                            mFillColor = colorList[12];
                        } else if (!(mDefaultFillColor == mContext.getResources().getColor(ColorResIds.getMainColorId())) && !(Color.alpha(mDefaultFillColor) == 0xff) && mIsNeedAlpha) {
                                // The inner assignment stores colors[2] first and is immediately
                                // overwritten by its 10% version, alpha 26 if colors[2] is opaque.
                                mFillColor = changeOpacity(mFillColor = colorList[2], 10);
                        }
                    }
                    if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
                            && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
                            && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                        adapterButtonColor(mVButtonTitleView, mStrokeColor);
                        mTextColor = mStrokeColor;
                    }
                }
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorList) {
                if(LogUtils.isDebug){
                    LogUtils.debug(TAG, "setSystemColorNightModeRom14");
                }
                if (mAnimType == ANIM_STATE) {
                    // Night state buttons follow the same pattern with the night mappings, whose
                    // text mapping also takes the freshly computed fill.
                    mStateButtonSelectedColor = fillColorSysNight4_0(colorList,mStateButtonSelectedColorDef,mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSysNight4_0(colorList,mStateButtonUnSelectedColorDef,mStateButtonUnSelectedColor);

                    mStateButtonSelectedTextColor = textColorSysNight4_0(colorList,mStateButtonSelectedTextColorDef,mStateButtonSelectedTextColor,mStateButtonSelectedColor);
                    mStateButtonUnSelectedTextColor = textColorSysNight4_0(colorList,mStateButtonUnSelectedTextColorDef,mStateButtonUnSelectedTextColor,mStateButtonUnSelectedColor);

                    if (getStateDefaultSelected()) {
                        mFillColor = mStateButtonSelectedColor;
                        mTextColor = mStateButtonSelectedTextColor;
                    } else {
                        mFillColor = mStateButtonUnSelectedColor;
                        mTextColor = mStateButtonUnSelectedTextColor;
                    }
                    initStateButton();
                } else {
                    // Other buttons at night: the stroke takes colors[1], and so does a fill whose
                    // configured RGB is not white. A neutral configured fill becomes colors[12] at
                    // 12%. A translucent fill that matches none of the main-colour forms becomes
                    // colors[1] at 20%, or colors[2] at 20% if the palette is unusable, which is
                    // alpha 51 when opaque.
                    mStrokeColor = colorList[1];
                    //填充色，主色的20%
                    if (Color.rgb(Color.red(mDefaultFillColor), Color.green(mDefaultFillColor), Color.blue(mDefaultFillColor)) != Color.parseColor("#ffffff")) {
                        mFillColor = colorList[1];
                    }
                    if (Color.alpha(mDefaultFillColor) == 0) {
                        mFillColor = mDefaultFillColor;
                    } else {
                        if (mDefaultFillColor == mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())) {
                            mFillColor = colorList[12];
                            mFillColor = changeOpacity(mFillColor,12);
                        } else if (!(mDefaultFillColor == mContext.getResources().getColor(ColorResIds.getMainColorId()))
                                && mDefaultFillColor != VThemeIconUtils.toOpaque(mContext.getResources().getColor(ColorResIds.getMainColorId()))
                                 && mDefaultFillColor != VThemeIconUtils.toOpaque(Color.parseColor("#579CF8"))
                                && !(Color.alpha(mDefaultFillColor) == 0xff) && mIsNeedAlpha){
                            if(VThemeIconUtils.isPaletteUsable(colorList)){
                                mFillColor = colorList[1];
                                mFillColor = changeOpacity(mFillColor,20);
                            }else {
                                mFillColor = colorList[2];
                                mFillColor = changeOpacity(mFillColor,20);
                            }
                        }
                    }
                    // Text that is not white, #333333 or black follows the stroke. White text on a
                    // white fill with a usable palette turns black. In all other cases the
                    // configured text colour is restored.
                    if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
                            && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
                            && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                        adapterButtonColor(mVButtonTitleView, mStrokeColor);
                        mTextColor = mStrokeColor;
                    }else if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) == Color.parseColor("#ffffff")
                            && Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) == Color.parseColor("#ffffff")
                            && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")
                            && VThemeIconUtils.isPaletteUsable(colorList)) {
                        mTextColor = Color.parseColor("#000000");
                        adapterButtonColor(mVButtonTitleView, mTextColor);
                    }else{
                        mTextColor = mDefaultTextColor;
                    }
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float version) {
                if(LogUtils.isDebug){
                    LogUtils.debug(TAG, "setSystemColorRom13AndLess");
                }
                // State colours are reapplied after the ROM 13 recolour.
                updateColorRom13(color);
                initStateButton();
            }

        }, mFollowNightSystemColor ? 1 : 0);
        updateFillet();
    }

    protected void updateColorAndFilletDefaultColor(){

    }

    protected void updateColorAndFilletMyDynamicColor(){

    }

    protected void updateColorAndFilletMyDynamicColorNightMode(){

    }

    protected void updateColorRom13(final int defColor){

        final int color = VThemeIconUtils.getSystemPrimaryColor();
        if (LogUtils.isDebug) {
            LogUtils.debug(TAG, "updateColorRom13 color=" + Integer.toHexString(color));
        }
        // A primary colour of -1 skips all recolouring. State buttons recompute all four colours
        // from their configured twins. Other buttons take the colour as stroke, and a visible,
        // non-neutral configured fill takes it too: at 10% when translucent with mIsNeedAlpha,
        // otherwise in full unless the current fill is white.
        if (color != -1) {
            if (mAnimType == ANIM_STATE) {
            	mStateButtonSelectedColor = fillColorSys3_0(color,mStateButtonSelectedColorDef,mStateButtonSelectedColor);
                mStateButtonUnSelectedColor = fillColorSys3_0(color,mStateButtonUnSelectedColorDef,mStateButtonUnSelectedColor);
                mStateButtonSelectedTextColor = textColorSys3_0(color,mStateButtonSelectedTextColorDef,mStateButtonSelectedTextColor);
                mStateButtonUnSelectedTextColor = textColorSys3_0(color,mStateButtonUnSelectedTextColorDef,mStateButtonUnSelectedTextColor);
                if (getStateDefaultSelected()) {
                    mFillColor = mStateButtonSelectedColor;
                    mTextColor = mStateButtonSelectedTextColor;
                } else {
                    mFillColor = mStateButtonUnSelectedColor;
                    mTextColor = mStateButtonUnSelectedTextColor;
                }
                initStateButton();
            } else {
                mStrokeColor = color;
                if (Color.alpha(mDefaultFillColor) != 0 && mDefaultFillColor != mContext.getResources().getColor(ColorResIds.getNeutralFillColorId())) {
                    if (mDefaultFillColor == mContext.getResources().getColor(ColorResIds.getMainColorId())
                            || Color.alpha(mDefaultFillColor) == 0xff
                            || !mIsNeedAlpha) {
                        if (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) != Color.parseColor("#ffffff")){
                            mFillColor = color;
                        }
                    }else if (mIsNeedAlpha) {
                        mFillColor = changeOpacity(color, 10);
                    }

                }
				// Text that is not white, #333333 or black follows the stroke.
				if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
						&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
						&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {

					if(mAnimType != ANIM_STATE){
						adapterButtonColor(mVButtonTitleView, mStrokeColor);
						mTextColor = mStrokeColor;
					}
				}
            }
        }
    }

    /**
     * @Description 系统圆角级别变化时，重新设置圆角
     */
    public void updateFillet() {
        // Only acts when mFollowFillet is set. Each setSingleFillet call maps corners still at one
        // known configured size to the size for the system corner level: level 0 shrinks them,
        // levels 2 and 3 grow them, and any other level restores the configured radii. E.g. at
        // level 2 a normal button's 30 dp corners become 42 dp and its 12 dp corners 17 dp, while
        // a custom 20 dp corner matches no call and stays.
        int vSystemCornerRadius = VThemeIconUtils.getSystemCornerLevel();
        if(LogUtils.isDebug){
            LogUtils.debug(TAG, getButtonTextView().getText() + " updateFillet mDefaultFillet=" + mDefaultFillet +",dp2Px(mContext,30)="+mDefaultFilletRom13+ ",level="+vSystemCornerRadius + ",mFollowFillet="+mFollowFillet);
        }
        if (mFollowFillet) {
            switch (vSystemCornerRadius) {
                case 0:
                    if (ANIM_STATE == mAnimType) {
                        // State buttons at level 0: 18 dp becomes 6 dp, and 8 dp becomes 3 dp on
                        // ROM 15 with adaptation on, otherwise 4 dp.
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 6));
                        if(!ReflectUtils.isRomAdaptationDisabled() && mIsRom15_0){
                            setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 3));
                        }else{
                            setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 4));
                        }
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 10));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 7));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 4));
                    }
                    break;
                default:
                    mLeftTopRadius = mDefaultLeftTopRadius;
                    mLeftBottomRadius = mDefaultLeftBottomRadius;
                    mRightTopRadius = mDefaultRightTopRadius;
                    mRightBottomRadius = mDefaultRightBottomRadius;
                    mFillet = mDefaultFillet;
                    if (LogUtils.isDebug) {
                        LogUtils.debug(TAG, getButtonTextView().getText() + " updateFillet default mLeftTopRadius=" + mLeftTopRadius + ",mLeftBottomRadius=" + mLeftBottomRadius + ",mRightTopRadius=" + mRightTopRadius + ",mRightBottomRadius=" + mRightBottomRadius);
                    }
                    break;
                case 2:
                    if (ANIM_STATE == mAnimType) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 25));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 11));
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 42));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 32));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 17));
                    }
                    break;
                case 3:
                    if (ANIM_STATE == mAnimType) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 35));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 16));
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 59));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 45));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 24));
                    }
                    break;
            }
            // On ROM 15, sizes S, L and XL replace mFillet with a radius from VThemeIconUtils,
            // each passing its own code.
            if(!ReflectUtils.isRomAdaptationDisabled() && mIsRom15_0){
                    LogUtils.debug(TAG, "mIsRom15_0");
                if(mButtonSize == 1){
                    mFillet = VThemeIconUtils.getButtonCornerRadius(mContext,100,mFollowFillet);
                }
                if(mButtonSize == 3){
                    mFillet = VThemeIconUtils.getButtonCornerRadius(mContext,102,mFollowFillet);
                }
                if(mButtonSize == 4){
                    mFillet = VThemeIconUtils.getButtonCornerRadius(mContext,103,mFollowFillet);
                }
            }
            // A GradientDrawable background is mutated before its radius changes, so other
            // drawables sharing its state keep theirs.
            if(mView != null && mView.getBackground() instanceof GradientDrawable){
                GradientDrawable radiiDraw = (GradientDrawable)mView.getBackground().mutate();
                if(radiiDraw != null){
                    radiiDraw.setCornerRadius(mFillet);
                    mView.setBackground(radiiDraw);
                }
            }else if(mVButtonTitleView != null &&mVButtonTitleView.getBackground() instanceof GradientDrawable){
                GradientDrawable radiiDraw =(GradientDrawable) mVButtonTitleView.getBackground().mutate();
                if(radiiDraw != null){
                    radiiDraw.setCornerRadius(mFillet);
                    mView.setBackground(radiiDraw);
                }
            }
        }
        // Redraws even when the button does not follow the system corners.
        mView.invalidate();
    }

    /**
     * Each radius is compared with its configured value, which never changes here, so successive
     * calls do not chain: a corner configured at 30 dp that became 42 dp still compares as 30 dp
     * in later calls.
     */
    protected void setSingleFillet(int defaultFillet,int fillet) {
        if (mDefaultFillet == defaultFillet) {
            mFillet = fillet;
        }
        if (mDefaultLeftTopRadius == defaultFillet) {
            mLeftTopRadius = fillet;
        }
        if (mDefaultLeftBottomRadius == defaultFillet) {
            mLeftBottomRadius = fillet;
        }
        if (mDefaultRightTopRadius == defaultFillet) {
            mRightTopRadius = fillet;
        }
        if (mDefaultRightBottomRadius == defaultFillet) {
            mRightBottomRadius = fillet;
        }
        if (LogUtils.isDebug) {
            LogUtils.debug(TAG, getButtonTextView().getText() + " setSingleFillet mLeftTopRadius=" + mLeftTopRadius + ",mLeftBottomRadius=" + mLeftBottomRadius + ",mRightTopRadius=" + mRightTopRadius + ",mRightBottomRadius=" + mRightBottomRadius);
        }
    }

    /**
     * Resets the current width as well; a running press animation overwrites it again on its next
     * frame.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            mCurrentStrokeWidth = mStrokeWidth;
            mView.invalidate();
        }
    }

    /**
     * Multiplies by the display density and rounds; e.g. 30 at density 2.75 gives 82.5, rounded to
     * 83.
     */
    public int dp2Px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return Math.round(spValue * fontScale);
    }

    protected void initAccessibilityDelegate() {

    }

    protected void onProgressAccessiblityAnnounce(){}

    /**
     * True only when accessibility is enabled and touch exploration is on.
     */
    public boolean readAccessibilityServicesStatus(Context mcontext) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) mcontext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        //先判断是否有辅助功能服务开启，然后判断是否是触摸探索
        boolean on = accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
        return on;
    }

    /**
     * 根据图标和标题的可见性调整图标的间距和大小
     */
    protected void updatePosition() {
        // Only for LinearLayout hosts, and a custom icon's visibility replaces the image view's.
        // With icon and title both visible, the margin goes on the side facing the title; with
        // only the icon visible, the end margin is cleared; otherwise margins are left as they
        // are. The image view's LayoutParams object is shared with the custom view.
        if (mView instanceof LinearLayout) {
            boolean iconVisible = mVButtonIconView.getVisibility() == View.VISIBLE;
            final boolean titleVisible = mVButtonTitleView.getVisibility() == View.VISIBLE;
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVButtonIconView.getLayoutParams();
            if (mVCustomIconView != null) {
                iconVisible = mVCustomIconView.getVisibility() == View.VISIBLE;
            }
            if (iconVisible && titleVisible) {
                if (mIsRightIcon) {
                    layoutParams.setMarginStart(mButtonIconMargin);
                } else {
                    layoutParams.setMarginEnd(mButtonIconMargin);
                }
            } else if (iconVisible) {
                layoutParams.setMarginEnd(0);
            }
            if (mButtonIconSize != -1) {
                layoutParams.height = mButtonIconSize;
                layoutParams.width = mButtonIconSize;
            }
            mVButtonIconView.setLayoutParams(layoutParams);
            if (mVCustomIconView != null) {
                mVCustomIconView.setLayoutParams(layoutParams);
            }
        }
    }

    public interface ButtonAnimationListener{
    }

}
