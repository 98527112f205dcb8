/*
 * A runnable for the checkout screen whose kind picks the action: 0 and 3 request a quote, 1
 * reloads, 2 debounces quote requests while the address is typed, and any other value submits the
 * order.
 */
package app.food.async;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.zennerix.app.ui.food.FoodCheckoutActivity;

public final class CheckoutRunnable implements Runnable {
    public final int kind;
    @NonNull public final FoodCheckoutActivity activity;

    public CheckoutRunnable(@NonNull FoodCheckoutActivity activity, int flag) {
        kind = flag;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final FoodCheckoutActivity activity = this.activity;
                activity.requestQuote();
                break;
            }
            case 1: {
                final FoodCheckoutActivity activity = this.activity;
                activity.reload();
                break;
            }
            case 2: {
                // debounce the quote request while the address is being typed
                final FoodCheckoutActivity activity = this.activity;
                Handler h = activity.quoteHandler; Runnable r = activity.quoteRunnable;
                // Cancelling first means each run restarts the wait, so only the last change
                // within 800 ms leads to a quote.
                h.removeCallbacks(r);
                // Reads the trimmed address text; fewer than 6 characters leaves the pending quote
                // cancelled and posts none. Example: "Main" cancels only, "Main St 1" schedules a
                // quote.
                String phone = activity.addressInput.getText().toString().trim();
                if (phone.length() >= 6) h.postDelayed(r, 800);
                break;
            }
            case 3: {
                final FoodCheckoutActivity activity = this.activity;
                activity.requestQuote();
                break;
            }
            default: {
                final FoodCheckoutActivity activity = this.activity;
                activity.submitOrder();
                break;
            }
        }
    }
}
