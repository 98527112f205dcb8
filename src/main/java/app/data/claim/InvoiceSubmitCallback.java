/*
 * Handles the reply to an invoice request sent from the invoice sheet. When the sheet is still
 * open, success shows the new invoice in its container. Failure re-enables the submit button,
 * restores its label and shows the message as a toast so the user can submit again. Replies that
 * arrive after the sheet has closed are ignored.
 */
package app.data.claim;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Invoice;
import sheet.SheetDialog;
import com.zennerix.app.ui.detail.DetailActivity;

public final class InvoiceSubmitCallback implements Api.Cb {

	public final SheetDialog dialog;
	public final TextView submitButton;
	public final DetailActivity activity;
	public final LinearLayout container;

	public InvoiceSubmitCallback(DetailActivity activity, SheetDialog dialog, LinearLayout container, TextView submitButton) {
		this.activity = activity;
		this.dialog = dialog;
		this.container = container;
		this.submitButton = submitButton;
	}

	@Override
	public void ok(Object invoice) {
		Invoice response = (Invoice)invoice;
		if (dialog.isShowing()) {
			DetailActivity.renderInvoice(activity, container, response);
		}
	}

	@Override
	public void fail(String message) {
		TextView submitButton = this.submitButton;
		DetailActivity activity = this.activity;
		if (!dialog.isShowing()) {
			return;
		}
		submitButton.setEnabled(true);
		submitButton.setText("提交开票申请");
		activity.showToast("开票失败：" + message);
	}
}
