/*
 * Compares the reported OS name, ignoring case, with one fixed value.
 */
package utils;

/** The dialog widgets' special colours apply to the maker's "vos" ROM only. */
public final class VRomCheck {
    public static boolean isTargetRom() {
        return "vos".equalsIgnoreCase(DisplayUtils.getOsName());
    }
}
