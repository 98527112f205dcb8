package app.work;

import app.pool.ObjectPool;

public final class SyncQueue extends ObjectPool {
    public final Object lock = new Object();

    public SyncQueue(int capacity) {
        super(capacity, 1);
    }

    @Override
    public final boolean offer(Object item) {
        boolean offered;
        // The lock is public, so other code that synchronizes on it blocks offer and take while it
        // holds it.
        synchronized (this.lock) {
            offered = super.offer(item);
        }
        return offered;
    }

    @Override
    public final Object take() {
        // take is serialized on the same lock as offer, so the two never run interleaved.
        Object taken;
        synchronized (this.lock) {
            taken = super.take();
        }
        return taken;
    }
}
