/*
 * Exposes one integer resource identifier as a public static constant.
 */
package app.resids;

public abstract class ResourceIdsC {
    public static final int resourceId = 2131296589;
}
