/*
 * One click listener class serves several buttons on the food-orders screen, and the action code
 * fixed at construction picks the branch. Code 0 switches the status filter and reloads from page
 * one. Codes 1 and 2 open choice dialogs whose picks go to OrderActionCallback. Code 3 posts a
 * ready notice for the order. Every other code goes to the activity's refund handling.
 */
package app.shop.handlers;

import android.view.View;

import app.publish.OrderActionCallback;
import app.text.TextBuilder;
import app.util.ToastUtils;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import java.util.HashMap;

public final class FoodOrderActionListener implements View.OnClickListener {
    public final int action;
    public final ShopFoodOrdersActivity activity;
    /**
     * Holds the order id, except under action 0, where the same field holds the status filter
     * value to apply.
     */
    public final String orderId;

    public FoodOrderActionListener(ShopFoodOrdersActivity shopFoodOrdersActivity, String str, int i) {
        this.action = i;
        this.activity = shopFoodOrdersActivity;
        this.orderId = str;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        String str = this.orderId;
        ShopFoodOrdersActivity shopFoodOrdersActivity = this.activity;
        switch (i) {
            case 0:
                shopFoodOrdersActivity.statusFilter = str;
                // Paging resets to the first page so a newly chosen filter never continues from
                // the previous filter's page number.
                shopFoodOrdersActivity.currentPage = 1;
                shopFoodOrdersActivity.resumed = true;
                shopFoodOrdersActivity.refreshStatusTabs();
                shopFoodOrdersActivity.loadOrders(true, false);
                return;
            case 1: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.getClass();
                String[] reasons = {"菜品已售罄", "备餐来不及，无法按时出餐", "门店已打烊", "地址超出配送范围", "其他原因…"};
                // The dialog and the callback get the same reasons array, so choice index i lines
                // up with reasons[i] in both.
                ToastUtils.showChoiceDialog(shopFoodOrdersActivity, "拒单原因（用户全额退款，本次拒单记录商家责任）", reasons, new OrderActionCallback(shopFoodOrdersActivity, reasons, str, 1));
                return;
            }
            case 2: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.getClass();
                String[] options = {"10 分钟", "15 分钟", "20 分钟", "30 分钟", "45 分钟"};
                // Labels and minute values are parallel arrays: picking index 2, the third label,
                // corresponds to 20 in the int array handed to the callback.
                ToastUtils.showChoiceDialog(shopFoodOrdersActivity, "承诺出餐时间", options, new OrderActionCallback(shopFoodOrdersActivity, new int[]{10, 15, 20, 30, 45}, str, 2));
                return;
            }
            case 3: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.getClass();
                HashMap hashMap = new HashMap();
                hashMap.put("source", "app");
                // Posts to /orders/{id}/ready with source=app. The last argument is the message
                // text passed along with the request.
                shopFoodOrdersActivity.postAction(TextBuilder.concat("/orders/", str, "/ready"), hashMap, "已出餐，等待骑手取餐");
                return;
            }
            case 4: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.handleRefund(str, false);
                return;
            }
            // Code 4 and every other code both call handleRefund for this order. They differ only
            // in the flag: false for 4 and true for the rest.
            default: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.handleRefund(str, true);
                return;
            }
        }
    }
}
