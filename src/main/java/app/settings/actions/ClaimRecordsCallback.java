/*
 * Rebuilds the claim history list from a server response. Each entry of the claims array becomes a
 * white card with a bold title of policy name and amount, a status badge, a grey line with reason,
 * order and time, and an optional platform note. A missing or empty array produces a single
 * placeholder line instead. On failure an error line is appended to the same container.
 */
package app.settings.actions;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.text.TextBuilder;
import app.util.ToastUtils;

/** 理赔记录列表 */
public final class ClaimRecordsCallback
implements Api.Cb
{
    public final ClaimActivity activity;

    public ClaimRecordsCallback(ClaimActivity claimActivity) {
        activity = claimActivity;
    }

    @Override
    public final void ok(Object obj) {
        JsonObject d = (JsonObject) obj;
        // Clears earlier rows so that a reload after a new submission replaces the list instead of
        // growing it.
        activity.claimListContainer.removeAllViews();
        // A response without a claims key is treated like an empty list rather than failing.
        JsonArray l = d.has("claims") ? d.getAsJsonArray("claims") : new JsonArray();
        if (l.size() == 0) {
            TextView empty = new TextView(activity);
            empty.setText("暂无理赔记录");
            empty.setTextSize(12.0F);
            empty.setTextColor(0xff767e94);
            empty.setPadding(activity.dp(4), activity.dp(8), 0, activity.dp(8));
            activity.claimListContainer.addView(empty);
            return;
        }
        // policyName, amount, status and ts are read with get and no has check, so every claim
        // must carry all four.
        for (int i = 0; i < l.size(); i++) {
            ViewGroup vg = activity.claimListContainer;
            JsonObject c = l.get(i).getAsJsonObject();
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(activity.dp(12), activity.dp(12), activity.dp(12), activity.dp(12));
            item.setBackgroundColor(0xffffffff);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width card as tall as its
            // content, with an 8dp gap below it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = activity.dp(8);
            item.setLayoutParams(lp);

            // 头：保单 + 金额 + 状态
            LinearLayout top = new LinearLayout(activity);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(activity);
            TextBuilder.style(name, c.get("policyName").getAsString() + " · ¥" + ToastUtils.formatAmount(c.get("amount").getAsDouble()), 14.0F, 0xff1a1d29);
            name.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            // Zero width with weight 1 lets the title take all the space the badge leaves, which
            // pushes the badge to the right edge.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            top.addView(name);

            String st = c.get("status").getAsString();
            TextView badge = new TextView(activity);
            // pending, approved and paid each map to their own label. Any other status string,
            // including unknown ones, shows the rejected label.
            badge.setText(st.equals("pending") ? "待审核" : st.equals("approved") ? "待打款" : st.equals("paid") ? "已赔付" : "已驳回");
            badge.setTextSize(11.0F);
            badge.setTextColor(0xffffffff);
            badge.setBackgroundResource(R.drawable.bg_settle_badge);
            badge.setPadding(activity.dp(8), activity.dp(4), activity.dp(8), activity.dp(4));
            top.addView(badge);
            item.addView(top);

            // 原因 + 订单 + 时间
            TextView reason = new TextView(activity);
            reason.setText(ToastUtils.getString("reason", c) + " · 订单 " + ToastUtils.getString("orderId", c) + " · " + ClaimActivity.formatTime(c.get("ts").getAsLong()));
            reason.setTextSize(12.0F);
            reason.setTextColor(0xff5b6076);
            reason.setPadding(0, activity.dp(4), 0, 0);
            item.addView(reason);

            // 平台审核意见（如有）
            if (c.has("auditNote")) {
                JsonElement an = c.get("auditNote");
                // The note is drawn only if the key exists, is not JSON null and is not an empty
                // string. getAsString on a JSON null throws, so the null test has to come first.
                if (!an.isJsonNull() && !an.getAsString().isEmpty()) {
                    TextView note = new TextView(activity);
                    note.setText("平台：" + c.get("auditNote").getAsString());
                    note.setTextSize(11.0F);
                    note.setTextColor(0xff0c8a76);
                    note.setPadding(0, activity.dp(4), 0, 0);
                    item.addView(note);
                }
            }

            vg.addView(item);
        }
    }

    @Override
    public final void fail(String msg) {
        // Unlike ok, this leaves any existing rows in place and appends the error line beneath
        // them.
        TextView err = new TextView(activity);
        err.setText((new StringBuilder("记录加载失败：")).append(msg).toString());
        err.setTextColor(0xff5b6076);
        err.setPadding(activity.dp(4), activity.dp(8), 0, activity.dp(8));
        activity.claimListContainer.addView(err);
    }
}
