/*
 * Wraps one Api request per `type` as a Callable for background execution, using `item` as the
 * request's source. Type 0 fetches a coupon's QR image, 1 buys one unit, 2 fetches an order bill,
 * 3 creates a merchant group-buy product, 4 deletes a menu entry, and any other type deletes a
 * phrase.
 */
package app.groupbuy.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

public final class ShopActionCallable implements Callable {
	public final JsonObject item;
    public final int type;

	public ShopActionCallable(JsonObject item, int type) {
		this.type = type;
		this.item = item;
	}

	@Override
	public final Object call() {
		switch (type) {
            case(0) -> {
                String[][] table = GroupBuyCouponsActivity.TABLE;
                // Returns whatever the Api call returns; the QR result is later read by
                // CouponQrCallback.
                return Api.groupbuyCouponQr(GroupBuyHomeActivity.getString("id", item));
            }
            case(1)->{
                SimpleDateFormat format = ShopActivity.dateFormat;
                // Unlike the other branches, this one reads "id" directly, so `item` must contain
                // a non-null "id", or the call throws. The quantity is fixed at 1.
                return Api.shopBuy(item.get("id").getAsString(), 1);
            }
            case(2)->{
                int defaultMode = ShopFoodOrdersActivity.defaultMode;
                return Api.orderBill(ToastUtils.getString("id", item));
            }
            case(3)->{
                int value = ShopGroupBuyActivity.defaultMode;
				// The whole item is passed as the product to create, not just its id.
				return Api.groupbuyMerchantProductCreate(item);
            }
            case(4)-> {
                return Api.shopMenuDelete(ShopMenuActivity.jsonString("id", item));
            }
            default -> {return Api.shopPhraseDelete(ShopPhrasesActivity.getString("id", item));
            }
        }
	}
}
