/*
 * Row that forwards configuration changes to the Handler given in setHandler, so the pop-up can
 * react on that handler's thread.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Pop-up list row that tells its window's handler (message 100) when the configuration changes.
 */
public class VListItemView extends LinearLayout {
    private Handler handler;

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (handler != null) {
            // Queued, not run here; with no handler set the change is not reported.
            handler.sendEmptyMessage(100);
        }
    }
}
