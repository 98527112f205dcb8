/*
 * Applies the group-buy order list reply to GroupBuyOrdersActivity. Both paths stop the loading
 * animator and refresh spinner and replace the orders list. Failure shows an error panel with the
 * server message and a retry button; success fills the list from the reply's list array and
 * switches between the list and the empty panel. animateNext is cleared on both paths, so a
 * requested entry animation plays at most once.
 */
package app.groupbuy.ui;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.AnimUtils;

/**
 * 团购订单：加载团购订单列表更新 UI。
 */
public final class GroupBuyOrdersListCallback implements Api.Cb {
    public final GroupBuyOrdersActivity activity;

    public GroupBuyOrdersListCallback(GroupBuyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        final GroupBuyOrdersActivity activity = this.activity;
        if (activity.isFinishing()) return;
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingView != null) {
            activity.loadingView.setAlpha(1.0f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        // Orders are cleared and the adapter is notified before the list is hidden, so stale rows
        // do not reappear when the list is shown again.
        activity.orders.clear();
        activity.adapter.notifyDataSetChanged();
        activity.refreshLayout.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.emptyIcon.setImageResource(R.drawable.ic_error_nowifi);

        ((TextView) activity.findViewById(R.id.group_orders_error_title)).setText("团购订单加载失败");
        ((TextView) activity.findViewById(R.id.group_orders_error_message)).setText(message);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.animateNext = false;
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        GroupBuyOrdersActivity activity = this.activity;
        if (activity.isFinishing()) return;
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingView != null) {
            activity.loadingView.setAlpha(1.0f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        activity.orders.clear();
        // A non-array list or non-object entries are skipped, giving an empty list and the empty
        // panel rather than an exception.
        if (obj.has("list") && obj.get("list").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("list")) {
                if (el.isJsonObject()) activity.orders.add(el.getAsJsonObject());
            }
        }
        activity.adapter.notifyDataSetChanged();

        boolean empty = activity.orders.isEmpty();
        activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The icon is switched back to the empty image because an earlier failure may have set the
        // error image.
        activity.emptyIcon.setImageResource(R.drawable.ic_empty);

        // The animation runs only when rows exist and a caller asked for it.
        if (!empty && activity.animateNext) AnimUtils.startLayoutAnimation(activity.recyclerView);
        activity.animateNext = false;
    }
}
