/*
 * Resets whatever holds a dismissed dialog, chosen by type. Type 0 clears MainActivity's update
 * dialog and moves an update status of 3 back to 1. Type 1 clears DialogHelper's current and
 * category sheet references. Any other type drops all three dialog fields of a ShopMenuActivity.
 */
package app.update;

import android.app.Dialog;
import android.content.DialogInterface;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.DialogHelper;
import app.ui.UpdateState;
import sheet.SheetDialog;

// Clears the references held to a dialog once it has been dismissed.
public final class ClearDialogReferencesListener implements DialogInterface.OnDismissListener {
    /**
     * Selects the branch in onDismiss; target must be of the class that branch casts to, or the
     * cast throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public ClearDialogReferencesListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                Dialog dialog = (Dialog) this.target;
                // Cleared only when it is this same instance, so a newer update dialog opened
                // meanwhile stays referenced.
                if (MainActivity.updateDialog == dialog) {
                    MainActivity.updateDialog = null;
                }
                UpdateState updateState = MainActivity.updateState;
                int i = updateState.status;
                // Status 3 becomes 1; any other status is left as it is.
                if (i == 3 && i == 3) {
                    updateState.status = 1;
                    return;
                }
                return;
            case 1:
                SheetDialog sheetDialog = (SheetDialog) this.target;
                if (DialogHelper.currentDialog.get() == sheetDialog) {
                    DialogHelper.currentDialog.clear();
                }
                if (DialogHelper.categoryDialog.get() == sheetDialog) {
                    DialogHelper.categoryDialog.clear();
                    return;
                }
                return;
            default:
                ShopMenuActivity shopMenuActivity = (ShopMenuActivity) this.target;
                shopMenuActivity.categoryDialog = null;
                shopMenuActivity.itemDialog = null;
                shopMenuActivity.priceDialog = null;
                return;
        }
    }
}
