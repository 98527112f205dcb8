/*
 * Loads group-buy statistics into ShopGroupBuyActivity and then asks for the overview through
 * GroupBuyOverviewCallback. The overview request follows whether the stats succeed or fail. A
 * finishing activity stops both paths before either request.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;
import app.settings.actions.ApiCallTask;
import app.util.ToastUtils;

public final class StatsLoadCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public StatsLoadCallback(ShopGroupBuyActivity shopGroupBuyActivity) {
        this.activity = shopGroupBuyActivity;
    }

    @Override
    public final void fail(String str) {
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        if (shopGroupBuyActivity.isFinishing()) {
            return;
        }
        // The activity's failure handler runs before the toast, and the overview is still
        // requested afterward.
        ShopGroupBuyActivity.onStatsFailed(shopGroupBuyActivity);
        ToastUtils.show(shopGroupBuyActivity, str);
        Api.run(new ApiCallTask(18), new GroupBuyOverviewCallback(shopGroupBuyActivity));
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        if (shopGroupBuyActivity.isFinishing()) {
            return;
        }
        // A reply without a "stats" object stores an empty object, so this path never leaves stats
        // null.
        shopGroupBuyActivity.stats = (jsonObject.has("stats") && jsonObject.get("stats").isJsonObject()) ? jsonObject.getAsJsonObject("stats") : new JsonObject();
        Api.run(new ApiCallTask(18), new GroupBuyOverviewCallback(shopGroupBuyActivity));
    }
}
