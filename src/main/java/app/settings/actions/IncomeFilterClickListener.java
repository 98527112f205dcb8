/*
 * Serves the income screen's back button and its 7, 15 and 30 day filter tabs, chosen by the click
 * type given at construction. A tab tap updates the activity's days, redraws the tabs and reloads
 * income data through IncomeCallback.
 */
package app.settings.actions;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.IncomeActivity;
import com.zennerix.app.ui.my.IncomeCallback;

import app.update.ApiLoadTask;

final public class IncomeFilterClickListener
implements View.OnClickListener
{

    public final int clickType;
    public final IncomeActivity activity;

    public IncomeFilterClickListener(IncomeActivity activity,int i) {
        clickType = i;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	// 0 is back, 1 is 7 days and 2 is 15 days; any other value selects 30 days.
    	switch (this.clickType) {
		case 0:
			onInComeBack(v);
			break;
		case 1:
			onTab7(v);
			break;
		case 2:
			onTab15(v);
			break;
		default:
			onTab30(v);
			break;
		}
    }

    
	private void onInComeBack(View v) {
        activity.finish();
	}

	private void onTab7(View v) {
        // Tapping the tab already in effect does nothing, so no duplicate request is sent. days is
        // set before the load task is built from the activity.
        if (7 != activity.days) {
            activity.days = 7;
            activity.refreshTabs();
            Api.run(new ApiLoadTask(6, activity),new IncomeCallback(activity));
        }
	}

	private void onTab15(View v) {
        if (15 != activity.days) {
            activity.days = 15;
            activity.refreshTabs();
            Api.run(new ApiLoadTask(6, activity),new IncomeCallback(activity));
        }
	}

	private void onTab30(View v) {
        if (30 != activity.days) {
            activity.days = 30;
            activity.refreshTabs();
            Api.run(new ApiLoadTask(6, activity),new IncomeCallback(activity));
        }
	}
}
