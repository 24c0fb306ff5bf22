/*
 * Iterates from first toward last by step and stops after handing out the value equal to last.
 * nextExists tracks whether any value remains, and nextValue holds the value to return next.
 */
package range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    private final int last;
    private boolean nextExists;
    private int nextValue;
    private final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasValues = true;
        // A positive step needs first <= last. Any other step needs first >= last, or the iterator
        // starts empty.
        if (step > 0 ? first > last : first < last) {
            hasValues = false;
        }
        this.nextExists = hasValues;
        // When empty, nextValue is set to last, so nextInt takes the last-value branch and throws.
        this.nextValue = !hasValues ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        // With first 1, last 5 and step 2, the calls return 1, 3 and 5, then hasNext becomes
        // false.
        if (value != this.last) {
            this.nextValue = this.step + value;
        } else {
            if (!this.nextExists) {
                throw new NoSuchElementException();
            }
            this.nextExists = false;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.nextExists;
    }
}
