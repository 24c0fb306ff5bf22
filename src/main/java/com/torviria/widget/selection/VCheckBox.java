/*
 * Keeps a three-valued status beside CompoundButton's boolean checked state and keeps the two in
 * step. setChecked maps the boolean onto STATUS_CHECKED or STATUS_UNCHECKED, and
 * setCheckMultiStatus maps every status except STATUS_UNCHECKED back to checked. Each status or
 * colour change rebuilds the button tint as a two-entry ColorStateList. Its checked colour is the
 * system primary colour or the stored background colour, and its other colour is the frame colour.
 * A registered listener hears only real status changes.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.torviria.core.utils.VThemeIconUtils;

import checkbox.CheckMultiStatusChangeListener;

/** A check box with a third, partly checked status (10 checked, 20 partly, 30 unchecked); its frame and fill colours can be set. */
public class VCheckBox extends CheckBox {
    public static final int STATUS_CHECKED = 10;
    public static final int STATUS_UNCHECKED = 30;

    /**
     * Holds 0 until the constructor sets it from isChecked(), so it always holds 10 or 30 before
     * any setter can run.
     */
    private int checkMultiStatus;
    private boolean constructed;
    private CheckMultiStatusChangeListener statusListener;
    private int frameColor;
    private int backgroundColor;
    /**
     * Read once per instance at field initialisation; only setFollowSystemColor changes it
     * afterwards.
     */
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColorByDefault();

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = VThemeIconUtils.getThemeMainColor(context);
        frameColor = getCurrentTextColor();
        // Assigned directly rather than through setCheckMultiStatus, so no listener call happens
        // during construction; updateTint then applies the first tint.
        checkMultiStatus = isChecked() ? STATUS_CHECKED : STATUS_UNCHECKED;
        constructed = true;
        updateTint(frameColor);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // CompoundButton's constructor calls this before this class is set up.
        if (constructed) {
            setCheckMultiStatus(checked ? STATUS_CHECKED : STATUS_UNCHECKED);
        }
    }

    /** Sets the status and tells the listener when it changed. */
    public void setCheckMultiStatus(int status) {
        if (status == checkMultiStatus) {
            return;
        }
        checkMultiStatus = status;
        // Any status other than 30 counts as checked, so setting 20 on an unchecked box checks it.
        // super.setChecked is used so this class's setChecked does not run again and turn 20 into
        // 10.
        if (isChecked() != (status != STATUS_UNCHECKED)) {
            super.setChecked(status != STATUS_UNCHECKED);
        }
        // The frame colour goes through getCheckFrameColorForStatus so a subclass can choose it
        // per status.
        updateTint(getCheckFrameColorForStatus(checkMultiStatus));
        if (statusListener != null) {
            statusListener.onCheckMultiStatusChanged(this, status);
        }
    }

    public int getCurrentCheckMultiStatus() {
        return checkMultiStatus;
    }

    public void setCheckMultiStatusChangeListener(CheckMultiStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setCheckFrameColor(int color) {
        frameColor = color;
        updateTint(getCheckFrameColorForStatus(checkMultiStatus));
    }

    public void setCheckBackgroundColor(int color) {
        backgroundColor = color;
        updateTint(getCheckFrameColorForStatus(checkMultiStatus));
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        updateTint(getCheckFrameColorForStatus(checkMultiStatus));
    }

    /**
     * Returns frameColor for every status.
     */
    protected int getCheckFrameColorForStatus(int status) {
        return frameColor;
    }

    private void updateTint(int frame) {
        // A getSystemPrimaryColor() result of -1 is treated as no system colour, so
        // backgroundColor is used.
        int checkedColor = followSystemColor && VThemeIconUtils.getSystemPrimaryColor() != -1 ? VThemeIconUtils.getSystemPrimaryColor() : backgroundColor;
        // A ColorStateList takes the first matching state set. The empty set matches everything,
        // so it must come after the checked row or the frame colour would always win.
        setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, frame}));
    }
}
