/*
 * Handles the shop screen's button clicks, one listener per button, with the action chosen at
 * construction. Action 0 closes the screen, 1 opens the claim screen, 2 clears the content
 * container and starts an API request whose callback gets the activity, and any other value opens
 * the support chat. Only action 1 guards the launch; a failure there becomes a toast carrying the
 * exception message instead of propagating.
 */
package app.settings.actions;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.support.SupportChatActivity;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;

public final class ShopClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final ShopActivity activity;

    public ShopClickListener(ShopActivity shopActivity, int action) {
        this.action = action;
        this.activity = shopActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ShopActivity shopActivity = this.activity;
        switch (action) {
            case 0:
                SimpleDateFormat simpleDateFormat = ShopActivity.dateFormat;
                shopActivity.finish();
                break;
            case 1:
                SimpleDateFormat simpleDateFormat2 = ShopActivity.dateFormat;
                shopActivity.getClass();
                // Catching here keeps a failed claim-screen launch from crashing the click and
                // reports it to the user instead.
                try {
                    shopActivity.startActivity(new Intent(shopActivity, ClaimActivity.class));
                } catch (Exception e) {
                    ToastUtils.show(shopActivity, "理赔页暂不可用：" + e.getMessage());
                }
                break;
            case 2:
                shopActivity.container.removeAllViews();
                Api.run(new ApiCallTask(3), new ApiCallback(shopActivity));
                break;
            default:
                SimpleDateFormat simpleDateFormat3 = ShopActivity.dateFormat;
                shopActivity.getClass();
                shopActivity.startActivity(new Intent(shopActivity, SupportChatActivity.class));
                break;
        }
    }
}
