/*
 * Completes a password save for SetPasswordActivity. Both outcomes dismiss the progress dialog
 * first. Success shows a toast and finishes the screen; failure keeps the screen open and shows
 * the error text.
 */
package app.update;

import android.app.ProgressDialog;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.SetPasswordActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class PasswordSaveCallback implements Api.Cb {
    public final SetPasswordActivity activity;
    public final ProgressDialog dialog;

    public PasswordSaveCallback(SetPasswordActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }

    @Override
    public final void ok(Object result) {
        JsonObject jsonObject = (JsonObject) result;
        this.dialog.dismiss();
        SetPasswordActivity setPasswordActivity = this.activity;
        // isModify picks the message: a changed password, or a newly set one that can be used with
        // the phone number at the next login.
        ToastUtils.show(setPasswordActivity, setPasswordActivity.isModify ? "密码修改成功" : "密码设置成功，下次可用手机号+密码登录");
        setPasswordActivity.finish();
    }

    @Override
    public final void fail(String str) {
        this.dialog.dismiss();
        int i = SetPasswordActivity.ZERO;
        this.activity.showError(str);
    }
}
