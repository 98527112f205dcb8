/*
 * Server callback that reloads the saved pickup and delivery address lists on the activity. When
 * autoFill is set and the pickup field is still empty, it also fills that field from the first
 * pickup address.
 */
package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import java.util.List;

public final class PickupCallback implements Api.Cb {
    public final PublishActivity activity;
    public final boolean autoFill;

    public PickupCallback(PublishActivity activity, boolean autoFill) {
        this.activity = activity;
        this.autoFill = autoFill;
    }

    @Override
    public void ok(Object o) {
        JsonObject data = (JsonObject) o;
        PublishActivity a = activity;
        // Returns without changes once the activity is finishing.
        if (a.isFinishing()) return;
        List<JsonObject> pickups = a.pickupAddresses;
        List<JsonObject> deliveries = a.deliveryAddresses;
        // The lists are cleared first, so each response replaces the old entries rather than
        // appending to them.
        pickups.clear();
        deliveries.clear();
        PublishActivity.parseAddressList(data, "pickup", pickups);
        PublishActivity.parseAddressList(data, "delivery", deliveries);
        // 若用户尚未输入取货地，自动填入第一条
        if (autoFill && a.fromLocation.getText().length() <= 0 && !pickups.isEmpty()) {
            JsonObject first = pickups.get(0);
            // A first entry with empty address text is skipped, so the field stays blank.
            if (!PublishActivity.getAddressText(first).isEmpty()) {
                a.applyAddress(first, false);
            }
        }
    }

    @Override
    public void fail(String msg) {
        // ignore
    }
}
