/*
 * A marker type with one shared instance, INSTANCE, visible only inside the util package.
 */
package util;

/** Marks a lazy value not computed yet. */
final class Uninitialized {
    static final Uninitialized INSTANCE = new Uninitialized();
}
