/*
 * Wraps one merchant API request as a Callable so it can be run later and its result returned from
 * call(). Method, path and parameter map are captured at construction and passed unchanged to
 * Api.merchant.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class MerchantApiCall implements Callable {
    public final int action;
    public final String method;
    public final String path;
    public final Map params;

    public MerchantApiCall(String str, String path, HashMap hashMap, int i) {
        this.action = i;
        this.method = str;
        this.path = path;
        this.params = hashMap;
    }

    @Override
    public final Object call() {
        int i = this.action;
        Map map = this.params;
        String path = this.path;
        String method = this.method;
        // Both branches issue the identical Api.merchant request, so the action code changes
        // neither what is sent nor what is returned.
        switch (i) {
            case 0: {
                int mode = ShopFoodOrdersActivity.defaultMode;
                return Api.merchant(method, path, map);
            }
            default: {
                int mode = ShopPromotionsActivity.defaultMode;
                return Api.merchant(method, path, map);
            }
        }
    }
}
