/*
 * Runnable that holds one deferred action chosen by kind and performs it when run. Kind 0 adds an
 * extra item to a DetailActivity order. Kind 1 sizes a child view to a fraction of a
 * LinearLayout's width. Kind 2 locks the publish form and sends the order. Any other kind submits
 * a wallet withdrawal. Target, payload and amount are cast per kind, so each kind must be given
 * matching types.
 */
package app.data.claim;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.publish.OrderTask;
import app.publish.PublishCallback;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import app.wallet.ui.WithdrawCallback;

public final class DetailActionRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;
    public final Object payload;
    public final double amount;

    /**
     * Both constructors store the same four values; this one accepts any KeyEvent.Callback, such
     * as a View or an activity.
     */
    public DetailActionRunnable(KeyEvent.Callback target, Object payload, double amount, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.amount = amount;
    }

    /**
     * Used by DialogResultConsumer with kind 3 for the withdrawal confirm; the ActionHost is
     * stored as target, so it must be a KeyEvent.Callback.
     */
    public DetailActionRunnable(ActionHost target, double amount, String payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.amount = amount;
        this.payload = payload;
    }

    @Override
    public final void run() {
        double amount = this.amount;
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                DetailActivity detailActivity = (DetailActivity) target;
                String itemName = (String) payload;
                // PriceChangeTask's (activity, String, double) constructor sets its kind 1, which
                // calls Api.addExtraItem, so payload is the item name and amount its price.
                Api.run(new PriceChangeTask(detailActivity, itemName, amount), new SubmitOrderCallback(detailActivity));
                break;
            case 1:
                LinearLayout linearLayout = (LinearLayout) target;
                View view = (View) payload;
                int width = linearLayout.getWidth();
                // Before layout the width is 0 and nothing changes; with width 300 and amount 0.4
                // the child gets Math.round(120.0) = 120 pixels.
                if (width > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = (int) Math.round(width * amount);
                    view.setLayoutParams(layoutParams);
                    break;
                }
                break;
            case 2:
                PublishActivity publishActivity = (PublishActivity) target;
                String publishText = (String) payload;
                TextView textView = publishActivity.submitButton;
                // The button is disabled and styled as busy before the request so a second tap
                // cannot submit twice; its label depends on whether images still need uploading.
                textView.setEnabled(false);
                publishActivity.submitButton.setAlpha(1.0f);
                publishActivity.submitButton.setBackgroundResource(R.drawable.bg_publish_submit_busy);
                publishActivity.submitButton.setTextColor(-6643540);
                publishActivity.formView.setEnabled(false);
                publishActivity.submitButton.setText(publishActivity.imagePaths.isEmpty() ? "正在提交…" : "正在上传图片…");
                Api.run(new OrderTask(publishActivity, amount, 0), new PublishCallback(publishActivity, publishText));
                break;
            default:
                WalletActivity walletActivity = (WalletActivity) target;
                String method = (String) payload;
                // OrderTask's (double, String) constructor runs the withdrawal, and
                // WithdrawCallback gets the same amount and method for its result.
                Api.run(new OrderTask(amount, method), new WithdrawCallback(walletActivity, amount, method));
                break;
        }
    }
}
