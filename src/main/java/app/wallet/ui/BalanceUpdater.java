/*
 * Runnable that pushes a fetched balance, income, expense and record list into the wallet screen.
 * It cancels and clears the activity's pending toast and animates the balance text from the last
 * shown value. It then shows both amounts with a ¥ sign and hands the records to the activity.
 */
package app.wallet.ui;

import app.text.TextBuilder;
import app.ui.AnimUtils;
import app.util.ToastUtils;

import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.wallet.WalletActivity;

import java.util.List;

/**
 * 余额更新的 Runnable，进行实际的UI更新
 */
public final class BalanceUpdater implements Runnable {

  public final WalletActivity activity;
  public final double balance;
  public final double income;
  public final double expense;
  public final List records;


  public BalanceUpdater(WalletActivity activity, double balance, double income, double expense, List records) {
    this.activity = activity;
    this.balance = balance;
    this.income = income;
    this.expense = expense;
    this.records = records;
  }

  @Override
  public void run() {
    ToastUtils.cancel(activity.pending);
    activity.pending = null;
    TextView tvBalance = activity.findViewById(R.id.tv_balance);
    // A negative remembered value counts as 0, so the animation then starts from zero.
    double prev = activity.displayedBalance < 0 ? 0 : activity.displayedBalance;
    // An unknown balance (NaN: the overview failed) shows as "--" and is not stored.
    if (Double.isNaN(balance)) {
      tvBalance.setText("--");
    } else {
      AnimUtils.animateNumber(tvBalance, prev,
          balance, "");
      // The stored value becomes the starting point of the next balance animation.
      activity.displayedBalance = balance;
    }
    TextView tvIn = activity.findViewById(R.id.tv_balance_in);
    TextBuilder.showAmount(income, "¥", tvIn);
    TextView tvOut = activity.findViewById(R.id.tv_balance_out);
    TextBuilder.showAmount(expense, "¥", tvOut);
    activity.showRecords(records);
  }

}
