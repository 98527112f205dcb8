/*
 * Sends a completion request when the unlocked finish button of a training dialog is tapped.
 */
package app.settings.actions;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonObject;

public final class TrainingSubmitClickListener
        implements View.OnClickListener {
    public final TrainingCountdownTask countdown;
    public final JsonObject training;
    public final long startTime;
    public final Dialog dialog;

    public TrainingSubmitClickListener(TrainingCountdownTask c, JsonObject tr, long st, Dialog dialog) {
        countdown = c;
        training = tr;
        startTime = st;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Elapsed seconds are measured again at tap time from the same start. The listener is only
        // attached once remain reaches 0, so the value sent is at least the required duration: a
        // tap 5s after a 30s countdown unlocks sends 35.
        int el = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
        TrainingActivity trainingActivity = countdown.activity;
        // The training object must carry id; its title is used afterwards by
        // TrainingSubmitCallback.
        String aid = training.get("id").getAsString();
        Api.run(new TrainingCompleteRequest(aid, el, 0), new TrainingSubmitCallback(trainingActivity, dialog, training));
    }
}
