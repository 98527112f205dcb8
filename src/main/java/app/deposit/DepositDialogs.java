/*
 * Builds the deposit dialog and turns deposit failures into an info dialog. showDepositDialog
 * inflates the layout and starts the info request, whose DepositInfoCallback fills in the amounts
 * and toggles the buttons. It then wires the pay and refund buttons to DepositActionListener with
 * the same dialog and runnable, so later callbacks can dismiss the dialog and notify the caller.
 */
package app.deposit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.ui.DialogHelper;
import app.update.DialogDismissListener;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;

public abstract class DepositDialogs {
    /**
     * Picks the icon and title from the error code str2. A null or empty code matches no branch
     * and gets the generic failure title, while NO_BALANCE also appends a hint to the message str.
     */
    public static void showDepositError(Activity activity, String str, String str2) {
        String str3;
        String str4;
        if ("NO_BALANCE".equals(str2)) {
            str = str + "\n\n可先完成订单赚取收入，或等余额充足后再来缴纳。";
            str3 = "💸";
            str4 = "余额不足";
        } else if ("EXEMPT".equals(str2) || "NOT_REQUIRED".equals(str2)) {
            str3 = "✅";
            str4 = "无需缴纳";
        } else {
            str3 = "⚠️";
            str4 = "缴纳失败";
        }
        DialogHelper.showInfoDialog(activity, str3, str4, str);
    }

    public static void showDepositDialog(Activity activity, Runnable runnable) {
        final Dialog dialog = new Dialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_deposit, null);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent window background, full width and content height, so the layout's own
            // shape is what shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -2);
        }
        TextView textView = inflate.findViewById(R.id.deposit_amount);
        TextView textView2 = inflate.findViewById(R.id.deposit_frozen);
        TextView textView3 = inflate.findViewById(R.id.deposit_status);
        TextView textView4 = inflate.findViewById(R.id.btn_pay);
        TextView textView5 = inflate.findViewById(R.id.btn_refund);
        inflate.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(dialog, 14));
        Api.run(new IndexedApiCall(18), new DepositInfoCallback(activity, textView, textView2, textView3, textView4, textView5));
        textView4.setOnClickListener(new DepositActionListener(activity, runnable, dialog, 0));
        textView5.setOnClickListener(new DepositActionListener(activity, runnable, dialog, 1));
        dialog.show();
    }
}
