/*
 * Login mode validates phone, agreement and credential in that order and passes them to
 * LoginHelper.startLogin, or shows a toast for the first check that failed. Detail mode moves the
 * option selection and asks DetailActivity to rebind the product. Fields typed Object hold
 * different types per mode, so onClick casts each one back to what the matching constructor
 * stored. Single-element arrays passed in act as mutable slots shared with other listeners.
 */
package app.update;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.HashMap;

import sheet.SheetDialog;
import app.text.TextUtil;
import app.util.ToastUtils;

/**
 * Shared click listener: variant 0 submits the login sheet, variant 1 selects a part option
 * on the detail screen. Both variants store their values in the same fields.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the login constructor and 1 by the detail constructor; onClick sends every value
     * other than 0 to the detail branch.
     */
    public final int variant;
    public final EditText phoneInput;
    public final Activity activity;
    /**
     * Holds the agreement CheckBox in login mode and the one-slot array of the selected option
     * view in detail mode. The other Object fields are reused the same way, so retyping one means
     * checking both constructors and both branches of onClick.
     */
    public final Object checkBox;
    public final Object agreedFlags;
    public final EditText passwordInput;
    public final Object dialog;
    public final TextView submitButton;
    public final TextView codeButton;
    public final Object role;
    public final Object onDone;
    public final EditText codeInput;

    /**
     * agreedFlags is the password-mode slot that LoginHelper also gives to the mode toggle, so its
     * value is read at click time, not fixed here.
     */
    public ActionClickListener(EditText phoneInput, Activity activity, CheckBox checkBox, boolean[] agreedFlags, EditText passwordInput, SheetDialog dialog, TextView submitButton, TextView codeButton, String role, Runnable onDone, EditText codeInput) {
        this.variant = 0;
        this.phoneInput = phoneInput;
        this.activity = activity;
        this.checkBox = checkBox;
        this.agreedFlags = agreedFlags;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
        this.submitButton = submitButton;
        this.codeButton = codeButton;
        this.role = role;
        this.onDone = onDone;
        this.codeInput = codeInput;
    }

    /**
     * Maps detail arguments onto the login-named fields, for example the product into dialog and
     * the summary view into codeButton; onClick reads them back from the same positions.
     */
    public ActionClickListener(DetailActivity activity, TextView[] selectedViews, TextView optionView, PartProduct[] selectedProduct, PartProduct product, EditText clearedInput, LinearLayout partsLayout, PartProduct.Part[] parts, EditText firstInput, EditText secondInput, TextView summaryView) {
        this.variant = 1;
        this.activity = activity;
        this.checkBox = selectedViews;
        this.submitButton = optionView;
        this.agreedFlags = selectedProduct;
        this.dialog = product;
        this.phoneInput = clearedInput;
        this.role = partsLayout;
        this.onDone = parts;
        this.passwordInput = firstInput;
        this.codeInput = secondInput;
        this.codeButton = summaryView;
    }

    @Override
    public final void onClick(View v) {
        String msg;
        switch (this.variant) {
            case 0:
                CheckBox agree = (CheckBox) this.checkBox;
                boolean[] flags = (boolean[]) this.agreedFlags;
                SheetDialog dialog = (SheetDialog) this.dialog;
                String role = (String) this.role;
                Runnable onDone = (Runnable) this.onDone;
                String phone = TextUtil.text(this.phoneInput);
                // The pattern needs exactly 11 digits with a leading 1, so a ten-digit entry or
                // one starting with 2 fails.
                if (!phone.matches("^1\\d{10}$")) {
                    msg = "请输入 11 位手机号";
                } else if (agree.isChecked()) {
                    // flags[0] true means password mode, built with mode 0, which ApiLoadTask
                    // sends as a password login; mode 1 below sends the secret as a code.
                    if (flags[0]) {
                        // The password is read raw, unlike phone and code, which go through
                        // TextUtil.text, and only its length is checked, so any six characters
                        // pass.
                        String pwd = this.passwordInput.getText().toString();
                        if (pwd.length() >= 6) {
                            LoginHelper.startLogin(
                                    this.activity,
                                    dialog,
                                    this.submitButton,
                                    this.codeButton,
                                    new DeactivateCallback(role, phone, pwd, 0),
                                    onDone
                            );
                            // Returning skips the toast; from here LoginCallback reports success
                            // or failure.
                            return;
                        }
                        msg = "请输入登录密码（至少 6 位）";
                    } else {
                        String code = TextUtil.text(this.codeInput);
                        // Exactly six digits, so "12345" or "12345a" is rejected.
                        if (code.matches("^\\d{6}$")) {
                            LoginHelper.startLogin(
                                    this.activity,
                                    dialog,
                                    this.submitButton,
                                    this.codeButton,
                                    new DeactivateCallback(role, phone, code, 1),
                                    onDone
                            );
                            return;
                        }
                        msg = "请输入 6 位验证码";
                    }
                } else {
                    msg = "请先勾选同意《用户协议》《隐私政策》";
                }
                ToastUtils.show(this.activity, msg);
                break;
            default:
                DetailActivity detailActivity = (DetailActivity) this.activity;
                TextView[] selectedTextView = (TextView[]) this.checkBox;
                PartProduct[] selectedProduct = (PartProduct[]) this.agreedFlags;
                PartProduct chosen = (PartProduct) this.dialog;
                LinearLayout linearLayout = (LinearLayout) this.role;
                PartProduct.Part[] part = (PartProduct.Part[]) this.onDone;
                HashMap cache = DetailActivity.CACHE;
                // Deselects the previous view before marking this one, so at most one option looks
                // selected; on the first click the slot is still null.
                TextView previous = selectedTextView[0];
                if (previous != null) {
                    detailActivity.setOptionSelected(previous, false);
                }
                detailActivity.setOptionSelected(selectedTextView[0] = this.submitButton, true);
                selectedProduct[0] = chosen;

                // Clears an input before bindProduct refreshes the parts and inputs for the new
                // product.
                this.phoneInput.setText("");
                detailActivity.bindProduct(chosen, linearLayout, part, this.passwordInput, this.codeInput, this.codeButton);
                break;
        }
    }
}
