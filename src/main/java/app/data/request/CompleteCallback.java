/*
 * Handles the final completion submit made from the six-digit code dialog. Success closes the
 * dialog, shows a toast, refreshes the banner and reloads orders. A NEED_CODE failure keeps the
 * dialog open and returns it to the code-entry step by clearing codeDone and the fields, any other
 * coded failure closes the dialog and shows an info dialog, and the uncoded failure keeps the
 * dialog at the confirm step with the error shown.
 */
package app.data.request;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

import app.ui.DialogHelper;
import app.util.ToastUtils;

/** 完成码验证后的提交回调 */
public final class CompleteCallback implements Api.Cb {
    public final HallFragment fragment;
    public final Dialog dialog;
    public final TextView submitButton;
    /**
     * Single-element array, so the flag written here is seen by any other holder of the same
     * array.
     */
    public final boolean[] codeDone;
    public final EditText[] codeFields;
    public final TextView errorView;

    public CompleteCallback(HallFragment fragment,
                                Dialog dialog,
                                TextView submitButton,
                                boolean[] codeDone,
                                EditText[] codeFields,
                                TextView errorView) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.codeDone = codeDone;
        this.codeFields = codeFields;
        this.errorView = errorView;
    }

@Override
    public void ok(Object data) {
                            // On success the dialog closes before the banner and the hall's
                            // orders are refreshed.
                            dialog.dismiss();
                            if (fragment.isAdded()) ToastUtils.show(fragment.requireContext(), "已提交，等待对方确认");
                            fragment.refreshBanner();
                            fragment.reloadOrders(false);
                        }

@Override
    public void fail(String msg, String code) {
                            // The button is re-enabled on every coded failure, because on the
                            // NEED_CODE branch the dialog stays open for another try.
                            submitButton.setEnabled(true);
                            if ("NEED_CODE".equals(code)) {
                                // 提示需要验证完成码
                                codeDone[0] = false;
                                for (EditText e : codeFields) {
                                    e.setEnabled(true);
                                    e.setText("");
                                }
                                submitButton.setText("验证完成码");
                                errorView.setText(msg);
                                errorView.setVisibility(View.VISIBLE);
                            } else {
                                // Any other code ends the flow: the dialog closes first, and the
                                // info dialog appears only while the fragment is still added.
                                dialog.dismiss();
                                if (fragment.isAdded()) DialogHelper.showInfoDialog(fragment.requireContext(), "⚠️", "操作失败", msg);
                            }
                        }

@Override
    public void fail(String msg) {
                            TextView client = submitButton;
                            client.setEnabled(true);
                            // Here the fields and codeDone are left untouched; the label shows the
                            // code was already accepted and only the confirmation needs retrying.
                            client.setText("验证通过，确认提交");
                            errorView.setText(msg);
                            errorView.setVisibility(View.VISIBLE);
                        }
}
