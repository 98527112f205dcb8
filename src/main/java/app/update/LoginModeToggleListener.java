/*
 * Flips the login dialog between SMS code entry and password entry on each tap. The current mode
 * lives in a one-element boolean array passed in by the caller, so any code holding the same array
 * sees each flip.
 */
package app.update;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** 登录弹窗在验证码登录与密码登录之间切换。 */
public final class LoginModeToggleListener implements View.OnClickListener {
    public final boolean[] passwordMode;
    public final View codeRow;
    public final EditText passwordInput;
    public final TextView switchButton;
    public final TextView hintView;
    public final String roleLabel;

    public LoginModeToggleListener(boolean[] passwordMode, View codeRow, EditText passwordInput, TextView switchButton, TextView hintView, String roleLabel) {
        this.passwordMode = passwordMode;
        this.codeRow = codeRow;
        this.passwordInput = passwordInput;
        this.switchButton = switchButton;
        this.hintView = hintView;
        this.roleLabel = roleLabel;
    }

    @Override
    public void onClick(View v) {
        // The new state is written back before the views change; true shows the password field and
        // hides the code row, and the button then offers the other mode.
        boolean password = !passwordMode[0];
        passwordMode[0] = password;
        codeRow.setVisibility(password ? View.GONE : View.VISIBLE);
        passwordInput.setVisibility(password ? View.VISIBLE : View.GONE);
        switchButton.setText(password ? "验证码登录" : "密码登录");
        // roleLabel is placed right before 端, so both hints name the role the dialog was built
        // for.
        hintView.setText(password ? "使用手机号 + 登录密码登录" + roleLabel + "端" : "未注册手机号将自动创建" + roleLabel + "端账号");
    }
}
