/*
 * Reacts to a review submission made from a dialog. On success it closes the dialog, thanks the
 * user and recreates the activity so the screen is rebuilt. On failure the dialog stays open, and
 * the submit button is re-enabled with its label reset so the user can try again.
 */
package app.data.claim;

import android.app.Dialog;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

public final class ReviewCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog dialog;
    public final TextView submitButton;

    public ReviewCallback(DetailActivity detailActivity, Dialog dialog, TextView textView) {
        this.activity = detailActivity;
        this.dialog = dialog;
        this.submitButton = textView;
    }

    @Override
    public final void ok(Object obj) {
        this.dialog.dismiss();
        this.activity.showMessage("评价成功，感谢你的反馈！");
        this.activity.recreate();
    }

    @Override
    public final void fail(String str) {
        this.submitButton.setEnabled(true);
        this.submitButton.setText("提交评价");
        this.activity.showMessage(str);
    }
}
