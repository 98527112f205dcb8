/*
 * Reports the result of a withdrawal request. A failure shows the server message in a warning
 * dialog. A success reloads the wallet screen and shows a dialog with the requested amount, the
 * target account and the returned balance and frozen sum.
 */
package app.wallet.ui;

import app.ui.DialogHelper;
import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.gson.JsonObject;

/**
 * 提现请求回调
 */
public final class WithdrawCallback implements Api.Cb {

  public final WalletActivity activity;
  public final double amount;
  public final String account;

  public WithdrawCallback(WalletActivity activity, double amount, String account) {
    this.activity = activity;
    this.amount = amount;
    this.account = account;
  }

  @Override
  public void fail(String msg) {
    DialogHelper.showInfoDialog(activity, "⚠️", "提现失败",
        msg);
  }

  @Override
  public void ok(Object result) {
    JsonObject res = (JsonObject) result;
    activity.reload();
    // 提现成功提示
    JsonObject wObj = res.has("wallet") && res.get("wallet").isJsonObject() ? res.getAsJsonObject("wallet") : new JsonObject();
    // A missing wallet object, or a missing balance or frozen field, shows as 0.
    double bal = wObj.has("balance") ? wObj.get("balance").getAsDouble() : 0;
    double frozen = wObj.has("frozen") ? wObj.get("frozen").getAsDouble() : 0;
    DialogHelper.showInfoDialog(activity, "✅", "提现申请已提交",
        "金额：¥" + ToastUtils.format(amount) +
            "\n到账：" + account +
            "\n当前可提现余额 ¥" +
            ToastUtils.format(bal) +
            "\n审核中（冻结）¥" +
            ToastUtils.format(frozen));
  }
}
