/*
 * Builds and shows a six-box verification code dialog over an Activity, with one shared input
 * watcher on all boxes and separate listener objects for cancel and submit. Nothing is returned;
 * the result arrives through resultListener by way of CodeSubmitListener, which also receives the
 * boxes, the error view, the confirm button, the dialog and onDismiss.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;

import app.update.CodeSubmitListener;
import app.update.DialogDismissListener;

public abstract class CodeDialog {

    /**
     * 显示 6 位验证码输入弹窗。
     *
     * @param activity       所属 Activity
     * @param title          弹窗标题
     * @param subtitle       说明文案
     * @param btnText        提交按钮文案
     * @param resultListener 提交回调
     * @param onDismiss      交给提交处理的附加回调
     */
    public static void show(Activity activity, String title, String subtitle,
                            String btnText, ResultListener resultListener,
                            Runnable onDismiss) {
        // A null or finishing Activity makes the call a silent no-op, so no callback ever fires.
        if (activity == null || activity.isFinishing()) return;

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_code);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and MATCH_PARENT width leave the dialog's look to
            // its layout; getWindow can return null, hence the guard.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubtitle = dialog.findViewById(R.id.tv_subtitle);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);

        // 6个验证码输入框
        EditText[] codeBoxes = new EditText[6];
        var resources = activity.getResources();
        for (int i = 0; i < 6; i++) {
            // Boxes are looked up by name, et_code_0 to et_code_5, so the layout must define all
            // six ids, because each box gets a listener below with no null check.
            int resId = resources.getIdentifier("et_code_" + i, "id", activity.getPackageName());
            codeBoxes[i] = dialog.findViewById(resId);
        }

        TextView tvError = dialog.findViewById(R.id.tv_error);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText(btnText);

        // 输入监听
        CodeInputWatcher watcher = new CodeInputWatcher(tvError, codeBoxes);
        // The same watcher instance serves all six boxes and holds the whole array plus the error
        // view.
        for (EditText box : codeBoxes) {
            box.addTextChangedListener(watcher);
        }

        // 取消按钮
        tvCancel.setOnClickListener(new DialogDismissListener(dialog, 2));

        // 提交按钮
        tvConfirm.setOnClickListener(new CodeSubmitListener(codeBoxes, tvError, tvConfirm,
                resultListener, dialog, onDismiss));

        dialog.show();
    }
}
