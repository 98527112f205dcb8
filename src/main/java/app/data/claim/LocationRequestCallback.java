/*
 * On a location fix, reports the coordinates for orderId through OrderTrackCall, and
 * RunAfterCallback runs onDone after the reply, whether it succeeded or failed. On a location
 * failure onDone runs at once, so both outcomes end in onDone.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.OrderTrackCall;

/** 请求位置回调：拿到坐标后调用接口，然后执行 onDone；定位失败直接执行 onDone */
public final class LocationRequestCallback implements LocationUtil.Cb {
    public final String orderId;
    public final Runnable onDone;

    public LocationRequestCallback(String orderId, Runnable onDone) {
        this.orderId = orderId;
        this.onDone = onDone;
    }

    @Override
    public final void ok(double lat, double lng) {
        Api.run(new OrderTrackCall(orderId, lat, lng, 1), new RunAfterCallback(this));
    }

    @Override
    public final void fail(String reason) {
        this.onDone.run();
    }
}
