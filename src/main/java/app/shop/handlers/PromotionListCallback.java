/*
 * Redraws the promotions screen from the list reply: an overview card with aggregate counts, then
 * one card per promotion with its status badge, rule summary, usage figures, and pause/resume and
 * delete buttons. The reply nests its data one level down, with the array at list.list and the
 * figures at stats.stats. Content is cleared on each success, and child animation runs only when
 * the content area was empty beforehand.
 */
package app.shop.handlers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.request.ActionClickListener;
import app.text.TextBuilder;
import app.util.ToastUtils;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class PromotionListCallback implements Api.Cb {
    public final ShopPromotionsActivity activity;

    public PromotionListCallback(ShopPromotionsActivity shopPromotionsActivity) {
        this.activity = shopPromotionsActivity;
    }

    @Override
    public final void fail(String str) {
        ShopPromotionsActivity shopPromotionsActivity = this.activity;
        // A failure keeps whatever is on screen and only toasts the message.
        if (!shopPromotionsActivity.isFinishing()) {
            ToastUtils.toast(shopPromotionsActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject stats;
        JsonObject response = (JsonObject) obj;
        ShopPromotionsActivity shopPromotionsActivity = this.activity;
        if (!shopPromotionsActivity.isFinishing()) {
            boolean firstLoad = false;
            // The child count must be read before removeAllViews; otherwise every load would look
            // like the first and animate again.
            if (shopPromotionsActivity.content.getChildCount() == 0) {
                firstLoad = true;
            }
            shopPromotionsActivity.content.removeAllViews();
            JsonObject listObject = new JsonObject();
            // Any missing or wrongly typed wrapper falls back to an empty object, so the lookups
            // below always receive a JsonObject.
            if (response.has("list") && response.get("list").isJsonObject()) {
                listObject = response.getAsJsonObject("list");
            }
            JsonArray promotions = ToastUtils.optArray("list", listObject);
            JsonObject statsObject = new JsonObject();
            if (response.has("stats") && response.get("stats").isJsonObject()) {
                statsObject = response.getAsJsonObject("stats");
            }
            if (statsObject.has("stats") && statsObject.get("stats").isJsonObject()) {
                stats = statsObject.getAsJsonObject("stats");
            } else {
                stats = new JsonObject();
            }
            ViewGroup overviewCard = ToastUtils.card(shopPromotionsActivity);
            LinearLayout headerRow = ToastUtils.row(shopPromotionsActivity);
            View titleView = ToastUtils.title(shopPromotionsActivity, "营销概览");
            headerRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
            // The badge reads active/total, e.g. active 2 and total 5 show "2/5 进行中".
            headerRow.addView(ToastUtils.badge(shopPromotionsActivity, -16726886, ((int) ToastUtils.optDouble("active", stats)) + "/" + ((int) ToastUtils.optDouble("total", stats)) + " 进行中"));
            overviewCard.addView(headerRow);
            LinearLayout statGrid = ToastUtils.statGrid(shopPromotionsActivity);
            // The order count is truncated to int and joined with the " 单" suffix by
            // TextBuilder.complete, e.g. 37 gives "37 单". The accumulated discount goes through
            // formatMoney.
            ToastUtils.addCell(statGrid, ToastUtils.statItem(shopPromotionsActivity, "带动订单", TextBuilder.complete(new StringBuilder(), (int) ToastUtils.optDouble("orderCount", stats), " 单"), "使用活动的订单"));
            ToastUtils.addCell(statGrid, ToastUtils.statItem(shopPromotionsActivity, "累计优惠", ToastUtils.formatMoney(ToastUtils.optDouble("discount", stats)), "商家承担"));
            overviewCard.addView(statGrid);
            shopPromotionsActivity.content.addView(overviewCard);
            // With no promotions, an empty-state card takes the place of the per-promotion cards
            // and the method returns early, animating only on first load, as the end of the method
            // does.
            if (promotions.size() == 0) {
                ViewGroup emptyCard = ToastUtils.card(shopPromotionsActivity);
                emptyCard.addView(ToastUtils.emptyView(shopPromotionsActivity, R.drawable.ic_promotion, "还没有活动", "点右上角新建满减或折扣，拉新促单"));
                shopPromotionsActivity.content.addView(emptyCard);
                if (firstLoad) {
                    ToastUtils.animateChildren(shopPromotionsActivity.content);
                    return;
                }
                return;
            }
            for (int i = 0; i < promotions.size(); i++) {
                JsonObject promotion = promotions.get(i).getAsJsonObject();
                ViewGroup promotionCard = ToastUtils.card(shopPromotionsActivity);
                LinearLayout titleRow = ToastUtils.row(shopPromotionsActivity);
                titleRow.addView(ToastUtils.icon(shopPromotionsActivity, R.drawable.ic_promotion, 24));
                TextView nameView = ToastUtils.coloredText(shopPromotionsActivity, ToastUtils.optString("name", promotion), 15.0F, -15065815);
                nameView.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                layoutParams.leftMargin = ToastUtils.dp(shopPromotionsActivity, 8);
                titleRow.addView(nameView, layoutParams);
                // Known statuses map to labels for active, upcoming, paused and ended; an
                // unrecognised value is shown raw and a null one as an empty string.
                String status = ToastUtils.optString("status", promotion);
                String statusLabel;
                if ("active".equals(status)) {
                    statusLabel = "进行中";
                } else if ("upcoming".equals(status)) {
                    statusLabel = "未开始";
                } else if ("paused".equals(status)) {
                    statusLabel = "已暂停";
                } else if ("ended".equals(status)) {
                    statusLabel = "已结束";
                } else {
                    statusLabel = status == null ? "" : status;
                }
                // The badge color takes one fixed value for active, another for paused, and a
                // shared neutral value for every other status.
                titleRow.addView(ToastUtils.badge(shopPromotionsActivity, "active".equals(status) ? -15550614 : "paused".equals(status) ? -552951 : -10788746, statusLabel));
                promotionCard.addView(titleRow);
                StringBuilder summary = new StringBuilder().append(ToastUtils.optString("typeText", promotion)).append(" · ");
                JsonObject rules;
                // Rules default to an empty object, so each type branch can read from it without a
                // null check.
                if (promotion.has("rules") && promotion.get("rules").isJsonObject()) {
                    rules = promotion.getAsJsonObject("rules");
                } else {
                    rules = new JsonObject();
                }
                String type = ToastUtils.optString("type", promotion);
                String ruleText;
                // full_reduce lists every tier as 满threshold减minus, joined by a full-width comma,
                // with both amounts truncated. Tiers (100, 20) and (200, 50) give
                // "满100减20，满200减50", and an empty tier array yields empty rule text.
                if ("full_reduce".equals(type)) {
                    JsonArray tiers = ToastUtils.optArray("tiers", rules);
                    StringBuilder sb = new StringBuilder();
                    for (int i2 = 0; i2 < tiers.size(); i2++) {
                        JsonObject tier = tiers.get(i2).getAsJsonObject();
                        if (sb.length() > 0) {
                            sb.append("，");
                        }
                        sb.append("满");
                        sb.append((int) ToastUtils.optDouble("threshold", tier));
                        sb.append("减");
                        sb.append((int) ToastUtils.optDouble("minus", tier));
                    }
                    ruleText = sb.toString();
                } else if ("discount".equals(type)) {
                    // Stored fractions are scaled back to the 10-point scale with one decimal,
                    // e.g. 0.85 shows as "8.5 折".
                    ruleText = String.format(Locale.CHINA, "%.1f 折", new Object[]{Double.valueOf(ToastUtils.optDouble("discount", rules) * 10.0d)});
                } else {
                    // Any other type is treated as a flat reduction: "减 " followed by the
                    // formatted minus amount.
                    ruleText = "减 ".concat(ToastUtils.formatMoney(ToastUtils.optDouble("minus", rules)));
                }
                summary.append(ruleText);
                TextView summaryView = ToastUtils.coloredText(shopPromotionsActivity, summary.toString(), 12.0F, -10788746);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams2.topMargin = ToastUtils.dp(shopPromotionsActivity, 8);
                // The 32 dp left margin lines up the summary and the stats grid past the title
                // row's 24 dp icon plus its 8 dp gap.
                layoutParams2.leftMargin = ToastUtils.dp(shopPromotionsActivity, 32);
                promotionCard.addView(summaryView, layoutParams2);
                LinearLayout itemStats = ToastUtils.statGrid(shopPromotionsActivity);
                itemStats.setPadding(ToastUtils.dp(shopPromotionsActivity, 32), ToastUtils.dp(shopPromotionsActivity, 10), 0, 0);
                // The per-promotion figures come from the promotion object itself, not from the
                // overall stats.
                ToastUtils.addCell(itemStats, ToastUtils.statItem(shopPromotionsActivity, "已用订单", TextBuilder.complete(new StringBuilder(), (int) ToastUtils.optDouble("orderCount", promotion), " 单"), "累计核销"));
                ToastUtils.addCell(itemStats, ToastUtils.statItem(shopPromotionsActivity, "累计优惠", ToastUtils.formatMoney(ToastUtils.optDouble("discount", promotion)), "商家承担"));
                promotionCard.addView(itemStats);
                LinearLayout actionRow = ToastUtils.row(shopPromotionsActivity);
                actionRow.setPadding(0, ToastUtils.dp(shopPromotionsActivity, 10), 0, 0);
                String id = ToastUtils.optString("id", promotion);
                // Enabled promotions get a pause label and disabled ones a resume label, and the
                // listener receives the id and the current enabled state.
                boolean enabled = ToastUtils.optBoolean("enabled", promotion);
                View toggleButton = ToastUtils.actionButton(shopPromotionsActivity, enabled ? "暂停" : "恢复", false);
                toggleButton.setOnClickListener(new ActionClickListener(shopPromotionsActivity, id, enabled, 3));
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams3.leftMargin = ToastUtils.dp(shopPromotionsActivity, 6);
                actionRow.addView(toggleButton, layoutParams3);
                View deleteButton = ToastUtils.iconButton(shopPromotionsActivity, "删除", R.drawable.ic_delete_small, -1);
                // Deletion uses the handlers-package ActionClickListener, a different class from
                // the one imported for the toggle, built with the promotion id.
                deleteButton.setOnClickListener(new app.shop.handlers.ActionClickListener(9, shopPromotionsActivity, id));
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams4.leftMargin = ToastUtils.dp(shopPromotionsActivity, 6);
                actionRow.addView(deleteButton, layoutParams4);
                promotionCard.addView(actionRow);
                shopPromotionsActivity.content.addView(promotionCard);
            }
            // Animation runs once, after all cards are added, so every card animates together on
            // the first render.
            if (firstLoad) {
                ToastUtils.animateChildren(shopPromotionsActivity.content);
            }
        }
    }
}
