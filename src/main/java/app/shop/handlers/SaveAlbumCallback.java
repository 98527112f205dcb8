/*
 * Finishes a save-to-album request. Unless the activity is finishing, either outcome re-enables
 * the button, restores its label and toasts, using a fixed success text or the failure message.
 */
package app.shop.handlers;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.util.ToastUtils;

public final class SaveAlbumCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final TextView button;
    public SaveAlbumCallback(ShopMenuActivity activity, TextView button) { this.activity = activity; this.button = button; }

    @Override public void ok(Object data) { if (activity.isFinishing()) return; button.setEnabled(true); button.setText("保存到相册"); ToastUtils.showToast(activity, "已保存到相册"); }
    @Override public void fail(String message) { if (activity.isFinishing()) return; button.setEnabled(true); button.setText("保存到相册"); ToastUtils.showToast(activity, message); }
}
