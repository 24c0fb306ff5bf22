/*
 * Single-method contract for a deferred value, implemented by SynchronizedLazyImpl, whose getValue
 * computes the value on the first call.
 */
package util;

public interface Lazy {

    Object getValue();

}
