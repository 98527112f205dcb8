/*
 * Routes taps on the shop home either to a shop screen or to a store open/closed update. Each
 * listener is built with the home activity and a fixed action code. onClick either starts a screen
 * with a plain Intent or, for code 8, reads the operating switch, locks it and sends the requested
 * state through Api.run, handing the result to ShopHomeCallback together with that state.
 */
package app.shop.handlers;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.util.HashMap;

import app.settings.actions.PrefsRequestTask;

/**
 * Clicks on the shop home: 0 food orders, 1 menu, 2 group-buy, 3 new delivery order, 8 the
 * open/closed switch, otherwise the delivery order list.
 */
public final class ShopHomeClickListener implements View.OnClickListener {
    public final ShopHomeActivity activity;
    /**
     * Fixed per instance; any code not matched in onClick, such as 4 or -1, opens the delivery
     * order list.
     */
    public final int action;

    public ShopHomeClickListener(ShopHomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, ShopFoodOrdersActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, ShopMenuActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, ShopGroupBuyActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, ShopCreateOrderActivity.class));
                return;
            case 8: {
                // The switch has already flipped; its new state is the requested one.
                boolean open = activity.operatingSwitch.isChecked();
                // Disabled before the request is sent so the switch cannot be flipped again while
                // this update is pending.
                activity.operatingSwitch.setEnabled(false);
                HashMap<String, Object> body = new HashMap<>();
                body.put("open", open);
                // The body holds only the boolean, e.g. {"open": false} after switching off, and
                // the same value goes to the callback.
                Api.run(new PrefsRequestTask(body, 1), new ShopHomeCallback(activity, open));
                return;
            }
            default:
                activity.startActivity(new Intent(activity, ShopOrdersActivity.class));
                return;
        }
    }
}
