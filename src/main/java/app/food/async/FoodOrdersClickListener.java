/*
 * Routes taps on the food orders screen by an integer code fixed at construction. Code 0 closes
 * the screen, and every other value reloads the orders list.
 */
package app.food.async;

import android.view.View;

import com.zennerix.app.ui.food.FoodOrdersActivity;

public final class FoodOrdersClickListener implements View.OnClickListener {
    public final int action;
    public final FoodOrdersActivity activity;

    public FoodOrdersClickListener(FoodOrdersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final FoodOrdersActivity activity = this.activity;
        switch (this.action) {
            case 0 -> activity.finish();
            default -> activity.loadOrders();
        }
    }
}
