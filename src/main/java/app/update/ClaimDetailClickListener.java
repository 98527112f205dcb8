/*
 * Routes clicks from several unrelated screens through one listener: variant picks a branch, and
 * each branch casts the four Object fields to the types it expects. A caller must therefore pass
 * them in that branch's order, or the cast throws ClassCastException. Each branch either updates
 * screen state directly, hands off to an activity method, or starts an Api call whose callback
 * finishes the work. Variants without a case do nothing.
 */
package app.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;

import app.information.PaymentCreateCallback;

import app.retry.RetryRunnable;
import app.util.ToastUtils;

/**
 * Shared click listener; variant selects the branch, the four values are read by variant.
 * Variant 1: the login sheet's send-code button (phone input, activity, button, role).
 * Variant 7: the information-service pay button (activity, agree checkbox, dialog, channel).
 */
public final class ClaimDetailClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int variant;

    public ClaimDetailClickListener(Object first, Object second, Object third, Object fourth, int variant) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.variant = variant;
    }

    /** The insurance claim screen's policy card (activity, policy, card, bullet); variant 0. */
    public ClaimDetailClickListener(Object first, Object second, Object third, Object fourth) {
        this(first, second, third, fourth, 0);
    }

    @Override
    public void onClick(View v) {
        switch (variant) {
            case 0: {
                // 理赔页选择生效保单：保单 id 记为 remark（提交时作为 policyId），所选卡片的圆点高亮
                com.zennerix.app.ui.my.ClaimActivity activity = (com.zennerix.app.ui.my.ClaimActivity) first;
                com.google.gson.JsonObject policy = (com.google.gson.JsonObject) second;
                // A policy without an id, or with a JSON null id, sets remark to an empty string.
                activity.remark = policy.has("id") && !policy.get("id").isJsonNull() ? policy.get("id").getAsString() : "";
                // Every card whose first child is a TextView is reset to grey before the chosen
                // bullet is coloured, so only the chosen bullet stays highlighted; children of
                // other shapes are skipped.
                for (int i = 0; i < activity.policyContainer.getChildCount(); i++) {
                    View card = activity.policyContainer.getChildAt(i);
                    if (card instanceof android.view.ViewGroup && ((android.view.ViewGroup) card).getChildAt(0) instanceof TextView) {
                        ((TextView) ((android.view.ViewGroup) card).getChildAt(0)).setTextColor(0xffc0c4d4);
                    }
                }
                ((TextView) fourth).setTextColor(0xff009e7e);
                break;
            }
            case 1: {
                EditText phoneInput = (EditText) first;
                Activity activity = (Activity) second;
                TextView button = (TextView) third;
                String role = (String) fourth;
                String phone = phoneInput.getText().toString().trim();
                // Accepts only a 1 followed by exactly ten digits; ten digits in all, or a leading
                // 2, shows the toast and leaves the button untouched.
                if (!phone.matches("^1\\d{10}$")) {
                    ToastUtils.show(activity, "请输入 11 位手机号");
                    return;
                }
                // The button is disabled and dimmed before the request, so repeated taps during
                // the request do nothing; the same button goes to SendCodeCallback and to
                // RetryRunnable.
                button.setEnabled(false);
                button.setAlpha(0.6f);
                // A new main-looper Handler is made on each click and shared by the callback and
                // the RetryRunnable.
                Handler handler = new Handler(Looper.getMainLooper());
                Api.run(new ApiCallTask(phone, role, 0), new SendCodeCallback(activity, handler, new RetryRunnable(handler, button), button));
                break;
            }
            case 7: {
                // 信息服务协议弹窗的"确认开通"：勾选同意后创建支付单
                InformationServiceActivity activity = (InformationServiceActivity) first;
                CheckBox agree = (CheckBox) second;
                Dialog dialog = (Dialog) third;
                String channel = (String) fourth;
                // Without the tick the dialog stays open and no request is made.
                if (!agree.isChecked()) {
                    ToastUtils.show(activity, "请先阅读并勾选同意");
                    return;
                }
                // The dialog is closed and the open button disabled and relabelled before the
                // request, so that button cannot start a second payment while this one is being
                // created.
                dialog.dismiss();
                activity.openButton.setEnabled(false);
                activity.openButton.setText("正在创建支付单…");
                // Operation 11 calls informationServiceCreatePayment with the channel, and
                // PaymentCreateCallback receives the same channel.
                Api.run(new SingleArgApiCallTask(channel, 11), new PaymentCreateCallback(activity, channel));
                break;
            }
            case 4: {
                // 订单详情"拒绝改价"弹窗的"确认拒绝"：原因 2–100 字
                com.zennerix.app.ui.detail.DetailActivity activity = (com.zennerix.app.ui.detail.DetailActivity) first;
                EditText reasonInput = (EditText) second;
                Dialog dialog = (Dialog) third;
                com.zennerix.app.model.Order.PriceChangeRequest request = (com.zennerix.app.model.Order.PriceChangeRequest) fourth;
                String reason = reasonInput.getText().toString().trim();
                // Length is counted in chars after trimming: a one-character reason, or one of 101
                // characters, keeps the dialog open and shows the message.
                if (reason.length() < 2 || reason.length() > 100) {
                    activity.showMessage("请填写 2–100 字的拒绝原因");
                    return;
                }
                // The dialog is dismissed only once the reason has passed the length check.
                dialog.dismiss();
                activity.onResolvePriceChange(request, reason, false);
                break;
            }
            case 10: {
                // 发单页「附近地点」的选择（ChoiceAdapter, 弹窗, 地点, 名称）
                app.ui.ChoiceAdapter adapter = (app.ui.ChoiceAdapter) first;
                ((sheet.SheetDialog) second).dismiss();
                ((com.zennerix.app.ui.publish.PublishActivity) adapter.host).pickNearbyPlace((com.google.gson.JsonObject) third, (String) fourth);
                break;
            }
            case 11: {
                // 商品管理「粘贴快速录入」的确认：识别粘贴的文字并录入商品
                com.zennerix.app.ui.shop.ShopMenuActivity activity = (com.zennerix.app.ui.shop.ShopMenuActivity) first;
                // The paste is parsed and the products entered in ShopMenuActivity.aiFill, which
                // gets the input, the text view and the sheet.
                activity.aiFill((EditText) second, (TextView) third, (sheet.SheetDialog) fourth);
                break;
            }
            // Variants 2, 3, 5, 6, 8, 9 and any other value without a case leave the screen
            // unchanged.
            default:
                break;
        }
    }
}
