/*
 * One click handler class serves several buttons on the group-buy home screen, choosing its
 * behaviour from the action code given at construction. Code 0 closes the screen, 1 opens the
 * coupons screen, 2 opens the orders screen, and any other value reloads the page.
 */
package app.groupbuy.ui;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;

/**
 * 团购首页：返回、券码入口、订单入口及重新加载。
 */
public final class GroupBuyHomeClickListener implements View.OnClickListener {
    public final int action;
    public final GroupBuyHomeActivity activity;

    public GroupBuyHomeClickListener(GroupBuyHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GroupBuyHomeActivity activity = this.activity;
        switch (action) {
            case 0:
                int initMarker = GroupBuyHomeActivity.INIT_MARKER;
                activity.finish();
                break;
            case 1:
                int initMarker2 = GroupBuyHomeActivity.INIT_MARKER;
                activity.getClass();
                activity.startActivity(new Intent(activity, GroupBuyCouponsActivity.class));
                break;
            case 2:
                int initMarker3 = GroupBuyHomeActivity.INIT_MARKER;
                activity.getClass();
                activity.startActivity(new Intent(activity, GroupBuyOrdersActivity.class));
                break;
            default:
                int initMarker4 = GroupBuyHomeActivity.INIT_MARKER;
                // The default branch catches every other code, including negative ones, so an
                // unexpected code reloads the page instead of failing.
                activity.reload(true);
                break;
        }
    }
}
