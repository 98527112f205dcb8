/*
 * Turns a response holding an announcement array into a tappable list dialog, then opens a detail
 * dialog for whichever entry is tapped. The ok handler keeps the raw JSON objects in one list and
 * their display rows in a parallel list at the same indexes, so the tapped index can look up the
 * full title and content again. Both handlers show nothing once the fragment is no longer added.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.ui.DialogHelper;
import app.ui.DialogActionListener;
import app.ui.OptionItem;
import app.util.ToastUtils;

/** 平台公告列表 */
public final class AnnouncementCallback implements Api.Cb {
    public final HallFragment fragment;

    public AnnouncementCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
    public void ok(Object data) {
                            if (!fragment.isAdded()) return;
                            JsonObject d = (JsonObject) data;
                            // A missing or non-array "list" becomes an empty array, so the
                            // empty-toast branch covers both cases instead of a failed cast.
                            JsonArray list = d.has("list") && d.get("list").isJsonArray() ? d.getAsJsonArray("list") : new JsonArray();
                            if (list.size() == 0) {
                                ToastUtils.show(fragment.requireContext(), "暂无平台公告");
                                return;
                            }
                            final java.util.List<JsonObject> items = new ArrayList<JsonObject>();
                            final java.util.List<OptionItem> labels = new ArrayList<OptionItem>();
                            for (int i = 0; i < list.size(); i++) {
                                JsonObject a = list.get(i).getAsJsonObject();
                                items.add(a);
                                String body = a.has("content") && !a.get("content").isJsonNull() ? a.get("content").getAsString() : "";
                                // Previews are cut to 22 characters plus an ellipsis; e.g. a
                                // 30-character body shows its first 22 characters followed by …,
                                // while a body of exactly 22 stays whole.
                                if (body.length() > 22) body = body.substring(0, 22) + "…";
                                // An absent or null title falls back to the generic 公告 label, the
                                // same fallback the tap handler uses for the detail dialog.
                                labels.add(new OptionItem("\uD83D\uDCE2"  , a.has("title") && !a.get("title").isJsonNull() ? a.get("title").getAsString() : "公告", body, 0));
                            }
                            DialogHelper.showListDialog(fragment.requireContext(), "平台公告", null, labels, new DialogActionListener() {
                                public void onAction(int which) {
                                            // which is the tapped row index; it matches items
                                            // because both lists were filled in the same loop
                                            // order.
                                            JsonObject a = items.get(which);
                                            String title = a.has("title") && !a.get("title").isJsonNull() ? a.get("title").getAsString() : "公告";
                                            String content = a.has("content") && !a.get("content").isJsonNull() ? a.get("content").getAsString() : "";
                                            DialogHelper.showInfoDialog(fragment.requireContext(), "📢", title, content);
                                        }
});
                        }

@Override
    public void fail(String msg) {
                            if (fragment.isAdded()) ToastUtils.show(fragment.requireContext(), msg);
                        }
}
