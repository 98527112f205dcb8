/*
 * Wraps a call back into the publish activity as a Runnable, so the deduct-hint or quote request
 * can be handed to anything that runs Runnables later. The activity is held strongly until the
 * Runnable is released.
 */
package app.publish;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Posted work for the activity. Kind 0 runs requestDeductHint(), and every other value falls through to requestQuote().
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final PublishActivity activity;

    public DelayedAction(PublishActivity publishActivity, int i) {
        this.kind = i;
        this.activity = publishActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 is matched, so 1, -1 or any other value all lead to the quote request.
        int i = this.kind;
        PublishActivity publishActivity = this.activity;
        switch (i) {
            case 0: {
                String[] ignored = PublishActivity.STEP_TITLES;
                publishActivity.requestDeductHint();
                return;
            }
            default: {
                String[] ignored = PublishActivity.STEP_TITLES;
                publishActivity.requestQuote();
                return;
            }
        }
    }
}
