/*
 * Handles the check of a completion code. A success, or a failure whose message says no completion
 * code is needed, both pass the shared done flag, code fields and submit button to
 * HallFragment.submitWithoutCode; any other failure re-enables the submit button and shows the
 * message in the error view.
 */
package app.data.request;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

public final class CodeVerifyCallback implements Api.Cb {
    public final HallFragment fragment;
    public final boolean[] done;
    public final EditText[] codeViews;
    public final TextView submitButton;
    public final TextView errorView;

    public CodeVerifyCallback(HallFragment fragment, boolean[] done, EditText[] codeViews, TextView submitButton, TextView errorView) {
        this.fragment = fragment;
        this.done = done;
        this.codeViews = codeViews;
        this.submitButton = submitButton;
        this.errorView = errorView;
    }

@Override
    public void ok(Object data) {
                            HallFragment.submitWithoutCode(fragment, this.done, this.codeViews, this.submitButton);
                        }

@Override
    public void fail(String msg) {
                            // 后端提示无需完成码时直接提交
                            if (msg != null && msg.contains("无需完成码")) {
                                HallFragment.submitWithoutCode(fragment, this.done, this.codeViews, this.submitButton);
                                return;
                            }
                            // Re-enabling lets the user correct the code and tap again; the error
                            // text is made visible only on this path.
                            this.submitButton.setEnabled(true);
                            this.errorView.setText(msg);
                            this.errorView.setVisibility(View.VISIBLE);
                        }
}
