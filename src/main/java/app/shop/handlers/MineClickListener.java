/*
 * Dispatches clicks on the merchant's own-profile screen by an action code given at construction.
 * Most codes just start another shop screen. Code 1 builds a password-change dialog in code, code
 * 2 shows app information, and code 3 asks for confirmation before logging out. Codes 0 and 4 both
 * open the profile editor.
 */
package app.shop.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopFinanceActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import com.zennerix.app.ui.shop.ShopStatsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.ime.ActionDispatcher;
import app.publish.OrderActionCallback;
import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class MineClickListener implements View.OnClickListener {
    public final int action;
    public final ShopMineActivity activity;

    public MineClickListener(ShopMineActivity activity, int action) {
        this.action = action; this.activity = activity;
    }

    @Override public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, ShopProfileActivity.class));
                return;
            case 1: {
                // The form is a vertical layout with 20 dp converted to pixels for the side
                // padding only; the top and bottom stay at zero.
                LinearLayout fields = new LinearLayout(this.activity);
                fields.setOrientation(LinearLayout.VERTICAL);
                int padding = ToastUtils.dp(this.activity, 20);
                fields.setPadding(padding, 0, padding, 0);
                TextView oldPassword = this.activity.addInput(fields, "原密码");
                // text input with password variation
                oldPassword.setInputType(129);
                // The hint states the rule for the new password: 6 to 32 characters, with letters
                // and digits.
                TextView newPassword = this.activity.addInput(fields, "新密码：6-32 位，含字母和数字");
                newPassword.setInputType(129);
                // The save action is built with both input views and mode 4, so it can reach what
                // the user types once the dialog is shown.
                OrderActionCallback saveAction = new OrderActionCallback(this.activity, oldPassword, newPassword, 4);
                // The padded fields are wrapped in a second vertical layout, and that wrapper is
                // what the dialog displays.
                LinearLayout content = new LinearLayout(this.activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.addView(fields);
                ToastUtils.showViewDialog(this.activity, "修改密码", content, "保存", saveAction, null, true);
                return;
            }
            case 2:
                // The information dialog only displays fixed text; it performs no action.
                DialogHelper.showInfoDialog(this.activity, "🏪", "帮小满商家版", "版本 v1.61.3\n\n商家录入顾客信息发配送单，平台负责撮合师傅完成配送。\n\n同城服务，交易分账保障。");
                return;
            case 3:
                // The logout work is passed to the confirm dialog as ActionDispatcher 16 instead
                // of being done in this click.
                ToastUtils.confirm(this.activity, "退出登录", "退出后将停止接收新订单提醒，确定退出吗？", "退出", true, new ActionDispatcher(16, this.activity));
                return;
            case 4:
                this.activity.startActivity(new Intent(this.activity, ShopProfileActivity.class));
                return;
            case 5: {
                Intent intent = new Intent(this.activity, ShopStoreActivity.class);
                // Unlike the plain launches, the store screen is started with a section extra set
                // to license.
                intent.putExtra("section", "license");
                this.activity.startActivity(intent);
                return;
            }
            case 6:
                this.activity.startActivity(new Intent(this.activity, ShopDecorActivity.class));
                return;
            case 7:
                this.activity.startActivity(new Intent(this.activity, ShopCreateOrderActivity.class));
                return;
            case 8:
                this.activity.startActivity(new Intent(this.activity, ShopPhrasesActivity.class));
                return;
            case 9:
                this.activity.startActivity(new Intent(this.activity, ShopFinanceActivity.class));
                return;
            case 10:
                this.activity.startActivity(new Intent(this.activity, ShopStatsActivity.class));
                return;
            case 11:
                this.activity.startActivity(new Intent(this.activity, ShopReviewsActivity.class));
                return;
            // Every code from 12 up, and any negative code, opens the promotions screen.
            default:
                this.activity.startActivity(new Intent(this.activity, ShopPromotionsActivity.class));
                return;
        }
    }
}
