/*
 * Handles the result of submitting an order completion from the code dialog. On success it closes
 * the dialog, shows a toast and refreshes the orders. A failure tagged NEED_CODE resets the shared
 * entered flag, clears the six inputs and keeps the dialog open for another attempt. Other coded
 * failures close it and show an info dialog. A failure without a code re-enables the submit button
 * and shows the message inline.
 */
package app.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.ui.DialogHelper;

import app.util.ToastUtils;

public final class VerifyCallback implements Api.Cb {
    public final WorkerOrderListFragment owner;
    public final Dialog dialog;
    public final TextView submitButton;
    public final boolean[] codeEntered;
    public final EditText[] codeInputs;
    public final TextView errorView;

    public VerifyCallback(WorkerOrderListFragment owner, Dialog dialog, TextView submitButton, boolean[] codeEntered, EditText[] codeInputs, TextView errorView) {
        this.owner = owner;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.codeEntered = codeEntered;
        this.codeInputs = codeInputs;
        this.errorView = errorView;
    }

    @Override
    public void ok(Object obj) {
        Order order = (Order) obj;
        // Dismissed before the isAdded check so the dialog closes even if the fragment has already
        // detached.
        dialog.dismiss();
        if (!owner.isAdded()) return;
        Context viewContext = owner.requireContext();

        ToastUtils.showToast(viewContext, "已提交，等待对方确认");
        owner.refreshOrders();
    }

    @Override
    public void fail(String errorMessage) {
        submitButton.setEnabled(true);
        // The dialog stays open, so the worker can submit again without re-entering the code.
        submitButton.setText("验证通过，确认提交");
        TextView view = errorView;
        view.setText(errorMessage);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void fail(String errorMessage, String errorCode) {
        TextView submitButton2 = submitButton;
        submitButton2.setEnabled(true);
        if ("NEED_CODE".equals(errorCode)) {
            // Resetting the shared flag and clearing every box sends the dialog back to the
            // code-entry step.
            codeEntered[0] = false;
            for (EditText codeInput : codeInputs) {
                codeInput.setEnabled(true);
                codeInput.setText("");
            }
            submitButton2.setText("验证完成码");
            TextView view = errorView;
            view.setText(errorMessage);
            view.setVisibility(View.VISIBLE);
            return;
        }
        dialog.dismiss();
        // The info dialog needs an attached fragment for its context, so a detached one gets only
        // the dismissal.
        if (owner.isAdded()) DialogHelper.showInfoDialog(owner.requireContext(), "⚠️", "操作失败", errorMessage);
    }
}
