/*
 * Holds one integer style resource ID constant for the preference code.
 */
package preference;

public abstract class StyleResourceIds {
    public static final int resourceIdA = 2131820935;
}
