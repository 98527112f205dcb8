/*
 * Click listener that runs callback on every click; when action is 0 it calls ToastUtils.cancel()
 * first.
 */
package app.ui;

import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;

import app.util.ToastUtils;

import java.util.HashMap;

public final class CallbackClickListener implements View.OnClickListener {
	public final int action;
	public final Runnable callback;

	public CallbackClickListener(int action, Runnable callback) {
		this.action = action;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		int action = this.action;
		Runnable callback = this.callback;
		// Action 1 and every other code simply run the callback.
		switch (action) {
			case 0:
				ToastUtils.cancel();
				callback.run();
				return;
			case 1:
				callback.run();
				return;
			default:
				HashMap map = DetailActivity.cache;
				callback.run();
				return;
		}
	}
}
