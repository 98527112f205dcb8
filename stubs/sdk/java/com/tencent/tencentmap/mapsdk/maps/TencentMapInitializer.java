// Stand-in for the Tencent map SDK (not served by any registry here): the SDK's privacy gate. The
// real SDK refuses to create maps until the app reports the user's agreement; the stand-in keeps
// the flag.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreed;

    private TencentMapInitializer() {}

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }
}
