/*
 * Holds a worker's identity, location, credit and completed-order count, built through either a
 * full constructor or an empty one.
 */
package com.zennerix.app.model;

import java.io.Serializable;

public class Worker implements Serializable {
    public String id, nick, avatarColor, spot, dist;
    public double distanceKm;
    public Double lat, lng;            // 接单人坐标
    public boolean online;
    public int credit;
    public int done;                   // 已完成订单数

    /**
     * Sets every field except distanceKm, lat and lng, which stay 0, null and null.
     */
    public Worker(String id, String nick, String avatarColor, boolean online, int credit, String spot, String dist, int done) {
        this.id = id; this.nick = nick; this.avatarColor = avatarColor;
        this.online = online; this.credit = credit; this.spot = spot;
        this.dist = dist; this.done = done;
    }

    public Worker() {}
}
