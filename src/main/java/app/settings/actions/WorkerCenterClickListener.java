/*
 * Serves the worker center's back button and its three tabs.
 */
package app.settings.actions;

import android.view.View;

import com.zennerix.app.ui.my.WorkerCenterActivity;

public final class WorkerCenterClickListener
        implements View.OnClickListener {
    public final int clickType;
    public final WorkerCenterActivity activity;

    public WorkerCenterClickListener(WorkerCenterActivity WorkerCenterActivity, int i) {
        clickType = i;
        activity = WorkerCenterActivity;
    }

    @Override
    public void onClick(View view) {
    	// 0 closes the screen. Otherwise the tab index is one below the click type: 1 selects tab
    	// 0, 2 selects tab 1, and any other value selects tab 2.
    	switch (clickType){
    	case 0:
    		onClickFinish(view);
    		break;
    	case 1:
    		onViewTab(0);
    		break;
    	case 2:
    		onViewTab(1);
    		break;
    	default:
    		onViewTab(2);
    		break;
    	}
    }

    private void onClickFinish(View view) {
        activity.finish();
    }

    private void onViewTab(int i) {
        activity.selectTab(i);
    }
}
