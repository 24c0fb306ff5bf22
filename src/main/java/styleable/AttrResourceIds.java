/*
 * Holds two attribute resource ID arrays, one of two IDs and one of ten, plus two index constants,
 * 0 and 1.
 */
package styleable;

public abstract class AttrResourceIds {
    public static final int[] pairResourceIds = {2130969077, 2130970010};
    public static final int indexZero = 0;
    public static final int indexOne = 1;
    public static final int[] gridResourceIds = {2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697};
}
