/*
 * Closes a sheet dialog on click and then runs the optional confirm action.
 */
package app.update;

import android.view.View;

import app.data.claim.DetailActionRunnable;
import sheet.SheetDialog;

public final class VerifyCodeCallable implements View.OnClickListener {
    public final int type; public final SheetDialog dialog; public final Runnable onConfirm;

    public VerifyCodeCallable(SheetDialog dialog, DetailActionRunnable onConfirm, int i) {
        this.type = i;
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            // Either type takes the same path: dismiss is called on the sheet before onConfirm
            // runs.
            case 0:
                this.dialog.dismiss();
                Runnable runnable = this.onConfirm;
                // A null onConfirm leaves the click as a plain dismiss.
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            default:
                this.dialog.dismiss();
                Runnable runnable2 = this.onConfirm;
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
        }
    }
}
