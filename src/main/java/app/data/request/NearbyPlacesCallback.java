/*
 * Turns a nearby-places response into a bottom sheet where the user picks a home address. A false
 * "ok" flag, or a "list" that is missing, null or empty, ends with a toast. Otherwise the places
 * fill a RecyclerView whose ChoiceAdapter also gets the sheet. Before the sheet shows,
 * BottomSheetExpander with kind 0 makes it non-draggable. A request failure shows its own network
 * toast.
 */
package app.data.request;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.ViewStyler;
import app.ui.ChoiceAdapter;
import sheet.SheetDialog;

/** 附近地点查询回调：有结果时弹出底部列表，选中即设为家庭地址。 */
public final class NearbyPlacesCallback implements Api.Cb {
    public final GrabSettingsActivity activity;
    public NearbyPlacesCallback(GrabSettingsActivity activity) { this.activity = activity; }
    @Override public final void ok(Object json) {
        JsonObject it = (JsonObject) json; JsonArray list;
        // A false "ok" means the place service is unavailable, and it gets a different message
        // from an empty result.
        if (!it.get("ok").getAsBoolean()) {
            GrabSettingsActivity.toast(this.activity, "定位服务暂不可用，请换其他方式设置");
            return;
        } else {
            // An absent "list" key and an explicit JSON null are both treated as no places.
            if (it.has("list") && !it.get("list").isJsonNull()) list = it.getAsJsonArray("list");
            else list = null;
            if (list == null || list.size() == 0) {
                GrabSettingsActivity.toast(this.activity, "未找到附近地点，请换其他方式设置");
                return;
            } else {
                String[] strArr = GrabSettingsActivity.OPTIONS;
                SheetDialog sheet = new SheetDialog(this.activity);
                // The layout is inflated without a parent because setContentView attaches it to
                // the sheet below.
                View view = LayoutInflater.from(this.activity).inflate(R.layout.sheet_nearby_places, null);
                TextView sn = view.findViewById(R.id.dlgTitle);
                sn.setText("选择家庭地址");
                ViewStyler.setIcon(sn, R.drawable.ic_nearby_place, 22);
                ((TextView) view.findViewById(R.id.dlgDesc)).setText("为你找到 " + list.size() + " 个附近地点，选择即设为家庭地址");
                RecyclerView listView = view.findViewById(R.id.dlgList);
                // The list height is fixed at 62% of the screen height, so a 2000-pixel display
                // gives 1240 pixels.
                int heightPx = (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 0.62f);
                listView.getLayoutParams().height = heightPx;
                // 1 is RecyclerView.VERTICAL, and false keeps the items in their normal order.
                listView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
                listView.setAdapter(new ChoiceAdapter(this.activity, list, sheet, 3));
                sheet.setContentView(view);
                // The listener gets the content view, so the parent's behavior is made
                // non-draggable. A vertical drag then scrolls the list instead of moving the
                // sheet.
                sheet.setOnShowListener(new BottomSheetExpander(view, 0));
                sheet.show();
            }
        }
    }
    @Override public final void fail(String msg) {
        GrabSettingsActivity.toast(this.activity, "附近地点获取失败，请检查网络后重试");
    }
}
