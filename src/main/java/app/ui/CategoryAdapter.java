/*
 * RecyclerView adapter for a category list. The selected position lives in selection[0], an array
 * shared with each CategoryClickListener so that a tap can change it. onCreateViewHolder inflates
 * a row into an ImageTextViewHolder. onBindViewHolder draws the row as selected or not and
 * attaches a listener carrying the shared label, callback, second adapter and list view.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewTask;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

import com.zennerix.app.R;
import com.zennerix.app.model.Category;

import java.util.List;

public final class CategoryAdapter extends RecyclerAdapter {
	public final Context context;
	public final List items;
	public final int[] selection;
	public final TextView label;
	public final Runnable onSelected;
	public final RecyclerAdapter listAdapter;
	public final RecyclerView recyclerView;

	public CategoryAdapter(Context context, List items, int[] selection, TextView label, ViewTask onSelected, SubCategoryAdapter listAdapter, RecyclerView recyclerView) {
		this.context = context;
		this.items = items;
		this.selection = selection;
		this.label = label;
		this.onSelected = onSelected;
		this.listAdapter = listAdapter;
		this.recyclerView = recyclerView;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position) {
		// Both casts require items to hold Category objects and holders to come from
		// onCreateViewHolder.
		ImageTextViewHolder h = (ImageTextViewHolder) holder;
		Category category = (Category) items.get(position);
		int[] sel = selection;
		// Only the row at selection[0] is marked selected and gets the accent text color; every
		// other row gets the gray one.
		boolean isSelected = position == sel[0];

		h.icon.setImageResource(Category.iconFlat(category.id));
		// Clearing the filter keeps a tint set elsewhere from carrying over onto a recycled row.
		h.icon.clearColorFilter();
		h.label.setText(category.name);

		View itemView = h.itemView;
		itemView.setSelected(isSelected);
		h.label.setTextColor(Color.parseColor(isSelected ? "#00C49A" : "#5B6076"));

		Runnable onSelected = this.onSelected;
		RecyclerAdapter listAdapter = this.listAdapter;
		int[] selection = this.selection;
		TextView label = this.label;
		List items = this.items;
		RecyclerView recyclerView = this.recyclerView;
		Context context = this.context;
		// A new listener is created on each bind; it reads the holder's adapter position at click
		// time, not this bound position.
		itemView.setOnClickListener(new CategoryClickListener(this, h, selection, label, items, onSelected, listAdapter, recyclerView, context));
	}

	@Override
	public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.category_sub_item, parent, false);
		ImageTextViewHolder holder = new ImageTextViewHolder(view);
		holder.icon = view.findViewById(R.id.sub_icon);
		holder.label = view.findViewById(R.id.sub_text);
		return holder;
	}
}
