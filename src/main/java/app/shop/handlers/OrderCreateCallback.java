/*
 * Handles the create-order response, and both outcomes clear submitting. An order with a missing
 * or empty id restores the submit button and toasts. A valid order is stored, the five form fields
 * are disabled and dimmed, the button is relabelled to open the checkout, and payment starts at
 * once through MoneyFormat.startPayment with a CreateOrderResultListener.
 */
package app.shop.handlers;

import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import app.ui.MoneyFormat;
import app.util.ToastUtils;

public final class OrderCreateCallback implements Api.Cb {
    public final ShopCreateOrderActivity activity;
    public OrderCreateCallback(ShopCreateOrderActivity activity) { this.activity = activity; }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        activity.submitting = false;
        Order order = (Order) data;
        // A successful request without a usable order id is treated as a failure, so the user can
        // submit again.
        if (order == null || order.id == null || order.id.isEmpty()) {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setAlpha(1f);
            activity.submitButton.setText("确认发单并支付");
            ToastUtils.showToast(activity, "发单结果异常，请稍后重试");
            return;
        }
        // Once createdOrder is set, PriceQuoteCallback ignores any later successful quotes.
        activity.createdOrder = order;
        // Lock the form once the order exists
        EditText[] fields = {activity.nameInput, activity.phoneInput, activity.addressInput, activity.weightInput, activity.noteInput};
        for (EditText field : fields) {
            field.setEnabled(false);
            field.setAlpha(.72f);
        }
        activity.submitButton.setEnabled(true);
        activity.submitButton.setAlpha(1f);
        activity.submitButton.setText("打开收银台");
        activity.noteView.setText("配送单已创建，请完成配送费支付");
        MoneyFormat.startPayment(activity, order, new CreateOrderResultListener(activity));
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        activity.submitting = false;
        activity.submitButton.setEnabled(true);
        activity.submitButton.setAlpha(1f);
        activity.submitButton.setText("确认发单并支付");
        ToastUtils.showToast(activity, message);
    }
}
