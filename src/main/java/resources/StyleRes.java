/*
 * Declares two int compile-time constants for other classes to reference.
 */
package resources;

public abstract class StyleRes {
    public static final int TEXT_APPEARANCE = 2131821431;
    public static final int TEXT_COLOR = 2131821432;
}
