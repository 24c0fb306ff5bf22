/*
 * Holds one integer resource ID constant.
 */
package resourceids;

public abstract class IntResourceIds {
    public static final int resourceIdA = 2130968754;
}
