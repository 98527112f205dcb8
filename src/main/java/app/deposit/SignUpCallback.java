/*
 * Handles the incentive sign-up response. On failure it toasts the server message. On success it
 * shows a confirmation toast and then starts a new summary request, whose result goes to
 * IncentiveSummaryCallback.
 */
package app.deposit;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.ui.gig.IncentiveActivity;
import app.util.ToastUtils;

public final class SignUpCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public SignUpCallback(IncentiveActivity incentiveActivity) {
        this.activity = incentiveActivity;
    }

    @Override
    public final void fail(String str) {
        ToastUtils.showToast(this.activity, str);
    }

    @Override
    public final void ok(Object obj) {
        IncentiveActivity incentiveActivity = this.activity;
        ToastUtils.showToast(incentiveActivity, "报名成功，高峰时段完成订单自动加奖");
        // This chained request uses IndexedApiCall(23), so the summary is refreshed after a
        // successful sign-up.
        Api.run(new IndexedApiCall(23), new IncentiveSummaryCallback(incentiveActivity));
    }
}
