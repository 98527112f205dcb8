/*
 * Background work for finance requests. Mode 0 fetches the summary and any other mode requests an
 * export, both for the activity's current range.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;

import java.util.concurrent.Callable;

public final class FinanceDataCallable implements Callable {
    public final int mode;
    public final ShopFinanceActivity activity;

    public FinanceDataCallable(ShopFinanceActivity activity, int mode) {
        this.mode = mode; this.activity = activity;
    }

    @Override public Object call() throws Exception {
        switch (this.mode) {
            // rangeQuery is read when the call runs, not when the callable is built.
            case 0: return Api.merchant("GET", "/finance/summary" + this.activity.rangeQuery(), null);
            default: return Api.merchantExport("/finance/export", this.activity.rangeQuery());
        }
    }
}
