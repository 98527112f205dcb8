/*
 * Handles a tap on a category row. If the row is not already selected, it stores the position in
 * the shared selection array and shows the category's description in label. It then runs
 * onSelected, refreshes both adapters and fades the list view in.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerAdapter;

import com.zennerix.app.model.Category;

import java.util.List;

public final class CategoryClickListener implements View.OnClickListener {
	public final CategoryAdapter adapter;
	public final ImageTextViewHolder holder;
	public final int[] selection;
	public final TextView label;
	public final List categories;
	public final Runnable onSelected;
	public final RecyclerAdapter pageAdapter;
	public final RecyclerView recyclerView;
	public final Context context;

	public CategoryClickListener(CategoryAdapter adapter, ImageTextViewHolder holder, int[] selection, TextView label, List categories, Runnable onSelected, RecyclerAdapter pageAdapter, RecyclerView recyclerView, Context context) {
		this.adapter = adapter;
		this.holder = holder;
		this.selection = selection;
		this.label = label;
		this.categories = categories;
		this.onSelected = onSelected;
		this.pageAdapter = pageAdapter;
		this.recyclerView = recyclerView;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		CategoryAdapter categoryAdapter = adapter;
		int position = holder.getAdapterPosition();
		// A holder without a current adapter position ignores the tap.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int[] sel = selection;
		// Tapping the row that is already selected does nothing, so the callback and the refreshes
		// run only when the selection changes.
		if (position != sel[0]) {
			sel[0] = position;
			String name = DialogHelper.describeCategory((Category) categories.get(position));
			label.setText(name);
			onSelected.run();
			categoryAdapter.notifyDataSetChanged();
			pageAdapter.notifyDataSetChanged();
			// The list starts transparent and 12 dp lower, then moves up to full opacity over 200
			// ms.
			recyclerView.setAlpha(0f);
			recyclerView.setTranslationY(DialogHelper.dpToPx(context, 12));
			recyclerView.animate().alpha(1f).translationY(0f).setDuration(200L).start();
		}
	}
}
