/*
 * Handles the reply to submitting completed work. Success stores the returned Order, refreshes and
 * toasts. A failure tagged NEED_DELIVER_CODE opens a dialog asking for the recipient's six-digit
 * delivery code. Any other failure, with or without a code, shows an info dialog.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.ui.CodeDialog;
import app.ui.DialogHelper;

/** 提交完工响应 */
public final class DeliveryConfirmCallback implements Api.Cb {
    public final DetailActivity activity;

    public DeliveryConfirmCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("已提交，等待对方确认");
    }

    @Override
    public final void fail(String err) {
        DialogHelper.showInfoDialog(activity, "⚠️", "操作失败", err);
    }

    @Override
    public final void fail(String err, String code) {
        // Only this exact string opens the code dialog, and a null code goes to the else branch.
        if ("NEED_DELIVER_CODE".equals(code)) {
            CodeDialog.show(activity, "送件码核验", "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工", "验证送件码",
                    new ActivityResultHandler(activity, 9), new ActionRunnable(activity, 16));
        } else {
            DialogHelper.showInfoDialog(activity, "⚠️", "操作失败", err);
        }
    }
}
