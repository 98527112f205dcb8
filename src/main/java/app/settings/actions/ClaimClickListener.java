/*
 * Handles the two buttons of the claim screen. One instance closes the screen, and any other
 * instance checks the claim form and starts the submission. The checks read the form fields and
 * the chosen policy straight off the activity. The shared submitting flag set here is cleared
 * again by ClaimSubmitCallback when the request ends.
 */
package app.settings.actions;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ClaimActivity;

import app.data.claim.ClaimSubmitRequest;
import app.text.TextUtil;
import app.util.ToastUtils;

public final class ClaimClickListener
implements View.OnClickListener
{
    @Override
    public final void onClick(View arg2)
    {
    	// Only 0 means back; every other value, not just 1, submits.
    	switch (clickType){
    	case 0:
    		onBack(arg2);
    		break;
    	default:
    		onSubmit(arg2);
    		break;
    	}
    }

    private void onBack(View arg1) {
        activity.finish();
    }

    private void onSubmit(View v) {
        // Ignores repeat taps while a request is still in flight.
        if (activity.submitting) {
            return;
        }
        // remark holds the chosen policy id that is later sent as pid. An empty one means no
        // policy was picked, and this is checked before any typed field.
        if (activity.remark.isEmpty()) {
        	 ToastUtils.show(activity, "请先选择生效保单");
            return;
        }

        String orderNo = TextUtil.textOf(activity.orderNoInput);
        String accidentType = TextUtil.textOf(activity.accidentTypeInput);
        String description = TextUtil.textOf(activity.descriptionInput);

        // Blank or unparseable text leaves the amount at 0, so "12a" does not throw and the amount
        // check below rejects it.
        double amount = 0;
        try {
            amount = Double.parseDouble(activity.amountInput.getText().toString().trim());
        } catch (Exception e) {
        }

        if (orderNo.isEmpty()) {
        	ToastUtils.show(activity, "请填写订单号");
            return;
        }
        if (accidentType.isEmpty()) {
        	ToastUtils.show(activity, "请填写事故类型");
            return;
        }
        if (amount <= 0) {
        	ToastUtils.show(activity, "请填写有效赔付金额");
            return;
        }

        // Set only after every check passes, so a failed check never locks the button.
        activity.submitting = true;
        activity.submitButton.setText("提交中…");
        String pid = activity.remark;

        Api.run(new ClaimSubmitRequest(pid, orderNo, accidentType, description, amount),
                new ClaimSubmitCallback(activity));
    }

    public final int clickType;
    public final ClaimActivity activity;

    public ClaimClickListener(ClaimActivity claimActivity,int click) {
    	clickType = click;
        activity = claimActivity;
    }
}
