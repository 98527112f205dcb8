/*
 * Reads the reply to a change of delivery address and picks one of three outcomes from what
 * AddressChangeResult carries. If the reply has an order, the change took effect and is applied
 * through updateOrder. If the code is ADDRESS_EXTRA_FEE, an info dialog shows the distance, old
 * fee, new fee and the amount still to pay. Any other reply shows the server message as a toast. A
 * failed request also only shows a toast.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

import java.util.HashMap;

public final class AddressChangeCallback implements Api.Cb {

	public final DetailActivity activity;

	public AddressChangeCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		AddressChangeResult response = (AddressChangeResult) result;
		DetailActivity activity = this.activity;
		// The order is checked first, so a reply that has both an order and the extra-fee code is
		// treated as a success.
		if (response.order != null) {
			DetailActivity.updateOrder(activity, response.order);
			activity.showToast("送达地址已修改");
		} else if ("ADDRESS_EXTRA_FEE".equals(response.code)) {
			String detail = "新地址配送距离 " + ToastUtils.formatAmount(response.distance) + " 公里\n原配送费 ¥" + ToastUtils.formatAmount(response.oldFee) +
				" → 新配送费 ¥" + ToastUtils.formatAmount(response.newFee) + "\n需补差价 ¥" + ToastUtils.formatAmount(response.extraFee) +
				"\n\n当前版本暂未接入支付机构官方补差通道，无法在线支付。请联系客服处理，勿通过私下转账代替。";
			HashMap cache = DetailActivity.cache;
			DialogHelper.showInfoDialog(activity, "💳", "新地址需补差价", detail);
		} else {
			String message = response.message;
			// Uses a fixed failure text when message is null or empty.
			String toastText = message != null && !message.isEmpty() ? response.message : "修改送达地址失败";
			HashMap cache = DetailActivity.cache;
			activity.showToast(toastText);
		}
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(message);
	}
}
