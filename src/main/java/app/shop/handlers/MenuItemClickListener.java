/*
 * Click handler for a menu item row, treating the holder's host as the menu screen. Action 0 opens
 * the item for editing, and any other action asks for confirmation before deleting.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;
import app.order.TaskRunnable;
import recycler.ActionHolder;

public final class MenuItemClickListener implements View.OnClickListener {
    public final int action;
    public final ActionHolder holder;
    public final JsonObject item;

    public MenuItemClickListener(ActionHolder holder, JsonObject item, int action) {
        this.action = action; this.holder = holder; this.item = item;
    }

    @Override public void onClick(View view) {
        switch (this.action) {
            case 0:
                ((ShopMenuActivity) this.holder.host).editItem(this.item);
                return;
            default:
                ShopMenuActivity activity = (ShopMenuActivity) this.holder.host;
                JsonObject item = this.item;
                // The deletion is handed to the dialog as a TaskRunnable carrying the activity and
                // item, so nothing is deleted on this click itself; the message prefixes the
                // item's name.
                DialogHelper.showTwoButtonDialog(activity, "🗑️", "删除该商品？", ShopMenuActivity.jsonString("name", item) + " 删除后商品海报不再显示，且不可恢复", "删除", "取消", true, new TaskRunnable(6, activity, item));
                return;
        }
    }
}
