/*
 * Handles the result of a finance export request for the shop finance screen. A failure message is
 * shown as a toast, and a successful byte payload goes to the file export helper.
 */
package app.shop.handlers;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;

public final class FinanceExportCallback implements Api.Cb {
    public final ShopFinanceActivity activity;

    public FinanceExportCallback(ShopFinanceActivity shopFinanceActivity) {
        this.activity = shopFinanceActivity;
    }

    @Override
    public final void fail(String str) {
        ToastUtils.showToast(this.activity, str);
    }

    @Override
    public final void ok(Object obj) {
        byte[] bArr = (byte[]) obj;
        ShopFinanceActivity shopFinanceActivity = this.activity;
        // Export is skipped once the activity is finishing, so nothing is started for a closing
        // screen. The failure path above toasts without this check.
        if (!shopFinanceActivity.isFinishing()) {
            ToastUtils.exportFile(shopFinanceActivity, bArr, "merchant-bills", "青禾商家账单", "导出账单");
        }
    }
}
