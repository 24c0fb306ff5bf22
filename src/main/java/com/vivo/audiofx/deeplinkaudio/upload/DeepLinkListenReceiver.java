/*
 * Uploads an audio link event some time after any broadcast. onReceive posts a one-second task on
 * the main looper, and that task posts a five-second task that logs and calls
 * AudioDeepLinkUploader, so the upload runs about six seconds after receipt.
 */
package com.vivo.audiofx.deeplinkaudio.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.log2.AudioEffectLog;

import audiolink.AudioDeepLinkUploader;

public class DeepLinkListenReceiver extends BroadcastReceiver {

    private Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created once and then reused, which lets uploadAudioLink post on it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadAudioLink(context);
            }
        }, 1000);
    }

    private void uploadAudioLink(final Context context) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioEffectLog.logError("DeepLinkListenReceiver", "uploadAudioLinkEvent ");
                AudioDeepLinkUploader.uploadEvent(context);
            }
        }, 5000);
    }
}
