// Stand-in for the Tencent map SDK (not served by any registry here): a marker kept by the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
