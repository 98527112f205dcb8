/*
 * Keeps the consent dialog's confirm button in step with the agreement checkbox. The button is
 * enabled only while the box is checked, and its label switches between a prompt to tick the box
 * and the confirm text with the price.
 */
package app.information;

import android.widget.Button;
import android.widget.CompoundButton;

import com.zennerix.app.ui.information.InformationServiceActivity;

public final class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final Button payButton;

    public final InformationServiceActivity activity;

    public AgreeCheckedListener(InformationServiceActivity activity, Button payButton) {
        this.activity = activity;
        this.payButton = payButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int flags = InformationServiceActivity.FLAGS;
        InformationServiceActivity activity = this.activity;

        Button payButton1 = this.payButton;
        payButton1.setEnabled(isChecked);
        // The price is read from the activity at each toggle, so the label shows whatever
        // priceCents holds at that moment.
        payButton1.setText(isChecked ? "确认开通 ¥".concat(InformationServiceActivity.formatCents(activity.priceCents)) : "请先阅读并勾选同意");
    }
}
