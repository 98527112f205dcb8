/*
 * Click handler for one Order.ExtraItem on the detail screen, where mode picks the action. Mode 0
 * opens a two-button dialog asking whether to withdraw the item, naming it and its formatted
 * amount. The confirmation is passed to ConfirmDialogClickListener with the activity and the item.
 * Any other mode builds a dialog in code with the item name and amount, a notice that extra
 * services cannot be paid online in the app, and one button that closes the dialog. This class
 * makes no payment or network call itself.
 */
package app.data.claim;

import android.app.Dialog;
import android.graphics.Color;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.ui.DialogHelper;
import app.update.DialogDismissListener;
import common.ConfirmDialogClickListener;
import app.util.ToastUtils;

/** 附加服务条目点击：0=撤回确认，其他=付款说明弹窗 */
public final class ExtraItemClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DetailActivity activity;
    public final Order.ExtraItem item;

    public ExtraItemClickListener(DetailActivity activity, Order.ExtraItem item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(android.view.View v) {
        // Fields are copied to locals so both branches share short names. Nothing else touches
        // them during the click.
        DetailActivity a = activity;
        Order.ExtraItem it = item;

        switch (mode) {
            case 0 -> DialogHelper.showTwoButtonDialog(a, "↩️", "撤回附加服务",
                    "撤回「" + it.name + "」¥" + ToastUtils.formatAmount(it.amount)
                            + "？用户将不再看到该付款请求。",
                    "撤回", null, false, new ConfirmDialogClickListener(14, a, it));
            default -> {
                // A new Dialog and layout are built on every click, so each tap shows a new
                // instance rather than reusing one.
                Dialog d = new Dialog(a);
                var lay = new android.widget.LinearLayout(a);

                lay.setOrientation(android.widget.LinearLayout.VERTICAL);
                lay.setBackgroundColor(Color.WHITE);
                // The same 16 dp padding is used on all four sides of the white panel.
                int p = a.dp(16);
                lay.setPadding(p, p, p, p);

                var title = new android.widget.TextView(a);
                title.setText("附加服务付款");
                title.setTextSize(17);
                title.setTypeface(null, android.graphics.Typeface.BOLD);
                title.setTextColor(a.getColor(R.color.detail_text_title));
                app.ui.ViewStyler.applyStyle(title, R.drawable.ic_empty_state, 20);

                var msg = new android.widget.TextView(a);
                msg.setText("项目：" + it.name + "\n金额：¥" + ToastUtils.formatAmount(it.amount)
                        + "\n\n支付后计入订单分账，确认完成时一并结算给师傅。");
                msg.setTextSize(13);
                msg.setTextColor(a.getColor(R.color.detail_text_body));
                msg.setLineSpacing(3, 1);
                // Message, notice and button each get their own full-width, wrap-height params
                // with a 12 dp top margin, which spaces them evenly under the title.
                android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lp1.topMargin = a.dp(12);
                msg.setLayoutParams(lp1);

                var notice = new android.widget.TextView(a);
                notice.setText("当前版本暂未接入支付机构官方支付通道，无法在线支付附加服务。"
                        + "请等待后续版本开放，或联系客服处理，勿通过私下转账代替。");
                notice.setTextSize(12);
                notice.setTextColor(a.getColor(R.color.detail_text_warn));
                notice.setLineSpacing(2, 1);
                var lp2 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lp2.topMargin = a.dp(12);
                notice.setLayoutParams(lp2);

                var ok = a.createButton("我知道了", "#6B7180", "#F2F3F7");
                var lp3 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lp3.topMargin = a.dp(12);
                ok.setLayoutParams(lp3);
                // The listener holds this dialog instance, so the button closes the dialog that
                // contains it.
                ok.setOnClickListener(new DialogDismissListener(d, 9));

                // Children are added in this order, so the title sits at the top and the button at
                // the bottom.
                lay.addView(title);
                lay.addView(msg);
                lay.addView(notice);
                lay.addView(ok);

                d.setContentView(lay);
                // getWindow can return null before the dialog is attached, hence the check. When a
                // window exists it gets a transparent background, so only the white layout shows,
                // and it is stretched to full width with a height that fits its content.
                android.view.Window w = d.getWindow();
                if (w != null) {
                    w.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
                    w.setLayout(-1, -2);
                }
                d.show();
            }
        }
    }
}
