/*
 * Handles a tap on the save button by reading the name, note, price and cost fields and checking
 * them in that order, stopping with a toast at the first problem. Price and cost are rounded to
 * cents before their range checks. On success the button is locked, a type label comes from the
 * spinner, and both go to Api.run along with the form values.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.ui.callbacks.ApiTask;
import app.text.TextUtil;
import app.util.ToastUtils;

/**
 * Validates the product form, then saves it through ApiTask. The same orderJson goes to both the
 * task and SaveCallback.
 */
public final class ShopProductSaveListener implements View.OnClickListener {
    public final ShopMenuActivity activity;
    public final EditText nameInput;
    public final EditText noteInput;
    public final EditText priceInput;
    public final EditText costInput;
    public final TextView submitButton;
    public final Spinner typeSpinner;
    public final JsonObject orderJson;

    public ShopProductSaveListener(ShopMenuActivity shopMenuActivity, EditText editText, EditText editText2, EditText editText3, EditText editText4, TextView textView, Spinner spinner, JsonObject jsonObject) {
        this.activity = shopMenuActivity;
        this.nameInput = editText;
        this.noteInput = editText2;
        this.priceInput = editText3;
        this.costInput = editText4;
        this.submitButton = textView;
        this.typeSpinner = spinner;
        this.orderJson = jsonObject;
    }

    @Override
    public final void onClick(View view) {
        double price;
        double cost;
        EditText editText = this.nameInput;
        EditText editText2 = this.noteInput;
        EditText editText3 = this.priceInput;
        EditText editText4 = this.costInput;
        ShopMenuActivity shopMenuActivity = this.activity;
        String name = TextUtil.textOf(editText);
        String note = TextUtil.textOf(editText2);
        // Only the name is required; the note is passed on even when empty.
        if (name.isEmpty()) {
            ToastUtils.toast(shopMenuActivity, "请填写商品名称");
            return;
        }
        String str = "请填写有效价格";
        // Leaves the block only when price and cost are both valid; otherwise shows the last message
        validation:
        {
            // A parse failure falls into the empty catch, so the toast shows whatever str holds
            // then: the price message if price failed, the cost message if cost failed.
            try {
                // Rounding comes before the range check, e.g. 12.345 becomes 12.35, while 0.004
                // becomes 0.0 and then fails the 0.01 lower bound.
                price = Math.round(Double.parseDouble(editText3.getText().toString().trim()) * 100.0d) / 100.0d;
                // The negated comparisons accept the inclusive range 0.01 to 9999.
                if (!(price < 0.01d) && !(price > 9999.0d)) {
                    str = "请填写有效的食材成本";
                    String trim = editText4.getText().toString().trim();
                    // A blank cost counts as 0 instead of an error.
                    if (trim.isEmpty()) {
                        cost = 0.0d;
                    } else {
                        cost = Math.round(Double.parseDouble(trim) * 100.0d) / 100.0d;
                    }
                    if (!(cost < 0.0d) && !(cost > 9999.0d)) {
                        break validation;
                    }
                    str = "食材成本需在 0-9999 元之间";
                } else {
                    str = "价格需在 0.01-9999 元之间";
                }
            } catch (Exception e) {
            }
            ToastUtils.toast(shopMenuActivity, str);
            return;
        }
        final TextView textView = this.submitButton;
        // The button is disabled before the request so a second tap cannot save twice.
        // SaveCallback receives the button.
        textView.setEnabled(false);
        textView.setText("保存中…");
        Spinner spinner = this.typeSpinner;
        // With no selected item the type falls back to a fixed default label.
        String str2 = spinner.getSelectedItem() == null ? "招牌" : String.valueOf(spinner.getSelectedItem());
        JsonObject jsonObject = this.orderJson;
        Api.run(new ApiTask(shopMenuActivity, jsonObject, name, price, cost, note, str2), new SaveCallback(shopMenuActivity, jsonObject, textView));
    }
}
