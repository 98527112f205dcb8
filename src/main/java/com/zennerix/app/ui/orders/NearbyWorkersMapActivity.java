/*
 * Shows nearby workers on a Tencent map. onCreate builds a header, a map that fills the remaining
 * height and a bottom count line, then starts a worker fetch through Api.run. The static
 * updateMarkers redraws every overlay from a worker list: a dot for the activity's own coordinates
 * and a lettered pin for each worker that can be placed. It then writes the counts and frames the
 * camera once. Coordinates come from the intent's "lng"/"lat" extras or fall back to fixed
 * defaults, and pass through ToastUtils.toMapCoordinates before drawing. The destroyed flag and
 * the null map guard stop drawing once the activity is torn down.
 */
package com.zennerix.app.ui.orders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.claim.MapLoadedListener;
import order.CityListener;
import order.ProfileClickListener;
import app.update.ApiLoadTask;
import app.update.ClickHandler;

import event.LiveEventFilter;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Worker;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import app.util.ToastUtils;

import java.util.List;

public class NearbyWorkersMapActivity extends Activity {
    public static final int ZERO_VALUE = 0;
    public TencentMap map;
    public MapView mapView;
    /**
     * Set first in onDestroy and checked by updateMarkers, so a worker list that arrives after
     * teardown draws nothing. It is volatile so a write on one thread is seen by others.
     */
    public volatile boolean destroyed = false;
    public LinearLayout rootLayout;
    public TextView mapHintText, countText;
    /**
     * NaN means no coordinate was supplied. onCreate replaces NaN with DEF_LNG/DEF_LAT, so both
     * hold numbers after it.
     */
    public double longitude = Double.NaN, latitude = Double.NaN;
    public boolean hasCentered = false;
    /**
     * Becomes true on the first updateMarkers call that draws a marker. Later refreshes then leave
     * the camera where the user moved it.
     */
    public boolean cameraAnimated = false;

    /**
     * Rounds d times the screen density, e.g. 16 at density 2.75 gives 44 pixels.
     */
    public final int dpToPx(int d){ return Math.round(d * getResources().getDisplayMetrics().density); }

    @Override public final void onCreate(Bundle s){
        super.onCreate(s);
        // A missing extra comes back as the NaN default, which the location block below checks
        // for.
        longitude = getIntent().getDoubleExtra("lng", Double.NaN);
        latitude = getIntent().getDoubleExtra("lat", Double.NaN);
        LiveEventFilter.prepare();

        rootLayout = new LinearLayout(this); rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFF6F7FB); setContentView(rootLayout);

        // Header
        LinearLayout header = new LinearLayout(this); header.setOrientation(LinearLayout.HORIZONTAL); header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        header.setBackgroundColor(0xFFFFFFFF);
        TextView back = new TextView(this); back.setText("‹"); back.setTextSize(28f); back.setTextColor(0xFF1A1D29);
        back.setPadding(0,0,dpToPx(16),0); back.setOnClickListener(new ClickHandler(14, this)); header.addView(back);
        TextView dyn0 = new TextView(this); dyn0.setText("附近的师傅"); dyn0.setTextSize(17f); dyn0.setTextColor(0xFF1A1D29); dyn0.setTypeface(Typeface.DEFAULT_BOLD); header.addView(dyn0);
        TextView dyn1 = new TextView(this);
        app.text.TextBuilder.setStyledText(dyn1, "  ·  正在加载地图…", 11f, 0xFF767E94);
        header.addView(dyn1);
        mapHintText = dyn1;
        rootLayout.addView(header);

