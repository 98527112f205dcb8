/*
 * Applies the result of a coupons request to GroupBuyCouponsActivity. Both paths first stop the
 * loading animation, hide the loading view and end the pull-to-refresh spinner. Failure clears the
 * list and shows an error state with a retry button. Success rebuilds the list, then shows either
 * the list or the empty view.
 */
package app.groupbuy.ui;

import android.view.View;
import android.widget.TextView;

import app.ui.AnimUtils;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class CouponsLoadCallback implements Api.Cb {
	public final GroupBuyCouponsActivity activity;

	public CouponsLoadCallback(GroupBuyCouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void fail(String message) {
		GroupBuyCouponsActivity activity = this.activity;
		if (activity.isFinishing()) return;
		// The animator is cancelled and nulled so that a later load starts a fresh one.
		if (activity.loadingAnimator != null) {
			activity.loadingAnimator.cancel();
			activity.loadingAnimator = null;
		}
		if (activity.loadingView != null) {
			// Alpha is reset to 1, so the view is fully opaque if it is shown again after a
			// fade-out.
			activity.loadingView.setAlpha(1f);
			activity.loadingView.setVisibility(View.GONE);
		}
		activity.refreshLayout.setRefreshing(false);
		// Clearing the list keeps coupons from an earlier load from staying on screen under the
		// error view.
		activity.coupons.clear();
		activity.adapter.notifyChanged();
		activity.refreshLayout.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
		activity.emptyIcon.setImageResource(R.drawable.ic_alert_circle);
		((TextView) activity.findViewById(R.id.empty_title)).setText("团购券加载失败");
		((TextView) activity.findViewById(R.id.empty_hint)).setText(message);
		activity.retryView.setVisibility(View.VISIBLE);
		// animateOnLoad is consumed on every path, so the layout animation runs at most once per
		// request that set it.
		activity.animateOnLoad = false;
	}

	@Override
	public final void ok(Object data) {
		JsonObject response = (JsonObject) data;
		GroupBuyCouponsActivity activity = this.activity;
		if (activity.isFinishing()) return;
		if (activity.loadingAnimator != null) {
			activity.loadingAnimator.cancel();
			activity.loadingAnimator = null;
		}
		if (activity.loadingView != null) {
			activity.loadingView.setAlpha(1f);
			activity.loadingView.setVisibility(View.GONE);
		}
		activity.refreshLayout.setRefreshing(false);
		ArrayList<JsonObject> list = activity.coupons;
		list.clear();
		// A missing or non-array "list" yields an empty list, and entries that are not objects are
		// skipped.
		if (response.has("list") && response.get("list").isJsonArray())
			for (JsonElement e : response.getAsJsonArray("list"))
				if (e.isJsonObject()) list.add(e.getAsJsonObject());
		activity.adapter.notifyChanged();
		boolean empty = list.isEmpty();
		activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.emptyIcon.setImageResource(R.drawable.ic_ticket);
		// The layout animation runs only when rows exist and the flag was set.
		if (!empty && activity.animateOnLoad)
			AnimUtils.startLayoutAnimation(activity.listView);
		activity.animateOnLoad = false;
	}
}
