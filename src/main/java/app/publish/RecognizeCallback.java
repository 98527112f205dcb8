/*
 * Handles a response that may carry an address for the pickup or delivery form, chosen by
 * delivery. A non-empty "address" is packed with coordinates, contact and phone into a JsonObject
 * and passed to fillAddress. The message then says whether the address was also located. With no
 * address, the server's "msg" or a fixed hint is shown. Failures show the error text, and nothing
 * happens once the activity is finishing.
 */
package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import app.text.TextBuilder;

public final class RecognizeCallback implements Api.Cb {
    public final PublishActivity activity;
    public final boolean delivery;

    public RecognizeCallback(PublishActivity activity, boolean delivery) {
        this.activity = activity;
        this.delivery = delivery;
    }

    @Override
    public final void ok(Object result) {
        JsonObject response = (JsonObject) result;
        if (this.activity.isFinishing()) {
            return;
        }
        boolean located;
        // Located requires "ok" to be present and true; a null response counts as not located.
        if (response != null && response.has("ok") && response.get("ok").getAsBoolean()) {
            located = true;
        } else {
            located = false;
        }
        String address = "";
        if (response != null) {
            // Any exception while reading "address", such as a non-string element, is swallowed
            // and leaves the address empty.
            try {
                if (response.has("address") && !response.get("address").isJsonNull()) {
                    address = response.get("address").getAsString();
                }
            } catch (Exception ignored) {}
        }
        String message;
        if (address.isEmpty()) {
            if (response != null && response.has("msg") && !response.get("msg").isJsonNull()) {
                message = response.get("msg").getAsString();
            } else {
                message = "地址未能识别，请手动选择地点";
            }
        } else {
            JsonObject filled = new JsonObject();
            filled.addProperty("text", address);
            double lat;
            // When not located, the coordinates are written as 0.0 instead of being read from the
            // response.
            if (located) {
                lat = PublishActivity.readDouble("lat", response);
            } else {
                lat = 0.0;
            }
            filled.addProperty("lat", lat);
            double lng;
            if (located) {
                lng = PublishActivity.readDouble("lng", response);
            } else {
                lng = 0.0;
            }
            filled.addProperty("lng", lng);
            filled.addProperty("contact", PublishActivity.readString("contact", response));
            filled.addProperty("phone", PublishActivity.readString("phone", response));
            this.activity.fillAddress(filled, this.delivery);
            // The message names the target form, pickup or delivery, only when the address was
            // located.
            if (located) {
                String target = "送达地址";
                if (!this.delivery) {
                    target = "取件地址";
                }
                message = "已识别并填入".concat(target);
            } else {
                message = "已填入地址，但未能定位，请核对后重新选点";
            }
        }
        this.activity.showMessage(message);
    }

    @Override
    public final void fail(String error) {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.showMessage(TextBuilder.concat("识别失败：", error));
    }
}
