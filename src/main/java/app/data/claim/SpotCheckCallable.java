/*
 * Runs Api.spotCheckVerify with the stored key, value and flag, then returns Boolean.TRUE once the
 * call comes back. Both branches are identical, so the index does not change the result.
 */
package app.data.claim;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

public final class SpotCheckCallable implements Callable {

    public final double value;

    public final boolean flag;

    public final int index;

    public final String key;

    public SpotCheckCallable(String key, double value, boolean flag, int index) {
        this.index = index;
        this.key = key;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        switch (this.index) {
            case 0:
                Api.spotCheckVerify(this.key, this.value, this.flag);
                return Boolean.valueOf(true);
            default:
                Api.spotCheckVerify(this.key, this.value, this.flag);
                return Boolean.valueOf(true);
        }
    }
}
