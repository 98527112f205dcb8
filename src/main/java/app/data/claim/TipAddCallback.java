/*
 * Handles the reply to raising an order's tip. The returned Order is applied with updateOrder, and
 * the toast repeats the requested amount formatted by ToastUtils. That amount is the one captured
 * when the request was built, not a figure from the reply. Failures show the message as a toast.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

import java.util.HashMap;

public final class TipAddCallback implements Api.Cb {

	public final Double amount;
	public final DetailActivity activity;

	public TipAddCallback(DetailActivity activity, Double amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void ok(Object result) {
		Order order = (Order) result;
		DetailActivity activity = this.activity;
		DetailActivity.updateOrder(activity, order);
		activity.showToast("小费已增加到 ¥" + ToastUtils.formatAmount(amount) + "，全额给师傅");
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(message);
	}
}
