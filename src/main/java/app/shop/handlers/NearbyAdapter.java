/*
 * Lists nearby places from a JsonArray shown inside a sheet. Each row is an ItemViewHolder
 * inflated from item_nearby. Binding fills in the name, type and distance, and attaches a
 * NearbyPlaceClickListener carrying this adapter, the sheet, the place object, the coordinates and
 * the name.
 */
package app.shop.handlers;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import recycler.RecyclerAdapter;
import recycler.BaseViewHolder;
import sheet.SheetDialog;

public final class NearbyAdapter extends RecyclerAdapter {
    public final ShopCreateOrderActivity activity;
    public final JsonArray items;
    public final SheetDialog sheet;
    public final double lat;
    public final double lng;
    public NearbyAdapter(ShopCreateOrderActivity activity, JsonArray items, SheetDialog sheet, double lat, double lng) { this.activity = activity; this.items = items; this.sheet = sheet; this.lat = lat; this.lng = lng; }

    @Override public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ItemViewHolder item = (ItemViewHolder) holder;
        // Each array element must be a JSON object, because Gson's getAsJsonObject throws
        // otherwise.
        JsonObject poi = items.get(position).getAsJsonObject();
        String name = ShopCreateOrderActivity.getString("name", poi);
        String type = ShopCreateOrderActivity.getString("type", poi);
        item.titleView.setText(name);
        // An empty type falls back to the generic nearby label.
        item.subtitleView.setText(type.isEmpty() ? "附近" : type);
        // The distance is truncated to whole meters, so 35.9 becomes 35. A missing value or
        // anything below 1 becomes 0 or less and shows the near-current-location text instead.
        int distance = (int) ShopCreateOrderActivity.getDouble(poi, "dist", 0.0);
        item.distanceView.setText(distance > 0 ? "约 " + distance + " 米" : "当前位置附近");
        item.itemView.setOnClickListener(new NearbyPlaceClickListener(this, sheet, poi, lat, lng, name));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_nearby, parent, false));
    }
}
