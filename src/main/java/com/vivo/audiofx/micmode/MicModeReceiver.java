/*
 * Reports the mic-mode apps setting as a single event whenever this receiver gets any broadcast.
 * The intent's action and extras are never read.
 */
package com.vivo.audiofx.micmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;

import app.audiofx.ipc.EventReporter;

/** Reports each call app's mic-mode state ("pkg=state;" of the secure setting) as one event. */
public class MicModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String apps = Settings.Secure.getString(context.getContentResolver(), "mic_mode_apps_state_settings");
        HashMap<String, String> tags = new HashMap<>();
        // Settings.Secure.getString returns null when the setting is unset, so this tag can carry
        // null.
        tags.put("details", apps);
        EventReporter.reportEvent(context, tags);
    }
}
