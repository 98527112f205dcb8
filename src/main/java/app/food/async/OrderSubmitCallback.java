/*
 * Handles the order-creation response. Both paths clear submitting and restore the submit button's
 * opacity, so the user can try again. Success turns "order" into an Order, sets its payment quote
 * amount and starts payment. A missing order or order id shows a failure toast instead.
 */
package app.food.async;

import androidx.annotation.NonNull;

import app.ime.ActionDispatcher;
import app.ui.MoneyFormat;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class OrderSubmitCallback implements Api.Cb {
    @NonNull public final FoodCheckoutActivity activity;

    public OrderSubmitCallback(@NonNull FoodCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        final FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        a.submitting = false;
        a.submitButton.setAlpha(1f);
        ToastUtils.showToast(a, msg);
    }

    @Override
    public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        a.submitting = false;
        a.submitButton.setAlpha(1f);
        JsonObject o = res.has("order") && res.get("order").isJsonObject() ? res.getAsJsonObject("order") : null;
        Order order = o == null ? null : new Gson().fromJson(o, Order.class);
        // A non-object "order" or a parsed order without an id both end here with no payment.
        if (order == null || order.id == null) { ToastUtils.showToast(a, "下单失败，请稍后重试"); return; }
        order.paymentQuote = new Order.PaymentQuote();
        // "payable" is read from the order object itself, not from the top-level response.
        order.paymentQuote.amount = FoodHomeActivity.jsonDouble("payable", o);
        MoneyFormat.startPayment(a, order, new ActionDispatcher(4, this));
    }
}
