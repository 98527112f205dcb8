/*
 * Handles a finished image upload for one order. On success the returned path is added to the
 * activity's pendingPhotos. The whole list is then copied and cleared, and the copy is sent as
 * ApiTask 1 with a PickupPhotoCallback. Replies are dropped if the activity is finishing or
 * destroyed, or now shows a different order.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import app.ui.ApiTask;
import com.zennerix.app.ui.detail.DetailActivity;
import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImageUploadCallback implements Api.Cb {

	public final String orderId;
	public final DetailActivity activity;

	public ImageUploadCallback(DetailActivity activity, String orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void ok(Object result) {
		String imagePath = (String) result;
		DetailActivity activity = this.activity;
		if (activity.isFinishing() || activity.isDestroyed()) return;
		Order order = activity.order;
		// The orderId captured when the upload started must still match the order on screen, so a
		// photo is never attached to another order.
		if (order == null || !orderId.equals(order.id)) return;
		activity.pendingPhotos.add(imagePath);
		// Copying before clearing gives the task its own list, so uploads that later refill
		// pendingPhotos do not change the batch already sent.
		ArrayList<String> photos = new ArrayList<>(activity.pendingPhotos);
		activity.pendingPhotos.clear();
		Api.run(new ApiTask(1, activity, photos), new PickupPhotoCallback(activity));
	}

	@Override
	public void fail(String message) {
		DetailActivity activity = this.activity;
		if (activity.isFinishing() || activity.isDestroyed()) return;
		HashMap cache = DetailActivity.cache;
		activity.showToast(TextBuilder.join("图片上传失败：", message));
	}
}
