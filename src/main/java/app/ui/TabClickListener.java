/*
 * Handles a tap on a TabTitleAdapter row. The listener stores the position, scrolls the list and
 * rebinds the adapter, and runs no callback.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** 标签点击：选中被点项（首项不可选时回落到第二项）并滚动到该位置。 */
final class TabClickListener implements View.OnClickListener {
    private final TabTitleAdapter adapter;
    private final int[] selection;
    private final TextViewHolder holder;
    private final int[] arbitrationFlag;
    private final int toggle;
    private final RecyclerView recyclerView;

    TabClickListener(TabTitleAdapter adapter, int[] selection, TextViewHolder holder,
                     int[] arbitrationFlag, int toggle, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.selection = selection;
        this.holder = holder;
        this.arbitrationFlag = arbitrationFlag;
        this.toggle = toggle;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time; NO_POSITION means the holder is no longer bound to
        // an item, so the tap is ignored.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        selection[0] = holder.getAdapterPosition();
        // With arbitrationFlag[0] at 0 and toggle at 30, tapping position 0 selects 1, matching
        // the test TabTitleAdapter uses to grey the first tab.
        if (selection[0] == 0 && arbitrationFlag[0] == 0 && toggle == 30) {
            selection[0] = 1;
        }
        recyclerView.smoothScrollToPosition(selection[0]);
        adapter.notifyDataSetChanged();
    }
}
