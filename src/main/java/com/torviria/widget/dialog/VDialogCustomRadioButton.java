/*
 * A dialog radio button that can bind its text color to a color resource id. On the target ROM it
 * re-resolves that resource, along with the VRadioButton colors, whenever the ui mode changes.
 * setTextColorResId only stores the id, which takes effect on the next setTextAppearance or ui
 * mode change.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.widget.selection.VRadioButton;

import utils.VRomCheck;

public class VDialogCustomRadioButton extends VRadioButton {
    private int textColorResId;
    private int lastUiMode;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VRomCheck.isTargetRom()) {
            int newUiMode = newConfig.uiMode;
            if (this.lastUiMode != newUiMode) {
                this.lastUiMode = newUiMode;
                refreshColors(this.getContext(), true, true, true);
                // Zero means no resource id was bound, so the text color set by the theme or
                // caller stays as it is.
                if (this.textColorResId != 0) {
                    this.setTextColor(this.getResources().getColor(this.textColorResId));
                }
            }

        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        if (this.textColorResId != 0) {
            this.setTextColor(context.getResources().getColor(this.textColorResId));
        }
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    protected VDialogCustomRadioButton() {
        super((Context) null, 0);
    }

}
