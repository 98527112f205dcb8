/*
 * Shows an int array as a row of number tabs and draws the one at selected[0] larger and darker.
 * Each row gets a ClickDispatcher with this adapter, the selection array, the holder, the list and
 * the callbacks.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

// ── 数值列表适配器 ──

/** 数值列表适配器：选中项高亮 */
public final class TabAdapter extends RecyclerAdapter {

    private final Context context;
    private final int[] items;
    private final int[] selected;
    private final RecyclerView recyclerView;
    private final Runnable[] callbacks;

    public TabAdapter(Context context, int[] items, int[] selected, RecyclerView rv, Runnable[] callbacks) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.recyclerView = rv;
        this.callbacks = callbacks;
    }

    @Override public int getItemCount() { return items.length; }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        TextViewHolder holder = (TextViewHolder) viewHolder;
        TextView tv = holder.label;
        tv.setText(String.valueOf(items[position]));
        // The highlight depends only on selected[0], so the adapter must be notified after it
        // changes. For example, items {5, 10, 15} with selected[0] set to 1 draws "10" dark at 20
        // sp.
        tv.setTextColor(Color.parseColor(position == selected[0] ? "#1A1D29" : "#C0C4D4"));
        tv.setTextSize(position == selected[0] ? 20 : 15);
        holder.itemView.setOnClickListener(new ClickDispatcher(this, selected, holder, recyclerView, callbacks));
    }
}
