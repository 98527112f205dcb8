/*
 * Handles the reply to proposing a price change. Success closes the entry dialog, shows a toast
 * and reloads the order by id, which needs activity.order to be non-null. Failure only shows a
 * toast and leaves the dialog open, so the entered values stay for another try.
 */
package app.data.claim;

import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class PriceChangeSubmitCallback implements Api.Cb {

	public final Dialog dialog;
	public final DetailActivity activity;

	public PriceChangeSubmitCallback(DetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void ok(Object result) {
		JsonObject response = (JsonObject) result;
		dialog.dismiss();
		HashMap cache = DetailActivity.cache;
		DetailActivity activity = this.activity;
		activity.showToast("改价单已发起，等待双方确认");
		activity.reloadOrder(activity.order.id);
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(message);
	}
}
