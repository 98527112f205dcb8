/*
 * Runs the deposit API call chosen by action and routes the reply to the matching callback. The
 * callback gets the same activity, completion runnable and dialog, so it can report the result,
 * notify the caller and close the deposit dialog.
 */
package app.deposit;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;

public final class DepositActionTask implements Runnable {
    // 0 requests a refund, any other value pays the deposit
    public final int action;
    public final Activity activity;
    public final Runnable onDone;
    public final Dialog dialog;

    public DepositActionTask(Activity activity, Runnable onDone, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // Refund request; its result is shown by DepositRefundCallback.
                Api.run(new IndexedApiCall(19), new DepositRefundCallback(activity, onDone, dialog));
                return;
            default:
                Api.run(new IndexedApiCall(20), new DepositPayCallback(activity, onDone, dialog));
                return;
        }
    }
}
