/*
 * Builds the body for saving the store profile from the form values captured at construction and
 * passes it to Api.shopProfileSave, returning that call's result.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Saves the store profile form together with the pickup photo already uploaded.
 */
public final class SaveProfileTask implements Callable<Object> {
    public final ShopProfileActivity activity;
    public final String name;
    public final String address;
    public final String phone;
    public final String openTime;
    public final String closeTime;

    public SaveProfileTask(ShopProfileActivity activity, String name, String address, String phone,
                           String openTime, String closeTime) {
        this.activity = activity;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    @Override
    public Object call() throws Exception {
        // The keys are the body's field names; for example, the form's name is sent under
        // "shopName".
        HashMap<String, Object> body = new HashMap<>();
        body.put("shopName", name);
        body.put("address", address);
        body.put("phone", phone);
        body.put("openTime", openTime);
        body.put("closeTime", closeTime);
        // pickupPhoto is read from the activity when call runs, not at construction, so a photo
        // set on the activity after the task is built is still sent.
        body.put("pickupPhoto", activity.pickupPhoto);
        return Api.shopProfileSave(body);
    }
}
