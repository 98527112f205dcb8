/*
 * Builds the group-buy home menu tabs from the server reply into the activity's menuItems list,
 * then asks the activity to render them. On failure it falls back to two built-in tabs, featured
 * and categories, but only while menuItems is empty. A menu that loaded earlier therefore survives
 * a later failed refresh.
 */
package app.groupbuy.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 团购首页：加载菜单并更新 UI。
 */
public final class GroupBuyHomeMenuCallback implements Api.Cb {
    public final GroupBuyHomeActivity activity;

    public GroupBuyHomeMenuCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        GroupBuyHomeActivity activity = this.activity;
        if (activity.menuItems.isEmpty()) {
            activity.menuItems.add(new GroupBuyHomeMenuItem("groupbuy.featured", "精选"));
            activity.menuItems.add(new GroupBuyHomeMenuItem("groupbuy.categories", "分类"));
            GroupBuyHomeActivity.renderMenu(activity);
        }
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        GroupBuyHomeActivity activity = this.activity;
        if (activity.isFinishing()) return;
        // If the reply has no menu object, the current tabs and subtitle stay untouched and
        // renderMenu is not called.
        if (obj.has("menu") && obj.get("menu").isJsonObject()) {
            JsonObject menu = obj.getAsJsonObject("menu");
            String subtitle = GroupBuyHomeActivity.jsonString("subtitle", menu);
            // An empty subtitle keeps the text already shown.
            if (!subtitle.isEmpty()) activity.subtitleView.setText(subtitle);

            // The list is cleared before parsing, so a menu whose items are all rejected renders
            // zero tabs rather than the fallback pair.
            activity.menuItems.clear();
            if (menu.has("items") && menu.get("items").isJsonArray()) {
                for (JsonElement el : menu.getAsJsonArray("items")) {
                    if (!el.isJsonObject()) continue;
                    JsonObject item = el.getAsJsonObject();
                    String route = GroupBuyHomeActivity.jsonString("route", item);
                    String label = GroupBuyHomeActivity.jsonString("label", item);
                    // enabled 默认视为 true；显式 false 才隐藏
                    boolean enabled = !item.has("enabled") || item.get("enabled").getAsBoolean();
                    // An item is kept only when it is enabled, its route is one of the three
                    // listed group-buy routes, and its label is non-empty. For example, route
                    // groupbuy.all with an empty label is dropped.
                    if (!enabled
                            || !("groupbuy.featured".equals(route)
                                    || "groupbuy.categories".equals(route)
                                    || "groupbuy.all".equals(route))
                            || label.isEmpty()) {
                        continue;
                    }
                    activity.menuItems.add(new GroupBuyHomeMenuItem(route, label));
                }
            }
            GroupBuyHomeActivity.renderMenu(activity);
        }
    }
}
