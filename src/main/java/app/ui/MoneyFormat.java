package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.Locale;

import app.dialog.DismissListener;
import app.util.ToastUtils;
import payment.PaymentListener;
import sheet.SheetDialog;

/**
 * Money text, and the payment step of an order. While online payment (feature "order_pay") is not
 * offered, pay() lets an order go on unpaid (to be settled later) and tells the listener at once,
 * while startPayment(), which buys food or a group deal, says that it can't be paid; otherwise a sheet
 * shows the amount and the server is asked to take the payment, and only a paid answer counts.
 */
public final class MoneyFormat {
    private MoneyFormat() {
    }

    /** Two decimals: 12 → "12.00". */
    public static String format(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    public static void startPayment(Activity activity, Order order, OrderActionListener listener) {
        if (!FeatureFlags.isVisible("order_pay")) {
            ToastUtils.show(activity, "官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试");
            closed(listener);
            return;
        }
        pay(activity, order, listener);
    }

    public static void pay(final Activity activity, final Order order, final OrderActionListener listener) {
        if (!FeatureFlags.isVisible("order_pay")) {
            listener.onPaid(order);
            return;
        }
        final double amount = order.paymentQuote != null ? order.paymentQuote.amount : order.paidTotal();
        final SheetDialog sheet = new SheetDialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = ToastUtils.dp(activity, 20);
        box.setPadding(pad, pad, pad, pad);
        TextView title = ToastUtils.text(activity, "确认支付", 16, 0xFF1A1D29);
        title.setTypeface(null, Typeface.BOLD);
        box.addView(title);
        TextView amountView = ToastUtils.text(activity, "¥" + format(amount), 28, 0xFF1A1D29);
        amountView.setTypeface(null, Typeface.BOLD);
        amountView.setPadding(0, ToastUtils.dp(activity, 12), 0, ToastUtils.dp(activity, 4));
        box.addView(amountView);
        Order.PaymentQuote quote = order.paymentQuote;
        if (quote != null) {
            StringBuilder lines = new StringBuilder();
            if (quote.reward > 0) lines.append("服务报酬 ¥").append(format(quote.reward)).append('\n');
            if (quote.insuranceFee > 0) lines.append("保障服务费 ¥").append(format(quote.insuranceFee)).append('\n');
            if (quote.promotionDeduct > 0) {
                lines.append(quote.promotionName == null || quote.promotionName.isEmpty() ? "活动优惠" : quote.promotionName)
                        .append(" -¥").append(format(quote.promotionDeduct)).append('\n');
            }
            if (quote.couponDeduct > 0) lines.append("优惠券 -¥").append(format(quote.couponDeduct)).append('\n');
            if (lines.length() > 0) {
                box.addView(ToastUtils.text(activity, lines.toString().trim(), 13, 0xFF5B6076));
            }
        }
        final TextView button = ToastUtils.text(activity, "确认支付", 15, Color.WHITE);
        button.setTypeface(null, Typeface.BOLD);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF00C49A);
        bg.setCornerRadius(ToastUtils.dp(activity, 22));
        button.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.dp(activity, 46));
        lp.topMargin = ToastUtils.dp(activity, 18);
        box.addView(button, lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setEnabled(false);
                button.setText("正在支付…");
                Api.run(new java.util.concurrent.Callable<Object>() {
                    @Override
                    public Object call() {
                        JsonObject body = new JsonObject();
                        body.addProperty("amount", amount);
                        JsonObject answer = Api.request("POST", "/api/orders/" + order.id + "/pay", body);
                        JsonElement inner = answer.get("order");
                        return new Gson().fromJson(inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : answer, Order.class);
                    }
                }, new Api.Cb<Object>() {
                    @Override
                    public void ok(Object result) {
                        Order paid = (Order) result;
                        if (paid != null && paid.isPaid()) {
                            sheet.dismiss();
                            listener.onPaid(paid);
                        } else {
                            button.setEnabled(true);
                            button.setText("确认支付");
                            ToastUtils.show(activity, "支付未完成，订单仍为待支付");
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        button.setEnabled(true);
                        button.setText("确认支付");
                        ToastUtils.show(activity, msg);
                    }
                });
            }
        });
        sheet.setContentView(box);
        if (listener instanceof PaymentListener || listener instanceof DismissListener) {
            sheet.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface d) {
                    closed(listener);
                }
            });
        }
        sheet.show();
    }

    /** The sheet closed unpaid: food orders listen as PaymentListener, group-buy orders as DismissListener. */
    private static void closed(OrderActionListener listener) {
        if (listener instanceof PaymentListener) ((PaymentListener) listener).onClosed();
        if (listener instanceof DismissListener) ((DismissListener) listener).onDismiss();
    }
}
