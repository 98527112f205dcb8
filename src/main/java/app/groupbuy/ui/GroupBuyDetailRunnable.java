/*
 * Defers one of two detail-screen reloads, chosen by `type`: 0 calls loadDetail, and any other
 * type calls refresh.
 */
package app.groupbuy.ui;

import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;

public final class GroupBuyDetailRunnable implements Runnable {
	public final GroupBuyDetailActivity activity;
    public final int type;

	public GroupBuyDetailRunnable(GroupBuyDetailActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (type) {
			case (0):
				GroupBuyDetailActivity activity = this.activity;
				int value = GroupBuyDetailActivity.defaultMode;
				activity.loadDetail();
				break;
			default:
				activity = this.activity;
				value = GroupBuyDetailActivity.defaultMode;
				activity.refresh();
				break;
		}
	}
}
