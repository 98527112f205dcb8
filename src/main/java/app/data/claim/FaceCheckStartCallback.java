/*
 * Starts face capture once the server has opened a check session. The Gson reply must contain a
 * string "token". An optional "text" becomes the on-screen instruction and falls back to a fixed
 * prompt if it is missing. Both are passed as extras to CameraActivity, which is launched through
 * the activity's faceLauncher so the result comes back to that registered handler. Failures open
 * an info dialog.
 */
package app.data.claim;

import android.content.Intent;

import com.zennerix.app.data.Api;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;

public final class FaceCheckStartCallback implements Api.Cb {

	public final DetailActivity activity;

	public FaceCheckStartCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		JsonObject response = (JsonObject) result;
		DetailActivity activity = this.activity;
		String faceToken = response.get("token").getAsString();
		String actionText = response.has("text") ? response.get("text").getAsString() : "请正对镜头";
		var intent = new Intent(activity, CameraActivity.class);
		intent.putExtra("kind", "face");
		intent.putExtra("scene", "goonline");
		intent.putExtra("actionText", actionText);
		// putExtra returns the same Intent, so the token is attached in the same expression that
		// launches it.
		activity.faceLauncher.launch(intent.putExtra("faceToken", faceToken));
	}

	@Override
	public void fail(String message) {
		DialogHelper.showInfoDialog(activity, "⚠️", "抽检启动失败", message);
	}
}
