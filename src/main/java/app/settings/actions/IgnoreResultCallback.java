/*
 * Api.Cb that drops both outcomes; success results and failure messages go unhandled.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;

public final class IgnoreResultCallback implements Api.Cb {
    public IgnoreResultCallback() {
    }

    @Override
    public final void fail(String str) {
    }

    @Override
    public final void ok(Object obj) {
    }
}
