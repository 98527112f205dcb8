/*
 * Click handler that closes the dialog it was built with. Kind 0 also copies
 * MainActivity.updateState.latestCode into skippedCode and sets status to 1 before dismissing.
 * Every other kind value, listed or falling to default, just dismisses. The handler holds only the
 * dialog and kind, both fixed at construction, so one instance can serve repeated clicks.
 */
package app.update;

import android.app.Dialog;
import android.view.View;

import app.data.request.HallFragment;
import app.order.WorkerOrderListFragment;
import app.ui.DialogHelper;
import com.zennerix.app.ui.MainActivity;
import app.ui.UpdateState;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class DialogDismissListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; every value other than 0, negative ones included, ends in a
     * plain dismiss.
     */
    public final int kind;

    public final Dialog dialog;

    /**
     * Stores the dialog and kind only; nothing is shown or attached here, so the caller registers
     * the listener on a view itself.
     */
    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                Dialog d = dialog;
                UpdateState state = MainActivity.updateState;
                // This local named kind shadows the field and holds latestCode, not a branch
                // selector.
                int kind = state.latestCode;
                // A latestCode of 0 or below leaves skippedCode as it was, so an absent latest
                // code never overwrites an earlier skip; for example, latestCode 12 sets
                // skippedCode to 12.
                if (kind > 0) {
                    state.skippedCode = kind;
                }
                // Status becomes 1 whether or not a skip was recorded.
                state.status = 1;
                d.dismiss();
                return;
            // Cases 1 through 23 each only dismiss the dialog; the kind number tells callers apart
            // but does not change behaviour.
            case 1: {
                String[] labels = AddressesActivity.LABELS;
                dialog.dismiss();
                return;
            }
            case 2:
                dialog.dismiss();
                return;
            case 3: {
                WeakReference ref = DialogHelper.currentDialog;
                dialog.dismiss();
                return;
            }
            case 4: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 5: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 6: {
                d = dialog;
                HashMap cache = DetailActivity.CACHE;
                d.dismiss();
                return;
            }
            case 7: {
                Dialog d2 = dialog;
                HashMap cache = DetailActivity.CACHE;
                d2.dismiss();
                return;
            }
            case 8: {
                Dialog d2 = dialog;
                HashMap cache = DetailActivity.CACHE;
                d2.dismiss();
                return;
            }
            case 9: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 10: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 11: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 12: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 13: {
                HashMap cache = DetailActivity.CACHE;
                dialog.dismiss();
                return;
            }
            case 14:
                dialog.dismiss();
                return;
            case 15:
                dialog.dismiss();
                return;
            case 16:
                dialog.dismiss();
                return;
            case 17: {
                String[][] tabs = GroupBuyCouponsActivity.TABS;
                dialog.dismiss();
                return;
            }
            case 18: {
                String[] titles = HallFragment.TITLES;
                dialog.dismiss();
                return;
            }
            case 19:
                dialog.dismiss();
                return;
            case 20: {
                int tabIndex = WorkerOrderListFragment.defaultCode;
                dialog.dismiss();
                return;
            }
            case 21:
                dialog.dismiss();
                return;
            case 22:
                dialog.dismiss();
                return;
            case 23: {
                int tabIndex = ShopOrdersActivity.tabIndex;
                dialog.dismiss();
                return;
            }
            // Any kind above 23 or below 0 lands here and behaves like cases 1 to 23.
            default:
                dialog.dismiss();
                return;
        }
    }
}
