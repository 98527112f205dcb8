/*
 * One callback object serves three listener interfaces, and each branch gives the three untyped
 * fields its own meaning. The holder, order and extra objects are cast to the types that the
 * branch for the method and kind expects, so callers must pass matching objects. onValue handles
 * the reward choice after publishing, onChoice handles list picks in shop screens, and run handles
 * coupon redemption and password change. Each path ends by opening a dialog, calling into the
 * activity, or starting an Api request whose callback finishes the work.
 */
package app.publish;

import app.settings.actions.PrefsRequestTask;

import app.shop.handlers.GroupBuyCouponCallback;
import app.shop.handlers.PasswordChangeCallback;

import android.app.Dialog;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import app.shop.handlers.RefundActionHandler;

import java.util.HashMap;

import app.update.SingleArgApiCallTask;

import app.ui.ValueListener;
import app.ui.MoneyFormat;

import app.shop.handlers.ShopActionListener;
import app.shop.handlers.VoidAction;

import app.util.ToastUtils;

import app.text.TextUtil;

public final class OrderActionCallback implements ValueListener, ShopActionListener, VoidAction {
    public final int kind;
    /**
     * Its type depends on the branch: PublishCallback, ShopFoodOrdersActivity,
     * ShopPromotionsActivity, ShopGroupBuyActivity or ShopMineActivity.
     */
    public final Object holder;
    public final Object order;
    public final Object extra;

    public OrderActionCallback(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.holder = obj;
        this.order = obj2;
        this.extra = obj3;
    }

    @Override // ValueListener
    public final void onValue(Double orderRewardDialogCallback) {
        PublishCallback holder = (PublishCallback) this.holder;
        Order order = (Order) this.order;

        PublishActivity publishActivity = holder.activity;
        if (orderRewardDialogCallback == null) {
            String[] ignored = PublishActivity.STEP_TITLES;
            MoneyFormat.pay(publishActivity, order, new PublishResultHandler(publishActivity, 3));
            return;
        }
        double d = orderRewardDialogCallback.doubleValue();
        // Rounds to cents, e.g. 12.345 becomes 1234.5, rounds to 1235, then 12.35.
        double price = Math.round(d * 100.0d) / 100.0d;
        // The button stays disabled until RewardUpdateCallback re-enables it on either outcome,
        // which blocks a second price change while one is pending.
        publishActivity.submitButton.setEnabled(false);
        publishActivity.submitButton.setText("正在改价…");
        OrderTask task = new OrderTask(order, price, 1);
        RewardUpdateCallback callback = new RewardUpdateCallback(holder, order);
        Api.run(task, callback);
    }

    @Override // ShopActionListener
    public final void onChoice(int index) {
        switch (this.kind) {
            case 1: {
                ShopFoodOrdersActivity activity = (ShopFoodOrdersActivity) this.holder;
                // Here order holds the reason labels and extra holds the order id.
                String[] reasons = (String[]) this.order;
                String orderId = (String) this.extra;
                RefundActionHandler handler = new RefundActionHandler(activity, orderId, 1);
                // The last choice asks for the reason as text.
                if (index == reasons.length - 1) {
                    ToastUtils.showInputDialog(activity, "拒单原因", "请填写拒单原因", "", 2, handler);
                    return;
                }
                handler.reject(reasons[index]);
                return;
            }
            case 2: {
                ShopFoodOrdersActivity activity = (ShopFoodOrdersActivity) this.holder;
                // order is an int[] of minute options in the same order as the choices shown; the
                // pick is sent as prepMinutes and repeated in the success text.
                int minutes = ((int[]) this.order)[index];
                HashMap<String, Object> params = new HashMap<>();
                params.put("prepMinutes", minutes);
                activity.postAction("/orders/" + this.extra + "/accept", params, "已接单，承诺 " + minutes + " 分钟出餐");
                return;
            }
            default: {
                // order and extra are parallel String arrays, and the same index picks one entry
                // from each.
                ShopPromotionsActivity activity = (ShopPromotionsActivity) this.holder;
                activity.openCreateForm(((String[]) this.order)[index], ((String[]) this.extra)[index]);
                return;
            }
        }
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object extra = this.extra;
        Object order = this.order;
        Object holder = this.holder;
        switch (i) {
            case 3:
                ShopGroupBuyActivity activity = (ShopGroupBuyActivity) holder;
                EditText input = (EditText) order;
                Dialog[] holderToClose = (Dialog[]) extra;
                if (activity.L) {
                    return;
                }
                // An empty code stops here with a toast, and no request is made.
                String code = TextUtil.textOf(input);
                if (code.isEmpty()) {
                    ToastUtils.showToast(activity, "请输入券码");
                    return;
                }
                activity.L = true;
                SingleArgApiCallTask task = new SingleArgApiCallTask(code, 22);
                // The Dialog array is passed on so the callback can reach the dialog to close.
                GroupBuyCouponCallback callback = new GroupBuyCouponCallback(activity, holderToClose);
                Api.run(task, callback);
                return;
            default:
                ShopMineActivity activity2 = (ShopMineActivity) holder;
                EditText oldPassword = (EditText) order;
                EditText newPassword = (EditText) extra;

                int ignored = ShopMineActivity.K;

                // Both password fields are sent exactly as typed, without trimming.
                HashMap<String, String> params = new HashMap<>();
                params.put("oldPassword", oldPassword.getText().toString());
                params.put("password", newPassword.getText().toString());
                PrefsRequestTask task2 = new PrefsRequestTask(params, 2);
                PasswordChangeCallback callback2 = new PasswordChangeCallback(activity2);
                Api.run(task2, callback2);
                return;
        }
    }
}
