/*
 * Holds one int constant, assigned once in a static initializer.
 */
package resources;

public abstract class DimenRes {
    public static final int DEFAULT_OFFSET;

    static {
        DEFAULT_OFFSET = 2131166179;
    }
}
