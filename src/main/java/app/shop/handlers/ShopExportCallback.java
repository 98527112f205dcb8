/*
 * Receives the stats export result: success hands the returned bytes to ToastUtils.exportFile, and
 * failure shows the error message as a toast.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStatsActivity;

import app.util.ToastUtils;

public final class ShopExportCallback implements Api.Cb {
    public final ShopStatsActivity activity;

    public ShopExportCallback(ShopStatsActivity shopStatsActivity) {
        this.activity = shopStatsActivity;
    }

    @Override
    public final void fail(String str) {
        ToastUtils.toast(this.activity, str);
    }

    @Override
    public final void ok(Object obj) {
        byte[] bArr = (byte[]) obj;
        ShopStatsActivity shopStatsActivity = this.activity;
        // ok stops once the activity is finishing, while fail has no such check and toasts
        // regardless.
        if (shopStatsActivity.isFinishing()) {
            return;
        }
        ToastUtils.exportFile(shopStatsActivity, bArr, "merchant-stats", "帮小满经营数据", "导出经营数据");
    }
}
