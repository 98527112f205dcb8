/*
 * Serves as two activity-result callbacks for ShopGroupBuyActivity, chosen by mode. Mode 0 takes a
 * barcode ScanIntentResult and copies the trimmed code into the coupon field. Any other mode takes
 * a camera-permission Boolean and either launches the scanner or tells the user to type the code.
 */
package app.shop.handlers;

import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

import app.util.ToastUtils;
import com.journeyapps.barcodescanner.ScanIntentResult;

public final class CouponScanCallback implements ActivityResultCallback {
    /**
     * Selects which kind of result onActivityResult expects: 0 is the scan result, and every other
     * value is the permission result.
     */
    public final int mode;
    public final ShopGroupBuyActivity activity;

    public CouponScanCallback(ShopGroupBuyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.mode;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        switch (i) {
            case 0:
                ScanIntentResult couponScanResult = (ScanIntentResult) obj;
                // A cancelled scan gives a null result or blank contents, and both return silently
                // without touching the field.
                if (couponScanResult != null) {
                    String code = couponScanResult.getContents();
                    if (code != null && !code.trim().isEmpty()) {
                        TextView textView = shopGroupBuyActivity.couponInput;
                        // The code is written only when the input view exists, but the toast shows
                        // either way.
                        if (textView != null) {
                            textView.setText(code.trim());
                        }
                        ToastUtils.show(shopGroupBuyActivity, "已识别券码，请确认核销");
                        return;
                    }
                    return;
                }
                return;
            default:
                // camera permission result
                Boolean bool = (Boolean) obj;
                // If permission is granted the scanner opens at once; if it is denied the user is
                // pointed to manual entry.
                if (bool.booleanValue()) {
                    shopGroupBuyActivity.launchScanner();
                    return;
                } else {
                    ToastUtils.show(shopGroupBuyActivity, "未获得相机权限，可手动输入券码");
                    return;
                }
        }
    }
}
