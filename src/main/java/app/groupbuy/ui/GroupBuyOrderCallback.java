/*
 * Handles the order-creation response from the detail screen's buy button. Both outcomes re-enable
 * the button and restore its "buy now" label. Success turns the "order" object into an Order and
 * hands it to the payment flow.
 */
package app.groupbuy.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ime.ActionDispatcher;

import app.ui.MoneyFormat;

import app.util.ToastUtils;

public final class GroupBuyOrderCallback implements Api.Cb {
	public final GroupBuyDetailActivity activity;

	public GroupBuyOrderCallback(GroupBuyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void fail(String message) {
		GroupBuyDetailActivity activity = this.activity;
		if (activity.isFinishing()) return;
		activity.buyButton.setEnabled(true);
		activity.buyButton.setText("立即购买");
		ToastUtils.show(activity, message);
	}

	@Override
	public final void ok(Object data) {
		JsonObject response = (JsonObject) data;
		GroupBuyDetailActivity activity = this.activity;
		if (activity.isFinishing()) return;
		activity.buyButton.setEnabled(true);
		activity.buyButton.setText("立即购买");
		JsonObject orderJson;
		if (response.has("order") && response.get("order").isJsonObject()) orderJson = response.getAsJsonObject("order");
		else orderJson = null;
		// A missing or non-object "order" gives a null Order, which is then reported like an order
		// without an id.
		Order order = orderJson == null ? null : new Gson().fromJson(orderJson, Order.class);
		if (order == null || order.id == null) {
			ToastUtils.show(activity, "下单失败，请稍后重试");
			return;
		}
		// A new PaymentQuote is attached whose amount comes from the response's "payable" field,
		// replacing any quote that Gson deserialized.
		order.paymentQuote = new Order.PaymentQuote();
		order.paymentQuote.amount = GroupBuyHomeActivity.getNumber("payable", orderJson);
		MoneyFormat.startPayment(activity, order, new ActionDispatcher(10, this));
	}
}
