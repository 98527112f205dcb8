// Stand-in for the Tencent beacon SDK (not served by any registry here): the answer to a report
// request, which the app only logs.
package com.tencent.tmsbeacon.base.net;

public class BResponse {
    public int code;
    public String body;

    @Override
    public String toString() {
        return "BResponse{code=" + code + ", body=" + body + "}";
    }
}
