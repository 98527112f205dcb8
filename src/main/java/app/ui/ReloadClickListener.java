/*
 * Click listener whose only action is ToastUtils.cancel().
 */
package app.ui;

import android.view.View;

import app.util.ToastUtils;

public final class ReloadClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		ToastUtils.cancel();
	}
}
