/*
 * Holds two candidate places, each an address with a latitude and longitude. When given a chosen
 * index, it applies one of them to the detail activity.
 */
package app.data.claim;

import com.zennerix.app.ui.detail.DetailActivity;

import java.util.function.Consumer;

/** 按所选下标（0 为 A，其余为 B）应用对应地点 */
public final class LocationChoiceConsumer implements Consumer {
    public final DetailActivity activity;
    public final String addressA;
    public final double latA;
    public final double lngA;
    public final String addressB;
    public final double latB;
    public final double lngB;

    public LocationChoiceConsumer(DetailActivity activity, String addressA, double latA, double lngA, String addressB, double latB, double lngB) {
        this.activity = activity;
        this.addressA = addressA;
        this.latA = latA;
        this.lngA = lngA;
        this.addressB = addressB;
        this.latB = latB;
        this.lngB = lngB;
    }

    @Override
    public final void accept(Object obj) {
        // Index 0 selects A, and every other value, including negatives, selects B. A null
        // argument throws NullPointerException on unboxing, and a non-Integer throws
        // ClassCastException, since the raw Consumer does no type check.
        int i = ((Integer) obj).intValue();

        activity.applyLocation(i == 0 ? latA : latB, i == 0 ? lngA : lngB, i == 0 ? addressA : addressB);
    }
}
