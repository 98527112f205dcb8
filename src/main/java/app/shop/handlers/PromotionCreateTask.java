/*
 * Collects the new-promotion form into a nested map and posts it to /promotions, with
 * PromotionCreatedCallback announcing success and refreshing the list. The top-level map carries
 * the type, the trimmed name, enabled set to true, and zero start and end times. The type decides
 * how the two amount fields fill the rules map.
 */
package app.shop.handlers;

import android.widget.EditText;

import com.zennerix.app.ui.shop.ShopPromotionsActivity;

import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromotionCreateTask implements VoidAction {
    public final ShopPromotionsActivity activity;
    public final EditText nameField;
    public final EditText primaryField;
    public final EditText secondaryField;
    public final String type;

    public PromotionCreateTask(ShopPromotionsActivity shopPromotionsActivity, String str, EditText editText, EditText editText2, EditText editText3) {
        this.activity = shopPromotionsActivity;
        this.type = str;
        this.nameField = editText;
        this.primaryField = editText2;
        this.secondaryField = editText3;
    }

    @Override
    public final void run() {
        ShopPromotionsActivity activity = this.activity;
        HashMap hashMap = new HashMap();
        hashMap.put("type", this.type);
        hashMap.put("name", this.nameField.getText().toString().trim());
        hashMap.put("enabled", Boolean.TRUE);
        hashMap.put("startAt", 0);
        hashMap.put("endAt", 0);
        HashMap hashMap2 = new HashMap();
        // full_reduce sends exactly one tier: the primary field is the threshold and the secondary
        // field the amount taken off, e.g. 100 and 20 give {threshold 100, minus 20}.
        if ("full_reduce".equals(this.type)) {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap3 = new HashMap();
            hashMap3.put("threshold", Double.valueOf(ShopPromotionsActivity.parseAmount(this.primaryField)));
            hashMap3.put("minus", Double.valueOf(ShopPromotionsActivity.parseAmount(this.secondaryField)));
            arrayList.add(hashMap3);
            hashMap2.put("tiers", arrayList);
        } else if ("discount".equals(this.type)) {
            // The discount is typed on the 10-point scale and stored as a fraction, so 8.5 becomes
            // 0.85, which PromotionListCallback multiplies back to show "8.5 折". The secondary
            // field goes to maxDiscount.
            hashMap2.put("discount", Double.valueOf(ShopPromotionsActivity.parseAmount(this.primaryField) / 10.0d));
            hashMap2.put("maxDiscount", Double.valueOf(ShopPromotionsActivity.parseAmount(this.secondaryField)));
        } else {
            hashMap2.put("minus", Double.valueOf(ShopPromotionsActivity.parseAmount(this.primaryField)));
        }
        hashMap.put("rules", hashMap2);
        PromotionCreatedCallback promotionCreatedCallback = new PromotionCreatedCallback(activity, "活动已创建");
        int i2 = 1;
        Api.run(new MerchantApiCall("POST", "/promotions", hashMap, i2), promotionCreatedCallback);
    }
}
