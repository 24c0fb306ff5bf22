/*
 * Holds the ordered slider gain listeners and fans either per-slider gains or one animation
 * fraction out to them.
 */
package app.effect;

import app.listener.GainListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BalanceListeners {
    /**
     * Raw list; addListener skips duplicates, so positions follow first-registration order.
     */
    List listeners = new ArrayList();

    public void addListener(GainListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void dispatchGains(int[] gains) {
        // Gain i goes to listener i; a null array or a length unequal to the listener count is
        // dropped with no call, so 9 gains for 10 listeners do nothing.
        if (listeners.size() > 0 && gains != null && listeners.size() == gains.length) {
            for (int i = 0; i < listeners.size(); i++) {
                ((GainListener) listeners.get(i)).onGainChanged(gains[i]);
            }
        }
    }

    public void dispatchProgress(float progress) {
        if (listeners.size() > 0) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((GainListener) it.next()).onProgressChanged(progress);
            }
        }
    }
}
