/*
 * Reports both headset flags together in a single call.
 */
package callback;

/**
 * Told by VAFXHPService when the wired or A2DP headset state changes.
 */
public interface BalanceCallback {
    void onHeadsetStateChanged(boolean wired, boolean a2dp);
}