        // Map
        FrameLayout mapWrap = new FrameLayout(this); LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // Height 0 with weight 1 gives the map whatever height the header and bottom bar leave.
        mapWrap.setLayoutParams(lp); rootLayout.addView(mapWrap);
        mapView = new MapView(this, LiveEventFilter.createMapOptions());
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapWrap.addView(mapView);
        // The map view is started and resumed here, and the onStart and onResume overrides call
        // these again when the activity itself reaches those states.
        mapView.onStart(); mapView.onResume();
        map = mapView.getMap();
        // Without a map only the header hint changes, and updateMarkers later returns early
        // because map stays null.
        if(map == null){ if(mapHintText!=null) mapHintText.setText("  ·  地图初始化失败"); }
        else {
            UiSettings u = map.getUiSettings();
            // getUiSettings is null-checked so the map still loads without settings, keeping its
            // default controls.
            if(u!=null){ u.setZoomControlsEnabled(false); u.setCompassEnabled(false); u.setMyLocationButtonEnabled(false); }
            map.setOnMapLoadedCallback(new MapLoadedListener(this, 1));
        }

        // Bottom count
        LinearLayout bottom = new LinearLayout(this); bottom.setOrientation(LinearLayout.HORIZONTAL); bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
        bottom.setBackgroundColor(0xFFFFFFFF); bottom.setElevation(dpToPx(4));
        countText = new TextView(this); countText.setText("正在获取附近的师傅…"); countText.setTextSize(12f); countText.setTextColor(0xFF5B6076);
        bottom.addView(countText); rootLayout.addView(bottom);

        // Use already-located coordinates if provided, only request location if missing
        if(Double.isNaN(longitude) || Double.isNaN(latitude)){
            // Defaults are written before any location request, so the user dot has a position
            // even if locating fails or is still pending.
            longitude = DEF_LNG; latitude = DEF_LAT;
            // Without permission no location request is made and the bottom line explains that the
            // default position is shown.
            if(!LocationUtil.hasPermission(this)){ if(countText!=null) countText.setText("未获取定位权限，已显示城市中心附近的师傅"); }
            else { LocationUtil.locateOnce(this, new ProfileClickListener(this)); }
        }

