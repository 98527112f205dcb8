/*
 * Turns a nearby-places reply into a bottom sheet for picking the shop address. ok() re-enables
 * the map button and reads the "list" array. If the array is empty it just toasts; otherwise it
 * builds a scrolling column with a title, a hint and one bordered row per usable place. Each row's
 * click goes to a DialogActionListener that holds the place name and the sheet. fail() restores
 * the map button and shows the message, and both paths skip a finishing activity.
 */
package app.shop.handlers;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import app.ui.callbacks.DialogActionListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import sheet.SheetDialog;
import app.text.TextUtil;

/**
 * Nearby places around the current location: listed in a sheet of tappable rows (at most ten);
 * the fail path restores the map button and shows the message.
 */
public final class NearbyPlacesCallback implements Api.Cb {

    public final ShopProfileActivity activity;

    public NearbyPlacesCallback(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject body = (JsonObject) result;
        ShopProfileActivity shopProfileActivity = activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        // The button is restored before any early return, so it is re-enabled whether or not
        // places are shown.
        shopProfileActivity.mapButton.setEnabled(true);
        shopProfileActivity.mapButton.setText("地图选点");
        // A null body, a missing key and a non-array value are all treated as an empty list.
        JsonArray jsonArrayQ = (body == null || !body.has("list") || !body.get("list").isJsonArray())
                ? new JsonArray()
                : body.getAsJsonArray("list");
        if (jsonArrayQ.size() == 0) {
            ToastUtils.show(shopProfileActivity, "附近未找到地点，请手动填写地址");
            return;
        }
        SheetDialog bottomSheetDialog = new SheetDialog(shopProfileActivity);
        ScrollView scrollView = new ScrollView(shopProfileActivity);
        LinearLayout linearLayout = new LinearLayout(shopProfileActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(shopProfileActivity.dp(18), shopProfileActivity.dp(16), shopProfileActivity.dp(18), shopProfileActivity.dp(12));
        scrollView.addView(linearLayout);
        TextView textView = new TextView(shopProfileActivity);
        textView.setText("选择门店所在地点");
        textView.setTextSize(17.0f);
        textView.setTextColor(shopProfileActivity.getColor(R.color.bxm_dark));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(shopProfileActivity);
        textView2.setText("点击地点回填地址，返回后再补门牌号、楼层或门头位置");
        textView2.setTextSize(12.0f);
        textView2.setTextColor(shopProfileActivity.getColor(R.color.bxm_ink_ter));
        textView2.setPadding(0, shopProfileActivity.dp(4), 0, shopProfileActivity.dp(10));
        linearLayout.addView(textView2);
        // At most the first ten entries are examined, skipped ones included: if the first three
        // are not objects, at most seven rows appear.
        for (int i = 0; i < jsonArrayQ.size() && i < 10; i++) {
            if (jsonArrayQ.get(i).isJsonObject()) {
                JsonObject asJsonObject = jsonArrayQ.get(i).getAsJsonObject();
                String strP = ShopProfileActivity.jsonString("name", asJsonObject);
                // Entries whose name string is empty get no row.
                if (!strP.isEmpty()) {
                    int iIntValue = 0;
                    // Any exception while reading dist, such as a non-numeric value, leaves the
                    // distance at 0.
                    try {
                        if (asJsonObject.has("dist") && !asJsonObject.get("dist").isJsonNull()) {
                            iIntValue = asJsonObject.get("dist").getAsInt();
                        }
                    } catch (Exception unused) {
                        // a malformed distance is shown as none
                    }
                    TextView textView3 = new TextView(shopProfileActivity);
                    // A positive distance adds a second line, so a dist of 350 shows the name
                    // followed by "约 350 米"; a zero or missing distance shows the name alone.
                    textView3.setText(TextUtil.newBuilder(strP).append(iIntValue > 0 ? TextUtil.join("\n约 ", iIntValue, " 米") : "").toString());
                    textView3.setTextSize(14.0f);
                    textView3.setTextColor(shopProfileActivity.getColor(R.color.bxm_dark));
                    textView3.setGravity(Gravity.CENTER_VERTICAL);
                    textView3.setLineSpacing(0.0f, 1.15f);
                    textView3.setPadding(shopProfileActivity.dp(12), shopProfileActivity.dp(12), shopProfileActivity.dp(12), shopProfileActivity.dp(12));
                    textView3.setBackgroundResource(R.drawable.bx_edit_bg);
                    // Rows fill the column's width (-1 is MATCH_PARENT) and wrap their height (-2
                    // is WRAP_CONTENT), with a gap below each.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.bottomMargin = shopProfileActivity.dp(8);
                    linearLayout.addView(textView3, layoutParams);
                    textView3.setOnClickListener(new DialogActionListener(shopProfileActivity, strP, bottomSheetDialog, 15));
                }
            }
        }
        // The sheet is shown even if every entry was skipped, leaving only the title and hint.
        bottomSheetDialog.setContentView(scrollView);
        bottomSheetDialog.show();
    }

    @Override
    public final void fail(String message) {
        ShopProfileActivity shopProfileActivity = activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        shopProfileActivity.mapButton.setEnabled(true);
        shopProfileActivity.mapButton.setText("地图选点");
        ToastUtils.show(shopProfileActivity, message);
    }
}
