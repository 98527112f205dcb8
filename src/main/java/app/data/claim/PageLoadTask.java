/*
 * A Callable that fetches one page of data, with mode choosing the endpoint: a parts search by
 * keyword, the accepted-orders list, or the user's own orders. arg holds whatever that endpoint
 * needs (a keyword, an adapter or a loader). Its runtime type must match mode, or the cast in call
 * throws ClassCastException.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import app.order.OrderListFragment;
import app.order.OrderLoader;
import app.order.OrderPageAdapter;
import app.ui.PartCache;

import java.util.concurrent.Callable;

/** 单次分页加载：按 mode 调用配件、已接订单或我的订单的分页接口。 */
public final class PageLoadTask implements Callable {
    /** 0：配件；1：已接订单；其他：我的订单。 */
    public final int mode;
    public final int page;
    public final int size;
    public final Object arg;

    /**
     * The keyword constructor always selects mode 0, and the caller chooses the page size.
     */
    public PageLoadTask(int page, int size, String keyword) {
        this.mode = 0; this.page = page; this.size = size; this.arg = keyword;
    }

    /**
     * The adapter is kept as arg. call later casts it to OrderPageAdapter for mode 1 or to
     * OrderLoader for other modes, so the instance passed must be of that type. The page size is
     * fixed at 20.
     */
    public PageLoadTask(PartCache adapter, int page, int mode) {
        this.mode = mode; this.arg = adapter; this.page = page; this.size = 20;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                String keyword = (String) arg;
                return Api.parts(page, size, keyword);
            }
            case 1: {
                OrderPageAdapter adapter = (OrderPageAdapter) arg;
                int page = this.page;
                int size = this.size;
                // hasPendingRefresh (the done tab) chooses the "done" list; otherwise the "doing" list is loaded.
                return Api.acceptedPage(adapter.owner.hasPendingRefresh ? "done" : "doing", page, size);
            }
            default: {
                OrderLoader loader = (OrderLoader) arg;
                int page = this.page;
                int size = this.size;
                OrderListFragment frag = loader.fragment;
                // The biz type and keyword are read from the fragment when call runs, not when the
                // task is built, so the filter in effect at run time is the one sent.
                return Api.minePage(frag.currentBizType(), frag.keyword, page, size);
            }
        }
    }
}
