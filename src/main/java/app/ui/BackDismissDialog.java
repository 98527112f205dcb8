/*
 * Sheet dialog that closes itself when back is pressed.
 */
package app.ui;

import android.content.Context;

import sheet.SheetDialog;

public final class BackDismissDialog extends SheetDialog {
    public BackDismissDialog(Context context) {
        super(context);
    }

    @Override
    public final void onBackPressed() {
        dismiss();
    }
}
