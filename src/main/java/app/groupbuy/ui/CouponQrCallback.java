/*
 * Receives the result of a coupon-QR request and draws the image into the dialog's ImageView.
 * Failures only show a toast suggesting the merchant enter the code by hand.
 */
package app.groupbuy.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class CouponQrCallback implements Api.Cb {
	public final GroupBuyCouponsActivity activity;
	public final ImageView qrView;

	public CouponQrCallback(GroupBuyCouponsActivity activity, ImageView qrView) {
		this.activity = activity;
		this.qrView = qrView;
	}

	@Override
	public final void fail(String message) {
		Activity activity = this.activity;
		// Both callbacks return early once the activity is finishing, so no toast or view update
		// reaches a closing screen.
		if (activity.isFinishing()) return;
		ToastUtils.show(activity, "二维码生成失败，可让商家手动输入券码");
	}

	@Override
	public final void ok(Object data) {
		JsonObject response = (JsonObject) data;
		if (activity.isFinishing()) return;
		// Expects a data URI of the form "prefix,base64payload"; only the text after the first
		// comma is decoded.
		String dataUri = GroupBuyHomeActivity.getString("qr", response);
		int comma = dataUri.indexOf(',');
		// With no comma, or a comma at index 0, the view is left without an image.
		if (comma <= 0) return;
		try {
			byte[] decoded = Base64.decode(dataUri.substring(comma + 1), Base64.DEFAULT);
			qrView.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
		} catch (Exception e) {
			// 图片数据无效时不显示二维码
		}
	}
}
