/*
 * Fills the balance-detail sheet from a transaction query. On success it shows the summary totals
 * and counts, turns each JSON list entry into a Tx and rebuilds the record list from them. On
 * failure it puts dashes in the totals and a centred error line in the list. Both paths look up
 * their views by id inside the container given at construction, so it must hold all those ids.
 */
package app.wallet.ui;

import app.text.TextBuilder;
import app.util.ToastUtils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 获取交易记录列表的回调，用于处理查询成功或失败时的处理
 */
public final class TransactionListCallback implements Api.Cb {

  public final View container;
  public final WalletActivity activity;

  public TransactionListCallback(WalletActivity activity, View container) {
    this.activity = activity;
    this.container = container;
  }

  /**
   * Only the three money totals get dashes; the count texts keep whatever they showed before.
   */
  @Override
  public void fail(String msg) {
    ((TextView) container.findViewById(R.id.ss_in)).setText("--");
    ((TextView) container.findViewById(R.id.ss_out)).setText("--");
    ((TextView) container.findViewById(R.id.ss_net)).setText("--");
    ((LinearLayout) container.findViewById(R.id.sc_financial_water_container))
        .removeAllViews();
    // The message follows a load-failed label and gets 20 dp of padding above and below.
    TextView err = new TextView(activity);
    err.setText("加载失败：" + msg);
    err.setTextColor(Color.parseColor("#767E94"));
    err.setGravity(Gravity.CENTER);
    err.setPadding(0, activity.dp(20f), 0, activity.dp(20f));
    ((LinearLayout) container.findViewById(R.id.sc_financial_water_container))
        .addView(err);
  }

  @Override
  public void ok(Object result) {
    // The result must be a JsonObject with a summary object and a list array. Every summary field
    // read here, and every entry field except ref and balance, must be present and non-null,
    // because Gson's get returns null for an absent key.
    JsonObject res = (JsonObject) result;
    JsonObject summary = res.getAsJsonObject("summary");
    double totalIn = summary.get("totalIncome").getAsDouble();
    double totalOut = summary.get("totalExpense").getAsDouble();
    double net = summary.get("net").getAsDouble();
    int inCount = summary.get("incomeCount").getAsInt();
    int outCount = summary.get("expenseCount").getAsInt();
    int total = summary.get("totalCount").getAsInt();
    TextBuilder.showAmount(totalIn, "¥", (TextView) container.findViewById(R.id.ss_in));
    TextBuilder.showAmount(totalOut, "¥", (TextView) container.findViewById(R.id.ss_out));
    TextBuilder.showAmount(net, "¥", (TextView) container.findViewById(R.id.ss_net));
    ((TextView) container.findViewById(R.id.ss_in_count))
        .setText("收入 " + inCount + " 笔");
    ((TextView) container.findViewById(R.id.ss_out_count))
        .setText("支出 " + outCount + " 笔");
    ((TextView) container.findViewById(R.id.ss_total))
        .setText("共 " + total + " 笔");
    JsonArray listArr = res.getAsJsonArray("list");
    List<Tx> items = new ArrayList<>();
    for (int i = 0; i < listArr.size(); i++) {
      JsonObject o = listArr.get(i).getAsJsonObject();
      Tx rec = new Tx();
      rec.id = o.get("id").getAsString();
      rec.type = o.get("type").getAsString();
      rec.amount = o.get("amount").getAsDouble();
      rec.dir = o.get("dir").getAsString();
      rec.note = o.get("note").getAsString();
      rec.ts = o.get("ts").getAsLong();
      // ref and balance are optional: if absent or JSON null, the Tx field is left unset.
      if (o.has("ref") && !o.get("ref").isJsonNull()) {
        rec.ref = o.get("ref").getAsString();
      }
      if (o.has("balance") && !o.get("balance").isJsonNull()) {
        rec.balance = o.get("balance").getAsDouble();
      }
      items.add(rec);
    }
    // Rows are built only after every entry has parsed, so a bad entry leaves the old list on
    // screen.
    fillTxList(items);
  }

  /**
   * 填充资金流水布局
   */
  private void fillTxList(List<Tx> list) {
    // Clearing first makes each call replace the list rather than add to it.
    LinearLayout container = this.container.findViewById(R.id.sc_financial_water_container);
    container.removeAllViews();
    // One formatter in the device locale serves every row, and ts is read as epoch milliseconds.
    DateFormat fmt =
        new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.getDefault());
    for (Tx r : list) {
      LinearLayout row = new LinearLayout(activity);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      int pad = activity.dp(12f);
      row.setPadding(0, pad, 0, pad);
      LinearLayout left = new LinearLayout(activity);
      left.setOrientation(LinearLayout.VERTICAL);
      // Width 0 with weight 1 lets the note column take all the space the amount text leaves.
      left.setLayoutParams(
          new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      TextView tvN = new TextView(activity);
      tvN.setText(r.note);
      tvN.setTextSize(12);
      tvN.setTextColor(Color.parseColor("#1A1D29"));
      tvN.setMaxLines(2);
      TextView tvT = new TextView(activity);
      tvT.setText(fmt.format(new Date(r.ts)));
      tvT.setTextSize(11);
      tvT.setTextColor(Color.parseColor("#767E94"));
      LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lpT.topMargin = activity.dp(4f);
      tvT.setLayoutParams(lpT);
      left.addView(tvN);
      left.addView(tvT);
      // dir "in" gives a plus sign and "freeze" a middle dot. Any other value, null included, is
      // shown as outgoing with a minus sign. Each case has its own colour on the next line.
      String sign = "in".equals(r.dir) ? "+" : "freeze".equals(r.dir) ? "·" : "-";
      String color = "in".equals(r.dir) ? "#009E7E" : "freeze".equals(r.dir) ? "#B26A00" : "#FF5A5F";
      TextView tvA = new TextView(activity);
      tvA.setText(TextBuilder.prefixed(sign, " ¥").append(
                      ToastUtils.format(r.amount))
              .toString());
      tvA.setTextSize(14);
      tvA.setTypeface(null, android.graphics.Typeface.BOLD);
      tvA.setTextColor(Color.parseColor(color));
      LinearLayout.LayoutParams lpA = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lpA.leftMargin = activity.dp(12f);
      tvA.setLayoutParams(lpA);
      row.addView(left);
      row.addView(tvA);
      // A 1 px divider follows every row, including the last one.
      View div = new View(activity);
      div.setLayoutParams(
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
      div.setBackgroundColor(Color.parseColor("#F6F7FB"));
      container.addView(row);
      container.addView(div);
    }
    // An empty list shows a placeholder line in place of rows.
    if (list.isEmpty()) {
      TextView tv = new TextView(activity);
      tv.setText("暂无收支记录");
      tv.setTextColor(Color.parseColor("#767E94"));
      tv.setGravity(Gravity.CENTER);
      tv.setPadding(0, activity.dp(28f), 0, activity.dp(28f));
      container.addView(tv);
    }
  }
}
