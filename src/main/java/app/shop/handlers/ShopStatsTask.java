/*
 * Runs merchant stats requests for ShopStatsActivity, reading its days value at the moment call
 * runs. Action 0 fetches overview and product stats and merges them into one object, and any other
 * action requests the export.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStatsActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class ShopStatsTask implements Callable {
    public final int action;
    public final ShopStatsActivity activity;

    public ShopStatsTask(ShopStatsActivity shopStatsActivity, int i) {
        this.action = i;
        this.activity = shopStatsActivity;
    }

    @Override
    public final Object call() throws Exception {
        int i = this.action;
        ShopStatsActivity shopStatsActivity = this.activity;
        switch (i) {
            case 0:
                // The two requests run one after another; if either throws, call throws and no
                // merged object is returned, e.g. days = 30 queries /stats/overview?days=30.
                JsonObject merchant = Api.merchant("GET", "/stats/overview?days=" + shopStatsActivity.days, null);
                JsonObject merchant2 = Api.merchant("GET", "/stats/products?days=" + shopStatsActivity.days, null);
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("overview", merchant);
                jsonObject.add("products", merchant2);
                return jsonObject;
            default:
                return Api.merchantExport("/stats/export", "?days=" + shopStatsActivity.days);
        }
    }
}
