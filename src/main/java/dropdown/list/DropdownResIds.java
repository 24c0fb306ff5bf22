/*
 * Holds two layout resource ids as constants set in a static initializer.
 */
package dropdown.list;

public abstract class DropdownResIds {
    public static final int LAYOUT_ALT_ID;
    public static final int LAYOUT_ID;

    static {
        LAYOUT_ALT_ID = 2131231354;
        LAYOUT_ID = 2131231355;
    }
}
