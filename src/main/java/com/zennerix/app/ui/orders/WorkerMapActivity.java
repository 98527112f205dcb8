/*
 * Tracks one order's worker on a Tencent map. onCreate needs an "orderId" extra and builds a
 * header, an info card for distance, status and arrival estimate, and a traffic-enabled map. It
 * then starts a fetch through Api.run and posts timeoutTask to the main handler for 8 seconds
 * later. updateTracking takes a tracking JSON object and redraws the order-address marker. When
 * the worker position lies inside China, it also draws a line and marker for the worker and fills
 * the card. Camera moves happen at most once per case via cameraFramed and routeFramed, and
 * onDestroy cancels pending handler work and releases the map.
 */
package com.zennerix.app.ui.orders;

import app.order.WorkerMapCallback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PostedTaskRunnable;

import app.data.claim.MapLoadedListener;
import app.update.ApiLoadTask;
import app.update.ClickHandler;

import event.LiveEventFilter;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import app.util.ToastUtils;

public class WorkerMapActivity extends Activity {
    public static final int ZERO_VALUE = 0x0;
    /**
     * Filled from the intent in onCreate. A null or empty value ends the activity there.
     */
    public String orderId = "";
    public JsonObject orderInfo = null;
    public TencentMap map;
    public MapView mapView;
    public volatile boolean destroyed = false;
    public LinearLayout rootLayout;
    public TextView distanceText, statusText, etaText, mapHintText;
    /**
     * cameraFramed records any camera move by updateTracking, and routeFramed only the move that
     * frames worker and address. A worker appearing after an address-only frame therefore still
     * gets one reframe.
     */
    public boolean cameraFramed = false, routeFramed = false, trackingStarted = false;

    /**
     * Main-looper handler for the delayed timeoutTask. onDestroy clears everything posted to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PostedTaskRunnable timeoutTask = new PostedTaskRunnable(13, this);

    /**
     * Rounds dp times the screen density, e.g. 5 at density 3 gives 15 pixels.
     */
    public final int dpToPx(int dp){ return Math.round(dp * getResources().getDisplayMetrics().density); }

    @Override public final void onCreate(Bundle s){
        super.onCreate(s);
        orderId = getIntent().getStringExtra("orderId");
        // Without an order id the activity finishes before any view or map exists. The lifecycle
        // overrides below null-check mapView for this case.
        if(orderId==null||orderId.isEmpty()){finish();return;}
        LiveEventFilter.prepare();

        rootLayout = new LinearLayout(this); rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFF6F7FB); setContentView(rootLayout);

        // Header
        LinearLayout header = new LinearLayout(this); header.setOrientation(LinearLayout.HORIZONTAL); header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        header.setBackgroundColor(0xFFFFFFFF);
        TextView back = new TextView(this); back.setText("‹"); back.setTextSize(28f); back.setTextColor(0xFF1A1D29);
        back.setPadding(0,0,dpToPx(16),0); back.setOnClickListener(new ClickHandler(15, this)); header.addView(back);
        TextView dyn0 = new TextView(this); dyn0.setText("师傅实时位置"); dyn0.setTextSize(17f); dyn0.setTextColor(0xFF1A1D29); dyn0.setTypeface(Typeface.DEFAULT_BOLD); header.addView(dyn0);
        TextView dyn1 = new TextView(this);
        app.text.TextBuilder.setStyledText(dyn1, "  ·  正在加载地图…", 11f, 0xFF767E94);
        header.addView(dyn1);
        mapHintText = dyn1;
        rootLayout.addView(header);

