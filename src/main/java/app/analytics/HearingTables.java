/*
 * Supplies the fixed frequency and level tables that DetailList and QuickList use to build their
 * test cases.
 */
package app.analytics;

public abstract class HearingTables {
    /**
     * The 22 detail-test frequencies, read by band index 0 to 21 alongside bandLevels.
     */
    public static final int[] bandFrequencies = {
            100,
            125,
            160,
            200,
            250,
            315,
            400,
            500,
            630,
            800,
            1000,
            1250,
            1600,
            2000,
            2500,
            3150,
            4000,
            5000,
            6300,
            8000,
            10000,
            12500
    };

    /**
     * Starting level per band, parallel to bandFrequencies. All values lie within
     * TestCase.setGain's -90..0 range.
     */
    public static final int[] bandLevels = {
            -40,
            -40,
            -46,
            -45,
            -48,
            -52,
            -54,
            -55,
            -59,
            -64,
            -68,
            -71,
            -75,
            -77,
            -78,
            -78,
            -78,
            -75,
            -71,
            -69,
            -66,
            -56
    };
    /**
     * Eight quick-test frequencies, each also present in bandFrequencies.
     */
    public static final int[] quickFrequencies = {
            125,
            250,
            500,
            1000,
            2000,
            4000,
            8000,
            12500
    };
    /**
     * Parallel to quickFrequencies, and each equals the bandLevels entry at the same frequency;
     * 1000 Hz is -68 in both. QuickList adds 0, 4 and 8 to each level.
     */
    public static final int[] quickLevels = {
            -40,
            -48,
            -55,
            -68,
            -77,
            -78,
            -69,
            -56
    };
    /**
     * Three rows of eight values each, the same length as quickFrequencies.
     */
    public static final int[][] presetLevels = {
            new int[]{
                    -40,
                    -46,
                    -57,
                    -74,
                    -79,
                    -78,
                    -67,
                    -54
            },
            new int[]{
                    -41,
                    -47,
                    -53,
                    -70,
                    -79,
                    -77,
                    -69,
                    -54
            },
            new int[]{
                    -42,
                    -47,
                    -54,
                    -70,
                    -75,
                    -76,
                    -73,
                    -64
            }
    };
}
