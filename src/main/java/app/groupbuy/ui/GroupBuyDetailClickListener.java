/*
 * Handles the detail screen's buttons by `type`: 0 closes the screen, 1 and 2 step the quantity
 * down or up, and any other type submits a purchase. A purchase needs a loaded product and a
 * selected SKU, or nothing happens. It is refused with a toast when payment is disabled or stock
 * is at or below zero. Otherwise the button is disabled and the order request is sent, and
 * GroupBuyOrderCallback restores the button.
 */
package app.groupbuy.ui;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

import app.ui.ApiCallTask;

import app.util.ToastUtils;

public final class GroupBuyDetailClickListener implements View.OnClickListener {
	public final int type;
	public final GroupBuyDetailActivity activity;

	public GroupBuyDetailClickListener(GroupBuyDetailActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		GroupBuyDetailActivity activity;
		switch (type) {
			case (0):
				activity = this.activity;
				int value = GroupBuyDetailActivity.defaultMode;
				activity.finish();
				break;
			case (1):
				activity = this.activity;
				value = GroupBuyDetailActivity.defaultMode;
				activity.changeQuantity(-1);
				break;
			case (2):
				activity = this.activity;
				value = GroupBuyDetailActivity.defaultMode;
				activity.changeQuantity(+1);
				break;
			default:
				String message;
				GroupBuyDetailActivity activity1 = this.activity;
				value = GroupBuyDetailActivity.defaultMode;
				JsonObject sku = activity1.getSelectedSku();
				// A missing product or SKU ends the tap silently, with no toast.
				if (activity1.product == null || sku == null) break;
				if (!activity1.paymentEnabled)
					message = "官方在线支付尚未接入，团购暂不可下单";
				else if (GroupBuyHomeActivity.getNumber("stock", sku) <= 0)
					message = "该规格已售罄";
				else {
					String productId = GroupBuyHomeActivity.getString("id", activity1.product);// 同一商品+规格+数量共用一个订单号
					String skuId = GroupBuyHomeActivity.getString("id", sku);
					// For example, product "p1", SKU "s2" and quantity 3 give "p1:s2:3". Changing
					// the quantity to 4 changes the key and so generates a new token.
					String key = productId + ":" + skuId + ":" + activity1.quantity;
					if (!key.equals(activity1.orderKey)) {
						activity1.orderKey = key;
						// The token is "gb_", the current milliseconds, "_", and a rounded random
						// value from 0 to 1000000.
						activity1.orderToken = "gb_" + System.currentTimeMillis() + "_" + Math.round(Math.random() * 1000000);
					}
					// The button stays disabled until GroupBuyOrderCallback re-enables it, which
					// blocks duplicate submissions in the meantime.
					activity1.buyButton.setEnabled(false);
					activity1.buyButton.setText("提交中…");
					Api.run(new ApiCallTask(activity1, productId, skuId, 5), new GroupBuyOrderCallback(activity1));
					break;
				}
				ToastUtils.show(activity1, message);
				break;
		}
	}
}
