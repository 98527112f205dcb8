/*
 * Routes the coupons screen's toolbar taps by `type`: type 0 closes the activity, and any other
 * type reloads the coupons, for example from a retry button.
 */
package app.groupbuy.ui;

import android.view.View;

import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;

public final class CouponsToolbarClickListener implements View.OnClickListener {
	public final GroupBuyCouponsActivity activity;
	public final int type;

	public CouponsToolbarClickListener(GroupBuyCouponsActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (type) {
			case (0):
				String[][] table = GroupBuyCouponsActivity.TABLE;
				activity.finish();
				break;
			default:
				table = GroupBuyCouponsActivity.TABLE;
				activity.loadCoupons();
				break;
		}
	}
}
