package app.ui;

import com.zennerix.app.data.Api;

/**
 * The answer to one page request of a PartCache.
 */
public final class RefreshTask implements Api.Cb<Api.Page> {
    public final PartCache cache;
    public final boolean refresh;
    public final int page;

    public RefreshTask(PartCache cache, boolean refresh, int page) {
        this.cache = cache;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void ok(Api.Page result) {
        cache.loaded(this, result);
    }

    @Override
    public void fail(String msg) {
        cache.failed(this);
    }
}
