package com.zennerix.app.ui.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.deposit.ReviewPageLoader;
import app.ui.callbacks.DialogActionListener;

/**
 * 顾客评价：分页列表，可回复或修改回复。
 */
public class ShopReviewsActivity extends AppCompatActivity {
    public static int pageSize = 20;

    public LinearLayout content;
    public int currentPage;
    public int totalPages = 1;
    public boolean loading;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_reviews);
        content = findViewById(R.id.reviews_content);
        findViewById(R.id.reviews_back).setOnClickListener(v -> finish());
        reload(true);
    }

    /** reset 为 true 时从第 1 页重新加载，否则加载下一页。 */
    public void reload(boolean reset) {
        if (loading) return;
        loading = true;
        final int page = reset ? 1 : currentPage + 1;
        Api.run(new ReviewPageLoader(page, 1), new Api.Cb<Object>() {
            @Override
            public void ok(Object result) {
                loading = false;
                if (isFinishing()) return;
                currentPage = page;
                render((JsonObject) result, reset);
            }

            @Override
            public void fail(String msg) {
                loading = false;
                if (!isFinishing()) Toast.makeText(ShopReviewsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void render(JsonObject body, boolean reset) {
        if (reset) content.removeAllViews();
        View more = content.findViewWithTag("more");
        if (more != null) content.removeView(more);
        totalPages = Math.max(1, (int) num("totalPages", body));
        int added = 0;
        if (body != null && body.has("list") && body.get("list").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("list")) {
                if (!e.isJsonObject()) continue;
                content.addView(row(e.getAsJsonObject()));
                added++;
            }
        }
        if (reset && added == 0) {
            TextView empty = text("暂无评价", 14, 0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, dp(60), 0, dp(60));
            content.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        }
        if (currentPage < totalPages) {
            TextView load = text("加载更多", 13, 0xFF2F6BFF);
            load.setTag("more");
            load.setGravity(Gravity.CENTER);
            load.setPadding(0, dp(12), 0, dp(16));
            load.setOnClickListener(v -> reload(false));
            content.addView(load, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    LinearLayout row(JsonObject review) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.shop_order_card);
        card.setPadding(dp(14), dp(12), dp(14), dp(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(10);
        card.setLayoutParams(lp);

        int rating = (int) num("rating", review);
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < 5; i++) stars.append(i < rating ? "★" : "☆");
        String who = str("nick", review).isEmpty() ? "匿名用户" : str("nick", review);
        TextView head = text(who + "  " + stars, 13, 0xFF1A1D29);
        head.setTypeface(null, Typeface.BOLD);
        card.addView(head);
        long at = (long) num("createdAt", review);
        if (at > 0) card.addView(text(dateFormat.format(new Date(at)), 11, 0xFF9AA0B4));
        String comment = str("comment", review).isEmpty() ? str("content", review) : str("comment", review);
        TextView body = text(comment.isEmpty() ? "（未填写评价内容）" : comment, 14, 0xFF1A1D29);
        body.setPadding(0, dp(6), 0, 0);
        card.addView(body);

        String reply = str("reply", review);
        if (!reply.isEmpty()) {
            TextView replyView = text("商家回复：" + reply, 13, 0xFF5B6076);
            replyView.setBackgroundResource(R.drawable.shop_input_bg);
            replyView.setPadding(dp(10), dp(8), dp(10), dp(8));
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(-1, -2);
            rp.topMargin = dp(8);
            card.addView(replyView, rp);
        }
        TextView action = text(reply.isEmpty() ? "回复" : "修改回复", 13, 0xFF2F6BFF);
        action.setGravity(Gravity.END);
        action.setPadding(0, dp(8), 0, 0);
        action.setOnClickListener(new DialogActionListener(this, str("id", review), reply, 16));
        card.addView(action, new LinearLayout.LayoutParams(-1, -2));
        return card;
    }

    static String str(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double num(String key, JsonObject o) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (Exception ex) {
            return 0;
        }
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
