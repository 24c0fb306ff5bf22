/*
 * Lets a caller hand a new end padding to whatever lays out the tabs.
 */
package tabsres;

public interface TabScrollCallback {
    void setTabLayoutPaddingEnd(int paddingEnd);
}
