/*
 * Fills the shop profile form from the loaded "profile" object. A missing or non-object profile
 * sets firstSetup, which later makes a successful save open ShopHomeActivity. The fields are
 * written only when a profile exists and no photo was uploaded meanwhile. In every non-finishing
 * case the activity is then marked loaded and its form state is stored as the saved snapshot. Load
 * failures only toast.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.ui.ImageLoader;
import app.util.ToastUtils;

public final class ProfileLoadCallback implements Api.Cb {
    public final ShopProfileActivity activity;

    public ProfileLoadCallback(ShopProfileActivity shopProfileActivity) {
        this.activity = shopProfileActivity;
    }

    @Override
    public final void fail(String str) {
        ShopProfileActivity shopProfileActivity = this.activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        ToastUtils.show(shopProfileActivity, str);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        ShopProfileActivity shopProfileActivity = this.activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        JsonElement jsonElement = jsonObject != null ? jsonObject.get("profile") : null;
        // A null body, an absent key, a JSON null or a non-object value all yield null here.
        JsonObject asJsonObject = (jsonObject != null && jsonObject.has("profile") && jsonElement != null && jsonElement.isJsonObject()) ? jsonObject.getAsJsonObject("profile") : null;
        shopProfileActivity.firstSetup = asJsonObject == null;
        // keep a freshly uploaded photo instead of overwriting the form
        if (asJsonObject != null && !shopProfileActivity.photoChanged) {
            // The guard skips every field, not only the photo, when a new photo is pending.
            shopProfileActivity.nameInput.setText(ShopProfileActivity.jsonString("shopName", asJsonObject));
            shopProfileActivity.addressInput.setText(ShopProfileActivity.jsonString("address", asJsonObject));
            shopProfileActivity.phoneInput.setText(ShopProfileActivity.jsonString("phone", asJsonObject));
            // Empty open and close times fall back to 17:00 and 22:00 respectively.
            shopProfileActivity.openTimeInput.setText(ShopProfileActivity.jsonString("openTime", asJsonObject).isEmpty() ? "17:00" : ShopProfileActivity.jsonString("openTime", asJsonObject));
            shopProfileActivity.closeTimeInput.setText(ShopProfileActivity.jsonString("closeTime", asJsonObject).isEmpty() ? "22:00" : ShopProfileActivity.jsonString("closeTime", asJsonObject));
            String strP = ShopProfileActivity.jsonString("pickupPhoto", asJsonObject);
            shopProfileActivity.pickupPhoto = strP;
            // With no stored photo the preview is hidden, and the button label is left as it was.
            if (!strP.isEmpty()) {
                shopProfileActivity.photoView.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(shopProfileActivity.pickupPhoto, shopProfileActivity.photoView, 10.0f);
                shopProfileActivity.photoButton.setText("更换取货照片");
            } else {
                shopProfileActivity.photoView.setVisibility(View.GONE);
            }
        }
        shopProfileActivity.loaded = true;
        // The snapshot is taken after the fill, so it holds the loaded values and the time
        // defaults.
        shopProfileActivity.savedSnapshot = shopProfileActivity.snapshot();
    }
}
