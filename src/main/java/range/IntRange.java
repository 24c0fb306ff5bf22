/*
 * Inclusive integer range with step 1 from start to end. It is empty when start exceeds end. All
 * empty ranges equal each other and share hash -1, while non-empty ranges compare by their bounds.
 * toString prints the bounds even when empty.
 */
package range;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    public static final Sentinel sentinel = new Sentinel(null);
    private static final IntRange emptyRange = new IntRange(1, 0);

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds, so 1..0 equals 5..2.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (getFirst() != intRange.getFirst() || getLast() != intRange.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example, 2..5 hashes to 2 * 31 + 5 = 67.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }
    public static final class Sentinel {
        private Sentinel() {
        }
        public Sentinel(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
