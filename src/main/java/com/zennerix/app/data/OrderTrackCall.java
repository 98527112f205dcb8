/*
 * Posts one track point for an order id and position. Index 0 goes through WorkerService, which
 * sends an empty status and returns TRUE; WorkerService uses it for in-progress orders on each
 * location tick.
 */
package com.zennerix.app.data;

import java.util.concurrent.Callable;

/** 订单轨迹点上报调用：index 0 为普通轨迹点，其他为 "done" 轨迹点。 */
public final class OrderTrackCall implements Callable {

    public final int index;
    public final String orderId;
    public final double lng;
    public final double lat;

    public OrderTrackCall(String orderId, double lng, double lat, int index) {
        this.index = index;
        this.orderId = orderId;
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    public final Object call() {
        switch (index) {
case 0: String oid = orderId; return WorkerService.postOrderTrack(lng, lat, oid);
default: return Api.trackOrderPoint(orderId, lng, lat, "done");
        }
    }
}
