package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;

/**
 * Loads a list page by page: reload() starts again at page 1, and scrolling near the end of the
 * attached list fetches the next page while more remain. Subclasses say how a page is requested.
 */
public abstract class PartCache {
    /** Rows from the end at which the next page is fetched. */
    private static final int PRELOAD_ROWS = 4;

    public final SessionHelper callback;
    public int page;
    public boolean loading;
    public boolean hasMore = true;
    /** Set by each reload, so that answers to requests made before it are dropped. */
    private RefreshTask latest;

    protected PartCache(SessionHelper callback) {
        this.callback = callback;
    }

    /** Requests the page; the answer must go to pageTask. */
    public abstract void load(int page, RefreshTask pageTask);

    /** Shows the adapter in the list and fetches further pages as the user scrolls. */
    public void attach(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0 || loading || !hasMore) {
                    return;
                }
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    if (last >= manager.getItemCount() - PRELOAD_ROWS) {
                        loadMore();
                    }
                }
            }
        });
    }

    public void reload() {
        loading = true;
        hasMore = true;
        RefreshTask task = new RefreshTask(this, true, 1);
        latest = task;
        load(1, task);
    }

    public void loadMore() {
        loading = true;
        RefreshTask task = new RefreshTask(this, false, page + 1);
        latest = task;
        load(page + 1, task);
    }

    final void loaded(RefreshTask task, Api.Page result) {
        if (task != latest) {
            return;
        }
        loading = false;
        page = task.page;
        int size = result.list == null ? 0 : result.list.size();
        // Pages hold 20 rows. Where the answer gives no total beyond this page, a full page means
        // there may be more.
        hasMore = result.total > size ? page * 20 < result.total : size >= 20;
        callback.onSuccess(task.refresh, result);
    }

    final void failed(RefreshTask task) {
        if (task != latest) {
            return;
        }
        loading = false;
        callback.onError(task.refresh);
    }
}