        // The worker fetch starts whichever location branch ran above.
        Api.run(new ApiLoadTask(7, this), new CityListener(this));
    }

    private static final double DEF_LNG = 119.021, DEF_LAT = 33.612; // fallback city-centre coordinates

    /**
     * Redraws from scratch: clearAllOverlays drops the previous markers so repeated calls don't
     * stack them. n counts drawn markers (user dot plus placed workers) and drives camera framing,
     * while online counts every online worker in the list, placed or not.
     */
    public static void updateMarkers(NearbyWorkersMapActivity a, java.util.List<Worker> ws){
        if(a.destroyed || a.map==null) return;
        a.map.clearAllOverlays();
        int n = 0; int online = 0;
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        // Show the user's location marker first
        if(!Double.isNaN(a.longitude) && !Double.isNaN(a.latitude)){
            // The converted array is read as [lng, lat], so index 1 goes into LatLng's latitude
            // slot.
            double[] ucj = ToastUtils.toMapCoordinates(a.longitude, a.latitude);
            LatLng u = new LatLng(ucj[1], ucj[0]);
            a.map.addMarker(new MarkerOptions().position(u)
                .icon(BitmapDescriptorFactory.fromBitmap(drawDot(a, a.dpToPx(18), 0xFF0BA5EC)))
                .anchor(0.5f, 0.5f).title("需求位置"));
            b.include(u); n++;
        }

        for(Worker w : ws){
            if(w.online) online++;
            // Workers without a full coordinate pair, or outside China, get no pin but still count
            // toward the totals.
            if(w.lng == null || w.lat == null) continue;
            if(ToastUtils.isOutOfChina(w.lng, w.lat)) continue;
            double[] cj = ToastUtils.toMapCoordinates(w.lng, w.lat);
            LatLng p = new LatLng(cj[1], cj[0]);
            // Offline workers are always grey. Online ones use avatarColor when it parses and the
            // default green otherwise.
            int pinColor = w.online ? 0xFF00C49A : 0xFFC0C4D4;
            String ac = w.avatarColor;
            // An unparsable colour keeps the default online colour
            if(w.online && ac != null && !ac.isEmpty()){ try { pinColor = Color.parseColor(ac); } catch(Exception e2){ } }
            a.map.addMarker(new MarkerOptions().position(p)
                .icon(BitmapDescriptorFactory.fromBitmap(drawPin(a, a.dpToPx(34), pinColor, w.nick)))
                .anchor(0.5f, 0.5f).title(w.nick));
            b.include(p); n++;
        }
        // Totals use ws.size(), not n. For example, 5 workers with 3 online and 2 without
        // coordinates report 5 and 3, while only 3 pins and the user dot are drawn.
        a.countText.setText("附近 "+ws.size()+" 位接单员 · 在线 "+online+" 位 · 圆点为大致位置");
        // When nothing is drawn, a note is appended and the camera is left alone. cameraAnimated
        // stays false, so a later list can still frame the view.
        if(n==0) a.countText.setText(a.countText.getText()+" · 暂无可展示的位置");
        else if(!a.cameraAnimated){
            a.cameraAnimated = true;
            // One marker gives no box to fit, so the camera centres on the activity's coordinates
            // at zoom 14. With more markers it fits all included points with 80dp padding, both
            // over 600 ms.
            if(n == 1){
                double[] c = ToastUtils.toMapCoordinates(a.longitude, a.latitude);
                a.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[1], c[0]), 14), 600, null);
            } else {
                a.map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), a.dpToPx(80)), 600, null);
            }
        }
    }

    /**
     * Draws a filled circle with a 3dp white ring, inset 2dp so the ring, centred on that radius,
     * stays inside. E.g. 18dp at density 2 gives 36px, r 18, radius 14, ring reaching 17.
     */
    private static Bitmap drawDot(NearbyWorkersMapActivity a, int size, int fillColor){
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setColor(fillColor);
        float r = size/2f; c.drawCircle(r, r, r-a.dpToPx(2), p);
        Paint st = new Paint(Paint.ANTI_ALIAS_FLAG); st.setStyle(Paint.Style.STROKE); st.setStrokeWidth(a.dpToPx(3)); st.setColor(0xFFFFFFFF);
        c.drawCircle(r, r, r-a.dpToPx(2), st);
        return bmp;
    }

    /**
     * Same ring as drawDot but inset 3dp, plus a white bold character centred on top. E.g. 34dp at
     * density 2 gives 68px, r 34, circle radius 28.
     */
    private static Bitmap drawPin(NearbyWorkersMapActivity a, int size, int fillColor, String nick){
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setColor(fillColor);
        float r = size/2f; c.drawCircle(r, r, r-a.dpToPx(3), p);
        Paint st = new Paint(Paint.ANTI_ALIAS_FLAG); st.setStyle(Paint.Style.STROKE); st.setStrokeWidth(a.dpToPx(3)); st.setColor(0xFFFFFFFF);
        c.drawCircle(r, r, r-a.dpToPx(3), st);
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        tp.setColor(0xFFFFFFFF); tp.setTextSize(a.dpToPx(14)); tp.setTextAlign(Paint.Align.CENTER); tp.setFakeBoldText(true);
        // First character of the nickname, or a generic label
        String ch = nick != null && !nick.isEmpty() ? nick.substring(0, 1) : "师";
        Paint.FontMetrics fm = tp.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average places the glyph's
        // vertical middle at r.
        c.drawText(ch, r, r - (fm.ascent + fm.descent)/2f, tp);
        return bmp;
    }

    /**
     * Each lifecycle step is forwarded to the map view, and the null checks cover the time after
     * onDestroy clears it.
     */
    @Override public final void onStart(){ super.onStart(); if(mapView!=null) mapView.onStart(); }
    @Override public final void onResume(){ super.onResume(); if(mapView!=null) mapView.onResume(); }
    @Override public final void onPause(){ super.onPause(); if(mapView!=null) mapView.onPause(); }
    @Override public final void onStop(){ super.onStop(); if(mapView!=null) mapView.onStop(); }
    /**
     * destroyed is raised before anything is released so a late updateMarkers call returns at its
     * first check. map is nulled before the view is destroyed.
     */
    @Override public final void onDestroy(){ destroyed=true; super.onDestroy(); map=null; if(mapView!=null){ mapView.onDestroy(); mapView=null; } }
}
