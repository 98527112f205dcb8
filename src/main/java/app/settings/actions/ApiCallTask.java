/*
 * Maps an integer index to one Api call and runs it when the task is called, returning the raw
 * result as an Object so one Callable type can serve many screens. Indexes 0 to 28 each select a
 * single call, and some repeat the same call (12, 20, 25 and 28 all call shopProfile). Any other
 * index, negatives included, falls to the default, which requests promotions and their stats. A
 * checked Api.ApiException propagates to whoever runs the task.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * 按 index 执行对应的接口调用，返回接口结果。
 */
public final class ApiCallTask implements Callable {

    /** 要执行的接口调用编号 */
    public final int index;

    /** @param index 接口调用编号 */
    public ApiCallTask(int index) {
        this.index = index;
    }

    @Override
    public final Object call() throws Api.ApiException {
        switch (index) {
            case 0: return Api.filings();
            case 1: return Api.requestAccountDeletion("app-settings");
            case 2: return Api.cancelAccountDeletion("app-settings");
            case 3: return Api.workerShop();
            case 4: return Api.knowledgeCats();
            case 5: return Api.courses();
            case 6: return Api.appealList();
            case 7: return Api.rewardPunish("");
            case 8: return Api.workerDoneOrders(1, 50);
            case 9: return Api.markAppealsRead();
            case 10: return Api.accepted(false);
            case 11: return Api.recentAddresses();
            case 12: return Api.shopProfile();
            case 13: return Api.shopMenu();
            case 14: return Api.shopDecor();
            case 15:
                // Within this switch, only case 15 calls ensureLogin before its raw merchant GET
                // on /store.
                Api.ensureLogin();
                return Api.merchant("GET", "/store", null);
            case 16: return Api.groupbuyMerchantStats();
            case 17: return Api.groupbuyCategories();
            case 18: return Api.groupbuyMerchantProducts();
            case 19: return Api.groupbuyMerchantRedemptions(15);
            case 20: return Api.shopProfile();
            case 21: return Api.shopOrders();
            case 22: return Api.merchant("GET", "/orders?status=pending", null);
            case 23: return Api.merchant("GET", "/dashboard", null);
            case 24: return Api.shopMenu();
            case 25: return Api.shopProfile();
            case 26: return Api.shopOrders();
            case 27: return Api.shopPhrases();
            case 28: return Api.shopProfile();
            default: {
                // 活动列表与统计合并为一个结果
                JsonObject list = Api.merchant("GET", "/promotions", null);
                JsonObject stats = Api.merchant("GET", "/promotions/stats", null);
                JsonObject out = new JsonObject();
                out.add("list", list);
                out.add("stats", stats);
                return out;
            }
        }
    }
}
