// Stand-in for the Tencent map SDK (not served by any registry here): a plain View holding one
// TencentMap. It renders no map tiles; it keeps the map's markers, lines and camera, and calls the
// map's loaded callback once, the first time it is laid out.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private TencentMap map;
    private boolean laidOut, loadedNotified, destroyed;

    public MapView(Context context, TencentMapOptions options) {
        super(context);
        map = new TencentMap(this);
    }

    /** The map of this view, or null once the view is destroyed. */
    public TencentMap getMap() {
        return map;
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        destroyed = true;
        if (map != null) {
            map.clearAllOverlays();
            map.loadedCallback = null;
        }
        map = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        notifyLoadedIfReady();
    }

    /** Posts the loaded callback once the view has been laid out and a callback is set. */
    void notifyLoadedIfReady() {
        if (!laidOut || loadedNotified || destroyed || map == null || map.loadedCallback == null) return;
        loadedNotified = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && map != null && map.loadedCallback != null) map.loadedCallback.onMapLoaded();
            }
        });
    }
}
