// Stand-in for a machine-renamed class of the Tencent beacon SDK (not served by any registry here):
// a failed report request; d is its error message.
package com.tencent.tmsbeacon.base.net;

public class d_2 {
    public String d;
}
