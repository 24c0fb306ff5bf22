/*
 * A thin view drawn as the divider between dialog buttons, with its background color set through
 * the ISystemColorRom14 callbacks it implements. onConfigurationChanged records the new uiMode
 * and, when following system color is the default, asks VThemeIconUtils.applySystemColor to call
 * back into this view. The two dynamic-color callbacks paint the divider and copy uiMode into
 * lastUiMode. setViewDefaultColor repaints with the resource divider color, but only on the target
 * ROM and only when uiMode has changed since the last paint.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;

import utils.VColorRes;
import utils.VRomCheck;
import utils.LogUtils;
import utils.ReflectUtils;

public class VDialogButtonDivider extends View implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * 记录新的ui模式，用于比较和判断
     */
    private int uiMode;
    /**
     * 记录上次设置颜色时的ui模式，用于比较和判断
     */
    private int lastUiMode;

    public VDialogButtonDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ReflectUtils.setViewMode(this,0);
        // On Android 10 and later, force dark is turned off so the system does not recolor the
        // divider; its colors come only from the callbacks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Replaces the top byte of color with alpha. For example, color 0xFFAABBCC with alpha 51 gives
     * 0x33AABBCC, about 20 percent opacity. An alpha outside 0..255 throws
     * IllegalArgumentException.
     */
    private int withAlpha(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            return (alpha << 24) | (color & 0x00FFFFFF);
        } else {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.log("VDialogButtonDivider", "onConfigurationChanged newConfig = " + newConfig);
        uiMode = newConfig.uiMode;
        if (VThemeIconUtils.isFollowSystemColorByDefault()) {
            VThemeIconUtils.applySystemColor(getContext(), VThemeIconUtils.isFollowSystemColorByDefault(), this);
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Recording uiMode here means a later setViewDefaultColor under the same mode leaves this
        // dynamic color in place.
        lastUiMode = uiMode;
        setBackgroundColor(VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_100));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        lastUiMode = uiMode;
        // Night mode uses the neutral tone at alpha 51 of 255, so the divider is a faint tint
        // rather than an opaque line.
        setBackgroundColor(withAlpha(VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50), 51));
    }

    /**
     * 设置分隔线的默认颜色
     */
    @Override
    public void setViewDefaultColor() {
        LogUtils.log("VDialogButtonDivider", "setViewDefaultColor uiMode = " + lastUiMode + ", newUiMode = " + uiMode);
        if (VRomCheck.isTargetRom()) {
            // Both fields start at 0 and uiMode is set only in onConfigurationChanged, so before
            // the first configuration change this check fails and the divider keeps its current
            // background.
            if (lastUiMode != uiMode) {
                lastUiMode = uiMode;
                setBackgroundColor(getResources().getColor(VColorRes.DIVIDER_COLOR));
            }
        }
    }

}
