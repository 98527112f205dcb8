/*
 * Applies a price-quote reply to the publish form. Only the reply to the latest request counts:
 * each callback carries the sequence number it was issued with and does nothing unless it still
 * equals quoteRequestSeq and the activity is alive. A failure, a not-ok reply or an unusable quote
 * sets quotePrice to 0, shows "--" with a reason and refreshes the summary. A usable quote stores
 * the price and distance, fills in empty coordinates and updates the price, distance and rule
 * texts. It then parses the route polyline and shows a map preview, building the non-interactive
 * map view on first use.
 */
package app.publish;

import android.view.View;
import android.widget.FrameLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;

import java.util.ArrayList;

import app.text.TextUtil;

import event.LiveEventFilter;

import app.ui.RouteOverlayView;

import app.data.claim.MapLoadedListener;

public final class PriceQuoteCallback implements Api.Cb {
    public final PublishActivity activity;
    /**
     * Sequence number taken when the request was sent; compared with the activity's current one to
     * drop stale replies.
     */
    public final int requestSeq;
    /**
     * Whether the quote covers a drop-off point; it decides if toLat is required, which messages
     * appear and whether drop-off coordinates are filled.
     */
    public final boolean hasDestination;

    public PriceQuoteCallback(PublishActivity publishActivity, int requestSeq, boolean hasDestination) {
        this.activity = publishActivity;
        this.requestSeq = requestSeq;
        this.hasDestination = hasDestination;
    }

    @Override
    public void fail(String str) {
        PublishActivity publishActivity = activity;
        // Responses for a superseded quote request are ignored
        if (publishActivity.isFinishing() || publishActivity.isDestroyed() || requestSeq != publishActivity.quoteRequestSeq) {
            return;
        }
        // Clears any earlier price so the summary no longer shows an old quote.
        publishActivity.quotePrice = 0.0d;
        publishActivity.quotePriceText.setText("--");
        publishActivity.quoteDescText.setText("报价获取失败，请稍后重试");
        publishActivity.refreshSummary();
    }

