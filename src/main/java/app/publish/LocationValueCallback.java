/*
 * Applies an amount value delivered to this listener. A null value falls back to the text and
 * coordinate captured at construction. Otherwise the value is rounded to cents, formatted and
 * written into the amount field. Either way applyAmount receives the text and number with false.
 */
package app.publish;

import android.widget.EditText;

import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.ValueListener;

public final class LocationValueCallback implements ValueListener {
    public final PublishActivity activity;

    public final double coordinate;

    public final String text;

    public LocationValueCallback(PublishActivity activity, double coordinate, String text) {
        this.activity = activity;
        this.coordinate = coordinate;
        this.text = text;
    }

    @Override
    public final void onValue(Double value) {
        double amount;
        String formatted;
        if (value == null) {
            formatted = this.text;
            amount = this.coordinate;
        } else {
            // Round to two decimals
            amount = (double) Math.round(value.doubleValue() * 100.0D) / 100.0D;
            // Example: 3.456 becomes 345.6, rounds to 346 and divides back to 3.46.
            formatted = PublishActivity.formatAmount(amount);
            // The field is only rewritten for a real value; on null it keeps its current text.
            this.activity.amountInput.setText(formatted);
            EditText input = this.activity.amountInput;
            input.setSelection(input.getText().length());
        }
        this.activity.applyAmount(formatted, amount, false);
    }
}
