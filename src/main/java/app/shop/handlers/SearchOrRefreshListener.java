/*
 * Click listener for the food-orders screen. Code 0 opens a search input dialog prefilled with the
 * current keyword and routes its result to an ActionDispatcher with code 15; any other code
 * reloads the orders.
 */
package app.shop.handlers;

import android.view.View;

import app.ime.ActionDispatcher;
import app.util.ToastUtils;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

public final class SearchOrRefreshListener implements View.OnClickListener {
    public final int action;
    public final ShopFoodOrdersActivity activity;

    public SearchOrRefreshListener(ShopFoodOrdersActivity shopFoodOrdersActivity, int i) {
        this.action = i;
        this.activity = shopFoodOrdersActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        ShopFoodOrdersActivity shopFoodOrdersActivity = this.activity;
        switch (i) {
            case 0:
                ToastUtils.showInputDialog(shopFoodOrdersActivity, "搜索订单", "订单号 / 菜品 / 收货人 / 电话 / 地址", shopFoodOrdersActivity.searchKeyword, 1, new ActionDispatcher(15, shopFoodOrdersActivity));
                return;
            default:
                int mode = ShopFoodOrdersActivity.defaultMode;
                // Reloads with both flags false, unlike the status-filter path in
                // FoodOrderActionListener, which passes true first and resets to page one.
                shopFoodOrdersActivity.loadOrders(false, false);
                return;
        }
    }
}