        // Info card
        LinearLayout infoCard = new LinearLayout(this); infoCard.setOrientation(LinearLayout.HORIZONTAL); infoCard.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ip.setMargins(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
        infoCard.setLayoutParams(ip); infoCard.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        infoCard.setBackgroundColor(0xFFFFFFFF);

        // Marker icon
        TextView dot = new TextView(this); dot.setText("●"); dot.setTextSize(17f); dot.setTextColor(0xFF009E7E);
        infoCard.addView(dot);
        LinearLayout tc = new LinearLayout(this); tc.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take the space between the dot and the
        // estimate.
        LinearLayout.LayoutParams tcp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tcp.setMarginStart(dpToPx(12)); tc.setLayoutParams(tcp);
        // These placeholders are written again by updateTracking whenever no usable worker
        // position arrives.
        distanceText = new TextView(this); distanceText.setText("— 米");
        distanceText.setTextSize(15f); distanceText.setTextColor(0xFF1A1D29); distanceText.setTypeface(Typeface.DEFAULT_BOLD);
        tc.addView(distanceText);
        statusText = new TextView(this); statusText.setText("正在获取师傅位置…");
        statusText.setTextSize(12f); statusText.setTextColor(0xFF767E94);
        tc.addView(statusText);
        infoCard.addView(tc);
        etaText = new TextView(this); etaText.setText("—");
        etaText.setTextSize(15f); etaText.setTextColor(0xFF12B76A); etaText.setTypeface(Typeface.DEFAULT_BOLD);
        etaText.setGravity(Gravity.END);
        infoCard.addView(etaText);
        rootLayout.addView(infoCard);

        // Map
        FrameLayout mapWrap = new FrameLayout(this); LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        mapWrap.setLayoutParams(lp); rootLayout.addView(mapWrap);
        mapView = new MapView(this, LiveEventFilter.createMapOptions());
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapWrap.addView(mapView);
        // Started and resumed here as well as by the onStart and onResume overrides once the
        // activity reaches those states.
        mapView.onStart(); mapView.onResume();
        map = mapView.getMap();
        // With no map, updateTracking later returns at its first check, so only the header hint
        // reports the failure.
        if(map == null){ if(mapHintText!=null) mapHintText.setText("  ·  地图初始化失败"); }
        else {
            UiSettings u = map.getUiSettings();
            if(u!=null){ u.setZoomControlsEnabled(false); u.setCompassEnabled(false); u.setMyLocationButtonEnabled(false); }
            map.setTrafficEnabled(true);
            map.setOnMapLoadedCallback(new MapLoadedListener(this, 2));
        }

        Api.run(new ApiLoadTask(8, this), new WorkerMapCallback(this));
        // Runs 8000 ms after the fetch starts unless onDestroy removes it first.
        handler.postDelayed(timeoutTask, 8000);
    }

