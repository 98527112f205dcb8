/*
 * Wraps another callback for a request tracked in the activity's pendingRequests under a key.
 * Every outcome removes the key first, even when the activity is finishing or destroyed, so the
 * key is never left behind. The result is passed on only while the activity is alive. The removal
 * locks the same collection object, so it cannot overlap with other code that holds that lock.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

// Releases the request key when a result arrives and forwards it only while the activity is alive.
public final class PendingRequestCallback implements Api.Cb {
    public final Api.Cb delegate;
    public final DetailActivity activity;
    public final String key;

    public PendingRequestCallback(DetailActivity detailActivity, String str, Api.Cb callback) {
        this.activity = detailActivity;
        this.key = str;
        this.delegate = callback;
    }

    @Override
    public final void ok(Object obj) {
        clearPending();
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
        this.delegate.ok(obj);
    }

    @Override
    public final void fail(String str) {
        clearPending();
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
        this.delegate.fail(str);
    }

    @Override
    public final void fail(String str, String str2) {
        clearPending();
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
        this.delegate.fail(str, str2);
    }

    public final void clearPending() {
        synchronized (this.activity.pendingRequests) {
            this.activity.pendingRequests.remove(this.key);
        }
    }
}
