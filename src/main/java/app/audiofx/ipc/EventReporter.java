/*
 * Logs each key and value of an event map, then hands the whole map, two fixed codes and the
 * current time to the usage tracker.
 */
package app.audiofx.ipc;

import android.content.Context;

import app.analytics.UsageTracker;
import app.hifi2.UploadScheduler;
import app.log2.AudioEffectLog;

import java.util.HashMap;
import java.util.Set;

public abstract class EventReporter {
    
    private static final String tag = UploadScheduler.class.getSimpleName();
    
    private static boolean debug = false;
    
    public static void reportEvent(Context context, HashMap hashMap) {
        
        long currentTimeMillis = System.currentTimeMillis();
        Set keys = hashMap.keySet();
        for (Object obj : keys) {
            // Keys and values are cast to String, so a map with any other non-null type throws
            // ClassCastException before anything is sent.
            AudioEffectLog.logWarning(tag, "event key = " + (String) obj + " , value = " + (String) hashMap.get((String) obj));
        }
        UsageTracker.getInstance().logEvent("A316", "10005", currentTimeMillis, 0L, hashMap);
    }
}
