/*
 * Handles the buttons on a price-change request. Mode 0 accepts it at once; any other mode builds
 * a reject dialog in code. The dialog stacks a title, a note, a reason field, and confirm and back
 * buttons. Confirm passes the field, the dialog and the request to ClaimDetailClickListener with
 * code 4.
 */
package app.data.claim;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import app.update.ClaimDetailClickListener;
import app.update.DialogDismissListener;

public final class RejectPriceClickListener implements View.OnClickListener {
    /** 0 = "同意改价"，其他 = "拒绝改价" */
    public final int mode;
    public final DetailActivity activity;
    public final Order.PriceChangeRequest req;

    public RejectPriceClickListener(DetailActivity activity, Order.PriceChangeRequest req, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.req = req;
    }

    @Override public void onClick(View v) {
        switch (mode) {
            case 0:
                // 同意改价
                activity.onResolvePriceChange(req, null, true);
                return;
            default:
                // 拒绝改价：弹窗填写原因
                android.app.Dialog d = new android.app.Dialog(activity);
                android.widget.LinearLayout box = new android.widget.LinearLayout(activity);
                box.setOrientation(android.widget.LinearLayout.VERTICAL);
                box.setBackgroundColor(android.graphics.Color.WHITE);
                int p = activity.dp(16); box.setPadding(p, p, p, p);
                TextView t = new TextView(activity); t.setText("拒绝改价"); t.setTextSize(17); t.setTypeface(null, android.graphics.Typeface.BOLD);
                t.setTextColor(activity.getColor(R.color.detail_text_title));
                TextView body = new TextView(activity); body.setText("拒绝需要填写 2–100 字原因，双方与后台都能看到留痕；拒绝不会修改订单金额。");
                body.setTextSize(12); body.setTextColor(activity.getColor(R.color.detail_text_body)); body.setLineSpacing(2, 1);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each child fills the width and
                // wraps its height.
                android.widget.LinearLayout.LayoutParams lpb = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lpb.topMargin = activity.dp(8); body.setLayoutParams(lpb);
                EditText et = new EditText(activity); et.setHint("拒绝原因"); et.setTextSize(14);
                et.setMinLines(2); et.setGravity(android.view.Gravity.TOP|android.view.Gravity.START);
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lp.topMargin = activity.dp(10); et.setLayoutParams(lp);
                View confirm = activity.makeButton("确认拒绝", "#FFFFFF", "#C0392B");
                android.widget.LinearLayout.LayoutParams lpc = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lpc.topMargin = activity.dp(14); confirm.setLayoutParams(lpc);
                View back = activity.makeButton("返回", "#5B6472", "#F0F2F8");
                android.widget.LinearLayout.LayoutParams lpk = new android.widget.LinearLayout.LayoutParams(-1, -2);
                lpk.topMargin = activity.dp(8); back.setLayoutParams(lpk);
                // Back uses DialogDismissListener with code 6.
                back.setOnClickListener(new DialogDismissListener(d, 6));
                // The EditText itself is passed, so the reason is read when confirm is tapped, not
                // when the dialog opens.
                confirm.setOnClickListener(new ClaimDetailClickListener(activity, et, d, req, 4));
                box.addView(t); box.addView(body); box.addView(et); box.addView(confirm); box.addView(back);
                d.setContentView(box);
                // getWindow is null-checked before styling. A transparent background lets the
                // white box show, and width -1 stretches the dialog across the screen.
                android.view.Window w = d.getWindow(); if (w != null) { w.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0)); w.setLayout(-1, -2); }
                d.show();
                return;
        }
    }
}
