/*
 * Handles the reply to a training completion request.
 */
package app.settings.actions;

import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class TrainingSubmitCallback implements Api.Cb {

    public final Dialog dialog;
    public final TrainingActivity activity;
    public final JsonObject training;

    public TrainingSubmitCallback(TrainingActivity activity, Dialog dialog,
                                  JsonObject training) {
        this.activity = activity;
        this.dialog = dialog;
        this.training = training;
    }

    @Override
    public final void fail(String msg) {
        // The dialog stays open on failure, so the finish button can be tapped again.
        DialogHelper.showInfoDialog(activity, "⚠️", "提交失败", msg);
    }

    @Override
    public final void ok(Object obj) {
        // On success the dialog closes and a toast names the finished training by its title.
        // Progress is then refetched, and TrainingProgressCallback refreshes the list and summary.
        dialog.dismiss();
        String t = (new StringBuilder("《")).append(training.get("title").getAsString()).append("》学习完成 🎉").toString();
        ToastUtils.show(activity, t);
        Api.run(new ApiCallTask(5), new TrainingProgressCallback(activity));
    }
}
