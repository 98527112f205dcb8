package app.ui;

import android.app.Dialog;
import android.view.View;

/** 双按钮弹窗：先关闭弹窗，which 为 1（确认）时再执行 onConfirm。 */
public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Runnable onConfirm;
    public final int which;

    public DialogButtonListener(Dialog dialog, Runnable onConfirm, int which) {
        this.dialog = dialog;
        this.onConfirm = onConfirm;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (which == 1 && onConfirm != null) onConfirm.run();
    }
}