    /**
     * Expects userPos and workerPos as objects with numeric lng and lat, plus an optional distKm
     * in kilometres. dist becomes metres, and 0 when distKm is missing or JSON null.
     */
    public final void updateTracking(JsonObject t){
        if(destroyed||map==null) return;
        boolean hasWorker = t.has("workerPos")&&!t.get("workerPos").isJsonNull();
        JsonObject up = (t.has("userPos")&&!t.get("userPos").isJsonNull()) ? t.getAsJsonObject("userPos") : null;
        // Returns before clearing overlays, so markers from an earlier update stay on screen.
        if(up==null){ statusText.setText("订单缺少地址坐标"); return; }
        double[] ucj = ToastUtils.toMapCoordinates(up.get("lng").getAsDouble(), up.get("lat").getAsDouble());
        double uLng = ucj[0], uLat = ucj[1];
        double dist = (t.has("distKm")&&!t.get("distKm").isJsonNull()) ? t.get("distKm").getAsDouble()*1000 : 0.0;

        // Clearing first keeps exactly one set of markers and line per update.
        map.clearAllOverlays();
        // User marker
        map.addMarker(new MarkerOptions().position(new LatLng(uLat, uLng))
            .icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(0xFF0BA5EC)))
            .anchor(0.5f, 0.5f).title("订单地址"));

        if(hasWorker){
            JsonObject wp = t.getAsJsonObject("workerPos");
            double wlng = wp.get("lng").getAsDouble(), wlat = wp.get("lat").getAsDouble();
            // A worker outside China is handled like a missing one and falls through to the
            // not-reported texts below.
            if(!ToastUtils.isOutOfChina(wlng, wlat)){
                double[] wcj = ToastUtils.toMapCoordinates(wlng, wlat);
                double wLng = wcj[0], wLat = wcj[1];
                // A straight line from worker to address, drawn before the markers.
                map.addPolyline(new PolylineOptions().add(new LatLng(wLat, wLng), new LatLng(uLat, uLng))
                    .width(dpToPx(5)).color(0xFF009E7E));
                map.addMarker(new MarkerOptions().position(new LatLng(wLat, wLng))
                    .icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(0xFF009E7E)))
                    .anchor(0.5f, 0.5f).title("师傅位置"));
                // Rounded metres taken from distKm rather than from the drawn points, e.g. distKm
                // 1.234 shows 1234 米.
                int km = (int)Math.round(dist);
                // Assumes 200 metres per minute with a floor of 1. For example, 1234 m gives
                // round(6.17) = 6, and 0 m (distKm absent) gives 1.
                int eta = (int)Math.max(1L, Math.round(dist/200));
                distanceText.setText(km+" 米");
                etaText.setText("约 "+eta+" 分钟");
                statusText.setText("师傅正在赶来");
                if(!routeFramed){
                    routeFramed=true; cameraFramed=true;
                    // Under 500 m it zooms to 16 on the address; otherwise it fits both points
                    // with 70dp padding. A missing distKm counts as 0 and takes the zoom path.
                    if(dist<500){
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(uLat, uLng), 16), 600, null);
                    } else {
                        LatLngBounds bnd = new LatLngBounds.Builder()
                            .include(new LatLng(wLat, wLng)).include(new LatLng(uLat, uLng)).build();
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bnd, dpToPx(70)), 600, null);
                    }
                }
                // Returning here skips the placeholder reset that follows.
                return;
            }
        }
        // Reached when workerPos is absent, JSON null or outside China. The card goes back to
        // placeholders.
        distanceText.setText("— 米"); etaText.setText("—"); statusText.setText("师傅暂未上报位置");
        // Centres on the address at zoom 14.5 only if no earlier update has moved the camera.
        if(!cameraFramed){ cameraFramed=true; map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(uLat, uLng), 14.5f), 600, null); }
    }

    /**
     * Builds an 18dp dot with a fill, inset 2dp, and a 3dp white ring. At density 2 that is 36px,
     * radius 14, ring reaching 17, inside the 18px half-size.
     */
    public final Bitmap createMarkerIcon(int fillColor){
        int size = dpToPx(18);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setColor(fillColor);
        float r = size/2f; c.drawCircle(r, r, r-dpToPx(2), p);
        Paint st = new Paint(Paint.ANTI_ALIAS_FLAG); st.setStyle(Paint.Style.STROKE); st.setStrokeWidth(dpToPx(3)); st.setColor(0xFFFFFFFF);
        c.drawCircle(r, r, r-dpToPx(2), st);
        return bmp;
    }

    /**
     * Each lifecycle step is forwarded to the map view, with null checks for the early finish and
     * for after onDestroy.
     */
    @Override public final void onStart(){ super.onStart(); if(mapView!=null) mapView.onStart(); }
    @Override public final void onResume(){ super.onResume(); if(mapView!=null) mapView.onResume(); }
    @Override public final void onPause(){ super.onPause(); if(mapView!=null) mapView.onPause(); }
    @Override public final void onStop(){ super.onStop(); if(mapView!=null) mapView.onStop(); }
    /**
     * destroyed is set first so a late updateTracking returns at once.
     * removeCallbacksAndMessages(null) drops a pending timeoutTask and any other post before the
     * map is released.
     */
    @Override public final void onDestroy(){ destroyed=true; super.onDestroy(); handler.removeCallbacksAndMessages(null); map=null; if(mapView!=null){ mapView.onDestroy(); mapView=null; } }
}
