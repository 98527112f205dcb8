/*
 * Drives the countdown on a training dialog's finish button. Each run recomputes the remaining
 * seconds from a monotonic start time and keeps the button grey and inert while time remains,
 * reposting the runnable in nextTicks[0] every half second. Once time is up, it turns the button
 * green and attaches TrainingSubmitClickListener.
 */
package app.settings.actions;

import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonObject;

public final class TrainingCountdownTask implements Runnable {

    public final Runnable[] nextTicks;
    public final long startTime;
    public final int durationSec;
    public final JsonObject training;
    public final TrainingActivity activity;
    public final Dialog dialog;
    public final TextView button;
    public final Handler handler;

    public TrainingCountdownTask(TrainingActivity trainingActivity, Dialog dialog, long startTime,
                          int durationSec, TextView doneBtn, Handler handler,
                          Runnable[] nextTicks, JsonObject training) {
        this.activity = trainingActivity;
        this.dialog = dialog;
        this.startTime = startTime;
        this.durationSec = durationSec;
        this.button = doneBtn;
        this.handler = handler;
        this.nextTicks = nextTicks;
        this.training = training;
    }

    @Override
    public final void run() {
        // A dismissed dialog ends the chain, because no further post is made.
        if (!dialog.isShowing()) return;
        // Counts whole seconds since the start, truncated. With durationSec 30 and 12.7s elapsed,
        // el is 12 and remain is 18.
        int el = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
        int remain = durationSec - el;
        if (remain > 0) {
            button.setText((new StringBuilder("请认真阅读（")).append(remain).append("s 后可完成）").toString());
            button.setBackgroundColor(0xffc0c4d4);
            // Removes any listener so the button cannot submit early.
            button.setOnClickListener(null);
            Runnable runnable = nextTicks[0];
            // The 500ms period keeps the shown seconds within half a second of the real count.
            handler.postDelayed(runnable, 500L);
        } else {
            button.setText("我已完成学习");
            button.setBackgroundColor(0xff009e7e);
            button.setOnClickListener(new TrainingSubmitClickListener(this, training, startTime, dialog));
        }
    }
}
