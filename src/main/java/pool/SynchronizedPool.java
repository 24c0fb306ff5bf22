/*
 * Makes a SimplePool usable from several threads by running each acquire and release under one
 * private lock; acquire still returns null when the pool is empty.
 */
package pool;

import androidx.core.util.Pools.SimplePool;

public class SynchronizedPool extends SimplePool {

    private final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }

    @Override
    public Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }
}
