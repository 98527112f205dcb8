/*
 * Handles the result of loading the food orders list. Both outcomes first cancel the loading
 * animation, reset and hide the loading view, and end pull-to-refresh. Success replaces the orders
 * with the response's objects, refreshes the adapter and switches between the list and an empty
 * state. Failure keeps any held orders and shows a toast, or shows an error state with a retry
 * button when none are held.
 */
package app.food.async;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.AnimUtils;
import app.util.ToastUtils;

public final class FoodOrdersListCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodOrdersListCallback(FoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String str) {
        FoodOrdersActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        ValueAnimator valueAnimator = activity.loadingAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            activity.loadingAnimator = null;
        }
        View view = activity.loadingView;
        if (view != null) {
            // Opacity is restored before hiding, so the view is fully opaque the next time it is
            // shown.
            view.setAlpha(1.0f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        activity.animateOnLoad = false;
        // Orders already loaded stay visible on failure; the error state replaces only an empty
        // list.
        if (!activity.orders.isEmpty()) {
            activity.refreshLayout.setVisibility(View.VISIBLE);
            ToastUtils.show(activity, str);
        } else {
            activity.refreshLayout.setVisibility(View.GONE);
            activity.stateView.setVisibility(View.VISIBLE);
            activity.stateImage.setImageResource(R.drawable.ic_empty_state);
            ((TextView) activity.findViewById(R.id.orders_state_title)).setText("外卖订单加载失败");
            ((TextView) activity.findViewById(R.id.orders_state_desc)).setText(str);
            activity.retryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ok(Object obj) {
        JsonObject jo = (JsonObject) obj;
        FoodOrdersActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }

        ValueAnimator valueAnimator = activity.loadingAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            activity.loadingAnimator = null;
        }
        View view = activity.loadingView;
        if (view != null) {
            view.setAlpha(1.0f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);

        activity.orders.clear();
        // Non-object entries are skipped, and a missing or non-array list leaves zero orders,
        // which shows the empty state.
        if (jo.has("list") && jo.get("list").isJsonArray()) {
            for (JsonElement el : jo.getAsJsonArray("list")) {
                if (el.isJsonObject()) {
                    activity.orders.add(el.getAsJsonObject());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();

        boolean empty = activity.orders.isEmpty();
        activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.stateView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The worker image and the hidden retry button undo what an earlier failure set up on the
        // shared state view.
        activity.stateImage.setImageResource(R.drawable.ic_worker);
        activity.retryView.setVisibility(View.GONE);
        if (empty) {
            ((TextView) activity.findViewById(R.id.orders_state_title)).setText("还没有外卖订单");
            ((TextView) activity.findViewById(R.id.orders_state_desc)).setText("去外卖首页挑选喜欢的商家吧");
        }
        // Rows animate only when there are orders and the flag was set. The flag is cleared either
        // way, so later refreshes do not animate.
        if (!empty && activity.animateOnLoad) {
            AnimUtils.startLayoutAnimation(activity.recyclerView);
        }
        activity.animateOnLoad = false;
    }
}
