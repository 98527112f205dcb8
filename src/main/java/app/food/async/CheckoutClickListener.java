/*
 * One click listener class serves three checkout buttons, and the kind fixed at construction picks
 * the action: 0 closes the checkout screen, 1 submits the order, and any other value opens
 * scheduling.
 */
package app.food.async;

import android.view.View;

import androidx.annotation.NonNull;

import com.zennerix.app.ui.food.FoodCheckoutActivity;

public final class CheckoutClickListener implements View.OnClickListener {
    public final int kind;
    @NonNull public final FoodCheckoutActivity activity;

    public CheckoutClickListener(@NonNull FoodCheckoutActivity activity, int flag) {
        kind = flag;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Anything other than 0 or 1 falls to the default, so an unknown flag opens scheduling
        // rather than doing nothing.
        switch (kind) {
            case 0: {
                final FoodCheckoutActivity activity = this.activity;
                activity.finish();
                break;
            }
            case 1: {
                final FoodCheckoutActivity activity = this.activity;
                activity.submitOrder();
                break;
            }
            default: {
                final FoodCheckoutActivity activity = this.activity;
                activity.onScheduleClick();
                break;
            }
        }
    }
}
