/*
 * Holds one string resource ID constant.
 */
package resourceids;

public abstract class StringResourceIds {
    public static final int resourceIdA = 2131820851;
}
