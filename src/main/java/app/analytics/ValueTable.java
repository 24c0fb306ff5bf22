package app.analytics;

/**
 * Holds copies of the given arrays. The getters return those copies directly, so writes through
 * them change the table.
 */
public class ValueTable {
    private int[] secondInts;
    private int[] fourthInts;
    private short[] firstShorts;
    private short[] secondShorts;
    private int[] firstShorts2;
    private int[] secondShorts2;

    /**
     * secondValues must be at least as long as firstValues. Both copies take firstValues' length,
     * and extra entries are ignored.
     */
    public ValueTable(short[] firstValues, short[] secondValues) {
        this.firstShorts = new short[firstValues.length];
        this.secondShorts = new short[firstValues.length];
        for (int i = 0; i < firstValues.length; i++) {
            this.firstShorts[i] = firstValues[i];
            this.secondShorts[i] = secondValues[i];
        }
    }

    /**
     * Arrays are copied separately and may differ in length. getFirstInts through getFourthInts
     * return the first through fourth arguments, whatever the field names say.
     */
    public ValueTable(int[] firstValues, int[] secondValues, int[] thirdValues, int[] fourthValues) {
        this.secondInts = new int[firstValues.length];
        this.fourthInts = new int[secondValues.length];
        this.firstShorts2 = new int[thirdValues.length];
        this.secondShorts2 = new int[fourthValues.length];
        int i;
        for (i = 0; i < firstValues.length; i++) {
            this.secondInts[i] = firstValues[i];
        }
        for (i = 0; i < secondValues.length; i++) {
            this.fourthInts[i] = secondValues[i];
        }
        for (i = 0; i < thirdValues.length; i++) {
            this.firstShorts2[i] = thirdValues[i];
        }
        for (i = 0; i < fourthValues.length; i++) {
            this.secondShorts2[i] = fourthValues[i];
        }
    }

    public int[] getFirstInts() {
        return this.secondInts;
    }

    public int[] getThirdInts() {
        return this.firstShorts2;
    }

    public int[] getSecondInts() {
        return this.fourthInts;
    }

    public int[] getFourthInts() {
        return this.secondShorts2;
    }

    public short[] getFirstShorts() {
        return this.firstShorts;
    }

    public short[] getSecondShorts() {
        return this.secondShorts;
    }

}
