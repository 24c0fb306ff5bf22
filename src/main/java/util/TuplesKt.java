/*
 * A static helper that builds a Pair from two values, keeping the argument order.
 */
package util;

public abstract class TuplesKt {


    public static final Pair to(Object a1, Object a2) {
        return new Pair(a1, a2);
    }

}
