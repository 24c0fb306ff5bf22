/*
 * Holds one integer resource ID constant for the preference code.
 */
package preference;

public abstract class IconResourceIds {
    public static final int resourceIdA = 2131231144;
}
