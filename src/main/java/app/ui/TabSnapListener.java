/*
 * Scroll listener for the TabTitleAdapter list. When a snap settles on a new position, that
 * position becomes selection[0], the adapter rebinds and the list scrolls to the selection. No
 * callback runs. Unlike TabClickListener, it acts only when the position actually changed.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

/** 滚动停止后同步选中项并滚动到该位置。 */
final class TabSnapListener extends RecyclerView.OnScrollListener {
    private final androidx.recyclerview.widget.SnapHelper snapHelper;
    private final LinearLayoutManager layoutManager;
    private final int[] selection;
    private final int[] arbitrationFlag;
    private final int toggle;
    private final RecyclerAdapter parentAdapter;
    private final RecyclerView recyclerView;

    TabSnapListener(androidx.recyclerview.widget.SnapHelper snapHelper, LinearLayoutManager layoutManager,
                    int[] selection, int[] arbitrationFlag, int toggle,
                    TabTitleAdapter parentAdapter, RecyclerView recyclerView) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.selection = selection;
        this.arbitrationFlag = arbitrationFlag;
        this.toggle = toggle;
        this.parentAdapter = parentAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        var center = snapHelper.findSnapView(layoutManager);
        if (center == null) return;
        // pos is -1 when the holder or its owner is missing, and then nothing changes.
        int pos = recyclerView.getChildAdapterPosition(center);
        if (pos >= 0 && pos != selection[0]) {
            selection[0] = pos;
            // 首项不可选时回落到第二项
            if (selection[0] == 0 && arbitrationFlag[0] == 0 && toggle == 30) {
                // Settling on a blocked first tab moves the selection to 1 and scrolls there; the
                // next idle event finds position 1 equal to the selection and stops.
                selection[0] = 1;
            }
            parentAdapter.notifyDataSetChanged();
            // The scroll goes to the stored list, while the position came from the list that
            // raised the event.
            this.recyclerView.smoothScrollToPosition(selection[0]);
        }
    }
}
