/*
 * Handles the geo lookup response. A false "ok" shows a service-unavailable message. Otherwise a
 * non-empty "city" is saved to Prefs and the activity refreshes its city display. A non-empty
 * "list" of places is then offered in a bottom sheet backed by ChoiceAdapter. An empty or absent
 * list and any request failure each end in a hint to type the address by hand.
 */
package app.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.ViewStyler;
import app.ui.ChoiceAdapter;
import app.data.request.BottomSheetExpander;
import sheet.SheetDialog;

public final class NearbyLocationCallback implements Api.Cb {
    public final PublishActivity activity;

    public NearbyLocationCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject response = (JsonObject) result;
        // "ok" is read without a presence check, so the response must carry it.
        if (!response.get("ok").getAsBoolean()) {
            this.activity.showMessage("定位服务暂不可用，请手动填写地址");
            return;
        } else {
            String city;
            if (response.has("city") && !response.get("city").isJsonNull() && !response.get("city").getAsString().isEmpty()) {
                city = response.get("city").getAsString();
            } else {
                city = "";
            }
            // An empty or missing city leaves the stored city untouched, but refreshCity still
            // runs.
            if (!city.isEmpty()) {
                Prefs.get().setCity(city);
            }
            this.activity.refreshCity();
            JsonArray places;
            // A missing or JSON-null list is handled the same as an empty one.
            if (response.has("list") && !response.get("list").isJsonNull()) {
                places = response.getAsJsonArray("list");
            } else {
                places = null;
            }
            if (places != null && places.size() != 0) {
                // Show the nearby places in a bottom sheet
                SheetDialog dialog = new SheetDialog(this.activity);
                View sheetView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_choice_sheet, null);
                TextView title = sheetView.findViewById(R.id.cs_title);
                title.setText("附近地点");
                ViewStyler.applyStyle(title, R.drawable.ic_nearby_place, 22);
                ((TextView) sheetView.findViewById(R.id.cs_hint))
                        .setText("为你找到 " + places.size() + " 个地点，选择后可再补充楼栋、门牌");
                RecyclerView list = sheetView.findViewById(R.id.cs_list);
                // The list is sized to 62% of the screen height, e.g. 2000 px gives 1240 px.
                list.getLayoutParams().height = (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 0.62F);
                list.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
                list.setAdapter(new ChoiceAdapter(this.activity, places, dialog, 4));
                dialog.setContentView(sheetView);
                dialog.setOnShowListener(new BottomSheetExpander(sheetView, 1));
                dialog.show();
                return;
            } else {
                this.activity.showMessage("未找到附近地点，请手动填写详细地址");
                return;
            }
        }
    }

    @Override
    public final void fail(String error) {
        // The error text is dropped; only a fixed network hint is shown.
        this.activity.showMessage("附近地点获取失败，可检查网络后重试，或直接手动填写地址");
    }
}
