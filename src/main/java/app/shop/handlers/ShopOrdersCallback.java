/*
 * Handles the result of loading the shop's delivery orders. Both outcomes first stop the loading
 * animation and hide the loading view. Success replaces the activity's order list and refreshes
 * the adapter, while failure keeps the current list and shows the error. The empty state follows
 * the list's size, and its second flag marks a failed load.
 */
package app.shop.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.util.ArrayList;
import java.util.List;

public final class ShopOrdersCallback implements Api.Cb {
    public final ShopOrdersActivity activity;

    public ShopOrdersCallback(ShopOrdersActivity shopOrdersActivity) {
        this.activity = shopOrdersActivity;
    }

    @Override
    public final void fail(String str) {
        ShopOrdersActivity shopOrdersActivity = this.activity;
        if (!shopOrdersActivity.isFinishing()) {
            ValueAnimator valueAnimator = shopOrdersActivity.loadingAnimator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
                // The field is cleared after cancelling, so the null check sees no animator next
                // time.
                shopOrdersActivity.loadingAnimator = null;
            }
            View view = shopOrdersActivity.loadingView;
            if (view != null) {
                // Alpha is reset to 1 before hiding, so the view is fully opaque when shown again
                // even if the cancelled animation left it faded.
                view.setAlpha(1.0f);
                shopOrdersActivity.loadingView.setVisibility(View.GONE);
            }
            // On failure, existing orders stay on screen; the failed empty state appears only when
            // there is nothing to show.
            if (shopOrdersActivity.orders.isEmpty()) {
                ShopOrdersActivity.showEmptyState(shopOrdersActivity, true, true);
            }
            ToastUtils.showToast(shopOrdersActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        List list = (List) obj;
        ShopOrdersActivity shopOrdersActivity = this.activity;
        if (!shopOrdersActivity.isFinishing()) {
            ValueAnimator valueAnimator = shopOrdersActivity.loadingAnimator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
                shopOrdersActivity.loadingAnimator = null;
            }
            View view = shopOrdersActivity.loadingView;
            if (view != null) {
                view.setAlpha(1.0f);
                shopOrdersActivity.loadingView.setVisibility(View.GONE);
            }
            ArrayList arrayList = shopOrdersActivity.orders;
            // The list is refilled in place, and the adapter reads this list for its count and
            // rows, so notifyDataSetChanged must follow the change.
            arrayList.clear();
            arrayList.addAll(list);
            shopOrdersActivity.adapter.notifyDataSetChanged();
            // An empty successful result shows the empty state with the failure flag false.
            ShopOrdersActivity.showEmptyState(shopOrdersActivity, arrayList.isEmpty(), false);
        }
    }
}
