/*
 * Handles taps on the action buttons of a food order row, with the constructor's int choosing
 * which branch onClick runs. Each branch reads the order JSON captured at construction and the
 * FoodOrdersActivity held as the holder's owner. It then does one of six things: starts payment,
 * opens a cancel confirmation, prompts for a refund reason, runs an API task, builds a review
 * dialog by hand, or opens the detail screen. Results go to callbacks or dialog listeners that
 * receive the activity and the order id, so the listener keeps no state of its own between taps.
 */
package app.food.async;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogConfirmPurpose;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.chips.ChipToggleListener;
import recycler.ActionHolder;
import common.ConfirmDialogClickListener;
import app.text.TextBuilder;
import app.ui.BackDismissDialog;
import app.ui.ClickDispatcher;
import app.ui.DialogHelper;
import app.ui.FeatureFlags;
import app.ui.InputDialogCallback;
import app.ui.MoneyFormat;
import app.update.SingleArgApiCallTask;
import app.util.ToastUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class FoodOrderClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 pay, 1 cancel confirmation, 2 refund reason prompt, 3 API
     * task, 4 review dialog; any other value opens the order detail screen.
     */
    public final int kind;
    /**
     * Its owner must be a FoodOrdersActivity; every branch casts it, so an owner of another type
     * throws ClassCastException on the tap.
     */
    public final ActionHolder holder;
    /**
     * Order fields as received for the row; each branch reads them at tap time, so values are
     * those captured when the listener was created.
     */
    public final JsonObject orderJson;

    public FoodOrderClickListener(ActionHolder actionHolder, JsonObject jsonObject, int i) {
        this.kind = i;
        this.holder = actionHolder;
        this.orderJson = jsonObject;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        JsonObject jsonObject = this.orderJson;
        ActionHolder actionHolder = this.holder;
        switch (i) {
            case 0:
                FoodOrdersActivity foodOrdersActivity = (FoodOrdersActivity) actionHolder.owner;
                Order order = new Gson().fromJson(jsonObject, Order.class);
                // A null parse result, for example from a JSON null, or an order without an id
                // makes the tap do nothing at all.
                if (order != null && order.id != null) {
                    // With the order_pay flag hidden, only a toast is shown saying official online
                    // payment is not connected yet and suggesting the user cancel and retry later;
                    // no payment starts.
                    if (!FeatureFlags.isVisible("order_pay")) {
                        ToastUtils.show(foodOrdersActivity, "官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试");
                        return;
                    } else {
                        // A fresh quote is attached whose amount is the order JSON's payable
                        // field, replacing any quote Gson may have parsed from the JSON.
                        order.paymentQuote = new Order.PaymentQuote();
                        order.paymentQuote.amount = FoodHomeActivity.jsonDouble("payable", jsonObject);
                        MoneyFormat.startPayment(foodOrdersActivity, order, new FoodOrdersPaymentCallback(foodOrdersActivity));
                        return;
                    }
                }
                return;
            case 1:
                FoodOrdersActivity foodOrdersActivity2 = (FoodOrdersActivity) actionHolder.owner;
                String cancelOrderId = FoodHomeActivity.jsonString("id", jsonObject);
                // The message depends on status: unpaid says cancelling causes no charge, while
                // any other status, including a missing one, says payment is refunded through the
                // original channel. Confirming hands the order id to the confirm listener.
                DialogHelper.showTwoButtonDialog(foodOrdersActivity2, "🧾", "取消订单", "unpaid".equals(FoodHomeActivity.jsonString("status", jsonObject)) ? "取消后不会产生任何扣款，确定取消？" : "商家尚未接单，取消后支付款将按原支付渠道退回。确定取消？", "取消订单", "再想想", true, new ConfirmDialogClickListener(15, foodOrdersActivity2, cancelOrderId));
                return;
            case 2:
                FoodOrdersActivity foodOrdersActivity3 = (FoodOrdersActivity) actionHolder.owner;
                String refundOrderId = FoodHomeActivity.jsonString("id", jsonObject);
                // Prompts for a refund reason with an empty initial text and three preset quick
                // choices; the entered reason and the order id go to the input callback.
                DialogHelper.showSearchDialog(foodOrdersActivity3, "申请退款", "说明退款原因，商家会尽快处理；未接单前取消可全额原路退回", "", Arrays.asList("点错了", "临时有事", "等待时间太长"), new InputDialogCallback(3, foodOrdersActivity3, refundOrderId));
                return;
            case 3:
                FoodOrdersActivity foodOrdersActivity4 = (FoodOrdersActivity) actionHolder.owner;
                String receiveOrderId = FoodHomeActivity.jsonString("id", jsonObject);
                // Runs a single-argument API task with the order id and routes its result to a
                // callback bound to the activity.
                Api.run(new SingleArgApiCallTask(receiveOrderId, 4), new FoodOrderReceiveCallback(foodOrdersActivity4));
                return;
            case 4:
                FoodOrdersActivity foodOrdersActivity5 = (FoodOrdersActivity) actionHolder.owner;
                String reviewOrderId = FoodHomeActivity.jsonString("id", jsonObject);
                JsonObject jsonObject2 = new JsonObject();
                // Falls back to an empty object when food is absent or not an object, so the
                // shop-name lookup below still runs.
                if (jsonObject.has("food") && jsonObject.get("food").isJsonObject()) {
                    jsonObject2 = jsonObject.getAsJsonObject("food");
                }
                String shopName = FoodHomeActivity.jsonString("shopName", jsonObject2);
                // With a shop name the subtitle reads as the name followed by " · " and a short
                // note; an empty name gives a generic line instead.
                String subtitle = shopName.isEmpty() ? "你的评价会帮助其他顾客做选择" : shopName.concat(" · 你的评价会帮助其他顾客");
                List<String> tags = Arrays.asList("准时送达", "包装完好", "味道不错", "分量足", "配送贴心");
                // Submit target for the finished review, holding the activity and the order id.
                DialogConfirmPurpose onSubmit = new DialogConfirmPurpose(2, foodOrdersActivity5, reviewOrderId);
                BackDismissDialog dialog = new BackDismissDialog(foodOrdersActivity5);
                LinearLayout content = new LinearLayout(foodOrdersActivity5);
                content.setOrientation(LinearLayout.VERTICAL);
                int padding = DialogHelper.dpToPx(foodOrdersActivity5, 20);
                content.setPadding(padding, 0, padding, padding);
                TextView titleView = new TextView(foodOrdersActivity5);
                DialogHelper.applyTitle(titleView, "评价本次外卖");
                content.addView(titleView);
                TextView subtitleView = new TextView(foodOrdersActivity5);
                TextBuilder.style(subtitleView, subtitle == null ? "" : subtitle, 12.0f, -9011564);
                subtitleView.setLineSpacing(0.0f, 1.3f);
                subtitleView.setPadding(0, DialogHelper.dpToPx(foodOrdersActivity5, 6), 0, 0);
                content.addView(subtitleView);
                // Selected star count, five stars by default
                int[] rating = {5};
                // Rating and stars are arrays so they are shared by reference with the star and
                // submit listeners, which all see the same mutable values rather than copies.
                TextView[] stars = new TextView[5];
                LinearLayout starRow = new LinearLayout(foodOrdersActivity5);
                starRow.setOrientation(LinearLayout.HORIZONTAL);
                starRow.setPadding(0, DialogHelper.dpToPx(foodOrdersActivity5, 14), 0, 0);
                for (int index = 0; index < 5; index++) {
                    TextView star = new TextView(foodOrdersActivity5);
                    star.setText("★");
                    star.setTextSize(32.0f);
                    star.setIncludeFontPadding(false);
                    star.setPadding(0, 0, DialogHelper.dpToPx(foodOrdersActivity5, 10), 0);
                    star.setClickable(true);
                    star.setFocusable(true);
                    // Each star's listener gets its own index plus the shared rating and stars
                    // arrays.
                    star.setOnClickListener(new ClickDispatcher(rating, index, stars, 0));
                    stars[index] = star;
                    starRow.addView(star);
                }
                // Initial colouring: stars whose index is below the rating take the first colour,
                // the rest the second; with the default rating of 5, all five take the first.
                for (int index = 0; index < 5; index++) {
                    stars[index].setTextColor(index < rating[0] ? -552951 : -4143916);
                }
                content.addView(starRow);
                // Tags the user picks; the set keeps pick order, ignores duplicates and is shared
                // with every chip listener and the submit listener.
                LinkedHashSet<String> selectedTags = new LinkedHashSet<>();
                // The scroller row is skipped only for a null or empty tag list; the fixed
                // five-entry list above always adds it.
                if (tags != null && !tags.isEmpty()) {
                    HorizontalScrollView tagScroller = new HorizontalScrollView(foodOrdersActivity5);
                    tagScroller.setHorizontalScrollBarEnabled(false);
                    LinearLayout tagRow = new LinearLayout(foodOrdersActivity5);
                    tagRow.setOrientation(LinearLayout.HORIZONTAL);
                    for (int index = 0; index < tags.size(); index++) {
                        String tag = tags.get(index);
                        TextView chip = new TextView(foodOrdersActivity5);
                        chip.setText(tag);
                        chip.setTextSize(12.0f);
                        chip.setGravity(Gravity.CENTER);
                        chip.setPadding(DialogHelper.dpToPx(foodOrdersActivity5, 12), DialogHelper.dpToPx(foodOrdersActivity5, 6), DialogHelper.dpToPx(foodOrdersActivity5, 12), DialogHelper.dpToPx(foodOrdersActivity5, 6));
                        chip.setBackgroundResource(R.drawable.bg_review_tag);
                        chip.setTextColor(-10788746);
                        chip.setClickable(true);
                        chip.setFocusable(true);
                        chip.setOnClickListener(new ChipToggleListener(selectedTags, tag, chip, 3));
                        LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only chips after the first get a left margin, giving 8dp gaps between
                        // chips with no space before the first.
                        if (index > 0) {
                            chipParams.leftMargin = DialogHelper.dpToPx(foodOrdersActivity5, 8);
                        }
                        tagRow.addView(chip, chipParams);
                    }
                    tagScroller.addView(tagRow);
                    LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    scrollerParams.topMargin = DialogHelper.dpToPx(foodOrdersActivity5, 14);
                    content.addView(tagScroller, scrollerParams);
                }
                EditText commentInput = new EditText(foodOrdersActivity5);
                commentInput.setHint("说说这次的用餐体验（可选）");
                commentInput.setTextSize(14.0f);
                commentInput.setHintTextColor(-9011564);
                commentInput.setTextColor(-15065815);
                commentInput.setBackgroundResource(R.drawable.bg_review_input);
                commentInput.setGravity(Gravity.TOP | Gravity.START);
                commentInput.setMinLines(3);
                int inputPadding = DialogHelper.dpToPx(foodOrdersActivity5, 12);
                commentInput.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                inputParams.topMargin = DialogHelper.dpToPx(foodOrdersActivity5, 14);
                content.addView(commentInput, inputParams);
                TextView submitButton = new TextView(foodOrdersActivity5);
                submitButton.setText("提交评价");
                submitButton.setTextSize(15.0f);
                submitButton.setTypeface(null, Typeface.BOLD);
                submitButton.setTextColor(-1);
                submitButton.setGravity(Gravity.CENTER);
                submitButton.setBackgroundResource(R.drawable.bg_review_submit);
                submitButton.setClickable(true);
                submitButton.setFocusable(true);
                LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogHelper.dpToPx(foodOrdersActivity5, 48));
                submitParams.topMargin = DialogHelper.dpToPx(foodOrdersActivity5, 16);
                // Submit receives the dialog, the review target, the shared rating, the comment
                // field and the selected tags, so it reads their values at the moment of the tap.
                submitButton.setOnClickListener(new ClickDispatcher(dialog, onSubmit, rating, commentInput, selectedTags, 0));
                content.addView(submitButton, submitParams);
                dialog.setContentView(content);
                DialogHelper.trackDialog(dialog, false);
                dialog.show();
                return;
            default:
                // Reached for any kind outside 0 to 4; passes the order id as the id extra to the
                // detail screen.
                FoodOrdersActivity foodOrdersActivity6 = (FoodOrdersActivity) actionHolder.owner;
                Intent intent = new Intent(foodOrdersActivity6, DetailActivity.class);
                intent.putExtra("id", FoodHomeActivity.jsonString("id", jsonObject));
                foodOrdersActivity6.startActivity(intent);
                return;
        }
    }
}
