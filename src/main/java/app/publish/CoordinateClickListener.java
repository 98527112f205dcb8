/*
 * Click handler for a preset amount option. It writes the preset value into the amount field using
 * PublishActivity.formatAmount, moves the cursor to the end, then marks the option at index as
 * selected.
 */
package app.publish;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.ui.publish.PublishActivity;

public final class CoordinateClickListener implements View.OnClickListener {
    public final PublishActivity activity;

    public final double coordinate;

    public final int index;

    public CoordinateClickListener(PublishActivity activity, double coordinate, int index) {
        this.activity = activity;
        this.coordinate = coordinate;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        PublishActivity activity = this.activity;
        activity.amountInput.setText(PublishActivity.formatAmount(this.coordinate));
        EditText input = activity.amountInput;
        // With the cursor at the end, further typing appends after the preset text.
        input.setSelection(input.getText().length());
        activity.selectAmountOption(this.index);
    }
}
