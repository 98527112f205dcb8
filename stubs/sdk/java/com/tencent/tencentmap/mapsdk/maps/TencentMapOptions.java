// Stand-in for the Tencent map SDK (not served by any registry here): the options a MapView is
// created with. The stand-in map has none to set.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    public TencentMapOptions() {}
}
