package app.util;

import pool.BasePool;

/**
 * acquire and release each run under the same lock object, so threads can share one pool.
 */
public final class SynchronizedPool<T> extends BasePool {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public final boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public final T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }
}
