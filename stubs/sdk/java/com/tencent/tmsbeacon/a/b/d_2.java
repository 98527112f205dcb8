// Stand-in for a machine-renamed class of the Tencent beacon SDK (not served by any registry here):
// a report request; e is its atta code.
package com.tencent.tmsbeacon.a.b;

public class d_2 {
    public String e;
}
