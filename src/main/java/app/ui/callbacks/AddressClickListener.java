/*
 * Handles taps on an address list row. Kind 0 always opens the editor for the row's JSON item. Any
 * other kind returns the address to the caller when the host is in pick mode, and opens the editor
 * otherwise. The host comes from the holder and is cast to AddressesActivity, so the holder must
 * belong to that activity.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import recycler.ActionHolder;

import com.zennerix.app.ui.address.AddressesActivity;
import com.google.gson.JsonObject;

public final class AddressClickListener implements View.OnClickListener {
    public final int kind;
    public final JsonObject item;
    public final ActionHolder holder;

    public AddressClickListener(final ActionHolder holder, final JsonObject item, final int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final JsonObject item = this.item;
        final ActionHolder holder = this.holder;
        switch (kind) {
            case 0:
                ((AddressesActivity) holder.host).showEditor(item);
                return;
            default:
                final AddressesActivity activity = (AddressesActivity) holder.host;
                // In pick mode the chosen address is returned to the caller
                if (activity.pickMode) {
                    final Intent intent = new Intent();
                    intent.putExtra("detail", AddressesActivity.jsonString("detail", item));
                    intent.putExtra("lat", AddressesActivity.jsonDouble("lat", item));
                    intent.putExtra("lng", AddressesActivity.jsonDouble("lng", item));
                    // -1 is Activity.RESULT_OK, and finish() then hands the intent with detail,
                    // lat and lng back to the starting activity.
                    activity.setResult(-1, intent);
                    activity.finish();
                    return;
                }
                activity.showEditor(item);
                return;
        }
    }
}
