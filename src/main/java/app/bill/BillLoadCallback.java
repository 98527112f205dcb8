/*
 * Fills the bill screen from one JSON result. ok writes the paid or due title, the amount, a
 * business and status tag, one row for each "lines" entry, one row for each "shares" entry, and
 * the totals block. fail shows a short toast instead. Both methods return early once the activity
 * is finishing or destroyed, so a late response never touches a closing screen. Each container is
 * cleared before its rows are added, so a repeated load replaces rows instead of appending to
 * them.
 */
package app.bill;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.bill.BillActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class BillLoadCallback implements Api.Cb {
    public final BillActivity activity;

    public BillLoadCallback(BillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object value) {
        JsonObject data = (JsonObject) value;
        BillActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) return;

        int dp = BillActivity.DEFAULT_VALUE;
        // A missing "isPaid" key counts as false and selects the amount-due title.
        boolean isPaid = data.has("isPaid") && data.get("isPaid").getAsBoolean();
        ((TextView) activity.findViewById(R.id.bill_party_title)).setText(isPaid ? "用户实付" : "用户应付");
        ((TextView) activity.findViewById(R.id.bill_amount_value)).setText("\u00a5".concat(BillActivity.formatAmount(BillActivity.optDouble("paid", data))));
        String biz = BillActivity.optString("bizText", data);
        String status = BillActivity.optString("statusText", data);
        ((TextView) activity.findViewById(R.id.bill_theme_tag)).setText(biz + " \u00b7 " + status);

        activity.itemsContainer.removeAllViews();
        // A missing "lines" array becomes an empty one, which leaves the cleared container empty;
        // each entry must be a JSON object or getAsJsonObject throws.
        JsonArray lines = data.has("lines") ? data.getAsJsonArray("lines") : new JsonArray();
        int i = 0;
        while (i < lines.size()) {
            JsonObject line = lines.get(i).getAsJsonObject();
            double amount = BillActivity.optDouble("amount", line);
            // The amount picks the sign and color: -12.5 shows "-¥" with the formatted 12.5 in a
            // fixed color, while 8 shows "+¥" with the formatted 8 in the default bill color.
            activity.addRow(activity.itemsContainer, BillActivity.optString("label", line), "", (amount < 0 ? "-" : "+") + "\u00a5" + BillActivity.formatAmount(Math.abs(amount)), amount < 0 ? 0xFFF2503F : activity.getColor(R.color.bill_amount_default));
            i++;
        }

        activity.summaryContainer.removeAllViews();
        JsonArray shares = data.has("shares") ? data.getAsJsonArray("shares") : new JsonArray();
        int j = 0;
        while (j < shares.size()) {
            JsonObject share = shares.get(j).getAsJsonObject();
            String roleText = BillActivity.optString("roleText", share);
            String label = BillActivity.optString("label", share);
            String note = BillActivity.optString("note", share);
            // Only shares whose role is "platform" get the warning accent color; every other share
            // uses the default bill color.
            int clr = "platform".equals(BillActivity.optString("role", share)) ? activity.getColor(R.color.accent_warn) : activity.getColor(R.color.bill_amount_default);
            activity.addRow(activity.summaryContainer, roleText + " \u00b7 " + label, note, "\u00a5".concat(BillActivity.formatAmount(BillActivity.optDouble("amount", share))), clr);
            j++;
        }

        JsonObject totals = data.has("totals") ? data.getAsJsonObject("totals") : new JsonObject();
        // A true "balanced" flag shows the balanced text; a missing or false flag shows the
        // difference text with the formatted "diff" value.
        String balanced = totals.has("balanced") && totals.get("balanced").getAsBoolean() ? "分账合计 \u00b7 已对平" : "分账合计 \u00b7 差额 \u00a5".concat(BillActivity.formatAmount(BillActivity.optDouble("diff", totals)));
        ((TextView) activity.findViewById(R.id.bill_balance_title)).setText(balanced);
        ((TextView) activity.findViewById(R.id.bill_total_value)).setText("\u00a5".concat(BillActivity.formatAmount(BillActivity.optDouble("distributed", totals))));
        ((TextView) activity.findViewById(R.id.bill_empty_note)).setText(BillActivity.optString("note", data));
    }

    @Override
    public final void fail(String message) {
        Activity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // A null message falls back to a fixed load-failure text.
            String text = message != null ? message : "对账单加载失败";
            Toast.makeText(activity, text, 0).show();
        }
    }
}
