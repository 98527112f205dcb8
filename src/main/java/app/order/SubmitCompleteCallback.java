/*
 * Handles the reply to a completion submit for one order: success toasts and refreshes the
 * fragment's list, a "NEED_DELIVER_CODE" error code opens the delivery-code dialog for the same
 * order, and any other failure shows an info dialog with the message.
 */
package app.order;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class SubmitCompleteCallback implements Api.Cb {

    public final WorkerOrderListFragment fragment;
    public final Order order;

    public SubmitCompleteCallback(WorkerOrderListFragment fragment, Order order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public final void fail(String msg) {
        if (!this.fragment.isAdded()) return;
        DialogHelper.showInfoDialog(this.fragment.requireContext(), "\u26a0\ufe0f", "操作失败", msg);
    }

    @Override
    public final void ok(Object data) {
        WorkerOrderListFragment fragment = this.fragment;
        if (!fragment.isAdded()) return;
        ToastUtils.show(fragment.requireContext(), "已提交，等待对方确认");
        fragment.refreshOrders();
    }

    @Override
    public final void fail(String msg, String errCode) {
        // This branch skips the isAdded() check; showDeliveryCodeDialog() returns on its own when
        // the fragment has no activity.
        if ("NEED_DELIVER_CODE".equals(errCode)) {
            int i = WorkerOrderListFragment.defaultCode;
            this.fragment.showDeliveryCodeDialog(this.order);
        } else if (this.fragment.isAdded()) {
            DialogHelper.showInfoDialog(this.fragment.requireContext(), "\u26a0\ufe0f", "操作失败", msg);
        }
    }
}
