/*
 * A Callable that fetches one page of 20 items. Mode 0 requests incentive grants, and any other
 * mode sends a merchant GET for reviews with the page and size in the query.
 */
package app.deposit;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

public final class ReviewPageLoader implements Callable {
    public final int mode;
    public final int page;

    public ReviewPageLoader(int page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        int page = this.page;
        switch (mode) {
            case 0:
                return Api.incentiveGrants(page, 20);
            default:
                // Page 2 builds "/reviews?page=2&pageSize=20".
                return Api.merchant("GET", "/reviews?page=" + page + "&pageSize=20", null);
        }
    }
}
