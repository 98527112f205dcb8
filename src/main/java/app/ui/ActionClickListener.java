/*
 * Serves as the submit handler for three sheets: the order detail's e-invoice request, the six-box
 * completion code of a worker order, and a new ticket. Each constructor stores its kind and packs
 * its views and state into the untyped first–seventh slots. onClick switches on kind, casts the
 * slots back, validates the input and starts one background call through Api.run with a matching
 * callback. For completion codes, a tap first verifies the code; once done[0] is true, a later tap
 * submits completion instead.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import app.data.claim.InvoiceSubmitCallback;
import app.data.request.CodeVerifyCallback;
import app.data.request.CompleteCallback;
import app.data.request.HallFragment;
import app.data.request.OrderActionTask;
import com.zennerix.app.model.Order;
import sheet.SheetDialog;

/**
 * Submit button of a form, chosen by kind. 0: the e-invoice request of the order detail (title,
 * personal or company, tax number).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Slot meaning depends on kind. A constructor and its onClick branch must agree on order and
     * type, or the casts throw ClassCastException.
     */
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    /**
     * role is a one-element array read at click time, so a choice made after construction is still
     * seen.
     */
    public ActionClickListener(DetailActivity activity, EditText titleInput, String[] role, EditText taxInput, TextView submit, SheetDialog dialog, LinearLayout container) {
        this.kind = 0;
        this.host = activity;
        this.first = titleInput;
        this.second = role;
        this.third = taxInput;
        this.fourth = submit;
        this.fifth = dialog;
        this.sixth = container;
        this.seventh = null;
    }

    /** 2: 大厅进行中订单的完成码（host 为 HallFragment）；3: 我的订单列表的完成码（host 为 WorkerOrderListFragment）。 */
    public ActionClickListener(Object host, boolean[] done, EditText[] codes, TextView error, TextView submit, Order order, Dialog dialog, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = done;
        this.second = codes;
        this.third = error;
        this.fourth = submit;
        this.fifth = order;
        this.sixth = dialog;
        this.seventh = null;
    }

    /** 4: 新建工单的提交（类型、关联订单、原因），host 为 TicketsActivity。 */
    public ActionClickListener(com.zennerix.app.ui.ticket.TicketsActivity activity, EditText reason, View root, String[] typeKey, int[] selected, String[] orderId, SheetDialog dialog) {
        this.kind = 4;
        this.host = activity;
        this.first = reason;
        this.second = root;
        this.third = typeKey;
        this.fourth = selected;
        this.fifth = orderId;
        this.sixth = dialog;
        this.seventh = null;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 2, 3 or 4, including the 0 set by the first constructor, takes the
        // invoice branch.
        switch (kind) {
            case 4: {
                com.zennerix.app.ui.ticket.TicketsActivity activity = (com.zennerix.app.ui.ticket.TicketsActivity) host;
                String reason = ((EditText) first).getText().toString().trim();
                // An empty reason stops here with a toast; no request is made and the button stays
                // enabled.
                if (reason.isEmpty()) {
                    app.util.ToastUtils.show(activity, "请填写问题描述");
                    return;
                }
                v.setEnabled(false);
                // The three array slots are passed as references, so their contents at tap time go
                // with the request.
                Api.run(new app.ui.callbacks.ApiRequestTask(third, (int[]) fourth, fifth, reason, 3),
                        new app.ticket.TicketCreateCallback(activity, (SheetDialog) sixth, (View) second));
                return;
            }
            case 2:
            case 3: {
                boolean[] done = (boolean[]) first;
                EditText[] codes = (EditText[]) second;
                TextView error = (TextView) third;
                TextView submit = (TextView) fourth;
                Order order = (Order) fifth;
                Dialog dialog = (Dialog) sixth;
                // Each tap first hides the previous error.
                error.setVisibility(View.GONE);
                if (done[0]) {
                    // 完成码已通过：提交完工
                    submit.setEnabled(false);
                    submit.setText("提交中…");
                    // Kind 2 (hall) uses OrderActionTask mode 0 with CompleteCallback; kind 3
                    // (order list) uses mode 1 with VerifyCallback.
                    if (kind == 2) {
                        Api.run(new OrderActionTask(order, 0), new CompleteCallback((HallFragment) host, dialog, submit, done, codes, error));
                    } else {
                        Api.run(new OrderActionTask(order, 1), new app.order.VerifyCallback((app.order.WorkerOrderListFragment) host, dialog, submit, done, codes, error));
                    }
                    return;
                }
                StringBuilder code = new StringBuilder();
                for (EditText e : codes) code.append(e.getText().toString().trim());
                // Only the total length is checked: six boxes of one digit each pass, and so does
                // 123456 typed into one box with the rest empty.
                if (code.length() != 6) {
                    error.setText("请输入完整的 6 位完成码");
                    error.setVisibility(View.VISIBLE);
                    return;
                }
                submit.setEnabled(false);
                submit.setText("验证中…");
                // Copied into final locals so the lambda captures plain values rather than the
                // order and its views.
                final String orderId = order.id;
                final String value = code.toString();
                java.util.concurrent.Callable<Object> check = () -> Api.verifyDoneCode(orderId, value);
                if (kind == 2) {
                    Api.run(check, new CodeVerifyCallback((HallFragment) host, done, codes, submit, error));
                } else {
                    Api.run(check, new app.order.VerifyCodeCallback(done, codes, submit, error));
                }
                return;
            }
            default: {
                DetailActivity activity = (DetailActivity) host;
                EditText titleInput = (EditText) first;
                String[] role = (String[]) second;
                EditText taxInput = (EditText) third;
                TextView submit = (TextView) fourth;
                String title = titleInput.getText().toString().trim();
                String taxNo = taxInput.getText().toString().trim();
                if (title.isEmpty()) {
                    activity.showMessage("请填写发票抬头");
                    return;
                }
                // Only role company needs a tax number; any other role is treated as personal. The
                // pattern must match the whole string, so 18 letters or digits pass and 14 fail.
                if ("company".equals(role[0])) {
                    if (!taxNo.matches("[0-9A-Za-z]{15,20}")) {
                        activity.showMessage("请填写正确的纳税人识别号（15–20 位）");
                        return;
                    }
                } else if (!taxNo.isEmpty()) {
                    // A personal invoice carries no tax number.
                    taxInput.setText("");
                }
                submit.setEnabled(false);
                submit.setText("提交中…");
                // The tax field itself is passed, not taxNo, so for a personal invoice it now
                // holds the text just cleared.
                Api.run(new ApiCallTask(activity, title, taxInput, 4),
                        new InvoiceSubmitCallback(activity, (SheetDialog) fifth, (LinearLayout) sixth, submit));
                return;
            }
        }
    }
}
