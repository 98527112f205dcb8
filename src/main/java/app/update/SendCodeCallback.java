/*
 * Handles the reply to a verification-code request. Failure shows the message and turns the button
 * back on; success shows the server text and restarts the retry runnable on the handler.
 */
package app.update;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.retry.RetryRunnable;
import app.util.ToastUtils;

public final class SendCodeCallback implements Api.Cb {

    public final Activity activity;

    public final TextView button;

    public final Handler handler;

    public final Runnable retry;

    public SendCodeCallback(Activity activity, Handler handler, RetryRunnable retryRunnable, TextView textView) {
        this.activity = activity;
        this.handler = handler;
        this.retry = retryRunnable;
        this.button = textView;
    }

    @Override
    public final void fail(String message) {
        ToastUtils.show(this.activity, message);
        TextView textView = this.button;
        textView.setEnabled(true);
        textView.setAlpha(1.0f);
    }

    @Override
    public final void ok(Object result) {
        // The result is cast to String, matching what ApiCallTask variant 0 returns.
        ToastUtils.show(this.activity, (String) result);
        Handler handler = this.handler;
        Runnable runnable = this.retry;
        // Removing before posting leaves a single queued run, so a second success does not start
        // the runnable twice.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }
}
