/*
 * Sends merchant decisions on a food order to the server through the activity's postAction. As a
 * RejectListener, it takes the typed reason and either rejects a refund request (code 0) or
 * rejects the order itself (any other code). As a VoidAction, its run() agrees to the refund. Each
 * request path is built from the stored order id, and the last postAction argument is the message
 * passed along with the request.
 */
package app.shop.handlers;

import app.text.TextBuilder;
import app.util.ToastUtils;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import java.util.HashMap;

public final class RefundActionHandler implements RejectListener, VoidAction {
    public final int action;
    public final ShopFoodOrdersActivity activity;
    public final String orderId;

    public RefundActionHandler(ShopFoodOrdersActivity shopFoodOrdersActivity, String str, int i) {
        this.action = i;
        this.activity = shopFoodOrdersActivity;
        this.orderId = str;
    }

    @Override
    public final void reject(String str) {
        int i = this.action;
        String id = this.orderId;
        ShopFoodOrdersActivity shopFoodOrdersActivity = this.activity;
        switch (i) {
            case 0: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.getClass();
                // An empty reason stops here with a prompt and sends nothing. A reason of only
                // spaces is not empty, so it is sent as typed.
                if (str.isEmpty()) {
                    ToastUtils.showToast(shopFoodOrdersActivity, "请填写拒绝原因");
                    return;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("action", "reject");
                hashMap.put("reason", str);
                // Refund decisions share the /orders/{id}/refund path and differ only in the
                // action field: reject here, agree in run().
                shopFoodOrdersActivity.postAction(TextBuilder.concat("/orders/", id, "/refund"), hashMap, "已拒绝退款");
                return;
            }
            default: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                shopFoodOrdersActivity.getClass();
                if (str.isEmpty()) {
                    ToastUtils.showToast(shopFoodOrdersActivity, "请填写拒单原因");
                    return;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("reason", str);
                // Order rejection uses its own /orders/{id}/reject path and sends only the reason,
                // with no action field.
                shopFoodOrdersActivity.postAction(TextBuilder.concat("/orders/", id, "/reject"), hashMap, "已拒单，用户全额退款；商家责任已记录");
                return;
            }
        }
    }

    @Override
    public final void run() {
        int i = ShopFoodOrdersActivity.defaultMode;
        ShopFoodOrdersActivity shopFoodOrdersActivity = this.activity;
        shopFoodOrdersActivity.getClass();
        HashMap hashMap = new HashMap();
        hashMap.put("action", "agree");
        // Agreeing takes no input, so no reason is checked. It builds the same refund path through
        // a StringBuilder.
        shopFoodOrdersActivity.postAction(TextBuilder.append(new StringBuilder("/orders/"), this.orderId, "/refund"), hashMap, "已同意退款");
    }
}
