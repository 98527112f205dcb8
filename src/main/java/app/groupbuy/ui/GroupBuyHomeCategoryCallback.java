/*
 * Applies the result of a category goods request to the group-buy home screen. Both paths first
 * stop the loading animation and the pull-to-refresh spinner, then replace goodsList. Failure
 * shows an error panel with a retry button; success fills the list from the reply and shows either
 * the list or an empty panel. The activity's animateNext flag is cleared on both paths, so a
 * requested list animation plays at most once.
 */
package app.groupbuy.ui;

import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.ui.AnimUtils;

/**
 * 团购首页：加载分类商品列表。
 */
public final class GroupBuyHomeCategoryCallback implements Api.Cb {
    public final GroupBuyHomeActivity activity;

    public GroupBuyHomeCategoryCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        final GroupBuyHomeActivity activity = this.activity;
        if (activity.isFinishing()) return;
        // The animator is cancelled and dropped before the view is hidden. Alpha is reset to 1 so
        // the loading view is fully opaque when it is shown again.
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.cancel();
            activity.loadingAnimator = null;
        }
        if (activity.loadingView != null) {
            activity.loadingView.setAlpha(1.0f);
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.refreshLayout.setRefreshing(false);
        // Old goods are cleared on failure too, so stale items from a previous category never
        // remain under the error panel.
        activity.goodsList.clear();
        activity.adapter.notifyDataSetChanged();
        activity.refreshLayout.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.emptyIcon.setImageResource(R.drawable.ic_error_nowifi);
        activity.emptyTitle.setText("团购商品加载失败");
        activity.emptyMessage.setText(message);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.animateNext = false;
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        GroupBuyHomeActivity activity = this.activity;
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
        activity.goodsList.clear();
        // A missing or non-array list, and any non-object entry, is skipped. A malformed reply
        // therefore ends in the empty state rather than an exception.
        if (obj.has("list") && obj.get("list").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("list")) {
                if (el.isJsonObject()) activity.goodsList.add(el.getAsJsonObject());
            }
        }
        activity.adapter.notifyDataSetChanged();
        boolean empty = activity.goodsList.isEmpty();
        activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.retryButton.setVisibility(View.GONE);
        // The empty-state icon and texts are set again on every success because an earlier failure
        // may have left the error icon, title and message in place.
        activity.emptyIcon.setImageResource(R.drawable.ic_empty);
        activity.emptyTitle.setText("该分类暂无团购商品");
        activity.emptyMessage.setText("商家上架后即可在这里看到真实商品");
        // Scrolling to position 0 makes a new category start at its first item. The layout
        // animation runs only when animateNext was set.
        if (!empty) {
            activity.recyclerView.scrollToPosition(0);
            if (activity.animateNext) AnimUtils.startLayoutAnimation(activity.recyclerView);
        }
        activity.animateNext = false;
    }
}
