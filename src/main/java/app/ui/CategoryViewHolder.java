/*
 * View holder whose item view is itself the label TextView; passing any other view type fails the
 * cast.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class CategoryViewHolder extends BaseViewHolder {
	public final TextView label;

	public CategoryViewHolder(View view) {
		super(view);
		label = (TextView) view;
	}
}
