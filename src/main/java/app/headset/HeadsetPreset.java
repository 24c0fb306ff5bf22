/*
 * Holds one preset's values. The arrays are kept and returned exactly as passed, so any edit a
 * caller makes to them changes the preset itself.
 */
package app.headset;

/** A headset's EQ: its id, band frequencies (thresholds) and band gains. */
public class HeadsetPreset {
    private final int id;
    private final int[] thresholds;
    private final int[] gains;

    public HeadsetPreset(int id, int[] thresholds, int[] gains) {
        this.id = id;
        this.thresholds = thresholds;
        this.gains = gains;
    }

    public int getId() {
        return id;
    }

    public int[] getThresholds() {
        return thresholds;
    }

    public int[] getGains() {
        return gains;
    }
}
