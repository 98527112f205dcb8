/*
 * Builds and shows the login bottom sheet and starts the login request. showLoginSheet inflates
 * the layout, wires the mode toggle, agreement links and the close, send-code and submit
 * listeners, and shows the sheet once, guarded by the static showing flag that DismissListener
 * clears. The submit listener later calls startLogin, which locks the buttons and runs an
 * ApiLoadTask whose Profile result goes to LoginCallback.
 */
package app.update;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import sheet.SheetDialog;
import app.shop.handlers.ShopTask;
import app.util.ToastUtils;

public abstract class LoginHelper {

    // Set while the login sheet is showing so that it is not opened twice.
    public static boolean showing = false;

    /**
     * runnable goes to the submit path and runs after a successful login. callback goes to the
     * dismiss listener and runs when the sheet closes while Api.hasSession is false for the role.
     */
    public static void showLoginSheet(Activity activity, String role, Runnable runnable, final ShopTask callback) {
        // A call made while a sheet is up does nothing, so repeated taps cannot stack sheets.
        if (showing) {
            return;
        }
        // Only the shop role can log in from this app.
        boolean isShopRole = role.equals("shop");
        String roleLabel = "用户";
        // Other roles get a toast naming the matching app version and no sheet; worker gets the
        // worker label, and an unknown role keeps the user label.
        if (!isShopRole) {
            StringBuilder sb = new StringBuilder("请使用");
            if ("worker".equals(role)) {
                roleLabel = "师傅";
            } else if ("shop".equals(role)) {
                roleLabel = "商家";
            }
            ToastUtils.show(activity, sb.append(roleLabel.concat("版")).append(" App 登录").toString());
            return;
        }
        boolean isWorker = "worker".equals(role);
        boolean isShop = "shop".equals(role);
        if ("worker".equals(role)) {
            roleLabel = "师傅";
        } else if ("shop".equals(role)) {
            roleLabel = "商家";
        }
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.sheet_login, null);
        sheetView.findViewById(R.id.login_role_tip).setVisibility((isWorker || isShop) ? View.VISIBLE : View.GONE);
        TextView titleView = sheetView.findViewById(R.id.login_title);
        TextView hintView = sheetView.findViewById(R.id.login_hint);
        TextView submitButton = sheetView.findViewById(R.id.login_submit);
        EditText phoneInput = sheetView.findViewById(R.id.login_phone);
        EditText codeInput = sheetView.findViewById(R.id.login_code);
        TextView sendCodeButton = sheetView.findViewById(R.id.login_send_code);
        CheckBox checkBox = sheetView.findViewById(R.id.login_agree);
        TextView agreementView = sheetView.findViewById(R.id.login_agreement);
        View modeRow = sheetView.findViewById(R.id.login_code_row);
        EditText passwordInput = sheetView.findViewById(R.id.login_password);
        TextView modeSwitchButton = sheetView.findViewById(R.id.login_mode_switch);
        // A one-slot array, so the mode toggle can flip it and the submit listener, given the same
        // array, sees the current mode at click time; it starts false, which is code login.
        boolean[] passwordMode = new boolean[1];
        ImageView imageView = sheetView.findViewById(R.id.login_role_icon);
        if (isWorker) {
            imageView.setImageResource(R.drawable.ic_worker);
        } else if (isShop) {
            imageView.setImageResource(R.drawable.ic_store);
        } else {
            imageView.setImageResource(R.drawable.ic_user);
        }
        LoginModeToggleListener modeToggleListener = new LoginModeToggleListener(passwordMode, modeRow, passwordInput, modeSwitchButton, hintView, roleLabel);
        modeSwitchButton.setOnClickListener(modeToggleListener);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我已阅读并同意《用户协议》《隐私政策》");
        AgreementSpan userAgreementSpan = new AgreementSpan(activity, 0);
        AgreementSpan privacySpan = new AgreementSpan(activity, 1);
        // Offsets index into the literal above, and the end offset is excluded. 7 is the first
        // opening bracket and 12 its closing one, so the link covers the bracket and the four
        // title characters but not the closing bracket; 13 to 18 does the same for the second
        // title. Editing the text means recomputing them.
        spannableStringBuilder.setSpan(userAgreementSpan, 7, 12, 33);
        spannableStringBuilder.setSpan(privacySpan, 13, 18, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C49A")), 7, 12, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C49A")), 13, 18, 33);
        agreementView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would not receive taps; a highlight color
        // of 0 keeps tapped text from being shaded.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(0);
        SheetDialog bottomSheetDialog = new SheetDialog(activity);
        bottomSheetDialog.setContentView(sheetView);
        // The behavior is created lazily, so ensureBehavior is called before it is first used.
        if (bottomSheetDialog.behavior == null) {
            bottomSheetDialog.ensureBehavior();
        }
        BottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.behavior;
        bottomSheetBehavior.setSkipCollapsed(true);
        if (bottomSheetBehavior == null) {
            bottomSheetDialog.ensureBehavior();
        }
        bottomSheetDialog.behavior.setState(3);
        String title;
        if (isShop) {
            title = "登录商家端";
        } else if (isWorker) {
            title = "登录师傅端";
        } else {
            title = "登录用户端";
        }
        titleView.setText(title);

        hintView.setText("未注册手机号将自动创建" + roleLabel + "端账号");
        sheetView.findViewById(R.id.login_close).setOnClickListener(new DismissClick(bottomSheetDialog, 0));
        // The same sendCodeButton is given to the submit listener, so a running login can also
        // disable code sending.
        submitButton.setOnClickListener(new ActionClickListener(phoneInput, activity, checkBox, passwordMode, passwordInput, bottomSheetDialog, submitButton, sendCodeButton, role, runnable, codeInput));
        sendCodeButton.setOnClickListener(new ClaimDetailClickListener(phoneInput, activity, sendCodeButton, role, 1));
        bottomSheetDialog.setOnDismissListener(new DismissListener(0, callback, role));
        // showing is set only after show returns; if show throws, the failure is swallowed and the
        // flag stays false, so the next call can try again.
        try {
            bottomSheetDialog.show();
            showing = true;
        } catch (Exception unused) {
            showing = false;
        }
    }

    /**
     * Disables both buttons and shows a busy label, so the user cannot resubmit or ask for a new
     * code while the request runs; LoginCallback.fail turns them back on.
     */
    public static void startLogin(Activity activity, SheetDialog sheetDialog, TextView submitButton, TextView codeButton, DeactivateCallback request, Runnable runnable) {
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.7f);
        submitButton.setText("登录中…");
        codeButton.setEnabled(false);
        Api.run(new ApiLoadTask(0, request), new LoginCallback(sheetDialog, activity, runnable, submitButton, codeButton));
    }
}
