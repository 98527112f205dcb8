/*
 * Handles the wallet screen's buttons, chosen by the action code given at construction. Code 0
 * finishes the activity, and code 1 opens an amount dialog whose confirm goes to a ConfirmListener
 * with code 4. Any other code opens the balance-detail bottom sheet. That sheet wires up its close
 * button and three period tabs, then loads the day period right after it is shown.
 */
package app.wallet.ui;

import app.ui.ClickDispatcher;
import app.ui.ConfirmListener;
import app.ui.DialogHelper;
import sheet.SheetDialog;
import app.update.DismissClick;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.wallet.WalletActivity;

/**
 * 钱包按钮点击监听器
 * 处理返回、提现和余额明细按钮的点击事件
 */
public final class WalletButtonListener implements View.OnClickListener {

  /**
   * 钱包界面 Activity
   */
  public final WalletActivity activity;
  /**
   * Selects what onClick does; every value other than 0 and 1 opens the detail sheet.
   */
  public final int action;

  public WalletButtonListener(WalletActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch (action) {
      case 0:
        activity.finish();
        break;
      case 1:
        // 输入提现金额
        DialogHelper.showAmountDialog(activity, "提现金额", "下一步", new ConfirmListener(4, activity));
        break;
      default:
        showBalanceDetail();
        break;
    }
  }

  /**
   * 显示余额明细底部弹出框
   */
  private void showBalanceDetail() {
    final SheetDialog sheet = new SheetDialog(activity);
    View view = LayoutInflater.from(activity).inflate(R.layout.sheet_balance, null);
    // 关闭按钮
    view.findViewById(R.id.sb_x).setOnClickListener(new DismissClick(sheet, 7));
    // 选择时间范围按钮
    final TextView tvD = view.findViewById(R.id.sb_tab_today);
    final TextView tvW = view.findViewById(R.id.sb_tab_week);
    final TextView tvM = view.findViewById(R.id.sb_tab_month);
    // 选择时间范围 点击事件监听器
    View.OnClickListener onClickListener = new ClickDispatcher(activity, tvW, tvM, tvD, view, 9);
    tvD.setOnClickListener(onClickListener);
    tvW.setOnClickListener(onClickListener);
    tvM.setOnClickListener(onClickListener);

    sheet.setContentView(view);
    sheet.setOnShowListener(new SheetShowListener());
    sheet.show();
    // 选中Day
    activity.loadPeriod("day", WalletActivity.periodRange("day"), view);
  }

}
