package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import java.util.function.Consumer;

import app.food.async.FoodOrderCancelCallback;
import app.update.ApiCallTask;

/** 输入弹窗确认后的处理，kind 3：外卖订单以填写的原因申请退款（target 为 FoodOrdersActivity，arg 为订单号）。 */
public final class InputDialogCallback implements Consumer<Object> {
    public final int kind;
    public final Object target;
    public final Object arg;

    public InputDialogCallback(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void accept(Object value) {
        if (kind == 3) {
            FoodOrdersActivity activity = (FoodOrdersActivity) target;
            String reason = value == null ? "" : value.toString().trim();
            Api.run(new ApiCallTask((String) arg, reason, 2), new FoodOrderCancelCallback(activity));
        }
    }
}
