/*
 * Holds four integer layout resource ID constants for the preference code.
 */
package preference;

public abstract class LayoutResourceIds {
    public static final int resourceIdA = 2131492937;
    public static final int resourceIdB = 2131493054;
    public static final int resourceIdC = 2131493062;
    public static final int resourceIdD = 2131493064;
}
