/*
 * Handles the reply to starting a delivery. The returned Order is applied through updateOrder, and
 * a toast confirms it. A failure coded NEED_PICKUP_CODE opens the pickup-code input so the user
 * can enter the code. Every other failure, with or without a code, is shown as a toast.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.HashMap;

public final class DeliveryStartCallback implements Api.Cb {

	public final DetailActivity activity;

	public DeliveryStartCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		Order order = (Order) result;
		DetailActivity activity = this.activity;
		DetailActivity.updateOrder(activity, order);
		activity.showToast("已开始配送，请注意安全送达");
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(message);
	}

	@Override
	public void fail(String message, String code) {
		// The comparison starts from the constant, so a null code falls through to the toast
		// branch.
		if ("NEED_PICKUP_CODE".equals(code)) {
			HashMap cache = DetailActivity.cache;
			activity.showPickupCodeInput();
		} else {
			HashMap cache = DetailActivity.cache;
			activity.showToast(message);
		}
	}
}
