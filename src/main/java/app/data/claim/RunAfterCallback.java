/*
 * Completion hook for the location report started by LocationRequestCallback. Success and failure
 * both run the owner's onDone, and the reply content is ignored.
 */
package app.data.claim;

import com.zennerix.app.data.Api;

/** 上报位置后的回调：无论成败都执行 onDone */
public final class RunAfterCallback implements Api.Cb {
    public final LocationRequestCallback owner;

    public RunAfterCallback(LocationRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void ok(Object obj) {
        this.owner.onDone.run();
    }
    @Override
    public final void fail(String err) {
        this.owner.onDone.run();
    }
}
