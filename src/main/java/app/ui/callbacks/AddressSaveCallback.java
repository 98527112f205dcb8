/*
 * Finishes an address save that started from an editor dialog. Success closes the dialog, shows a
 * confirmation toast and reloads the address list. Failure re-enables the save button so the user
 * can retry.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;

import app.util.ToastUtils;

public final class AddressSaveCallback implements Api.Cb {
    public final AddressesActivity activity;
    public final Dialog dialog;
    public AddressSaveCallback(final AddressesActivity a, final Dialog d, final TextView v) {
        this.activity = a;
        this.dialog = d;
        this.saveButton = v; // save button only used in failure branch
    }
    public final TextView saveButton;

    @Override
    public final void fail(final String message) {
        if (this.activity.isFinishing()) return;
        // The dialog is not dismissed here, so the user can submit again from the same dialog.
        this.saveButton.setEnabled(true);
        ToastUtils.show(this.activity, message);
    }

    @Override
    public final void ok(final Object response) {
        if (this.activity.isFinishing()) return;
        this.dialog.dismiss();
        ToastUtils.show(this.activity, "已保存");
        this.activity.reload();
    }
}
