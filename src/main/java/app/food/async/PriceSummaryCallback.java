/*
 * Shows a checkout price quote. requestKey is the address text at the time of the request, and the
 * amounts are applied only if the address field still holds it, so a late reply for an old address
 * can't overwrite a newer one. The goods, packing, delivery and payable amounts are shown with a
 * yuan sign. The discount row appears only for a positive total and is labelled with the promotion
 * names. The quote message is cleared on every success; a failure shows its message there.
 */
package app.food.async;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.JsonObject;
import app.text.TextUtil;

public final class PriceSummaryCallback implements Api.Cb {
    @NonNull public final FoodCheckoutActivity activity;
    @NonNull public final String requestKey;

    public PriceSummaryCallback(@NonNull FoodCheckoutActivity activity, @NonNull String requestKey) {
        this.activity = activity;
        this.requestKey = requestKey;
    }

    @Override
    public final void fail(String msg) {
        final FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        a.quoteMessageView.setText(msg);
    }

    @Override
    public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        // only apply the quote if the address has not changed since the request
        if (TextUtil.textOf(a.addressInput).equals(requestKey)) {
            a.goodsAmountView.setText("¥" + FoodCheckoutActivity.formatAmount(FoodHomeActivity.jsonDouble("goodsAmount", res)));
            a.packingFeeView.setText("¥" + FoodCheckoutActivity.formatAmount(FoodHomeActivity.jsonDouble("packingFee", res)));
            a.deliveryFeeView.setText("¥" + FoodCheckoutActivity.formatAmount(FoodHomeActivity.jsonDouble("deliveryFee", res)));
            a.payableView.setText("¥" + FoodCheckoutActivity.formatAmount(FoodHomeActivity.jsonDouble("payable", res)));
            // 优惠合计
            {
                double disc = FoodHomeActivity.jsonDouble("totalDiscount", res);
                // Looked up and null-checked, so a layout without this row skips the discount
                // part.
                android.view.View row = a.findViewById(R.id.rowDiscount);
                if (row != null) {
                    // A zero or negative discount hides the row.
                    row.setVisibility(disc > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
                    if (disc > 0) {
                        TextView tv = a.findViewById(R.id.tvSummaryDiscount);
                        if (tv != null) tv.setText("-¥" + FoodCheckoutActivity.formatAmount(disc));
                        TextView tvLabel = a.findViewById(R.id.tvSummaryDiscountLabel);
                        if (tvLabel != null) {
                            // Example: promotions [{name:"X"}, {name:"Y"}, {}] gives "优惠（X、Y）";
                            // entries with no name or an empty name are skipped, and if none are
                            // left the label stays "优惠".
                            String label = "优惠";
                            try {
                                if (res.has("promotions") && res.get("promotions").isJsonArray()) {
                                    com.google.gson.JsonArray promos = res.getAsJsonArray("promotions");
                                    StringBuilder sb = new StringBuilder();
                                    for (com.google.gson.JsonElement el : promos) {
                                        if (!el.isJsonObject()) continue;
                                        com.google.gson.JsonObject o = el.getAsJsonObject();
                                        String pt = o.has("name") ? o.get("name").getAsString() : "";
                                        if (pt.isEmpty()) continue;
                                        if (sb.length() > 0) sb.append("、");
                                        sb.append(pt);
                                    }
                                    if (sb.length() > 0) label = "优惠（" + sb + "）";
                                }
                            } catch (Exception ignored) {}
                            tvLabel.setText(label);
                        }
                    }
                }
            }
        }
        // Cleared even when the address changed and the amounts were not applied.
        a.quoteMessageView.setText("");
    }
}
