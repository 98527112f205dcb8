// Stand-in for a machine-renamed class of the Tencent beacon SDK (not served by any registry here):
// its logger; a(tag, format, args) logs the formatted message at debug level.
package com.tencent.tmsbeacon.base.util;

import android.util.Log;

public final class c_2 {
    private c_2() {}

    public static void a(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
