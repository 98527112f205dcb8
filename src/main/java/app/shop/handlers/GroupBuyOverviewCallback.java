/*
 * Rebuilds the group-buy management screen from the product list reply. The header figures come
 * from the activity's stats object, while the product rows come from the reply's list array, and
 * each row gets a toggle button wired to ActionClickListener. After drawing, it starts the
 * settings request handled by GroupBuyInfoCallback, guarded by settingsLoading so only one such
 * request is pending. A failure replaces the whole content area with an empty-state view that
 * carries the server message.
 */
package app.shop.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.request.ActionClickListener;
import app.settings.actions.ApiCallTask;
import app.ui.AnimUtils;
import app.util.ToastUtils;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class GroupBuyOverviewCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public GroupBuyOverviewCallback(ShopGroupBuyActivity shopGroupBuyActivity) {
        this.activity = shopGroupBuyActivity;
    }

    @Override
    public final void fail(String str) {
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        if (!shopGroupBuyActivity.isFinishing()) {
            ShopGroupBuyActivity.finishLoading(shopGroupBuyActivity);
            shopGroupBuyActivity.content.removeAllViews();
            // The server's error text becomes the subtitle under the fixed load-failed title.
            shopGroupBuyActivity.content.addView(ToastUtils.emptyView(shopGroupBuyActivity, R.drawable.ic_empty_state, "团购商品加载失败", str));
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonArray list;
        JsonObject productStats;
        JsonObject response = (JsonObject) obj;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        if (!shopGroupBuyActivity.isFinishing()) {
            ShopGroupBuyActivity.finishLoading(shopGroupBuyActivity);
            // Content is cleared on every success, so repeated reloads replace the cards instead
            // of appending to them.
            shopGroupBuyActivity.content.removeAllViews();
            ViewGroup overviewCard = ToastUtils.card(shopGroupBuyActivity);
            overviewCard.addView(ToastUtils.sectionHeader(shopGroupBuyActivity, "团购经营", ""));
            JsonObject products = new JsonObject();
            // A missing or non-object section falls back to an empty object, so the lookups below
            // always receive a JsonObject.
            if (shopGroupBuyActivity.stats.has("products") && shopGroupBuyActivity.stats.get("products").isJsonObject()) {
                products = shopGroupBuyActivity.stats.getAsJsonObject("products");
            }
            JsonObject coupons = new JsonObject();
            if (shopGroupBuyActivity.stats.has("coupons") && shopGroupBuyActivity.stats.get("coupons").isJsonObject()) {
                coupons = shopGroupBuyActivity.stats.getAsJsonObject("coupons");
            }
            ViewGroup salesRow = ToastUtils.row(shopGroupBuyActivity);
            // Sales figures: the paid amount is formatted as a price behind a yuan sign, while
            // paid quantity and published count are truncated by the int casts, e.g. 3.0 shows as
            // 3.
            salesRow.addView(shopGroupBuyActivity.statCell("已支付金额", "¥".concat(ShopGroupBuyActivity.formatPrice(ToastUtils.optDouble("paidAmount", shopGroupBuyActivity.stats)))), ShopGroupBuyActivity.cellParams());
            salesRow.addView(shopGroupBuyActivity.statCell("已售份数", String.valueOf((int) ToastUtils.optDouble("paidQuantity", shopGroupBuyActivity.stats))), ShopGroupBuyActivity.cellParams());
            salesRow.addView(shopGroupBuyActivity.statCell("在售商品", String.valueOf((int) ToastUtils.optDouble("published", products))), ShopGroupBuyActivity.cellParams());
            overviewCard.addView(salesRow);
            LinearLayout couponRow = ToastUtils.row(shopGroupBuyActivity);
            // The 12 dp top padding separates the coupon row from the sales row inside the same
            // card.
            couponRow.setPadding(0, ToastUtils.dp(shopGroupBuyActivity, 12), 0, 0);
            // Coupon counts come from stats.coupons: those awaiting redemption, those already
            // used, and refunds in progress.
            couponRow.addView(shopGroupBuyActivity.statCell("待核销券", String.valueOf((int) ToastUtils.optDouble("valid", coupons))), ShopGroupBuyActivity.cellParams());
            couponRow.addView(shopGroupBuyActivity.statCell("已核销", String.valueOf((int) ToastUtils.optDouble("used", coupons))), ShopGroupBuyActivity.cellParams());
            couponRow.addView(shopGroupBuyActivity.statCell("退款处理中", String.valueOf((int) ToastUtils.optDouble("refunding", coupons))), ShopGroupBuyActivity.cellParams());
            overviewCard.addView(couponRow);
            shopGroupBuyActivity.content.addView(overviewCard);
            if (shopGroupBuyActivity.stats.has("products") && shopGroupBuyActivity.stats.get("products").isJsonObject()) {
                productStats = shopGroupBuyActivity.stats.getAsJsonObject("products");
            } else {
                productStats = new JsonObject();
            }
            // A missing or non-array list is treated as empty, which leads to the empty-state hint
            // below.
            if (response.has("list") && response.get("list").isJsonArray()) {
                list = response.getAsJsonArray("list");
            } else {
                list = new JsonArray();
            }
            ViewGroup listCard = ToastUtils.card(shopGroupBuyActivity);
            listCard.addView(ToastUtils.sectionHeader(shopGroupBuyActivity, "团购商品", "上下架管理"));
            // With no items, the hint points the merchant to the create button, and the loop then
            // adds nothing.
            if (list.size() == 0) {
                listCard.addView(ToastUtils.emptyView(shopGroupBuyActivity, R.drawable.ic_empty_state, "还没有团购商品", "点击底部“新建团购商品”，上架后用户即可下单"));
            }
            for (int i = 0; i < list.size(); i++) {
                // Non-object entries are skipped without a row. The divider test uses the raw
                // index i, not the number of rows drawn so far.
                if (list.get(i).isJsonObject()) {
                    if (i > 0) {
                        listCard.addView(ToastUtils.divider(shopGroupBuyActivity));
                    }
                    JsonObject item = list.get(i).getAsJsonObject();
                    LinearLayout itemLayout = new LinearLayout(shopGroupBuyActivity);
                    itemLayout.setOrientation(LinearLayout.VERTICAL);
                    itemLayout.setPadding(0, ToastUtils.dp(shopGroupBuyActivity, 8), 0, ToastUtils.dp(shopGroupBuyActivity, 8));
                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    ViewGroup titleRow = ToastUtils.row(shopGroupBuyActivity);
                    TextView titleView = ToastUtils.text(shopGroupBuyActivity, ToastUtils.optString("title", item), 14.0F);
                    titleView.setMaxLines(2);
                    titleRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
                    // Known status codes map to labels (published to on sale, sold_out to sold
                    // out, offline to taken down, draft to draft); any other value is shown as
                    // received.
                    String statusText = ToastUtils.optString("status", item);
                    if ("published".equals(statusText)) {
                        statusText = "在售";
                    } else if ("sold_out".equals(statusText)) {
                        statusText = "已售罄";
                    } else if ("offline".equals(statusText)) {
                        statusText = "已下架";
                    } else if ("draft".equals(statusText)) {
                        statusText = "草稿";
                    }
                    TextView statusView = ToastUtils.coloredText(shopGroupBuyActivity, statusText, 11.0F, -16736642);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.leftMargin = ToastUtils.dp(shopGroupBuyActivity, 6);
                    titleRow.addView(statusView, layoutParams);
                    itemLayout.addView(titleRow);
                    // Stock and sold count are truncated by the casts, so stock 50 and sold 12
                    // read as "剩余 50 · 已售 12" after the two formatPrice amounts.
                    itemLayout.addView(ToastUtils.coloredText(shopGroupBuyActivity, "¥" + ShopGroupBuyActivity.formatPrice(ToastUtils.optDouble("price", item)) + " / 门市 ¥" + ShopGroupBuyActivity.formatPrice(ToastUtils.optDouble("originalPrice", item)) + " · 剩余 " + ((int) ToastUtils.optDouble("stock", item)) + " · 已售 " + ((int) ToastUtils.optDouble("soldCount", item)), 12.0F, -10788746));
                    LinearLayout actionRow = ToastUtils.row(shopGroupBuyActivity);
                    actionRow.setPadding(0, ToastUtils.dp(shopGroupBuyActivity, 8), 0, 0);
                    actionRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    // A zero-width spacer with weight 1 pushes the toggle button to the right end
                    // of the row.
                    actionRow.addView(new View(shopGroupBuyActivity), new LinearLayout.LayoutParams(0, -2, 1.0F));
                    // The status is read again in raw form because statusText above may already
                    // hold a translated label.
                    String status = ToastUtils.optString("status", item);
                    boolean listed = true;
                    // Published and sold-out items count as listed and get the take-down label.
                    // Offline, draft or unknown statuses get the list label, and the button's
                    // third argument is set to !listed.
                    if (!"published".equals(status) && !"sold_out".equals(status)) {
                        listed = false;
                    }
                    View toggleButton = ToastUtils.actionButton(shopGroupBuyActivity, listed ? "下架" : "上架", !listed);
                    // The listener receives the whole item together with its current listed state.
                    toggleButton.setOnClickListener(new ActionClickListener(shopGroupBuyActivity, item, listed, 2));
                    actionRow.addView(toggleButton);
                    itemLayout.addView(actionRow);
                    AnimUtils.attachPressFeedback(itemLayout, 0.99F, AnimUtils.ACCELERATE_INTERPOLATOR);
                    listCard.addView(itemLayout);
                }
            }
            shopGroupBuyActivity.content.addView(listCard, new LinearLayout.LayoutParams(-1, -2));
            // The sold-out hint appears below the list only when products.soldOut is present and
            // positive, e.g. 2 gives "2 个团购商品已售罄…"; 0 shows nothing.
            if (productStats.has("soldOut")) {
                int soldOut = (int) ToastUtils.optDouble("soldOut", productStats);
                if (soldOut > 0) {
                    TextView soldOutHint = ToastUtils.coloredText(shopGroupBuyActivity, soldOut + " 个团购商品已售罄，补充库存后用户才能继续购买", 12.0F, -552951);
                    soldOutHint.setPadding(0, ToastUtils.dp(shopGroupBuyActivity, 8), 0, ToastUtils.dp(shopGroupBuyActivity, 8));
                    shopGroupBuyActivity.content.addView(soldOutHint);
                }
            }
            // animateOnLoad is one-shot: the children animate on the first successful render after
            // it is set, and then the flag is cleared so later reloads redraw without animation.
            if (shopGroupBuyActivity.animateOnLoad) {
                ToastUtils.animateChildren(shopGroupBuyActivity.content);
                shopGroupBuyActivity.animateOnLoad = false;
            }
            // Settings are requested after every overview render unless a request is already
            // pending. GroupBuyInfoCallback resets settingsLoading on both outcomes, which reopens
            // this guard.
            if (!shopGroupBuyActivity.settingsLoading) {
                shopGroupBuyActivity.settingsLoading = true;
                Api.run(new ApiCallTask(19), new GroupBuyInfoCallback(shopGroupBuyActivity));
            }
        }
    }
}
