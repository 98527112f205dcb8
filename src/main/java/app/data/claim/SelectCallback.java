/*
 * Callback for a rating submit from DetailActivity: success dismisses the dialog, shows a
 * thank-you message and reloads the order by id; failure only shows the error and leaves the
 * dialog open.
 */
package app.data.claim;

import android.app.AlertDialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** 师傅评价用户的结果：成功关闭评价框并刷新订单，失败保留评价框。 */
public final class SelectCallback implements Api.Cb {
    public final DetailActivity activity;
    public final AlertDialog dialog;

    public SelectCallback(DetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void ok(Object obj) {
        // Both paths return early once the activity is finishing or destroyed, so the dialog and
        // views are never touched after teardown.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        dialog.dismiss();
        activity.showMessage("评价成功，感谢你的反馈！");
        activity.reloadOrder(activity.order.id);
    }

    @Override
    public final void fail(String err) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.showMessage(err);
    }
}
