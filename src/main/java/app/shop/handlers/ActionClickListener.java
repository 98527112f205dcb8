/*
 * Dispatches clicks for many shop, support and verification screens through one listener class,
 * and the action code fixed at construction picks the behaviour. The target and payload are stored
 * as Object and cast inside each case, so the creator must pair each code with the matching types
 * or the click throws ClassCastException. Several cases change a field on the target and then call
 * its render or update methods in a set order. Others start a request through Api.run, open a
 * dialog whose confirm action is a separate object, or forward the click and dismiss a Snackbar.
 */
package app.shop.handlers;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import app.order.TaskRunnable;
import recycler.ActionHolder;
import app.ui.DialogHelper;
import app.ui.MoneyFormat;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import app.ime.ActionDispatcher;
import chat.TextClickListener;
import app.util.ToastUtils;
import app.groupbuy.ui.ShopActionCallable;
import app.text.TextBuilder;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the case in onClick; 0 through 12 have their own cases and every other value takes
     * the Snackbar branch.
     */
    public final int action;
    /**
     * Receiver of the action, cast per case to an activity, adapter, view holder or Snackbar.
     */
    public final Object target;
    /**
     * Per-case argument: a menu item, an id or option string, a JSON record, a layout, a view or a
     * listener.
     */
    public final Object payload;

    public ActionClickListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                ShopCreateOrderActivity activity = (ShopCreateOrderActivity) target;
                MenuItem item = (MenuItem) payload;
                Set selected = activity.selectedItemIds;
                // Selection is keyed by the item's id string, not by the item object.
                boolean contains = selected.contains(item.id);
                String id = item.id;
                // 再次点击取消选择
                if (contains) {
                    selected.remove(id);
                } else {
                    selected.add(id);
                }
                // The cached quote is cleared only when a new order is being created; while
                // editOrder is set, the previous quote text stays.
                if (activity.editOrder == null) {
                    activity.lastQuote = "";
                }
                // The selection is re-rendered before the summary is recomputed from the updated
                // set.
                activity.renderSelection();
                activity.updateSummary();
                return;
            }
            case 1: {
                ShopCreateOrderActivity activity = (ShopCreateOrderActivity) target;
                // The option is stored before requestQuote, so the quote request runs with the new
                // value already in place.
                activity.selectedOption = (String) payload;
                if (activity.editOrder == null) {
                    activity.lastQuote = "";
                }
                activity.requestQuote();
                return;
            }
            case 2: {
                ShopDecorActivity activity = (ShopDecorActivity) target;
                // categoryId is stored before the category is looked up. If the category has no
                // templates, selectedTemplate and templateId keep their old values.
                JsonArray array = ShopDecorActivity.templatesOf(activity.findCategory(activity.categoryId = (String) payload));
                if (array.size() > 0) {
                    // The first template of the chosen category becomes the selection, and its id
                    // string is copied into templateId in the same step.
                    activity.templateId = ToastUtils.getString("id", activity.selectedTemplate = array.get(0).getAsJsonObject());
                }
                // Categories, templates and preview are redrawn in that order after the fields
                // change.
                activity.showCategories();
                activity.showTemplates();
                activity.renderPreview();
                return;
            }
            case 3: {
                ShopFoodOrdersActivity activity = (ShopFoodOrdersActivity) target;
                JsonObject object = (JsonObject) payload;
                // The payload record and the value 2 go to ShopActionCallable; the result reaches
                // FoodOrdersCallback, which is given the same record and the activity.
                Api.run(new ShopActionCallable(object, 2), new FoodOrdersCallback(activity, object));
                return;
            }
            case 4: {
                ShopGroupBuyActivity activity = (ShopGroupBuyActivity) target;
                JsonObject object = (JsonObject) payload;
                // The voucher code is read once and reused both in the info text and in the
                // confirm action.
                String code = ToastUtils.getString("code", object);
                ScrollView scroll = new ScrollView(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                int pad = ToastUtils.dp(activity, 20);
                layout.setPadding(pad, 0, pad, ToastUtils.dp(activity, 4));
                scroll.addView(layout);
                // The info text has three lines: the code, then the product title with its
                // formatted amount, then the redemption time.
                StringBuilder builder = new StringBuilder("券码 ").append(code).append("\n")
                        .append(ToastUtils.getString("productTitle", object)).append(" · ¥")
                        .append(ShopGroupBuyActivity.formatAmount(ToastUtils.getDouble("amount", object)))
                        .append("\n核销时间 ");
                String redeemedAt = ToastUtils.getString("redeemedAt", object);
                Date date = ShopGroupBuyActivity.parseDate(redeemedAt);
                // A parseable redeemedAt is reformatted as month-day hour:minute, an unparseable
                // string is shown as is, and a missing one shows as "-".
                if (date == null) {
                    if (redeemedAt == null) {
                        redeemedAt = "-";
                    }
                } else {
                    redeemedAt = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
                }
                TextView info = ToastUtils.textView(activity, builder.append(redeemedAt).toString(), 13.0F, -10788746);
                info.setLineSpacing(0.0F, 1.4F);
                layout.addView(info);
                // The reason field is multi-line with at least two visible lines; the confirm
                // action receives this view so it can read the reason when pressed.
                TextView reasonInput = activity.addInput(1, layout, "撤销原因",
                        "至少 2 个字，如：客人临时退单");
                reasonInput.setSingleLine(false);
                reasonInput.setMinLines(2);
                reasonInput.setGravity(8388659);
                // The hint embeds activity.revokeHours, so the time limit it states follows that
                // field.
                TextView hint = ToastUtils.textView(activity,
                        TextBuilder.complete(new StringBuilder("撤销后券会恢复为可用，核销记录不会删除；超过 "),
                        activity.revokeHours, " 小时不可撤销。"), 12.0F, -9011564);
                hint.setLineSpacing(0.0F, 1.35F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = ToastUtils.dp(activity, 12);
                layout.addView(hint, params);
                // 数组让确认回调能拿到弹窗本身
                Dialog[] dialogs = new Dialog[1];
                // dialogs[0] is still null when the confirm action is built and is filled only
                // after showViewDialog returns, so the action must read the slot when clicked, not
                // when constructed.
                dialogs[0] = ToastUtils.showViewDialog(activity, "撤销核销", scroll, "确认撤销",
                        new androidx.fragment.app.UndoRedemptionConfirmAction(activity, reasonInput, code, dialogs));
                return;
            }
            case 5: {
                ShopMenuActivity activity = (ShopMenuActivity) target;
                // The tabs and the list both read selectedCategory, so it is set before either
                // render call.
                activity.selectedCategory = (String) payload;
                activity.renderCategoryTabs();
                activity.renderMenuList();
                return;
            }
            case 6: {
                OrderAdapter adapter = (OrderAdapter) target;
                Order order = (Order) payload;
                // Payment runs through MoneyFormat.pay with the adapter's activity, and its
                // callback is ActionDispatcher built from 18 and the adapter.
                ActionDispatcher callback = new ActionDispatcher(18, adapter);
                MoneyFormat.pay(adapter.activity, order, callback);
                return;
            }
            case 7: {
                OrderAdapter adapter = (OrderAdapter) target;
                String s = (String) payload;
                // The payload string is passed to openOrder with the adapter's activity as
                // context.
                ShopOrdersActivity.openOrder(adapter.activity, s);
                return;
            }
            case 8: {
                ActionHolder holder = (ActionHolder) target;
                JsonObject object = (JsonObject) payload;
                // The phrase screen is reached through the holder's owner field, not through the
                // target. The dialog shows the phrase text and is handed TaskRunnable(7, activity,
                // object) with the phrase record.
                ShopPhrasesActivity activity = (ShopPhrasesActivity) holder.owner;
                DialogHelper.showTwoButtonDialog(activity, "\ud83d\uddd1\ufe0f", "删除该短语？",
                        ShopPhrasesActivity.stringField("text", object), "删除", "取消", true,
                        new TaskRunnable(7, activity, object));
                return;
            }
            case 9: {
                ShopPromotionsActivity activity = (ShopPromotionsActivity) target;
                String s = (String) payload;
                // The promotion id string goes to DialogConfirmPurpose(5, activity, s), the action
                // attached to the confirm dialog.
                ToastUtils.showConfirm(activity, "删除活动",
                        "删除后用户端立即停止享受该优惠，确定吗？",
                        "删除", true, new androidx.fragment.app.DialogConfirmPurpose(5, activity, s));
                return;
            }
            case 10: {
                ShopStoreActivity activity = (ShopStoreActivity) target;
                LinearLayout layout = (LinearLayout) payload;
                // Appends a row with two empty values to the given container.
                activity.addRow(layout, "", "");
                return;
            }
            case 11: {
                SupportChatActivity activity = (SupportChatActivity) target;
                LinearLayout layout = (LinearLayout) payload;
                // The flag is flipped and the panel's visibility is set from the new value in one
                // expression; closing only hides the panel and keeps its cells.
                layout.setVisibility((activity.emojiPanelOpen ^= true) ? View.VISIBLE : View.GONE);
                if (activity.emojiPanelOpen) {
                    // Opening clears the old cells first, so repeated opens do not stack
                    // duplicates.
                    layout.removeAllViews();
                    LinearLayout row = null;
                    // 每行 8 个
                    for (int i = 0; i < 24; i++) {
                        // A new row starts at i = 0, 8 and 16, giving three rows. Cells use width
                        // 0 with weight 1, so the eight cells in a row share its width equally.
                        // EMOJIS must hold at least 24 entries.
                        if (i % 8 == 0) {
                            row = new LinearLayout(activity);
                            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            row.setGravity(Gravity.CENTER);
                            layout.addView(row);
                        }
                        TextView cell = new TextView(activity);
                        cell.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                        cell.setGravity(Gravity.CENTER);
                        cell.setTextSize(20.0F);
                        String[] emojis = SupportChatActivity.EMOJIS;
                        cell.setText(emojis[i]);
                        cell.setPadding(6, 10, 6, 10);
                        String emoji = emojis[i];
                        // Each cell's listener is built from the activity, that cell's emoji
                        // string and 1.
                        cell.setOnClickListener(new TextClickListener(activity, emoji, 1));
                        row.addView(cell);
                    }
                }
                return;
            }
            case 12: {
                VerifyActivity activity = (VerifyActivity) target;
                ((View) payload).setSelected(activity.agreed ^= true);
                return;
            }
            default: {
                // Any other action value: target must be a Snackbar and payload a click
                // listener.
                BaseTransientBottomBar bar = (Snackbar) target;
                View.OnClickListener listener = (View.OnClickListener) payload;
                // 先执行动作，再关闭提示条
                listener.onClick(v);
                bar.dismiss();
                return;
            }
        }
    }
}
