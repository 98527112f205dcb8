/*
 * Fills the invoice sheet once the order's invoices have loaded. If the list is null or empty, it
 * builds a request form: an amount line, a personal/company toggle, title and tax-number fields,
 * and a submit button wired to ActionClickListener. Otherwise it shows the first invoice through
 * renderInvoice. A failed load replaces the sheet content with a title and an error line. Neither
 * path touches the container once the dialog has closed.
 */
package app.data.claim;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Invoice;
import app.ui.ActionClickListener;
import app.ui.OptionSelectListener;
import sheet.SheetDialog;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

import java.util.List;

public final class InvoiceLoadCallback implements Api.Cb {

	public final SheetDialog dialog;
	public final DetailActivity activity;
	public final LinearLayout container;

	public InvoiceLoadCallback(LinearLayout container, DetailActivity activity, SheetDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		this.container = container;
	}

	@Override
	public void ok(Object value) {
		List<Invoice> result = (List<Invoice>) value;
		// The reply can arrive after the user has dismissed the sheet, so nothing is built unless
		// it is still showing.
		if (dialog.isShowing()) {
			DetailActivity activity = this.activity;
			LinearLayout container = this.container;
			if (result == null || result.isEmpty()) {
				// Clears whatever the container held before, so the form replaces it instead of
				// being added below it.
				container.removeAllViews();
				container.addView(activity.createSectionTitle("🧾 电子发票"));
				container.addView(activity.createInfoText("开票金额：平台信息服务费 ¥" + ToastUtils.formatAmount(activity.serviceFee()),
						0xFF767E94, 13, 8));

				// A one-element array gives the listeners a shared, changeable slot for the chosen
				// role. It starts at "personal" and is handed to both OptionSelectListener and
				// ActionClickListener, so both see the same value.
				final String[] invoiceRole = new String[]{"personal"};
				final EditText titleInput;
				final EditText taxInput;
				LinearLayout roleRow = new LinearLayout(activity);
				roleRow.setOrientation(LinearLayout.HORIZONTAL);
				roleRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
				roleRow.setPadding(0, activity.dpToPx(4), 0, 0);
				TextView personalBtn = new TextView(activity);
				TextView companyBtn = new TextView(activity);
				// Gives both role buttons the same text size, padding, gravity and clickability
				// before their labels and listeners are set.
				for (TextView b : new TextView[]{personalBtn, companyBtn}) {
					b.setTextSize(13);
					b.setPadding(activity.dpToPx(16), activity.dpToPx(6), activity.dpToPx(16), activity.dpToPx(6));
					b.setGravity(android.view.Gravity.CENTER);
					b.setClickable(true);
					b.setFocusable(true);
				}
				OptionSelectListener onRolePick = new OptionSelectListener(invoiceRole, personalBtn, companyBtn, 4);
				personalBtn.setText("个人");
				companyBtn.setText("企业");
				// Each button gets a RoleClickListener with index 0 or 1 over the same
				// OptionSelectListener, so the two buttons work as a single choice.
				personalBtn.setOnClickListener(new RoleClickListener(onRolePick, 0));
				companyBtn.setOnClickListener(new RoleClickListener(onRolePick, 1));
				// Selects "personal" up front, so the toggle's look matches the array's starting
				// value.
				onRolePick.accept("personal");
				roleRow.addView(personalBtn);
				roleRow.addView(companyBtn);
				container.addView(roleRow);
				titleInput = new EditText(activity);
				titleInput.setHint("请输入发票抬头（个人姓名或单位全称）");
				titleInput.setTextSize(14);
				titleInput.setTextColor(0xFF1A1D29);
				titleInput.setHintTextColor(0xFF767E94);
				titleInput.setPadding(activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12));
				titleInput.setBackgroundResource(R.drawable.bg_card_glass);
				activity.setTopMargin(titleInput, 12);
				container.addView(titleInput);
				taxInput = new EditText(activity);
				taxInput.setHint("企业发票请填写纳税人识别号（个人无需填写）");
				taxInput.setTextSize(14);
				taxInput.setTextColor(0xFF1A1D29);
				taxInput.setHintTextColor(0xFF767E94);
				taxInput.setPadding(activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12), activity.dpToPx(12));
				taxInput.setBackgroundResource(R.drawable.bg_card_glass);
				activity.setTopMargin(taxInput, 8);
				container.addView(taxInput);
				TextView submit = activity.createButton(0, "提交开票申请");
				// The listener receives both inputs, the role slot, the button, the dialog and the
				// container, so it can read the form and redraw the sheet.
				submit.setOnClickListener(new ActionClickListener(activity, titleInput, invoiceRole, taxInput, submit, dialog, container));
				activity.setTopMargin(submit, 16);
				container.addView(submit);
			} else {
				// When there are several invoices, only the first is shown.
				DetailActivity.renderInvoice(activity, container, result.get(0));
			}
		}
	}

	@Override
	public void fail(String message) {
		DetailActivity activity = this.activity;
		// Same guard as in ok: if the sheet has already closed, nothing is drawn.
		if (!dialog.isShowing()) {
			return;
		}
		LinearLayout container = this.container;
		container.removeAllViews();
		container.addView(activity.createSectionTitle("🧾 电子发票"));
		container.addView(activity.createInfoText("加载失败：" + message, 0xFFF04438, 13, 12));
	}
}
