/*
 * Handles the reply to placing or editing a bid on an order. On success it reloads the order by id
 * and shows a toast. The toast wording depends on the bid passed in: non-null means an existing
 * bid was edited, null means a new bid. Coded failures go to OrderAlerts.showBidRejection; the
 * others open an error dialog.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import app.deposit.OrderAlerts;
import com.zennerix.app.ui.detail.DetailActivity;

public final class BidCallback implements Api.Cb {

	public final Bid bid;
	public final DetailActivity activity;

	public BidCallback(DetailActivity activity, Bid bid) {
		this.activity = activity;
		this.bid = bid;
	}

	@Override
	public void ok(Object result) {
		Bid response = (Bid) result;
		DetailActivity activity = this.activity;
		// activity.order must still be non-null when the reply arrives.
		activity.reloadOrder(activity.order.id);
		activity.showToast(bid != null ? "报价已修改，等待发布者选择" : "报价成功，等待发布者选择");
	}

	@Override
	public void fail(String message, String code) {
		OrderAlerts.showBidRejection(activity, "报价失败", message, code);
	}

	@Override
	public void fail(String message) {
		DetailActivity.showErrorDialog(activity, "报价失败", message);
	}
}
