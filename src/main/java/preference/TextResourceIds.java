/*
 * Holds two integer text resource ID constants for the preference code.
 */
package preference;

public abstract class TextResourceIds {
    public static final int resourceIdA = 2131755139;
    public static final int resourceIdB = 2131755403;
}