    @Override
    public void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        PublishActivity publishActivity = activity;
        // This uses the same guard as fail. A response for a finishing or destroyed activity, or
        // one whose sequence no longer matches quoteRequestSeq, changes nothing.
        if (publishActivity.isFinishing() || publishActivity.isDestroyed() || requestSeq != publishActivity.quoteRequestSeq) {
            return;
        }
        boolean z = false;
        // A reply without "ok", or with "ok" false, falls to the else branch below.
        if (jsonObject != null && jsonObject.has("ok") && jsonObject.get("ok").getAsBoolean()) {
            publishActivity.quotePrice = PublishActivity.readDouble("price", jsonObject);
            publishActivity.quoteDistanceKm = PublishActivity.readDouble("distanceKm", jsonObject);
            boolean z3 = hasDestination;
            // The quote is unusable when the price is not positive, fromLat is missing, or a
            // destination is expected but toLat is missing.
            if (publishActivity.quotePrice <= 0.0d || !jsonObject.has("fromLat") || (z3 && !jsonObject.has("toLat"))) {
                publishActivity.quotePrice = 0.0d;
                publishActivity.quotePriceText.setText("--");
                publishActivity.quoteDescText.setText(z3 ? "报价暂不可用，请确认取送地址可被地图识别" : "报价暂不可用，请确认服务地址可被地图识别");
            } else {
                // Coordinates come from the reply only while still 0, so coordinates already set
                // are kept; PublishTextWatcher zeroes them when an address is edited, letting the
                // next quote refill them.
                if (publishActivity.pickupLat == 0.0d) {
                    publishActivity.pickupLat = PublishActivity.readDouble("fromLat", jsonObject);
                    publishActivity.pickupLng = PublishActivity.readDouble("fromLng", jsonObject);
                }
                if (z3 && publishActivity.dropoffLat == 0.0d) {
                    publishActivity.dropoffLat = PublishActivity.readDouble("toLat", jsonObject);
                    publishActivity.dropoffLng = PublishActivity.readDouble("toLng", jsonObject);
                }
                // The server's duration only decides whether a time is shown; the minutes come
                // from the distance at 22 km per hour, at least 5. E.g. 11 km gives 30 minutes,
                // and 1 km gives 2.7, rounded to 3, raised to 5.
                int round = (!jsonObject.has("duration") || jsonObject.get("duration").isJsonNull() || jsonObject.get("duration").getAsInt() <= 0) ? 0 : Math.max(5, (int) Math.round((publishActivity.quoteDistanceKm / 22.0d) * 60.0d));
                // When "estimated" is true, the rule text switches to the wording for estimated
                // mileage.
                if (jsonObject.has("estimated") && jsonObject.get("estimated").getAsBoolean()) {
                    z = true;
                }
                publishActivity.quotePriceText.setText(PublishActivity.formatMoney(publishActivity.quotePrice));
                // The distance is appended as a raw double, so 5 km shows as "5.0".
                publishActivity.quoteDescText.setText(z3 ? "全程约 " + publishActivity.quoteDistanceKm + " 公里" + (round > 0 ? TextUtil.concat(" · 预计约 ", round, " 分钟") : "") : "服务地址已确认，按起步价与物品重量计费");
                publishActivity.quoteRuleText.setText(z ? "路网服务暂不可用，本次按估算里程计价（¥5 含 3 公里，超出每公里 ¥1.8；5公斤以下不加价）" : "¥5 含 3 公里，超出每公里 ¥1.8；5公斤以下不加价，超出每公斤 ¥1.8");
                publishActivity.refreshSummary();
                ArrayList arrayList = new ArrayList();
                // Each point must be an array with at least two non-null numbers; other entries
                // are skipped, and a missing polyline leaves the list empty.
                if (jsonObject.has("polyline") && jsonObject.get("polyline").isJsonArray()) {
                    for (JsonElement jsonElement : jsonObject.getAsJsonArray("polyline")) {
                        if (jsonElement.isJsonArray()) {
                            JsonArray asJsonArray = jsonElement.getAsJsonArray();
                            if (asJsonArray.size() >= 2 && !asJsonArray.get(0).isJsonNull() && !asJsonArray.get(1).isJsonNull()) {
                                arrayList.add(new double[]{asJsonArray.get(0).getAsDouble(), asJsonArray.get(1).getAsDouble()});
                            }
                        }
                    }
                }
                // Read after the fill-in above, so the preview uses the filled coordinates;
                // without a destination the end may stay at 0,0.
                double d3 = publishActivity.pickupLat;
                double d4 = publishActivity.pickupLng;
                double d5 = publishActivity.dropoffLat;
                double d6 = publishActivity.dropoffLng;
                double d7 = publishActivity.quoteDistanceKm;
                publishActivity.mapBox.setVisibility(View.VISIBLE);
                publishActivity.routeText.setVisibility(View.VISIBLE);
                publishActivity.routeText.setText("全程约 " + d7 + " 公里" + (round > 0 ? TextUtil.concat(" · 预计约 ", round, " 分钟") : "") + " · 路线仅供参考");
                // The map view is built once and reused for later quotes. The radius from dpToPixels(16) is
                // shared by the overlay and the outline clip.
                if (publishActivity.mapView == null) {
                    LiveEventFilter.prepare();
                    // prepare() runs before the map options are created for the new view.
                    MapView mapView = new MapView(publishActivity, LiveEventFilter.createMapOptions());
                    publishActivity.mapView = mapView;
                    publishActivity.mapBox.addView(mapView, new FrameLayout.LayoutParams(-1, -1));
                    int B = publishActivity.dpToPixels(16);
                    publishActivity.mapBox.addView(new RouteOverlayView(B, publishActivity), new FrameLayout.LayoutParams(-1, -1));
                    publishActivity.mapBox.setOutlineProvider(new RoundOutlineProvider(B, 0));
                    publishActivity.mapBox.setClipToOutline(true);
                    // The view is created here, inside a reply callback, so it is started and
                    // resumed by hand.
                    publishActivity.mapView.onStart();
                    publishActivity.mapView.onResume();
                    TencentMap map = publishActivity.mapView.getMap();
                    publishActivity.tencentMap = map;
                    if (map != null) {
                        UiSettings uiSettings = map.getUiSettings();
                        if (uiSettings != null) {
                            // All gestures and controls are turned off, leaving a static route
                            // preview inside the form.
                            uiSettings.setAllGesturesEnabled(false);
                            uiSettings.setZoomControlsEnabled(false);
                            uiSettings.setCompassEnabled(false);
                            uiSettings.setMyLocationButtonEnabled(false);
                        }
                        publishActivity.tencentMap.setOnMapLoadedCallback(new MapLoadedListener(publishActivity, 4));
                    }
                }
                // Endpoints and points are stored on every quote. refreshPreview() runs now only if mapLoaded is set
                // and a map exists.
                publishActivity.routeStart = new double[]{d3, d4};
                publishActivity.routeEnd = new double[]{d5, d6};
                publishActivity.routePoints = arrayList;
                if (publishActivity.mapLoaded && publishActivity.tencentMap != null) {
                    publishActivity.refreshPreview();
                }
                return;
            }
        } else {
            // A not-ok reply shows the server's trimmed "msg" when there is one, else a prompt to
            // pick an address that has a location.
            publishActivity.quotePrice = 0.0d;
            publishActivity.quotePriceText.setText("--");
            String msg = "";
            if (jsonObject != null && jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                msg = jsonObject.get("msg").getAsString().trim();
            }
            publishActivity.quoteDescText.setText(msg.isEmpty() ? "报价暂不可用，请点右侧「地址记录」选择带定位的地址" : msg);
        }
        // Reached from the not-ok branch and the unusable-quote branch. The success branch calls
        // refreshSummary() itself and returns early.
        publishActivity.refreshSummary();
    }
}
