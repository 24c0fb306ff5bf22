/*
 * Sends a switch-state usage event to UsageTracker, packing the three integer arguments as strings
 * into an extra-data map; a null context returns before anything is logged or tracked.
 */
package app.audiofx.ipc;

import android.content.Context;

import app.analytics.UsageTracker;
import app.log2.AudioEffectLog;

import java.util.HashMap;

public abstract class StatsReporter {
    private static final String TAG = "l";

    public static void reportSwitch(Context context, int switch_st, int operation, int eventType) {
        if (context == null) {
            return;
        }

        AudioEffectLog.logVerbose(TAG, "{ sw_st= "
                + switch_st + ", opt= " + operation
                + ", scene= " + eventType + "}");
        HashMap extraData = new HashMap();
        extraData.put("sw_st", "" + switch_st);
        // The operation is shifted by one before sending, so operation 0 is reported as "1".
        extraData.put("opt", "" + (operation + 1));
        extraData.put("scene", "" + eventType);
        long eventTime = System.currentTimeMillis();
        UsageTracker.getInstance().logEvent("A316", "10001",
                eventTime, 0L, extraData);
    }
}
