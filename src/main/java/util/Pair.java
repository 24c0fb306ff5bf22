/*
 * An immutable two-value tuple, built directly or through TuplesKt.to. equals and hashCode both
 * accept nulls: Intrinsics.areEqual treats two nulls as equal and otherwise compares with equals,
 * and a null slot hashes as 0.
 */
package util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {

    private final Object first;

    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    /**
     * component1 and component2 mirror getFirst and getSecond, giving positional access.
     */
    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;

        Pair pair = (Pair) o;

        if (!Intrinsics.areEqual(first, pair.first)) return false;
        return Intrinsics.areEqual(second, pair.second);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the first plus the second. For example, a first
        // value hashing to 1 with a null second gives 31*1+0 = 31.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints as "(first, second)", for instance "(a, 1)".
        return "(" + first + ", " + second + ')';
    }
}
