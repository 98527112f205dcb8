/*
 * Sends one click to one of four actions chosen by kind, and casts owner and item to the types
 * that kind expects. Kind 0 animates the click on an order card and passes a GroupBuyOrderTask
 * built from the adapter, the lift flag and the order. The other kinds either close a dialog and
 * run a callback, or send a status request through Api.run and report the result through a
 * callback. The constructor used must fit kind, because an owner or item of the wrong type fails
 * with ClassCastException when the view is clicked.
 */
package app.data.request;

import app.shop.handlers.PromotionCreatedCallback;
import app.shop.handlers.ProductStatusCallback;
import app.shop.handlers.VoidAction;
import app.shop.handlers.MerchantApiCall;
import app.update.ApiCallTask;
import app.ui.AnimUtils;
import app.groupbuy.ui.GroupBuyOrderTask;
import app.util.ToastUtils;

import android.app.Dialog;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.google.gson.JsonObject;

import base.ActionHost;

import java.util.HashMap;

/**
 * 多用途点击监听：0=订单卡片点击，1=关闭弹窗并回调，2=团购商品上架/下架，其余=活动暂停/恢复。
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object item;
    public final int kind;
    /** 关闭弹窗 / 下架 / 当前已启用 */
    public final boolean lift;

    /**
     * This constructor takes any kind. For kind 2 the owner must be a ShopGroupBuyActivity and the
     * item a JsonObject product. For any higher kind it must be a ShopPromotionsActivity and a
     * String promotion id.
     */
    public ActionClickListener(ActionHost owner, Object item, boolean lift, int kind) {
        this.kind = kind; this.owner = owner; this.item = item; this.lift = lift;
    }

    public ActionClickListener(boolean lift, Dialog owner, VoidAction item) { kind = 1; this.lift = lift; this.owner = owner; this.item = item; }

    public ActionClickListener(OrderListAdapter owner, boolean lift, Order item) { kind = 0; this.owner = owner; this.lift = lift; this.item = item; }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                OrderListAdapter adapter = (OrderListAdapter) owner; Order order = (Order) item;
                AnimUtils.animateClick(view, new GroupBuyOrderTask(adapter, lift, order));
                return;
            }
            case 1: {
                Dialog dialog = (Dialog) owner; VoidAction onClick = (VoidAction) item;
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed. A null callback only closes the dialog.
                if (lift) dialog.dismiss();
                if (onClick != null) onClick.run();
                return;
            }
            case 2: {
                ShopGroupBuyActivity activity = (ShopGroupBuyActivity) owner; JsonObject product = (JsonObject) item;
                int mode = ShopGroupBuyActivity.MODE;
                String id = ToastUtils.getString("id", product);
                String target;
                // A true lift means the product is listed now, so the click sends "offline".
                // Otherwise it sends "published". The same target string goes to
                // ProductStatusCallback.
                if (lift) target = "offline"; else target = "published";
                Api.run(new ApiCallTask(id, target, 4), new ProductStatusCallback(activity, target));
                return;
            }
            default: {
                ShopPromotionsActivity activity = (ShopPromotionsActivity) owner; String id = (String) item;
                int mode = ShopPromotionsActivity.MODE;
                // Here lift marks the promotion as enabled now, so the request sends the opposite
                // state. A true lift posts enabled=false with the paused message.
                boolean enabled = !lift;
                HashMap body = new HashMap<>();
                body.put("enabled", enabled);
                // For example, the id "42" gives the path "/promotions/42/status".
                String path = "/promotions/" + id + "/status";
                String message = enabled ? "活动已恢复" : "活动已暂停";
                Api.run(new MerchantApiCall("POST", path, body, 1), new PromotionCreatedCallback(activity, message));
                return;
            }
        }
    }
}
