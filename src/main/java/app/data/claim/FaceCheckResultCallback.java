/*
 * Reports the result of a face spot check: success shows a toast, and failure opens an info dialog
 * with the server message and a note on where to verify again later.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.HashMap;

public final class FaceCheckResultCallback implements Api.Cb {

	public final DetailActivity activity;

	public FaceCheckResultCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		HashMap cache = DetailActivity.cache;
		activity.showToast("抽检核验通过 ✅");
	}

	@Override
	public void fail(String message) {
		DialogHelper.showInfoDialog(activity, "😕", "抽检未通过", message + "\n\n可稍后在「我的 - 师傅中心」重新核验。");
	}
}
