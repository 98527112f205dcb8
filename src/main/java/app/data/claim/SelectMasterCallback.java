/*
 * Handles the reply to the select-master request. Success stores the returned Order, clears the
 * activity's submitting flag, refreshes the view and toasts a prompt to pay. Failure only shows an
 * info dialog with the error.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import app.ui.DialogHelper;

/** 选择师傅响应 */
public final class SelectMasterCallback implements Api.Cb {
    public final DetailActivity activity;

    public SelectMasterCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.submitting = false;
        activity.refreshView();
        activity.showToast("已选择师傅，请完成支付");
    }

    @Override
    public final void fail(String err) {
        DialogHelper.showInfoDialog(activity, "⚠️", "选择失败", err);
    }
}
