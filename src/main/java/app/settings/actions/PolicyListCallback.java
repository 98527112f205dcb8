/*
 * Fills the policy picker of the claim screen from a server response. Only policies whose status
 * is active are shown, each as a clickable card with a grey dot, the product name and a line
 * describing its term. Taps on a card go to ClaimDetailClickListener, which receives the policy
 * object, the card and its dot. When no policy is shown, a placeholder pointing to the purchase
 * section appears; on failure an error line is appended.
 */
package app.settings.actions;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.text.TextBuilder;
import app.update.ClaimDetailClickListener;

/** 当前用户生效保单列表 → 以点击卡片样式呈现 */

public final class PolicyListCallback
        implements Api.Cb {
    public final ClaimActivity activity;

    public PolicyListCallback(ClaimActivity am) {
        activity = am;
    }

    @Override
    public final void ok(Object obj) {
        JsonObject d = (JsonObject) obj;
        // Cleared first so that a reload replaces the cards instead of duplicating them.
        activity.policyContainer.removeAllViews();
        JsonArray ps = d.has("policies") ? d.getAsJsonArray("policies") : new JsonArray();
        // Tracks whether at least one policy passed the filter. The array size alone cannot decide
        // this: two expired policies must still yield the placeholder.
        boolean any = false;
        for (int i = 0; i < ps.size(); i++) {
            JsonObject p = ps.get(i).getAsJsonObject();
            // status must be present on every entry. Anything other than exactly active is
            // skipped.
            if (!"active".equals(p.get("status").getAsString())) continue;
            any = true;
            ViewGroup pc = activity.policyContainer;
            LinearLayout policyCard = new LinearLayout(activity);
            policyCard.setOrientation(LinearLayout.HORIZONTAL);
            policyCard.setGravity(Gravity.CENTER_VERTICAL);
            policyCard.setPadding(activity.dp(12), activity.dp(12), activity.dp(12), activity.dp(12));
            policyCard.setBackgroundColor(0xffffffff);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, -2);
            clp.bottomMargin = activity.dp(8);
            policyCard.setLayoutParams(clp);

            // Starts grey and is handed to the click listener together with the card.
            TextView radio = new TextView(activity);
            radio.setText("●");
            radio.setTextSize(14.0F);
            radio.setTextColor(0xffc0c4d4);
            policyCard.addView(radio);

            LinearLayout info = new LinearLayout(activity);
            info.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the text column fill the row beside the dot.
            info.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            info.setPadding(activity.dp(12), 0, activity.dp(8), 0);

            TextView pn = new TextView(activity);
            pn.setText(p.get("productName").getAsString());
            pn.setTextSize(14.0F);
            pn.setTextColor(0xff1a1d29);
            pn.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            info.addView(pn);

            // Monthly policies show a start ~ end range from startTs and endTs. Every other type
            // is shown as a per-order policy with qty orders left, so qty 3 reads as 3 remaining.
            boolean monthly = "monthly".equals(p.get("type").getAsString());
            TextView sub = new TextView(activity);
            String t = monthly
                    ? ("月卡 · " + ClaimActivity.formatTime(p.get("startTs").getAsLong()) + " ~ " + ClaimActivity.formatTime(p.get("endTs").getAsLong()))
                    : ("单笔险 · 剩余 " + p.get("qty").getAsInt() + " 单");
            TextBuilder.style(sub, t, 12.0F, 0xff5b6076);
            sub.setPadding(0, activity.dp(4), 0, 0);
            info.addView(sub);
            policyCard.addView(info);

            policyCard.setClickable(true);
            policyCard.setFocusable(true);
            policyCard.setOnClickListener(new ClaimDetailClickListener(activity, p, policyCard, radio));

            pc.addView(policyCard);
        }
        if (!any) {
            TextView empty = new TextView(activity);
            empty.setText("暂无生效保单，请先在「保险与装备」购买");
            empty.setTextSize(12.0F);
            empty.setTextColor(0xff5b6076);
            empty.setPadding(activity.dp(4), activity.dp(8), 0, activity.dp(8));
            activity.policyContainer.addView(empty);
        }
    }

    @Override
    public final void fail(String msg) {
        // Appends without clearing, so cards from an earlier load stay visible.
        TextView err = new TextView(activity);
        err.setText((new StringBuilder("保单加载失败：")).append(msg).toString());
        err.setTextColor(0xff5b6076);
        err.setPadding(activity.dp(4), activity.dp(8), 0, activity.dp(8));
        activity.policyContainer.addView(err);
    }
}
