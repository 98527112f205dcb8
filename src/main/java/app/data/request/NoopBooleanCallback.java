/*
 * Discards both outcomes of an API call; a non-Boolean success value throws ClassCastException.
 */
package app.data.request;

import com.zennerix.app.data.Api;

public final class NoopBooleanCallback implements Api.Cb {
    @Override
    public final void fail(String str) {
    }

    @Override
    public final void ok(Object obj) {
        Boolean result = (Boolean) obj;
    }
}
