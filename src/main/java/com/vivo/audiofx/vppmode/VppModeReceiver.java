/*
 * Sends one event with status "1" or "0", taken from AudioFxUtils.isVppEnabled, each time any
 * broadcast arrives. The intent itself is never read.
 */
package com.vivo.audiofx.vppmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.EventReporter;

/** Reports whether the earpiece voice enhancement (VPP) is on. */
public class VppModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("status", AudioFxUtils.isVppEnabled(context) ? "1" : "0");
        EventReporter.reportEvent(context, tags);
    }
}
