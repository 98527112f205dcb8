/*
 * Counts a fetched order list into four status buckets, writes them to the fragment's count badges
 * and then refreshes the coupon hint. fail(String) forwards to fail(str, ""), so every failure
 * goes only through ProfileFragment.handleLoginRequired.
 */
package app.settings.actions;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.List;

public final class OrderCountCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public OrderCountCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void fail(String str) {
        fail(str, "");
    }

    @Override
    public final void ok(Object obj) {
        // Skips counting entirely when fragment.isAdded() is false or ordersView is null.
        if (this.fragment.isAdded() && this.fragment.ordersView != null) {
            int toPay = 0;
            int active = 0;
            int completed = 0;
            int afterSale = 0;
            for (Order order : (List<Order>) obj) {
                // A null status becomes "", which matches no listed status, so such an order can
                // only be counted as after-sale through inDispute().
                String str = order.status == null ? "" : order.status;
                if ("unpaid".equals(str)) {
                    toPay++;
                } else {
                    // Any of these five statuses marks the order active, and this check comes
                    // before "done" and the dispute check.
                    String[] strArr = {"reviewing", "open", "bidding", "doing", "confirming"};
                    boolean isActive = false;
                    for (int index = 0; index < 5; index++) {
                        if (strArr[index].equals(str)) {
                            String[] strArr2 = {"open", "doing", "confirming", "reviewing"};
                            for (int index2 = 0; index2 < 4 && !strArr2[index2].equals(str); index2++) {
                            }
                            isActive = true;
                            break;
                        }
                    }
                    // Buckets are exclusive and tried in priority order; e.g. orders with statuses
                    // unpaid, bidding and done plus a disputed order of any other status give 1,
                    // 1, 1, 1. An order that matches none adds to no badge.
                    if (isActive) {
                        active++;
                    } else if ("done".equals(str)) {
                        completed++;
                    } else if (order.inDispute()) {
                        afterSale++;
                    }
                }
            }
            // All four badges get the same colour value, and each one is set even when its count
            // is zero.
            this.fragment.setCountBadge(R.id.countToPay, toPay, -15065815);
            this.fragment.setCountBadge(R.id.countActive, active, -15065815);
            this.fragment.setCountBadge(R.id.countCompleted, completed, -15065815);
            this.fragment.setCountBadge(R.id.countAfterSale, afterSale, -15065815);
            this.fragment.setCouponHint();
        }
    }

    @Override
    public final void fail(String str, String str2) {
        ProfileFragment.handleLoginRequired(this.fragment, str2);
    }
}
