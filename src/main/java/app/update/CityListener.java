/*
 * Runs when the delete-category confirmation is accepted. With products still in the category it
 * only shows a toast. Otherwise it sends the category id as SingleArgApiCallTask operation 24,
 * which calls shopMenuCategoryDelete, and hands the sheet to DeleteCallback.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.shop.handlers.DeleteCallback;
import app.util.ToastUtils;
import sheet.SheetDialog;

/**
 * Confirm action of "删除分类": a category that still holds products is not deleted.
 */
public final class CityListener implements Runnable {
    public final ShopMenuActivity activity;
    public final int count;
    public final String categoryId;
    public final SheetDialog sheet;
    public final int kind;

    public CityListener(ShopMenuActivity activity, int count, String categoryId, SheetDialog sheet, int kind) {
        this.activity = activity;
        this.count = count;
        this.categoryId = categoryId;
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void run() {
        // count is fixed when the listener is built, so this is the same count the prompt showed,
        // not a fresh one.
        if (count > 0) {
            ToastUtils.showToast(activity, "该分类下还有 " + count + " 个商品，请先移走商品再删除");
            return;
        }
        Api.run(new SingleArgApiCallTask(categoryId, 24), new DeleteCallback(activity, sheet));
    }
}
