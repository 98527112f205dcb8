/*
 * Ends a claim submission. Both outcomes clear the submitting flag and restore the button label so
 * the form can be used again.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;

import app.data.request.ApiFetchTask;
import app.util.ToastUtils;

public final class ClaimSubmitCallback
        implements Api.Cb {
    public final ClaimActivity activity;

    public ClaimSubmitCallback(ClaimActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        activity.submitting = false;
        activity.submitButton.setText("提交理赔申请");
        ToastUtils.show(activity, msg);
    }

    @Override
    public final void ok(Object obj) {
        activity.submitting = false;
        activity.submitButton.setText("提交理赔申请");
        ToastUtils.show(activity, "✅ 理赔申请已提交，等待保险公司核定");
        // On success the four typed fields are emptied but the chosen policy is kept. The history
        // is then refetched, and ClaimRecordsCallback redraws it with the new claim included.
        activity.orderNoInput.setText("");
        activity.accidentTypeInput.setText("");
        activity.descriptionInput.setText("");
        activity.amountInput.setText("");
        Api.run(new ApiFetchTask(16), new ClaimRecordsCallback(activity));
    }
}
