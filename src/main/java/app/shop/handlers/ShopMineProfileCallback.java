/*
 * Fills the header of the merchant profile screen from the profile response and hides the progress
 * view on every outcome. A failure shows an error title with the message in the address line. A
 * reply without a profile object shows placeholders asking the merchant to complete the store
 * record.
 */
package app.shop.handlers;

import android.view.View;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

public final class ShopMineProfileCallback implements Api.Cb {
    public final ShopMineActivity activity;

    public ShopMineProfileCallback(ShopMineActivity activity) { this.activity = activity; }

    @Override public void fail(String message) {
        if (this.activity.isFinishing()) return;
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.shopNameView.setText("门店信息加载失败");
        // On failure the status line shows a retry label instead of an open or closed state.
        this.activity.statusView.setText("重试");
        this.activity.addressView.setText(message);
    }

    @Override public void ok(Object response) {
        JsonObject profile = (JsonObject) response;
        if (this.activity.isFinishing()) return;
        this.activity.progressView.setVisibility(View.GONE);
        JsonObject source = profile != null && profile.has("profile") && profile.get("profile").isJsonObject() ? profile.getAsJsonObject("profile") : null;
        // A null response, or a profile that is missing or not an object, takes this branch.
        if (source == null) {
            this.activity.shopNameView.setText("尚未建档");
            this.activity.statusView.setText("待完善");
            this.activity.statusView.setTextColor(ContextCompat.getColor(this.activity, R.color.shop_status_rest));
            this.activity.addressView.setText("点击完善门店档案后即可发单");
            this.activity.hoursView.setText("先完善名称、地址与营业时间");
            return;
        }
        this.activity.shopNameView.setText(ShopMineActivity.getString("shopName", source));
        String status = ShopMineActivity.getString("effectiveStatus", source);
        // A non-empty effectiveStatus decides, and only the exact value "open" counts as open.
        // Otherwise the open flag decides, and a missing or null flag counts as open. For example,
        // an empty status with no open field shows as open, while status "closed" shows as
        // resting.
        boolean open = status.isEmpty() ? (!source.has("open") || source.get("open").isJsonNull() || source.get("open").getAsBoolean()) : "open".equals(status);
        this.activity.statusView.setText(open ? "营业中" : "休息中");
        this.activity.statusView.setTextColor(ContextCompat.getColor(this.activity, open ? R.color.shop_status_open : R.color.shop_status_rest));
        this.activity.addressView.setText(ShopMineActivity.getString("address", source));
        String start = ShopMineActivity.getString("openTime", source);
        String end = ShopMineActivity.getString("closeTime", source);
        // Opening and closing times are shown as given, so empty values leave a bare dash.
        this.activity.hoursView.setText("营业时间 " + start + "–" + end + " · 取货地址与联系电话");
    }
}
