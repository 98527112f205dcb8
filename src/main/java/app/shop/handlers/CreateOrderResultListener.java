/*
 * Handles two results for the merchant quick-order page: the answer to the fine-location
 * permission request, and an order that has been paid. A granted permission starts a fresh
 * location fix the same way the page's locate button does, while a paid order leaves the page for
 * the merchant's order list.
 */
package app.shop.handlers;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import app.util.ToastUtils;
import app.ui.OrderActionListener;

/** 商户快单页的定位权限结果 / 订单操作回调。 */
public final class CreateOrderResultListener
        implements ActivityResultCallback<Boolean>, OrderActionListener {
    public final ShopCreateOrderActivity activity;

    public CreateOrderResultListener(ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean g) {
        // A grant updates the address hint and hands the fix to a LocationCallback bound to this
        // page; a refusal leaves the address field to be typed by hand.
        if (g) { activity.addressHint.setText("正在定位并查找附近地点…"); LocationUtil.locateFresh(activity, new LocationCallback(activity)); }
        else ToastUtils.show(activity, "未授予定位权限，可手动填写详细地址");
    }

    @Override
    public void onPaid(Order o) {
        if (activity.isFinishing()) return;
        Intent it = new Intent(activity, ShopOrdersActivity.class);
        // CLEAR_TOP makes an order list already in the back stack come forward with the activities
        // above it removed, and finish() closes this page.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(it); activity.finish();
    }
}
