/*
 * Sets up the payment consent dialog once it is on screen. The positive button starts disabled,
 * and an AgreeCheckedListener on the checkbox enables it when the box is ticked. The button's
 * click handler then becomes a ClaimDetailClickListener that gets the activity, the checkbox, the
 * dialog and the payment mode.
 */
package app.information;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.zennerix.app.ui.information.InformationServiceActivity;

import app.update.ClaimDetailClickListener;
import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final String paymentMode;

    public final InformationServiceActivity activity;

    public final CheckBox agreeCheckBox;
    public final AlertDialog dialogBinding;

    public DialogShowListener(
            InformationServiceActivity activity, AlertDialog dialogBinding, CheckBox agreeCheckBox
    ) {
        this.activity = activity;
        this.dialogBinding = dialogBinding;
        this.agreeCheckBox = agreeCheckBox;
        // The mode is fixed here rather than passed in; it is the value the click handler
        // receives.
        this.paymentMode = "simulated";
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        int flags = InformationServiceActivity.FLAGS;
        InformationServiceActivity activity = this.activity;
        AlertDialog dialogBinding1 = this.dialogBinding;
        // AlertDialog creates its buttons only when shown, which is why this work happens in
        // onShow.
        Button payButton = dialogBinding1.getButton(DialogInterface.BUTTON_POSITIVE);
        payButton.setEnabled(false);
        AgreeCheckedListener checkedListener = new AgreeCheckedListener(activity, payButton);
        CheckBox checkBox = this.agreeCheckBox;
        checkBox.setOnCheckedChangeListener(checkedListener);

        // Setting the listener directly on the button replaces the dialog's default handling, so
        // this tap no longer dismisses the dialog by itself.
        payButton.setOnClickListener(new ClaimDetailClickListener((Object) activity, (KeyEvent.Callback) checkBox,
                (Object) dialogBinding1, paymentMode, 7));
    }
}
