package com.zennerix.app.ui.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.ActionClickListener;
import app.shop.handlers.CouponScanCallback;
import app.shop.handlers.GroupBuyClickListener;
import app.shop.handlers.GroupBuyListCallback;
import app.shop.handlers.StatsLoadCallback;
import base.ActionHost;

/**
 * 团购管理：经营概览、团购商品上下架、新建团购商品、核销与撤销核销。
 */
public class ShopGroupBuyActivity extends ActionHost {
    public static int defaultMode;
    public static int MODE;
    public static int CLASS_INIT;

    public LinearLayout content;
    public View loadingView;
    public JsonObject stats = new JsonObject();
    public final ArrayList<JsonObject> categories = new ArrayList<>();
    public boolean animateOnLoad = true;
    public boolean settingsLoading;
    public boolean submitting;
    /** 核销请求进行中 */
    public boolean L;
    public boolean revoking;
    /** 核销后可撤销的小时数，服务端下发 */
    public int revokeHours = 24;
    public TextView couponInput;

    public final ActivityResultLauncher<ScanOptions> scanLauncher =
            registerForActivityResult(new ScanContract(), new CouponScanCallback(this, 0));
    public final ActivityResultLauncher<String> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CouponScanCallback(this, 1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_group_buy);
        content = findViewById(R.id.group_buy_content);
        loadingView = findViewById(R.id.group_buy_loading);
        findViewById(R.id.group_buy_back).setOnClickListener(new GroupBuyClickListener(this, 0));
        findViewById(R.id.group_buy_redeem).setOnClickListener(new GroupBuyClickListener(this, 1));
        findViewById(R.id.group_buy_create).setOnClickListener(new GroupBuyClickListener(this, 2));
        Api.run(new ApiCallTask(17), new GroupBuyListCallback(this));
        reload();
    }

    public void reload() {
        loadingView.setVisibility(View.VISIBLE);
        Api.run(new ApiCallTask(16), new StatsLoadCallback(this));
    }

    public static void finishLoading(ShopGroupBuyActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }

    public static void onStatsFailed(ShopGroupBuyActivity activity) {
        activity.stats = new JsonObject();
    }

    /** 最近核销记录，每条可在时限内撤销。json 为 null 时不显示。 */
    public static void applySettings(ShopGroupBuyActivity activity, JsonObject json) {
        View old = activity.content.findViewWithTag("redemptions");
        if (old != null) activity.content.removeView(old);
        if (json == null) return;
        JsonArray list = json.has("list") && json.get("list").isJsonArray() ? json.getAsJsonArray("list") : new JsonArray();
        LinearLayout card = activity.card();
        card.setTag("redemptions");
        TextView title = activity.text("最近核销", 15, 0xFF1A1D29);
        title.setTypeface(null, Typeface.BOLD);
        card.addView(title);
        TextView sub = activity.text("核销后 " + activity.revokeHours + " 小时内可撤销", 12, 0xFF767E94);
        card.addView(sub);
        if (list.size() == 0) {
            TextView empty = activity.text("暂无核销记录", 13, 0xFF767E94);
            empty.setPadding(0, activity.dp(10), 0, 0);
            card.addView(empty);
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (JsonElement element : list) {
            if (!element.isJsonObject()) continue;
            JsonObject item = element.getAsJsonObject();
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, activity.dp(10), 0, 0);
            Date date = parseDate(str("redeemedAt", item));
            String when = date == null ? str("redeemedAt", item) : format.format(date);
            TextView info = activity.text(str("productTitle", item) + " · ¥" + formatAmount(num("amount", item))
                    + "\n券码 " + str("code", item) + " · " + when, 13, 0xFF1A1D29);
            info.setLineSpacing(0f, 1.3f);
            row.addView(info, new LinearLayout.LayoutParams(0, -2, 1f));
            if ("revoked".equals(str("status", item))) {
                row.addView(activity.text("已撤销", 12, 0xFF9AA0B4));
            } else {
                TextView undo = activity.text("撤销", 13, 0xFFE5484D);
                undo.setBackgroundResource(R.drawable.shop_btn_plain);
                undo.setPadding(activity.dp(12), activity.dp(6), activity.dp(12), activity.dp(6));
                undo.setOnClickListener(new ActionClickListener(4, activity, item));
                row.addView(undo);
            }
            card.addView(row);
        }
        activity.content.addView(card);
    }

    public static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    public View statCell(String label, String value) {
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        TextView valueView = text(value, 17, 0xFF1A1D29);
        valueView.setTypeface(null, Typeface.BOLD);
        cell.addView(valueView);
        TextView labelView = text(label, 11, 0xFF767E94);
        labelView.setPadding(0, dp(2), 0, 0);
        cell.addView(labelView);
        return cell;
    }

    public EditText addInput(int inputType, LinearLayout parent, String label, String hint) {
        addLabel(parent, label);
        EditText input = new EditText(this);
        input.setInputType(inputType);
        input.setHint(hint);
        input.setTextSize(14f);
        input.setSingleLine(true);
        input.setBackgroundResource(R.drawable.shop_input_bg);
        input.setPadding(dp(12), dp(10), dp(12), dp(10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(6);
        parent.addView(input, lp);
        return input;
    }

    public void addLabel(LinearLayout parent, String label) {
        TextView view = text(label, 13, 0xFF5B6076);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(14);
        parent.addView(view, lp);
    }

    public void setChipSelected(TextView chip, boolean selected) {
        chip.setSelected(selected);
        chip.setBackgroundResource(selected ? R.drawable.shop_chip_on : R.drawable.shop_chip_off);
        chip.setTextColor(selected ? 0xFFFFFFFF : 0xFF5B6076);
    }

    public void startScan() {
        launchScanner();
    }

    public void launchScanner() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
        options.setPrompt("将顾客券码放入框内扫描");
        options.setBeepEnabled(true);
        options.setOrientationLocked(false);
        scanLauncher.launch(options);
    }

    public static String formatPrice(double value) {
        return formatAmount(value);
    }

    /** 68.0 → "68"，68.5 → "68.5" */
    public static String formatAmount(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        if (s.contains(".")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static double parseNumber(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 接受毫秒时间戳或 ISO 时间，无法解析返回 null。 */
    public static Date parseDate(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new Date(Long.parseLong(text));
        } catch (NumberFormatException ignored) {
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(text);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    static String str(String key, JsonObject o) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(String key, JsonObject o) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (Exception ex) {
            return 0;
        }
    }

    LinearLayout card() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.shop_order_card);
        card.setPadding(dp(16), dp(14), dp(16), dp(14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(12);
        card.setLayoutParams(lp);
        return card;
    }

    TextView text(String s, int sp, int color) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
