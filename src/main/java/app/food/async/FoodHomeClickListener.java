/*
 * Routes taps on the food home screen to one of three actions, using an integer code fixed at
 * construction so one listener class can serve several buttons.
 */
package app.food.async;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;

public final class FoodHomeClickListener implements View.OnClickListener {
    public final int action;
    public final FoodHomeActivity activity;

    public FoodHomeClickListener(FoodHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final FoodHomeActivity activity = this.activity;
        // Code 0 closes the screen, 1 opens the orders list, and any other value, negatives
        // included, reloads the shops.
        switch (this.action) {
            case 0 -> activity.finish();
            case 1 -> activity.startActivity(new Intent(activity, FoodOrdersActivity.class));
            default -> activity.reload();
        }
    }
}
