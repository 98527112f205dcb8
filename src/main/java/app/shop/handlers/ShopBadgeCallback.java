/*
 * Reads the pending count from a response object and shows it on the shop home dispatch badge,
 * hiding the badge when the count is zero, missing, unreadable or the request fails.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.google.gson.JsonObject;

/** 取待处理数显示到角标上，失败时静默隐藏角标。 */
public final class ShopBadgeCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopBadgeCallback(ShopHomeActivity activity) { this.activity = activity; }

    @Override
    public void ok(Object o) {
        JsonObject d = (JsonObject) o;
        if (activity.isFinishing()) return;
        TextView b = activity.findViewById(R.id.badgeDispatch);
        if (b == null) return;
        // A null response or a non-object "counts" falls back to an empty object, so pending stays
        // 0 and the badge is hidden.
        JsonObject cnt = d != null && d.has("counts") && d.get("counts").isJsonObject()
                ? d.getAsJsonObject("counts") : new JsonObject();
        int pending = 0;
        // A non-numeric "pending" value is swallowed here and also leaves the count at 0.
        try { if (cnt.has("pending")) pending = cnt.get("pending").getAsInt(); } catch (Exception ignore) {}
        if (pending > 0) {
            // The badge text is capped: 7 shows "7", 150 shows "99+".
            b.setText(pending > 99 ? "99+" : String.valueOf(pending));
            b.setVisibility(View.VISIBLE);
        } else {
            b.setVisibility(View.GONE);
        }
    }

    @Override
    public void fail(String err) {
        if (activity.isFinishing()) return;
        // 取不到数量时不提示，直接隐藏角标
        TextView b = activity.findViewById(R.id.badgeDispatch);
        // The badge may be absent from the layout, so the null check keeps the failure path from
        // crashing.
        if (b != null) b.setVisibility(View.GONE);
    }
}
