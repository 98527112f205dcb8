// Stand-in for the Tencent map SDK (not served by any registry here): a line kept by the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Polyline {
    public final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
