/*
 * Dismisses the given dialog on every click, whatever view was tapped and whatever variant it was
 * built with.
 */
package app.update;

import android.app.Dialog;
import android.view.View;

/** 点击即关闭所给弹窗（关闭按钮、点空白处）。 */
public final class DismissClick implements View.OnClickListener {
    public final Dialog dialog;
    public final int variant;

    public DismissClick(Dialog dialog, int variant) {
        this.dialog = dialog;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
