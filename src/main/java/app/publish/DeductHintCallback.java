/*
 * Handles the reply to a deduct-hint request on the publish form and shows or hides the discount
 * hint under the price. The reply is dropped if the activity is finishing or if the price typed
 * now differs from the price the request was sent for. Otherwise, a "best" offer with a positive
 * deduct amount is shown as its name plus the formatted amount, with a promotion icon; any other
 * reply hides the hint.
 */
package app.publish;

import android.view.View;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import app.ui.ViewStyler;

import app.text.TextBuilder;

public final class DeductHintCallback implements Api.Cb {
    public final PublishActivity activity;
    /**
     * The price the request was made for; the reply is applied only while priceInput still matches
     * it.
     */
    public final double expectedPrice;

    public DeductHintCallback(PublishActivity publishActivity, double d) {
        this.activity = publishActivity;
        this.expectedPrice = d;
    }

    @Override
    public void fail(String str) {
    }

    @Override
    public void ok(Object obj) {
        double d;
        JsonObject jsonObject = (JsonObject) obj;
        PublishActivity publishActivity = activity;
        if (publishActivity.isFinishing()) {
            return;
        }
        try {
            d = Double.parseDouble(publishActivity.priceInput.getText().toString().trim());
        } catch (Exception ignored) {
            // Empty or unparsable text counts as 0.0, so it matches only a request sent for a
            // price of 0.
            d = 0.0d;
        }
        // The price was edited since this request was sent
        if (Math.abs(d - this.expectedPrice) > 0.0010d) {
            return;
        }
        // A missing, null or absent reply all come out as null here, which the next check treats
        // as "no offer".
        JsonObject asJsonObject = (jsonObject == null || !jsonObject.has("best") || jsonObject.get("best").isJsonNull()) ? null : jsonObject.getAsJsonObject("best");
        if (asJsonObject == null || asJsonObject.get("deduct").getAsDouble() <= 0.0d) {
            publishActivity.deductHintText.setVisibility(View.GONE);
            return;
        }
        String asString = asJsonObject.get("name").getAsString();
        double asDouble = asJsonObject.get("deduct").getAsDouble();
        publishActivity.deductHintText.setText(TextBuilder.prefixed(asString, "，按当前报酬支付立减 ¥").append(PublishActivity.formatMoney(asDouble)).toString());
        ViewStyler.setStartIcon(publishActivity.deductHintText, R.drawable.ic_promotion, 14);
        publishActivity.deductHintText.setVisibility(View.VISIBLE);
    }
}
