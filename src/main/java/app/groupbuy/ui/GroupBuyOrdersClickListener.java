/*
 * Shared click handler for the group-buy orders screen, where the action code fixed at
 * construction picks the behaviour. Code 0 closes the screen, 1 opens the coupons screen, and
 * every other code reloads the order list.
 */
package app.groupbuy.ui;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;

/**
 * 团购订单：返回按钮、团购券入口、重试。
 */
public final class GroupBuyOrdersClickListener implements View.OnClickListener {
    public final int action;
    public final GroupBuyOrdersActivity activity;

    public GroupBuyOrdersClickListener(GroupBuyOrdersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GroupBuyOrdersActivity activity = this.activity;
        switch (action) {
            case 0:
                int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
                activity.finish();
                break;
            case 1:
                int initMarker2 = GroupBuyOrdersActivity.INIT_MARKER;
                activity.getClass();
                activity.startActivity(new Intent(activity, GroupBuyCouponsActivity.class));
                break;
            default:
                int initMarker3 = GroupBuyOrdersActivity.INIT_MARKER;
                // Retry reuses loadOrders, the same reload that runs after a cancel, after a
                // payment and when the payment UI is dismissed.
                activity.loadOrders();
                break;
        }
    }
}
