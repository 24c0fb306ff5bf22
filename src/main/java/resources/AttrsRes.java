/*
 * Holds a three-entry int array, filled once at class load, with named positions 0 to 2 into it.
 */
package resources;

public abstract class AttrsRes {
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int[] STYLEABLE_ATTRS;

    static {
        STYLEABLE_ATTRS = new int[]{16842948, 2130969080, 2130969081};
    }
}
