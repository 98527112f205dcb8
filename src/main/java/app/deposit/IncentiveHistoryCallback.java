/*
 * Handles one page of incentive grant history for IncentiveActivity, with the page number and the
 * reset flag fixed at construction. On success each list entry becomes an inflated row with title,
 * time and tier text, and amount. The callback also stores the total count and summed amount and
 * moves currentPage to this page. The load-more button is re-enabled on both success and failure.
 * It is hidden once the row count reaches total, and an empty list shows the empty state instead.
 */
package app.deposit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.text.TextBuilder;

import java.util.Date;

public final class IncentiveHistoryCallback implements Api.Cb {
    public final IncentiveActivity activity;
    public final boolean reset;
    public final int page;

    public IncentiveHistoryCallback(IncentiveActivity incentiveActivity, boolean reset, int page) {
        this.activity = incentiveActivity;
        this.reset = reset;
        this.page = page;
    }

    @Override
    public final void fail(String str) {
        // A failure leaves currentPage unchanged.
        IncentiveActivity incentiveActivity = this.activity;
        incentiveActivity.loadMoreButton.setEnabled(true);
        // With no rows shown, the empty state takes the list's place. Otherwise the button stays
        // visible with its label restored so the user can try again.
        if (incentiveActivity.listContainer.getChildCount() == 0) {
            IncentiveActivity.showEmptyState(incentiveActivity);
            incentiveActivity.loadMoreButton.setVisibility(View.GONE);
        } else {
            incentiveActivity.loadMoreButton.setText("加载更多明细");
            incentiveActivity.loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        // Existing rows are removed only on a reset. Otherwise the page is added below the current
        // rows.
        boolean clearFirst = this.reset;
        IncentiveActivity incentiveActivity = this.activity;
        if (clearFirst) {
            incentiveActivity.listContainer.removeAllViews();
        }
        // total falls back to 0 when missing, which hides the load-more button later, because any
        // row count is at least 0.
        incentiveActivity.total = jsonObject.has("total") ? jsonObject.get("total").getAsInt() : 0;
        TextBuilder.setAmountText(jsonObject.has("totalAmount") ? jsonObject.get("totalAmount").getAsDouble() : 0.0d, "累计获得 ¥", incentiveActivity.totalAmountView);
        JsonArray jsonArray = jsonObject.has("list") ? jsonObject.getAsJsonArray("list") : new JsonArray();
        for (JsonElement jsonElement : jsonArray) {
            if (jsonElement.isJsonObject()) {
                View inflate = LayoutInflater.from(incentiveActivity).inflate(R.layout.item_incentive_grant, incentiveActivity.listContainer, false);
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                ((TextView) inflate.findViewById(R.id.grant_title)).setText(IncentiveActivity.getText("title", asJsonObject));
                IncentiveActivity.getText("kind", asJsonObject);
                StringBuilder sb = new StringBuilder();
                // ts is taken as epoch milliseconds by java.util.Date, and a missing ts leaves the
                // time part empty.
                sb.append(asJsonObject.has("ts") ? incentiveActivity.dateFormat.format(new Date(asJsonObject.get("ts").getAsLong())) : "");
                // A non-null tierNeed of 3 appends " · 第 3 单" after the time. A missing or
                // JSON-null tierNeed appends the other fixed suffix instead.
                sb.append(asJsonObject.has("tierNeed") && !asJsonObject.get("tierNeed").isJsonNull() ? " · 第 " + asJsonObject.get("tierNeed").getAsInt() + " 单" : " 单单补贴");
                ((TextView) inflate.findViewById(R.id.grant_meta)).setText(sb.toString());
                TextBuilder.setAmountText(asJsonObject.has("amount") ? asJsonObject.get("amount").getAsDouble() : 0.0d, "+¥", (TextView) inflate.findViewById(R.id.grant_amount));
                incentiveActivity.listContainer.addView(inflate);
            }
        }
        // currentPage is only advanced after a successful response.
        incentiveActivity.currentPage = this.page;
        incentiveActivity.loadMoreButton.setEnabled(true);
        // Non-object list entries add no row, so an all-invalid first page also shows the empty
        // state.
        if (incentiveActivity.listContainer.getChildCount() == 0) {
            IncentiveActivity.showEmptyState(incentiveActivity);
            incentiveActivity.loadMoreButton.setVisibility(View.GONE);
            return;
        }
        incentiveActivity.loadMoreButton.setText("加载更多明细");
        // With total 45 and 40 rows shown, the button stays visible. After the next page brings
        // the count to 45, 45 >= 45 hides it. The count includes rows kept from earlier pages when
        // reset is false.
        incentiveActivity.loadMoreButton.setVisibility(incentiveActivity.listContainer.getChildCount() >= incentiveActivity.total ? View.GONE : View.VISIBLE);
    }
}
