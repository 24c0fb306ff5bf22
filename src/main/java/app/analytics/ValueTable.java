/*
 * Holds copies of either two short arrays or four int arrays, depending on the constructor used.
 * The arrays of the other kind stay null, so callers must use the getters matching their
 * constructor. Getters return the internal arrays, so changes made through them alter the table.
 */
package app.analytics;

public class ValueTable {
    private int[] firstInts;
    private int[] secondInts;
    private short[] firstShorts;
    private short[] secondShorts;
    private int[] thirdInts;
    private int[] fourthInts;

    public ValueTable(short[] firstValues, short[] secondValues) {
        // Both short arrays take firstValues' length. A shorter secondValues makes the copy throw
        // ArrayIndexOutOfBoundsException, and extra entries in it are dropped.
        this.firstShorts = new short[firstValues.length];
        this.secondShorts = new short[firstValues.length];
        for (int i = 0; i < firstValues.length; i++) {
            this.firstShorts[i] = firstValues[i];
            this.secondShorts[i] = secondValues[i];
        }
    }

    /**
     * Arrays are copied separately and may differ in length. getFirstInts through getFourthInts
     * return the first through fourth arguments.
     */
    public ValueTable(int[] firstValues, int[] secondValues, int[] thirdValues, int[] fourthValues) {
        this.firstInts = new int[firstValues.length];
        this.secondInts = new int[secondValues.length];
        this.thirdInts = new int[thirdValues.length];
        this.fourthInts = new int[fourthValues.length];
        // One counter is reused across the four copy loops, each bounded by its own source length.
        int i;
        for (i = 0; i < firstValues.length; i++) {
            this.firstInts[i] = firstValues[i];
        }
        for (i = 0; i < secondValues.length; i++) {
            this.secondInts[i] = secondValues[i];
        }
        for (i = 0; i < thirdValues.length; i++) {
            this.thirdInts[i] = thirdValues[i];
        }
        for (i = 0; i < fourthValues.length; i++) {
            this.fourthInts[i] = fourthValues[i];
        }
    }

    public int[] getFirstInts() {
        return this.firstInts;
    }

    public int[] getThirdInts() {
        return this.thirdInts;
    }

    public int[] getSecondInts() {
        return this.secondInts;
    }

    public int[] getFourthInts() {
        return this.fourthInts;
    }

    public short[] getFirstShorts() {
        return this.firstShorts;
    }

    public short[] getSecondShorts() {
        return this.secondShorts;
    }

}
