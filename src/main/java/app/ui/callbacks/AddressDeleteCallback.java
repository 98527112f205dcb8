/*
 * Reports the result of an address delete request to AddressesActivity. A failure shows the server
 * message; a success shows a confirmation toast and reloads the list.
 */
package app.ui.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;

import app.util.ToastUtils;

public final class AddressDeleteCallback implements Api.Cb {
    public final AddressesActivity activity;

    public AddressDeleteCallback(final AddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(final String message) {
        // Once the activity is finishing, no toast or reload is done.
        if (this.activity.isFinishing()) return;
        ToastUtils.show(this.activity, message);
    }

    @Override
    public final void ok(final Object response) {
        if (this.activity.isFinishing()) return;
        ToastUtils.show(this.activity, "已删除");
        this.activity.reload();
    }
}
