/*
 * Handles three buttons on SetPasswordActivity by type: 0 closes the screen, 1 submits, and any
 * other type toasts that the step was skipped before closing.
 */
package app.update;

import android.view.View;

import app.util.ToastUtils;
import com.zennerix.app.ui.SetPasswordActivity;

public final class PasswordSkipClickListener implements View.OnClickListener {
    public final int type; public final SetPasswordActivity activity;

    public PasswordSkipClickListener(SetPasswordActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int i = SetPasswordActivity.ZERO;
                activity.finish();
                return;
            case 1:
                int i2 = SetPasswordActivity.ZERO;
                activity.submit();
                return;
            default:
                SetPasswordActivity activity2 = this.activity;
                // With isModify the toast says the password stays unchanged; otherwise it says the
                // user will be reminded again at the next login.
                ToastUtils.show(activity2, activity2.isModify ? "已跳过，密码未修改" : "已跳过，下次登录时仍会提醒设置");
                activity.finish();
                return;
        }
    }
}
