/*
 * Toggles password visibility on SetPasswordActivity through its static togglePasswordVisibility,
 * passing the held TextView along.
 */
package app.update;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.ui.SetPasswordActivity;

public final class PasswordVisibilityClickListener implements View.OnClickListener {
    public final int type; public final SetPasswordActivity activity; public final TextView field;

    public PasswordVisibilityClickListener(SetPasswordActivity activity, TextView textView, int i) {
        this.type = i;
        this.activity = activity;
        this.field = textView;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 acts on the password input and any other type on the confirmation input, so one
        // class serves both fields.
        switch (this.type) {
            case 0:
                SetPasswordActivity.togglePasswordVisibility(this.activity.passwordInput, this.field);
                return;
            default:
                SetPasswordActivity.togglePasswordVisibility(this.activity.confirmInput, this.field);
                return;
        }
    }
}
