/*
 * Consumes the text entered in a sheet dialog. When the text is non-empty and differs from
 * currentKeyword, it is sent together with shopId through ApiCallTask, and the reply goes to
 * RenameCallback, which also receives the dialog.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.update.ApiCallTask;
import sheet.SheetDialog;

import java.util.function.Consumer;

// Sends the entered value when it is non-empty and differs from the current one.
public final class MenuSearchConsumer implements Consumer {
    public final ShopMenuActivity activity;
    /**
     * Value the input started with; submitting it again sends nothing.
     */
    public final String currentKeyword;
    public final String shopId;
    public final SheetDialog dialog;

    public MenuSearchConsumer(final ShopMenuActivity activity, final String currentKeyword,
                               final String shopId, final SheetDialog dialog) {
        this.activity = activity;
        this.currentKeyword = currentKeyword;
        this.shopId = shopId;
        this.dialog = dialog;
    }

    @Override
    public void accept(final Object o) {
        // The cast expects a String; a null value would throw at isEmpty.
        String value = (String) o;
        ShopMenuActivity activity = this.activity;
        // Empty or unchanged input sends no request and leaves the dialog as it is.
        if (!value.isEmpty() && !value.equals(currentKeyword)) {
            Api.run(new ApiCallTask(this.shopId, value, 6), new RenameCallback(activity, dialog));
        }
    }
}
