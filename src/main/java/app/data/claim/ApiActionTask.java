/*
 * Wraps one blocking Api call in a Callable, so the caller decides which thread runs it; action
 * picks the endpoint, and argument is passed through as that call's text parameter.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/**
 * Runs one blocking Api call, chosen by action. Action 0 reads reportTarget. Every other action
 * needs order to be non-null.
 */
public final class ApiActionTask implements Callable {

	public final int action;
	public final DetailActivity activity;
	public final String argument;

	public ApiActionTask(DetailActivity activity, String argument, int action) {
		this.action = action;
		this.activity = activity;
		this.argument = argument;
	}

	@Override
	public Object call() {
		String argument = this.argument;
		DetailActivity activity = this.activity;
		// Actions 3 and 4 both send the fixed decision "reject". Any action above 4 calls
		// verifyDoneCode and then returns Boolean.TRUE rather than a value from that call.
		switch (action) {
			case 0:
				return Api.reportIssue(activity.reportTarget, "举报", argument);
			case 1:
				return Api.escalate(activity.order.id, argument);
			case 2:
				return Api.escalate(activity.order.id, argument);
			case 3:
				return Api.releaseRespond(activity.order.id, "reject", argument);
			case 4:
				return Api.cancelRespond(activity.order.id, "reject", argument);
			default:
				Api.verifyDoneCode(activity.order.id, argument);
				return Boolean.TRUE;
		}
	}
}
