/*
 * Handles poster generation for the menu screen. Both outcomes restore the button's enabled state,
 * label and gradient background. Success then opens a new SheetDialog that shows the bitmap, with
 * a save button wired to a DialogActionListener holding the same bitmap. Failure toasts the
 * message.
 */
package app.shop.handlers;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.callbacks.DialogActionListener;
import sheet.SheetDialog;
import app.ui.ViewStyler;
import app.util.ToastUtils;

public final class PosterCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final TextView button;
    public PosterCallback(ShopMenuActivity activity, TextView button) { this.activity = activity; this.button = button; }

    @Override
    public void ok(Object data) {
        // The cast runs before the finishing check, so data must be a Bitmap or null.
        Bitmap poster = (Bitmap) data;
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        button.setText("生成海报");
        // The same background call appears in fail, so the button looks the same after either
        // outcome.
        ViewStyler.applyBackground(button, R.drawable.bg_gradient_r20, 14);
        // Show the generated poster with its save action
        SheetDialog dialog = new SheetDialog(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.sheet_menu_poster, null);
        ((ImageView) content.findViewById(R.id.poster_image)).setImageBitmap(poster);
        TextView saveButton = content.findViewById(R.id.poster_save);
        saveButton.setOnClickListener(new DialogActionListener(activity, poster, saveButton, 14));
        dialog.setContentView(content);
        dialog.show();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        button.setText("生成海报");
        ViewStyler.applyBackground(button, R.drawable.bg_gradient_r20, 14);
        ToastUtils.showToast(activity, message);
    }
}
