/*
 * On a location fix, uploads one track point for orderId tagged with source, but only while the
 * activity is neither finishing nor destroyed. The upload's reply is discarded through
 * NoopJsonCallback. Location failures are ignored, so no point is sent.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.detail.DetailActivity;

/** 打点位置回调：定位成功后上传轨迹点 */
public final class TrackLocationCallback implements LocationUtil.Cb {
    public final DetailActivity activity;
    public final String orderId;
    public final String source;

    public TrackLocationCallback(DetailActivity activity, String orderId, String source) {
        this.activity = activity;
        this.orderId = orderId;
        this.source = source;
    }

    @Override
    public final void ok(double lat, double lng) {
        DetailActivity a = activity;

        if (!a.isFinishing() && !a.isDestroyed()) {
            // The lambda captures lat, lng and orderId, so the request sends the values of this
            // fix even if it runs later.
            Api.run(() -> Api.trackOrderPoint(orderId, lat, lng,
                    this.source), new NoopJsonCallback());
        }
    }

    @Override
    public final void fail(String err) {
    }
}
