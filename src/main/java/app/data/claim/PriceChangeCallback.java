/*
 * Handles the reply after the user accepts or rejects a proposed price change, and the accepted
 * flag picks the toast wording. Success reloads the order by id so the new state is shown.
 * Failures only show the server message as a toast.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class PriceChangeCallback implements Api.Cb {

	public final boolean accepted;
	public final DetailActivity activity;

	public PriceChangeCallback(DetailActivity activity, boolean accepted) {
		this.activity = activity;
		this.accepted = accepted;
	}

	@Override
	public void ok(Object result) {
		JsonObject response = (JsonObject) result;
		DetailActivity activity = this.activity;
		activity.showToast(accepted ? "已确认改价；等待对方确认或官方资金处理" : "已拒绝该改价单");
		// Needs order to be non-null at the time the reply arrives.
		activity.reloadOrder(activity.order.id);
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(message);
	}
}
