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

    /**
     * Only one submission runs at a time. Every validation failure returns before submitting is
     * set, so the user can correct the form and retry.
     */
    @Override
    public final void run() {
        ShopGroupBuyActivity shopGroupBuyActivity = activity;
        if (shopGroupBuyActivity.submitting) {
            return;
        }
        String strF = TextUtil.textOf(titleField);
        // The title must be at least two characters after TextUtil.textOf.
        if (strF.length() < 2) {
            ToastUtils.show(shopGroupBuyActivity, "请填写商品标题");
            return;
        }
        double dT = ShopGroupBuyActivity.parseNumber(priceField.getText().toString());
        double dT2 = ShopGroupBuyActivity.parseNumber(originalPriceField.getText().toString());
        // The int casts truncate, so a stock of "12.9" becomes 12.
        int iT = (int) ShopGroupBuyActivity.parseNumber(stockField.getText().toString());
        int iT2 = (int) ShopGroupBuyActivity.parseNumber(validDaysField.getText().toString());
        // The price must be above zero and the stock at least 1.
        if (dT <= 0.0d || iT <= 0) {
            ToastUtils.show(shopGroupBuyActivity, "请填写有效的团购价与库存");
            return;
        }
        // An original price equal to the group-buy price is accepted.
        if (dT2 < dT) {
            ToastUtils.show(shopGroupBuyActivity, "门市价不能低于团购价");
            return;
        }
        ArrayList<JsonObject> arrayList = shopGroupBuyActivity.categories;
        // The selected index is clamped into range. With three categories, -1 picks 0 and 7 picks
        // 2. At least one category is required.
        JsonObject jsonObject = arrayList.get(Math.max(0, Math.min(selectedIndex[0], arrayList.size() - 1)));
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("title", strF);
        jsonObject2.addProperty("categoryId", ToastUtils.jsonValue("id", jsonObject));
        jsonObject2.addProperty("description", descriptionField.getText().toString().trim());
        jsonObject2.addProperty("status", "published");
        JsonObject jsonObject3 = new JsonObject();
        // A valid-days value of zero or less falls back to 30.
        if (iT2 <= 0) {
            iT2 = 30;
        }
        jsonObject3.addProperty("validDays", Integer.valueOf(iT2));
        // Purchase limits and refundability are fixed and cannot be set in the form.
        jsonObject3.addProperty("perUserLimit", (Number) 10);
        jsonObject3.addProperty("perOrderLimit", (Number) 5);
        jsonObject3.addProperty("refundable", Boolean.TRUE);
        jsonObject2.add("rules", jsonObject3);
        JsonArray jsonArray = new JsonArray();
        // The single default SKU carries the whole price and stock.
        JsonObject jsonObject4 = new JsonObject();
        jsonObject4.addProperty("title", "默认规格");
        jsonObject4.addProperty("price", Double.valueOf(dT));
        jsonObject4.addProperty("originalPrice", Double.valueOf(dT2));
        jsonObject4.addProperty("stock", Integer.valueOf(iT));
        jsonArray.add(jsonObject4);
        jsonObject2.add("skus", jsonArray);
        // Set only after the request body is complete, right before the call.
        shopGroupBuyActivity.submitting = true;
        Api.run(new ShopActionCallable(jsonObject2, 3), new GroupBuyCreateCallback(shopGroupBuyActivity, dialogs));
    }
}
