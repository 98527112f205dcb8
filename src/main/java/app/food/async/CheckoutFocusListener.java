/*
 * A shared focus listener where kind chooses both the target's type and the action. Kind 0 treats
 * the target as the checkout screen and requests a quote when a field loses focus. Kind 1 treats
 * it as the chat screen and hides the emoji panel when a field gains focus.
 */
package app.food.async;

import android.view.View;

import androidx.annotation.NonNull;

import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.messages.ChatActivity;

public final class CheckoutFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    /**
     * Must match kind, or the cast in onFocusChange throws ClassCastException; other kinds do
     * nothing.
     */
    @NonNull public final Object target;

    public CheckoutFocusListener(int flag, @NonNull Object listener) {
        kind = flag;
        target = listener;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0: {
                final FoodCheckoutActivity activity = (FoodCheckoutActivity) target;
                if (!hasFocus) activity.requestQuote();
                break;
            }
            case 1: {
                final ChatActivity activity = (ChatActivity) target;
                if (hasFocus) activity.emojiPanel.setVisibility(View.GONE);
                break;
            }
        }
    }
}
