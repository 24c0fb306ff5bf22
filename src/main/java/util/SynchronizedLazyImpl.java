/*
 * A thread-safe lazy value. The first getValue runs the initializer under a lock, stores the
 * result and drops the initializer, and later calls return the stored value without locking.
 * Uninitialized.INSTANCE marks a value that has not been computed yet.
 */
package util;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl implements Lazy, Serializable {

    private Function0 initializer;

    /**
     * Volatile, so the unlocked read in getValue sees a value published by another thread.
     */
    private volatile Object value;

    private final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
        // A null lock means the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int n, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of n forces the lock to null, whatever lock argument was passed.
        this(initializer, (n & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this.value != Uninitialized.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object value = this.value;
        if (value != Uninitialized.INSTANCE) {
            return value;
        }
        // The value is re-read under the lock so only one thread runs the initializer. A null
        // result is stored and returned as well, because only the sentinel counts as unset.
        synchronized (this.lock) {
            value = this.value;
            if (value == Uninitialized.INSTANCE) {
                Function0 initializerValue = this.initializer;
                Intrinsics.checkNotNull(initializerValue);
                value = initializerValue.invoke();
                this.value = value;
                // If invoke throws, value stays the sentinel and the next call tries again; after
                // success the initializer is cleared so what it captured can be collected.
                this.initializer = null;
            }
        }
        return value;
    }

    @Override
    public String toString() {
        // Checks isInitialized first, so toString never triggers the computation.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

}
