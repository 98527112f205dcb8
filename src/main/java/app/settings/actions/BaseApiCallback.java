/*
 * Abstract Api.Cb base that adds no behaviour of its own.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;

public abstract class BaseApiCallback implements Api.Cb {
    public BaseApiCallback() {
    }
}
