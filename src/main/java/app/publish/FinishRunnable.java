/*
 * Closes a PublishActivity from a posted task; any action other than 0 goes straight to finish().
 */
package app.publish;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * 结束页面的 Runnable：action 为 0 时先清除支付完成标记并调用 restorePublishReturnIfNeeded()。
 */
public final class FinishRunnable implements Runnable {

    public final int action;
    public final PublishActivity a;

    public FinishRunnable(PublishActivity a, int action) { this.action = action; this.a = a; }

    @Override
    public void run() {
        switch (action) {
            case 0:{
                // The flag is reset before restorePublishReturnIfNeeded() and finish() run, so
                // both already see it false.
                a.payCompleted = false;
                a.restorePublishReturnIfNeeded();
                a.finish();
                break;
            }
            default:{
                a.finish();
            }
        }
    }
}
