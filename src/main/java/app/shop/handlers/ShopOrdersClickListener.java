/*
 * Maps a click to an action on ShopOrdersActivity: id 0 closes the activity and any other id
 * reloads it.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.ui.shop.ShopOrdersActivity;

/**
 * Click dispatcher for {@link ShopOrdersActivity}.
 * Action id 0 = finish; any other id reloads.
 */
public final class ShopOrdersClickListener implements View.OnClickListener {
    public final int action;
    public final ShopOrdersActivity activity;

    public ShopOrdersClickListener(ShopOrdersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ShopOrdersActivity act = activity;
        final int act_id = action;
        // Every id other than 0 falls to default, so no id is ignored.
        switch (act_id) {
            case 0: act.finish(); return;
            default: act.reload(); return;
        }
    }
}
