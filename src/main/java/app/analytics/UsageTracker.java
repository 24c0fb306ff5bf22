/*
 * Sends usage events through EventTransferProxy from one shared instance. The holder class creates
 * that instance on the first getInstance call.
 */
package app.analytics;

import app.log.TaggedLog;
import app.log2.AudioEffectLog;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;

public final class UsageTracker {

    private UsageTracker() {

    }

    public static UsageTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public abstract static class SingletonHolder {
        static final UsageTracker INSTANCE = new UsageTracker();
    }

    public boolean isAvailable() {
        // Always reports true.
        boolean result = true;
        return result;
    }

    public void logEvent(String event, String label, long count, long kbytes, HashMap map) {
        try {
            // The label is sent prefixed with the event name and a bar, as in "play|left". Any
            // exception is logged at debug level and swallowed.
            EventTransferProxy.singleEvent(event, event + "|" + label, count, kbytes, map);
        } catch (Exception e) {
            AudioEffectLog.logDebug("UsageData", TaggedLog.getStackTrace(e));
        }
    }

}
