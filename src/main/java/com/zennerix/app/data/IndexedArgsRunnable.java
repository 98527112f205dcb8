/*
 * Packs a target and three arguments into a Runnable and, when run, casts them to the parameter
 * types of one of two static methods. Index 0 runs the location fix check, and every other index
 * sends a Live event.
 */
package com.zennerix.app.data;

import android.location.Location;

import com.google.gson.JsonObject;

import java.io.Serializable;

/** 按 index 分派、携带参数的 Runnable。 */
public final class IndexedArgsRunnable implements Runnable {

    public final int index;
    public final Object target;
    public final Serializable arg1;
    public final Serializable arg2;
    public final Object arg3;

    public IndexedArgsRunnable(Object target, Serializable arg1, Serializable arg2, Object arg3, int index) {
        this.index = index;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        int i = index;
        Object extra = arg3;
        Serializable second = arg2;
        Serializable first = arg1;
        Object owner = target;
        switch (i) {
        // The casts throw ClassCastException if the constructor got values of other types; arrays
        // fit the Serializable fields.
        case 0: LocationUtil.runNetworkFixCheck(owner, (Location[]) first, (boolean[]) second, (Runnable) extra); return;
        default: Live.notifyEvent((Live) owner, (String) first, (String) second, (JsonObject) extra); return;
        }
    }
}
