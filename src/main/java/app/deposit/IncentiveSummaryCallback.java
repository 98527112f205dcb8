/*
 * Stores the incentive summary response on IncentiveActivity and re-renders only when tab 0 is
 * selected, so other tabs are not redrawn. A failure is ignored and leaves the previous summary in
 * place.
 */
package app.deposit;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.google.gson.JsonObject;

public final class IncentiveSummaryCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public IncentiveSummaryCallback(IncentiveActivity incentiveActivity) {
        this.activity = incentiveActivity;
    }

    @Override
    public final void fail(String str) {
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        IncentiveActivity incentiveActivity = this.activity;
        incentiveActivity.summary = jsonObject;
        if (incentiveActivity.tab == 0) {
            incentiveActivity.render();
        }
    }
}
