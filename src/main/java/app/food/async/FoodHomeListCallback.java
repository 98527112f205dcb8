/*
 * Handles the result of the shop list request by writing into the home screen's public fields and
 * then redrawing it. On success it replaces the shops, may rebuild the secondary menu from the
 * response, and clears a selected category that no longer exists before rendering. On failure it
 * shows a full error state only when no shops are held; otherwise it keeps the old list and shows
 * a toast.
 */
package app.food.async;

import android.view.View;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.ui.AnimUtils;
import app.util.ToastUtils;

public final class FoodHomeListCallback implements Api.Cb {
    public final FoodHomeActivity activity;

    public FoodHomeListCallback(FoodHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String str) {
        FoodHomeActivity activity = this.activity;
        // All UI work is skipped once the screen is closing, because the request can finish after
        // the user leaves.
        if (activity.isFinishing()) {
            return;
        }
        FoodHomeActivity.stopLoading(activity);
        activity.refreshLayout.setRefreshing(false);
        activity.animateOnLoad = false;
        // With no shops held, the emptied list gives way to the error page and retry button; with
        // shops held they stay on screen.
        if (activity.shops.isEmpty()) {
            activity.loadFailed = true;
            activity.visibleShops.clear();
            activity.adapter.notifyDataSetChanged();
            activity.stateView.setVisibility(View.VISIBLE);
            activity.stateImage.setImageResource(R.drawable.ic_empty_state);
            activity.stateTitle.setText("商家加载失败");
            activity.stateDesc.setText(str);
            activity.retryView.setVisibility(View.VISIBLE);
            return;
        }
        activity.renderShops();
        ToastUtils.show(activity, str);
    }

    @Override
    public void ok(Object obj) {
        JsonObject resp = (JsonObject) obj;
        FoodHomeActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        FoodHomeActivity.stopLoading(activity);
        activity.refreshLayout.setRefreshing(false);
        activity.loadFailed = false;
        activity.shops.clear();
        if (resp.has("list") && resp.get("list").isJsonArray()) {
            for (JsonElement el : resp.getAsJsonArray("list")) {
                if (el.isJsonObject()) {
                    activity.shops.add(el.getAsJsonObject());
                }
            }
        }
        // This stays null when the response has no secondaryMenu array, so the menu already shown
        // is left untouched.
        ArrayList<MenuItem> arrayList = null;
        if (resp.has("secondaryMenu") && resp.get("secondaryMenu").isJsonArray()) {
            arrayList = new ArrayList<>();
            for (JsonElement el : resp.getAsJsonArray("secondaryMenu")) {
                if (!el.isJsonObject()) {
                    continue;
                }
                JsonObject j = el.getAsJsonObject();
                // The key falls back to id, and the aliases categories, featured and recommend
                // become category and shops.
                String k = FoodHomeActivity.optString("key", j).trim();
                if (k.isEmpty()) {
                    k = FoodHomeActivity.optString("id", j).trim();
                }
                if ("categories".equals(k) || "featured".equals(k)) {
                    k = "category";
                }
                if ("recommend".equals(k)) {
                    k = "shops";
                }
                // Keys with no label from menuLabel are dropped, and for repeated keys only the
                // first entry is kept. The label falls back from label to title to that default
                // label.
                if (!FoodHomeActivity.menuLabel(k).isEmpty() && !FoodHomeActivity.containsKey(k, arrayList)) {
                    String label = FoodHomeActivity.optString("label", j).trim();
                    if (label.isEmpty()) {
                        label = FoodHomeActivity.optString("title", j).trim();
                    }
                    if (label.isEmpty()) {
                        label = FoodHomeActivity.menuLabel(k);
                    }
                    arrayList.add(new MenuItem(k, label));
                }
            }
            // Default entries whose keys are absent are appended after the server's entries, so
            // the server's order comes first.
            for (MenuItem item : FoodHomeActivity.defaultMenu()) {
                if (!FoodHomeActivity.containsKey(item.key, arrayList)) {
                    arrayList.add(item);
                }
            }
        }
        if (arrayList != null) {
            activity.menuItems = arrayList;
            activity.showMenu();
        }
        String str = activity.selectedCategory;
        // A category not among the current category keys is reset to the empty string.
        if (str != null && !str.isEmpty() && !activity.categoryKeys().contains(activity.selectedCategory)) {
            activity.selectedCategory = "";
        }
        activity.renderShops();
        // The flag is cleared whether or not the animation ran, so only the load that set it
        // animates.
        if (!activity.visibleShops.isEmpty() && activity.animateOnLoad) {
            AnimUtils.startLayoutAnimation(activity.recyclerView);
        }
        activity.animateOnLoad = false;
    }
}
