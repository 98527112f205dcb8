/*
 * Handles the reply to a nearby-places lookup for the create-order screen. On a failure, or on a
 * reply whose "ok" flag is missing or false, only the address hint text changes. On success it may
 * record the city, then either shows the not-found hint or builds a bottom sheet whose list is
 * backed by NearbyAdapter. The coordinates given to the constructor go to the adapter, so a picked
 * place without its own coordinates can fall back to them. Both paths first check that the
 * activity is not finishing, so no views are touched after the screen closes.
 */
package app.shop.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.ViewStyler;
import sheet.SheetDialog;

// Nearby places result: shows a hint when it failed or is empty, otherwise a sheet to pick a place.
public final class CreateOrderNearbyPlacesCallback implements Api.Cb {
    /**
     * Screen whose hint, city and sheet this reply updates.
     */
    public final ShopCreateOrderActivity activity;
    /**
     * Located position that started the lookup; it is handed on to the adapter as the fallback
     * position.
     */
    public final double lat;
    public final double lng;

    public CreateOrderNearbyPlacesCallback(final ShopCreateOrderActivity activity, final double lat,
                                           final double lng) {
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public void fail(final String s) {
        ShopCreateOrderActivity activity = this.activity;
        // The reply can arrive after the screen has closed; nothing is changed then.
        if (activity.isFinishing()) {
            return;
        }
        activity.addressHint.setText("附近地点获取失败，请直接填写详细地址");
    }

    @Override
    public void ok(final Object o) {
        JsonObject result = (JsonObject) o;
        ShopCreateOrderActivity activity = this.activity;
        if (!activity.isFinishing()) {
            // A null result, a missing "ok" and a false "ok" all lead to the same failure hint in
            // the else branch.
            if (result != null && result.has("ok") && result.get("ok").getAsBoolean()) {
                // The city is only overwritten when present and non-null, so an earlier value
                // survives a reply without it.
                if (result.has("city") && !result.get("city").isJsonNull()) {
                    activity.city = result.get("city").getAsString();
                }
                // A missing or non-array "list" counts as empty, which gives the not-found hint
                // instead of an empty sheet.
                JsonArray places = result.has("list") && result.get("list").isJsonArray() ? result.getAsJsonArray("list")
                        : new JsonArray();
                if (places.size() == 0) {
                    activity.addressHint.setText("未找到附近地点，请手动填写详细地址");
                } else {
                    SheetDialog dialog = new SheetDialog(activity);
                    View view = LayoutInflater.from(activity).inflate(R.layout.sheet_nearby_places, null);
                    TextView title = view.findViewById(R.id.dlgTitle);
                    title.setText("选择送达地点");
                    ViewStyler.setStartIcon(title, R.drawable.ic_location_pin, 22);
                    ((TextView) view.findViewById(R.id.dlgDesc))
                            .setText("选择小区、楼栋或地标，返回后可继续补充门牌");
                    RecyclerView list = view.findViewById(R.id.dlgList);
                    // The list height is fixed at 62% of the screen height, e.g. a 2000 px screen
                    // gives 1240 px; the cast truncates any fraction.
                    list.getLayoutParams().height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.62F);
                    list.setLayoutManager(new LinearLayoutManager(activity));
                    // The adapter gets the dialog so that a row click can dismiss it.
                    list.setAdapter(new NearbyAdapter(activity, places, dialog, lat, lng));
                    dialog.setContentView(view);
                    dialog.show();
                }
            } else {
                activity.addressHint.setText("附近地点获取失败，请直接填写详细地址");
            }
        }
    }
}
