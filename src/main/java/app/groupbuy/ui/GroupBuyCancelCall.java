/*
 * Wraps one of two backend requests as a Callable that is passed to Api.run. Mode 0 cancels a
 * group-buy order by its id; any other mode sends a shop menu update using the id read from a
 * JsonObject. The boolean flag has a different job in each mode: it picks the reason text for the
 * cancel, or it is the last argument of the menu update.
 */
package app.groupbuy.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * 团购订单取消/申请退款请求，或店铺菜单项上下架请求。
 */
public final class GroupBuyCancelCall implements Callable {
    public final int mode;
    public final Object value;
    public final boolean flag;

    public GroupBuyCancelCall(Object data, int mode, boolean r) {
        this.mode = mode;
        this.value = data;
        this.flag = r;
    }

    @Override
    public final Object call() {
        boolean r = flag;
        Object data = value;
        // The value field must match the mode: a String order id for 0 and a JsonObject for every
        // other mode. A mismatch throws ClassCastException at the cast.
        switch (mode) {
            case 0:
                String orderId = (String) data;
                int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
                // A true flag selects the first fixed reason string and false selects the second.
                // GroupBuyOrderTask passes whether the order was paid, so paid and unpaid orders
                // send different reasons.
                String refundText = r
                        ? "\u672a\u4f7f\u7528\u7533\u8bf7\u9000\u6b3e" : "\u7528\u6237\u53d6\u6d88";
                return Api.groupbuyCancel(orderId, refundText);
            default:
                JsonObject shopMenuItem = (JsonObject) data;
                String str = ShopMenuActivity.jsonString("id", shopMenuItem);
                return Api.shopMenuUpdate(str, null, null, null, null, r);
        }
    }
}
