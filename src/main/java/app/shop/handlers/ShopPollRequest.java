package app.shop.handlers;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * Background poll of the merchant side; kind 0 asks for the pending orders.
 */
public final class ShopPollRequest implements Callable<Object> {
    public final int kind;

    public ShopPollRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            default:
                return Api.merchant("GET", "/orders?status=pending", null);
        }
    }
}
