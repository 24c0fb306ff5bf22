/*
 * Shows one short toast with custom text by inflating the system's own toast layout and placing
 * the message in its text view. The static toast field holds the latest toast, so each call
 * cancels the previous one before showing its own and at most one stays visible. createToast sets
 * a default bottom offset of 37dp, which showToast may override.
 */
package com.vivo.audiofx.vafxhp.utils;

import utils.DpUtils;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.log2.AudioEffectLog;

public abstract class ToastUtil {
    private static final String TAG = "ToastUtil";
    /**
     * Last toast created by showToast; each call replaces it, and it stays set even if the setup
     * afterwards fails.
     */
    public static Toast toast;

    public static Toast createToast(Context context) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, DpUtils.dpToPx(context, 37));
        return toast;
    }

    /**
     * \brief 显示Toast
     * @param context 上下文
     * @param content 弹出文案
     * @param dpMarginFromBottom 距底高度(单位dp)
     */
    public static void showToast(Context context, String content, int dpMarginFromBottom) {
        if (context == null) {
            return;
        }
        // The toast and resource lookups use the application context, so the static toast is tied
        // to it rather than to the caller's context.
        context = context.getApplicationContext();
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        try {
            toast = createToast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            View localView;
            TextView textView;
            // From API 33, the layout and view ids are looked up in the systemui package through a
            // package context, and its icon view is hidden so only text shows. Earlier versions
            // use the framework transient_notification layout and its message view. A missing
            // package or resource throws inside the try and is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Context otherContext = context.createPackageContext("com.android.systemui", Context.CONTEXT_IGNORE_SECURITY);
                LayoutInflater layoutInflater = (LayoutInflater) otherContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int layoutId = otherContext.getResources().getIdentifier("text_toast", "layout", "com.android.systemui");
                localView = layoutInflater.inflate(layoutId, null);
                textView = localView.findViewById(otherContext.getResources().getIdentifier("text", "id", "com.android.systemui"));
                View iconView = localView.findViewById(otherContext.getResources().getIdentifier("icon", "id", "com.android.systemui"));
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                int layoutId = context.getResources().getIdentifier("transient_notification", "layout", "android");
                localView = LayoutInflater.from(context).inflate(layoutId, null);
                int messageId = context.getResources().getIdentifier("message", "id", "android");
                textView = localView.findViewById(messageId);
            }
            // Unlimited lines, so long messages wrap instead of being cut off.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setText(content);
            toast.setView(localView);
            // A margin of zero or less keeps the 37dp default from createToast.
            if (dpMarginFromBottom > 0) {
                toast.setGravity(Gravity.BOTTOM, 0, DpUtils.dpToPx(context, dpMarginFromBottom));
            }
            toast.show();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable(TAG,"showToast error",e);
        }
    }
}
