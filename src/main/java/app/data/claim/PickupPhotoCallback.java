/*
 * Handles the reply to uploading pickup photos: success shows a toast, marks the pickup stage and
 * reloads the order by id, and failure shows the message as a toast with a prefix.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import app.text.TextBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class PickupPhotoCallback implements Api.Cb {

	public final DetailActivity activity;

	public PickupPhotoCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		JsonObject response = (JsonObject) result;
		HashMap cache = DetailActivity.cache;
		DetailActivity activity = this.activity;
		activity.showToast("✅ 取件照片已上传，用户可见（留证）");
		// The pickup stage is marked before the reload, which needs order to be non-null.
		DetailActivity.markStage(activity, "pickup");
		activity.reloadOrder(activity.order.id);
	}

	@Override
	public void fail(String message) {
		HashMap cache = DetailActivity.cache;
		activity.showToast(TextBuilder.join("上传失败：", message));
	}
}
