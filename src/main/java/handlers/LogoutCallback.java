/*
 * Handles the answer to a food-order action: on success it shows doneMessage, then calls
 * loadOrders(true, false) to rebuild the list; on failure it shows the server message. Both paths
 * do nothing once the activity is finishing.
 */
package handlers;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

/**
 * Result of a food-order action: shows doneMessage and reloads page 1, or shows the error.
 */
public final class LogoutCallback implements Api.Cb {
    public final ShopFoodOrdersActivity activity;
    public final String doneMessage;

    public LogoutCallback(ShopFoodOrdersActivity activity, String doneMessage) {
        this.activity = activity;
        this.doneMessage = doneMessage;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        Toast.makeText(activity, doneMessage, Toast.LENGTH_SHORT).show();
        activity.loadOrders(true, false);
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
