/*
 * Answers a broadcast by reporting, for each package the connection lists, whether the connection
 * says that package is supported. onReceive schedules reportStatus on the main looper one second
 * later. reportStatus requests a bind, then five seconds later builds a JSON array of option and
 * status pairs, sends it under the "details" tag through EventReporter and unbinds. The handler
 * field is created by onReceive and reused by reportStatus, so reportStatus needs a broadcast to
 * have arrived first.
 */
package com.vivo.audiofx.whitelist.audioseparate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import app.audio.whitelist.AudioFxConnection;

import app.audiofx.ipc.EventReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log2.AudioEffectLog;

public class AudioSuperResolutionRevicer extends BroadcastReceiver {
    /**
     * Created on the first broadcast and kept for later ones; it is tied to the main looper, so
     * both delayed runnables run on the main thread.
     */
    private Handler handler;

    public AudioSuperResolutionRevicer() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportStatus(context);
            }
        }, 1000L);
    }

    public void reportStatus(Context context) {
        final AudioFxConnection connection = new AudioFxConnection();
        // A manifest receiver's context may not bind; the application context may.
        connection.bindService(context.getApplicationContext());
        // The queries run five seconds after the bind request, on the same handler; the unbind at
        // the end of this runnable pairs with that bind.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> apps = connection.getInstalledPackages(context);
                JSONArray array = new JSONArray();
                for (String packageName : apps) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("option", packageName);
                        // Status is the string "1" or "0", e.g. {"option":"a.b","status":"1"}.
                        object.put("status", connection.isSupported(packageName) ? "1" : "0");
                        array.put(object);
                    } catch (JSONException e) {
                        AudioEffectLog.logDebugWithThrowable("AudioSuperResolutionRevicer", e.getMessage(), e);
                    }
                }

                HashMap<String, String> tags = new HashMap<>();
                tags.put("details", array.toString());

                EventReporter.reportEvent(context, tags);
                connection.unbindService(context.getApplicationContext());
            }
        }, 5000);
    }
}
