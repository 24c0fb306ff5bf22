/*
 * A toolbar checkbox whose frame color comes from the toolbar's theme unless a custom color is
 * set. setSelectType skips a repeated type and then posts SelectTypeTask. That task applies the
 * multi-status and later posts StatusNotifyTask to call the per-call listener. Status changes
 * reported by the base class arrive through onCheckMultiStatusChanged. It keeps mSelectType in
 * step and forwards them to the listener set with setCheckTypeChangedListener.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.CompoundButton;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.widget.selection.VCheckBox;

import checkbox.CheckMultiStatusChangeListener;
import utils.ResourceUtils;
import utils.ThemeUtils;
import utils.VDrawableUtils;

public class VToolbarCheckBox extends VCheckBox implements CheckMultiStatusChangeListener {
    private Context mContext;
    /**
     * Starts at -1, so the first setSelectType call with any other value goes ahead.
     */
    private int mSelectType = -1;
    private int defaultFrameColor;
    /**
     * Zero means no custom color is set, and the theme color is used instead. A color whose int
     * value is 0 is therefore treated as unset.
     */
    private int mCustomFrameColor = 0;
    private int mCustomBackgroundColor = 0;
    protected VToolbar mToolbar;

    public VToolbarCheckBox(@NonNull Context context, VToolbar toolbar) {
        super(context);
        initView(context, toolbar);
    }

    public void initView(Context context, VToolbar toolbar) {
        mContext = context;
        mToolbar = toolbar;
        // Attributes from obtainStyledAttributes must be recycled after reading, as done just
        // below.
        TypedArray ta = getContext().obtainStyledAttributes(null, VToolbarAttrIds.STYLEABLE_ATTRS, VToolbarAttrs.DEF_STYLE_ATTR, 0);
        defaultFrameColor = ta.getResourceId(VToolbarAttrIds.ATTR_INDEX, VToolbarStyles.defaultStyle);
        // The id is resolved again through the theme helper. The global-theme flag is false when
        // no toolbar was passed.
        defaultFrameColor = ThemeUtils.getThemeResId(mContext, defaultFrameColor, mToolbar != null ? mToolbar.isApplyGlobalTheme() : false, "window_Title_Color_light", "color", "vivo");
        ta.recycle();
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
        setCheckFrameColor(ResourceUtils.getColor(getContext(), defaultFrameColor));
        // Registers itself so that status changes made in the base class reach
        // onCheckMultiStatusChanged.
        setCheckMultiStatusChangeListener(this);
        VDrawableUtils.applyViewStyle(this);
        VDrawableUtils.setViewFlag(this, false);
        VDrawableUtils.setViewMode(this, 2);
    }

    public VToolbar getVToolbar() {
        return mToolbar;
    }

    public void setCustomCheckFrameColor(@ColorInt int color) {
        setFollowSystemColor(false);
        mCustomFrameColor = color;
        setCheckFrameColor(mCustomFrameColor);
    }

    public void setCustomCheckBackgroundColor(@ColorInt int color) {
        setFollowSystemColor(false);
        mCustomBackgroundColor = color;
        setCheckBackgroundColor(mCustomBackgroundColor);
    }

    @Override
    protected int getCheckFrameColorForStatus(int checkMultiStatus) {
        // The status argument is ignored, so every status gets the same frame color: the custom
        // one if it is non-zero, else the theme color.
        int themeColor = mCustomFrameColor == 0 ? ResourceUtils.getColor(getContext(), defaultFrameColor) : mCustomFrameColor;
        return themeColor;
    }

    /**
     * Left empty, so calls to requestLayout on this view are dropped. requestLayoutSuper is the
     * way to really request a layout.
     */
    @Override
    public void requestLayout() {

    }

    public void requestLayoutSuper() {
        super.requestLayout();
    }

    /**
     * Both methods have defaults. The default delay of 150 ms matches the fallback SelectTypeTask
     * uses when no listener is given.
     */
    public interface CheckTypeChangedListener {
        default void onStatusChanged(CompoundButton button, int selectType) {
        }

        default long getDelay() {
            return 150;
        }
    }

    /**
     * This listener is separate from the one passed to setSelectType. It only receives changes
     * reported through onCheckMultiStatusChanged.
     */
    private CheckTypeChangedListener mCheckTypeChangedListener;
    public void setSelectType(int selectType, CheckTypeChangedListener listener) {//可以设置状态值
        // mSelectType is updated at once, before the task runs, so a second call with the same
        // type while the first is still pending is skipped too.
        if (selectType == mSelectType) return;
        mSelectType = selectType;
        StringBuffer sb = new StringBuffer();
        sb.append("selectType = " + selectType + ";");
        long start = System.currentTimeMillis();
        // With a delay of 0 the task still runs later from the view's message queue, never inside
        // this call.
        postDelayed(new SelectTypeTask(this, sb, start, selectType, listener), 0);
    }

    @Override
    public void onCheckMultiStatusChanged(CompoundButton button, int checkMultiStatus) {
        // Keeping this in sync lets setSelectType compare against the status the checkbox really
        // has.
        mSelectType = checkMultiStatus;
        if (mCheckTypeChangedListener != null) {
            mCheckTypeChangedListener.onStatusChanged(button, checkMultiStatus);
        }
    }

    public void setCheckTypeChangedListener(CheckTypeChangedListener listener) {
        mCheckTypeChangedListener = listener;
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }
}
