/*
 * Handles taps on the information-service screen, with the action code given at construction
 * choosing what happens. Code 0 closes the activity. Any other value opens a payment-method
 * picker.
 */
package app.information;

import android.app.Activity;
import android.view.View;

import com.zennerix.app.ui.information.InformationServiceActivity;

import app.ui.ConsentDialogClickListener;
import androidx.appcompat.app.AlertDialog;

public final class InformationServiceClickListener implements View.OnClickListener {
    public final int action;
    public final InformationServiceActivity activity;

    public InformationServiceClickListener(InformationServiceActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Activity activity = this.activity;
        switch (action) {
            case 0:
                int closeFlags = InformationServiceActivity.FLAGS;
                activity.finish();
                return;
            default:
                int payFlags = InformationServiceActivity.FLAGS;
                InformationServiceActivity _this = (InformationServiceActivity) activity;
                // Only the simulated, no-charge option is offered.
                String[] options = {"模拟支付（测试，不扣款）"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(_this);
                dialog.setTitle("选择支付方式");
                // The single option is preselected and needs no listener. Only the positive button
                // acts, passing control to ConsentDialogClickListener with code 1.
                dialog.setSingleChoiceItems(options, 0, null);
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("下一步", new ConsentDialogClickListener(1, _this));
                dialog.show();
                return;
        }
    }
}
