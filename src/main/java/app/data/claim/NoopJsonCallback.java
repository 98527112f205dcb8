/*
 * An Api.Cb that ignores both the result and any error, for calls whose outcome is never used.
 */
package app.data.claim;

import com.zennerix.app.data.Api;

/** 无操作的 JsonObject 回调（fire-and-forget） */
public final class NoopJsonCallback implements Api.Cb {
    @Override
    public final void ok(Object obj) {
    }
    @Override
    public final void fail(String err) {
    }
}
