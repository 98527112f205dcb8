/*
 * Loads one order's bill and lays it out as rows of labelled amounts. onCreate takes the order id
 * from the launching intent and closes at once when there is none. It then hands Api.run an
 * ApiLoadTask and a BillLoadCallback, both holding this activity. The JSON helpers turn missing or
 * malformed fields into empty strings or zero, and formatAmount renders money. addRow and dp build
 * each row into the items or summary container.
 */
package com.zennerix.app.ui.bill;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import base.ActionHost;

import app.util.ToastUtils;

import java.util.Locale;

import app.bill.BillLoadCallback;
import app.update.ApiLoadTask;
import app.update.ClickHandler;

public class BillActivity extends ActionHost {
    public static final int DEFAULT_VALUE;
    public String orderId;
    public LinearLayout itemsContainer;
    public LinearLayout summaryContainer;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_bill);
        String stringExtra = getIntent().getStringExtra("id");
        this.orderId = stringExtra;
        // Falls back to the "orderId" extra only when "id" is absent; an "id" that is present but
        // empty is kept and closes the screen below.
        if (stringExtra == null) {
            this.orderId = getIntent().getStringExtra("orderId");
        }
        if (this.orderId == null || this.orderId.isEmpty()) {
            finish();
            return;
        }
        View topBar = findViewById(R.id.top_bar);
        ToastUtils.fitTopBar(this, topBar, 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(2, this));
        this.itemsContainer = findViewById(R.id.items_container);
        this.summaryContainer = findViewById(R.id.summary_container);
        Api.run(new ApiLoadTask(1, this), new BillLoadCallback(this));
    }

    // Rounds to cents and drops the decimals when the amount is whole.
    public static String formatAmount(double d) {
        // Example: 3.456 becomes 345.6, rounds to 346 and gives 3.46, while 5.004 rounds to 5.0,
        // passes the whole-number test and prints as 5. The 0.001 tolerance absorbs floating-point
        // error left after the division, and the fixed locale keeps the output from following the
        // device's locale.
        double round = Math.round(d * 100.0d) / 100.0d;
        if (Math.abs(round - Math.rint(round)) < 0.001d) {
            return String.format(Locale.CHINA, "%.0f", Double.valueOf(round));
        }
        return String.format(Locale.CHINA, "%.2f", Double.valueOf(round));
    }

    public static String optString(String key, JsonObject json) {
        try {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsString();
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns 0.0 when the key is missing, JSON null or not convertible to a number, so a real
     * zero and a bad value look the same to callers.
     */
    public static double optDouble(String key, JsonObject json) {
        try {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsDouble();
            }
            return 0.0d;
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    public final void addRow(LinearLayout parent, String left, String right, String amount, int color) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(48);
        row.setPadding(0, dp(12), 0, dp(12));
        LinearLayout text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets this text column take all the space left after the amount,
        // which keeps its natural width at the row's end.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        text.setLayoutParams(textLp);
        TextView leftText = new TextView(this);
        leftText.setText(left);
        leftText.setTextSize(14.0f);
        leftText.setTextColor(getColor(R.color.text_primary));
        text.addView(leftText);
        // The second text is stacked under the first one in the same column, not placed at the
        // right, and is skipped when it is null or empty.
        if (right != null && !right.isEmpty()) {
            TextView rightText = new TextView(this);
            rightText.setText(right);
            rightText.setTextSize(11.0f);
            rightText.setTextColor(getColor(R.color.text_third));
            LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(-1, -2);
            rightLp.topMargin = dp(3);
            rightText.setLayoutParams(rightLp);
            text.addView(rightText);
        }
        TextView value = new TextView(this);
        value.setText(amount);
        value.setTextSize(14.0f);
        value.setTypeface(null, Typeface.BOLD);
        value.setTextColor(color);
        value.setPadding(dp(10), 0, 0, 0);
        row.addView(text);
        row.addView(value);
        parent.addView(row);
    }

    public final int dp(int dp) {
        // Converts dp to pixels with rounding; for example, 12 at density 2.75 gives 33.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }
}
