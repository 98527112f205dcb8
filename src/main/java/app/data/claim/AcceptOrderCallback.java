/*
 * Handles the server's reply to an order-accept request made from DetailActivity. On success it
 * stores the returned order, sets the accepted flag, redraws the order view and shows a toast.
 * When the reply sets spotCheck, it also opens a confirm dialog whose action is ActionRunnable
 * kind 1. A failure that carries a code goes to OrderAlerts; a failure without a code opens an
 * error dialog.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;
import app.deposit.OrderAlerts;

public final class AcceptOrderCallback implements Api.Cb {

	public final DetailActivity activity;

	public AcceptOrderCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object result) {
		Api.AcceptResult response = (Api.AcceptResult) result;
		DetailActivity activity = this.activity;
		// order and accepted are set before refreshOrderView, so the redraw shows the accepted
		// state.
		activity.order = response.order;
		activity.accepted = true;
		activity.refreshOrderView();
		activity.showToast("抢单成功，请尽快联系对方");
		if (response.spotCheck) {
			DialogHelper.showConfirmDialog(activity, "🎲", "随机人脸抽检",
					"为防止他人代接单，平台随机核验接单师傅身份。\n\n本次订单已正常接单，抽检不影响服务进行；\n请在 48 小时内完成核验，逾期可能影响后续接单，请及时完成。",
					"立即核验", true, new ActionRunnable(activity, 1));
		}
	}

	@Override
	public void fail(String message, String code) {
		OrderAlerts.showBidRejection(activity, "抢单失败", message, code);
	}

	@Override
	public void fail(String message) {
		DetailActivity.showErrorDialog(activity, "抢单失败", message);
	}
}
