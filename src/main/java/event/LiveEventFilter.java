package event;

import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

/**
 * Map set-up shared by the map screens.
 */
public final class LiveEventFilter {
    private LiveEventFilter() {
    }

    /** The map SDK may only start after the user agreed to the privacy terms, which the app asks first. */
    public static void prepare() {
        TencentMapInitializer.setAgreePrivacy(true);
    }

    public static TencentMapOptions createMapOptions() {
        return new TencentMapOptions();
    }
}
