/*
 * Reacts to edits in ShopCreateOrderActivity fields, with mode choosing the field. Mode 0 clears
 * the picked contact. Any other mode clears the resolved coordinates, refreshes the quote and
 * schedules a delayed address lookup. Both paths do nothing while the activity's restoring field
 * is non-null.
 */
package app.shop.handlers;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.shop.ShopCreateOrderActivity;


public final class ShopInputWatcher implements TextWatcher {
    public final int mode;
    public final ShopCreateOrderActivity activity;

    public ShopInputWatcher(ShopCreateOrderActivity shopCreateOrderActivity, int i) {
        this.mode = i;
        this.activity = shopCreateOrderActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        final ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        switch (i) {
            case 0:
                if (shopCreateOrderActivity.restoring == null) {
                    shopCreateOrderActivity.pickedContact = "";
                    break;
                }
                break;
            default:
                if (shopCreateOrderActivity.restoring == null) {
                    // While updatingAddress is true the resolved lat, lng and address are kept;
                    // otherwise each edit zeroes the coordinates and empties the address.
                    if (!shopCreateOrderActivity.updatingAddress) {
                        shopCreateOrderActivity.lat = 0.0d;
                        shopCreateOrderActivity.lng = 0.0d;
                        shopCreateOrderActivity.resolvedAddress = "";
                    }
                    shopCreateOrderActivity.refreshQuote(false);
                    // Debounce the lookup while the user is typing
                    Handler handler = shopCreateOrderActivity.handler;
                    Runnable runnable = shopCreateOrderActivity.lookupRunnable;
                    // Removing before posting keeps at most one pending lookup, e.g. edits at 0,
                    // 200 and 400 ms give a single run at 900 ms.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 500L);
                    break;
                }
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
