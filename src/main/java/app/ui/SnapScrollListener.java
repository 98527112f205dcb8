/*
 * Keeps a snapping list's selection in step with where it settles. When scrolling stops, the
 * snapped view's position is written to selection[0], the TabAdapter rebinds and callbacks[0]
 * runs. selection and callbacks are one-element arrays read at each event, so their owner can
 * change them after construction.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

/** 滚动停止后同步选中项并触发回调。 */
final class SnapScrollListener extends RecyclerView.OnScrollListener {
    private final androidx.recyclerview.widget.SnapHelper snapHelper;
    private final LinearLayoutManager layoutManager;
    private final int[] selection;
    private final RecyclerAdapter adapter;
    private final Runnable[] callbacks;

    SnapScrollListener(androidx.recyclerview.widget.SnapHelper snapHelper, LinearLayoutManager layoutManager,
                       int[] selection, TabAdapter adapter, Runnable[] callbacks) {
        this.snapHelper = snapHelper;
        this.layoutManager = layoutManager;
        this.selection = selection;
        this.adapter = adapter;
        this.callbacks = callbacks;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        var center = snapHelper.findSnapView(layoutManager);
        if (center == null) return;
        // pos is -1 when the holder or its owner is missing, and then nothing changes.
        int pos = recyclerView.getChildAdapterPosition(center);
        // If the position is already selected there is no rebind and no callback, so settling on
        // the current item does nothing.
        if (pos >= 0 && pos != selection[0]) {
            selection[0] = pos;
            adapter.notifyDataSetChanged();
            if (callbacks[0] != null) callbacks[0].run();
        }
    }
}
