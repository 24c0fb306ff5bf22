/*
 * Exposes one integer resource identifier as a public static constant.
 */
package app.resids;

public abstract class ResourceIdsA {
    public static final int resourceId = 2130969677;
}
