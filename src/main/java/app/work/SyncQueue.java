package app.work;

import androidx.core.util.Pools;

public final class SyncQueue extends Pools.SimplePool<Object> {
    public final Object lock = new Object();

    public SyncQueue(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean release(Object item) {
        boolean offered;
        // The lock is public, so other code that synchronizes on it blocks release and acquire while
        // it holds it.
        synchronized (this.lock) {
            offered = super.release(item);
        }
        return offered;
    }

    @Override
    public final Object acquire() {
        // acquire is serialized on the same lock as release, so the two never run interleaved.
        Object taken;
        synchronized (this.lock) {
            taken = super.acquire();
        }
        return taken;
    }
}
