/*
 * Listens to a live event stream for the food-orders screen and ignores connection changes. For
 * each event that LiveEvents.isRelevant accepts, it posts a TaskRunnable carrying the event
 * payload onto the activity's UI thread.
 */
package app.shop.handlers;

import app.live.LiveEvents;
import app.order.TaskRunnable;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.google.gson.JsonObject;

public final class LiveOrderListener implements Live.Listener {
    public final ShopFoodOrdersActivity activity;

    public LiveOrderListener(ShopFoodOrdersActivity shopFoodOrdersActivity) {
        this.activity = shopFoodOrdersActivity;
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onEvent(String event, String channel, JsonObject jsonObject) {
        if (LiveEvents.isRelevant(event, jsonObject)) {
            TaskRunnable taskRunnable = new TaskRunnable(5, this, jsonObject);
            // runOnUiThread runs the task on the main thread, where view updates must happen.
            this.activity.runOnUiThread(taskRunnable);
        }
    }
}
