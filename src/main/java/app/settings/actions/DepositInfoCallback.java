/*
 * Turns the "deposit" object of a JSON response into the text of the fragment's earningsText,
 * choosing one of four labels by priority; UiUpdateRunnable action 2 starts the request this
 * callback answers.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import app.text.TextBuilder;

public final class DepositInfoCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public DepositInfoCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    /**
     * Failures are ignored, so earningsText keeps whatever it showed before.
     */
    @Override
    public final void fail(String str) {
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        // Does nothing unless fragment.isAdded() is true and "deposit" is present as a JSON object.
        if (this.fragment.isAdded() && jsonObject.has("deposit") && jsonObject.get("deposit").isJsonObject()) {
            JsonObject asJsonObject = jsonObject.getAsJsonObject("deposit");
            // True only when "required" is present and false; a missing "required" counts as
            // required.
            boolean notRequired = asJsonObject.has("required") && !asJsonObject.get("required").getAsBoolean();
            boolean exempt = asJsonObject.has("exempt") && asJsonObject.get("exempt").getAsBoolean();
            boolean ready = asJsonObject.has("ready") && asJsonObject.get("ready").getAsBoolean();
            // Missing numbers fall back to 0.0, so a ready deposit without "frozen" shows zero
            // paid.
            double frozen = asJsonObject.has("frozen") ? asJsonObject.get("frozen").getAsDouble() : 0.0d;
            double amount = asJsonObject.has("amount") ? asJsonObject.get("amount").getAsDouble() : 0.0d;
            // Flags are tested in the order not-required, exempt, ready; e.g.
            // {"required":true,"exempt":false,"ready":false,"amount":50} reaches the last branch
            // and shows the amount-due label with 50.
            if (notRequired) {
                this.fragment.earningsText.setText("无需缴纳");
            } else if (exempt) {
                this.fragment.earningsText.setText("已豁免");
            } else if (ready) {
                TextBuilder.setAmountText(frozen, "已缴 ¥", this.fragment.earningsText);
            } else {
                TextBuilder.setAmountText(amount, "待缴 ¥", this.fragment.earningsText);
            }
        }
    }
}
