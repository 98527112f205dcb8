// Stand-in for the Tencent beacon SDK (not served by any registry here): the result callback of a
// report request, as app.settings.actions.Dispatcher overrides it.
package com.tencent.tmsbeacon.base.net.call;

import com.tencent.tmsbeacon.base.net.d_2;

public interface Callback {
    void onResponse(Object response);

    void onFailure(d_2 failure);
}
