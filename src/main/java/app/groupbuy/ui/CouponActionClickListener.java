/*
 * Handles taps on a coupon row's action buttons, branching on `type`. Type 0 opens a dialog with
 * the coupon code, a copy button and a close button. It then fetches the QR image in the
 * background through ShopActionCallable type 0, and CouponQrCallback places the image into that
 * dialog. Any other type asks for confirmation before a refund request, which
 * ConfirmDialogClickListener carries out with the coupon.
 */
package app.groupbuy.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

import recycler.ActionHolder;

import app.ui.DialogHelper;

import app.update.DialogDismissListener;
import app.update.TextCopyClickListener;

import common.ConfirmDialogClickListener;

public final class CouponActionClickListener implements View.OnClickListener {
	public final ActionHolder holder;
	public final JsonObject couponData;
    public final int type;

	public CouponActionClickListener(ActionHolder holder, JsonObject couponData, int type) {
		this.type = type;
		this.holder = holder;
		this.couponData = couponData;
	}

	@Override
	public final void onClick(View view) {
		switch (type) {
			case (0):
                // holder.host must be a GroupBuyCouponsActivity; any other host fails this cast
                // with ClassCastException.
                GroupBuyCouponsActivity activity = (GroupBuyCouponsActivity) holder.host;
				String[][] table = GroupBuyCouponsActivity.TABLE;
                JsonObject coupon = couponData;
				Dialog dialog = new Dialog(activity);// 构建二维码/券码弹窗
				View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_use, null);
				ImageView qr = layout.findViewById(R.id.coupon_use_qr);
				TextView code = layout.findViewById(R.id.coupon_use_code);
				TextView copyCode = layout.findViewById(R.id.coupon_use_copy);
				String codeText = GroupBuyHomeActivity.getString("code", coupon);
				code.setText(codeText);
				copyCode.setOnClickListener(new TextCopyClickListener(14, activity, codeText));
				layout.findViewById(R.id.coupon_use_close).setOnClickListener(new DialogDismissListener(dialog, 17));
				dialog.setContentView(layout);
				Window window = dialog.getWindow();
				// The transparent background lets the inflated layout supply the dialog's own
				// shape.
				if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The dialog appears before the QR request runs, so the code text is usable at
				// once and the image fills in later.
				dialog.show();
				Api.run(new ShopActionCallable(coupon, 0), new CouponQrCallback(activity, qr));// 拉取二维码图片
				break;
			default:
                activity = (GroupBuyCouponsActivity) holder.host;
                table = GroupBuyCouponsActivity.TABLE;
                coupon = couponData;
                // The warning says the coupon is locked while the refund is processed, can no
                // longer be redeemed, and is refunded through the payment provider rather than to
                // the in-app balance.
                DialogHelper.showTwoButtonDialog(
                        activity, "🎟️", "申请退款",
                        "该券将进入退款处理中并被锁定，无法继续核销。退款结果以支付机构处理为准，不会退回平台余额。",
                        "申请退款", "取消", true,
                        new ConfirmDialogClickListener(16, activity, coupon));
			break;
		}
	}
}
