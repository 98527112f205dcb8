/*
 * Validates a group-buy product form and submits it. run() reads the title, prices, stock and
 * valid days from the dialog's fields and rejects bad input with a toast. It then builds a JSON
 * body with fixed purchase rules and one default SKU and hands it to Api.run with a
 * GroupBuyCreateCallback. The activity's submitting flag is set just before the request and makes
 * any further run return at once while it stays true.
 */
package app.shop.handlers;

import android.app.Dialog;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import app.groupbuy.ui.ShopActionCallable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.util.ToastUtils;
import app.text.TextUtil;

/**
 * Validates the filled group-buy form and submits the new product with a single default SKU.
 */
public final class GroupBuySubmitAction implements VoidAction {

    public final ShopGroupBuyActivity activity;
    public final EditText titleField, priceField, originalPriceField, stockField, validDaysField;
    /**
     * These single-element arrays are read only when run executes, so a value stored into them
     * after construction is still seen here.
     */
    public final int[] selectedIndex;
    public final EditText descriptionField;
    public final Dialog[] dialogs;

    public GroupBuySubmitAction(ShopGroupBuyActivity activity, EditText titleField,
            EditText priceField, EditText originalPriceField, EditText stockField,
            EditText validDaysField, int[] selectedIndex, EditText descriptionField,
            Dialog[] dialogs) {
        this.activity = activity;
        this.titleField = titleField;
        this.priceField = priceField;
        this.originalPriceField = originalPriceField;
        this.stockField = stockField;
        this.validDaysField = validDaysField;
        this.selectedIndex = selectedIndex;
        this.descriptionField = descriptionField;
        this.dialogs = dialogs;
    }

    @Override
    public final void run() {
        ShopGroupBuyActivity shopGroupBuyActivity = activity;
        // Blocks a second submission while a create request is in flight.
        if (shopGroupBuyActivity.submitting) {
            return;
        }
        String title = TextUtil.textOf(titleField);
        // A title shorter than two characters, including an empty one, is rejected.
        if (title.length() < 2) {
            ToastUtils.show(shopGroupBuyActivity, "请填写商品标题");
            return;
        }
        double price = ShopGroupBuyActivity.parseNumber(priceField.getText().toString());
        double originalPrice = ShopGroupBuyActivity.parseNumber(originalPriceField.getText().toString());
        // The cast truncates stock and valid days toward zero, so 12.9 becomes 12.
        int stock = (int) ShopGroupBuyActivity.parseNumber(stockField.getText().toString());
        int validDays = (int) ShopGroupBuyActivity.parseNumber(validDaysField.getText().toString());
        // Price must be positive and stock at least one after truncation; a stock entry of 0.5
        // becomes 0 and is rejected.
        if (price <= 0.0d || stock <= 0) {
            ToastUtils.show(shopGroupBuyActivity, "请填写有效的团购价与库存");
            return;
        }
        // An original price equal to the group price passes, while a price of 39 with an original
        // of 29 is rejected.
        if (originalPrice < price) {
            ToastUtils.show(shopGroupBuyActivity, "门市价不能低于团购价");
            return;
        }
        ArrayList<JsonObject> categories = shopGroupBuyActivity.categories;
        // The selected index is clamped into the list's range: with three categories, an index of
        // 7 picks index 2 and an index of -1 picks 0.
        JsonObject category = categories.get(Math.max(0, Math.min(selectedIndex[0], categories.size() - 1)));
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("categoryId", ToastUtils.jsonValue("id", category));
        body.addProperty("description", descriptionField.getText().toString().trim());
        body.addProperty("status", "published");
        JsonObject rules = new JsonObject();
        // A missing or non-positive valid-days value falls back to 30 days.
        if (validDays <= 0) {
            validDays = 30;
        }
        rules.addProperty("validDays", validDays);
        rules.addProperty("perUserLimit", 10);
        rules.addProperty("perOrderLimit", 5);
        rules.addProperty("refundable", Boolean.TRUE);
        body.add("rules", rules);
        JsonArray skus = new JsonArray();
        JsonObject sku = new JsonObject();
        sku.addProperty("title", "默认规格");
        sku.addProperty("price", price);
        sku.addProperty("originalPrice", originalPrice);
        sku.addProperty("stock", stock);
        skus.add(sku);
        body.add("skus", skus);
        // The flag is set only after every check has passed, so a rejected form can be resubmitted
        // immediately.
        shopGroupBuyActivity.submitting = true;
        Api.run(new ShopActionCallable(body, 3), new GroupBuyCreateCallback(shopGroupBuyActivity, dialogs));
    }
}
