/*
 * Reports the result of a refund request on the coupons screen. On success it reloads the coupons
 * so that the refunded coupon's new state is shown.
 */
package app.groupbuy.ui;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class RefundCallback implements Api.Cb {
	public final GroupBuyCouponsActivity activity;

	public RefundCallback(GroupBuyCouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void fail(String message) {
		Activity activity = this.activity;
		if (activity.isFinishing()) return;
		ToastUtils.show(activity, message);
	}

	@Override
	public final void ok(Object data) {
		JsonObject response = (JsonObject) data;
		GroupBuyCouponsActivity activity = this.activity;
		if (activity.isFinishing()) return;
		ToastUtils.show(activity, "已提交退款申请");
		String[][] table = GroupBuyCouponsActivity.TABLE;
		activity.loadCoupons();
	}
}
