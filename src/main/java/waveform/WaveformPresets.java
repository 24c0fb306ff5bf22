/*
 * Builds the eight 12-bar maps once in the static block, and converts a choice string into an
 * index into them.
 */
package waveform;

/**
 * Bar shapes of the A/B test versions. Feature 2*step is version 1 of a step (its band raised) and
 * 2*step+1 is version 2 (its band lowered); each map holds 12 bar levels in -3..5, low to high
 * frequencies, and step s owns bars 3s..3s+2.
 */
public final class WaveformPresets {
    public static final int[][] FEATURE_MAPS = new int[8][12];

    static {
        for (int feature = 0; feature < 8; feature++) {
            int step = feature / 2;
            for (int bar = 0; bar < 12; bar++) {
                // For example, feature 3 has step 1, so bars 3..5 get -3 and all others get 1.
                // Feature 2 gives those same bars 5.
                FEATURE_MAPS[feature][bar] = bar / 3 != step ? 1 : (feature % 2 == 0 ? 5 : -3);
            }
        }
    }

    private WaveformPresets() {
    }

    /** The feature of the last step of a choice string such as "0110" (digit 0 = version 1). */
    public static int toFeatures(String choices) {
        if (choices == null || choices.isEmpty()) {
            return 0;
        }
        int feature = 2 * (choices.length() - 1) + (choices.charAt(choices.length() - 1) == '1' ? 1 : 0);
        // For example, "0110" gives 2*3+0 = 6. Strings longer than four digits clamp to 7, and
        // null or empty gives 0.
        return Math.max(0, Math.min(7, feature));
    }
}
