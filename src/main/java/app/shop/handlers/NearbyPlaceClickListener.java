/*
 * Click handler for one nearby place row. It dismisses the sheet and writes the place's
 * coordinates into the activity, falling back per axis to the located position when a coordinate
 * reads 0.0. It then fills the address field and refreshes the summary.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonObject;

import sheet.SheetDialog;

// Picking a nearby place: closes the sheet and fills address and coordinates.
public final class NearbyPlaceClickListener implements View.OnClickListener {
    public final NearbyAdapter adapter;
    public final SheetDialog dialog;
    /**
     * Place object from the reply; its "lat" and "lng" are read on click.
     */
    public final JsonObject item;
    public final double defaultLat;
    public final double defaultLng;
    /**
     * Text that is put into the address field.
     */
    public final String address;

    public NearbyPlaceClickListener(final NearbyAdapter adapter, final SheetDialog dialog,
                                    final JsonObject item, final double defaultLat,
                                    final double defaultLng, final String address) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
        this.defaultLat = defaultLat;
        this.defaultLng = defaultLng;
        this.address = address;
    }

    @Override
    public void onClick(final View view) {
        NearbyAdapter adapter = this.adapter;
        dialog.dismiss();
        JsonObject item = this.item;
        double lat = ShopCreateOrderActivity.getDouble(item, "lat", 0.0);
        double lng = ShopCreateOrderActivity.getDouble(item, "lng", 0.0);
        // a place without coordinates falls back to the located position
        double resolvedLat = lat == 0.0 ? defaultLat : lat;
        ShopCreateOrderActivity activity = adapter.activity;
        activity.lat = resolvedLat;
        // Each axis falls back on its own, e.g. lat 0.0 with lng 121.5 gives the default latitude
        // with 121.5.
        activity.lng = lng == 0.0 ? this.defaultLng : lng;
        // updatingAddress is raised around setText so that other code reading the flag can tell
        // this text change apart from typing; it is reset right after.
        activity.updatingAddress = true;
        activity.addressInput.setText(address);
        EditText input = activity.addressInput;
        // Moves the cursor to the end of the new text.
        input.setSelection(input.length());
        activity.updatingAddress = false;
        // With no area selected, the area code is cleared.
        if (activity.selectedArea == null) {
            activity.areaCode = "";
        }
        activity.updateSummary();
    }
}
