/*
 * Runs one merchant API call off the UI thread, chosen by index, and returns the call's result to
 * whatever runs the Callable.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * 后台任务：按 index 选择要调用的接口。
 */
public final class DataFetchTask implements Callable<Object> {
    /**
     * Indexes 0–6 and 8–10 pick single calls; 7 and any other value fall to default, which returns
     * a two-element array of wallet overview then transactions.
     */
    public final int index;

    public DataFetchTask(int index) { this.index = index; }

    @Override
    public Object call() {
        switch (index) {
            case 0: return Api.merchant("GET", "/dashboard", null);
            case 1: return Api.merchant("GET", "/store", null);
            case 2: return Api.merchantSubmitStore();
            case 3: return Api.supportMy();
            case 4: return Api.supportOnline();
            // supportRead's result is not returned, so this case always yields null.
            case 5: { Api.supportRead(); return null; }
            case 6: return Api.ticketsMine();
            case 8: return Api.mine();
            case 9: return Api.verifyState();
            case 10: return Api.liveness();
            default: return new Object[]{ Api.walletOverview(), Api.transactions() };
        }
    }
}
