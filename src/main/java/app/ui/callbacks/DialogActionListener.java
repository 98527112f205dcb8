package app.ui.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import common.ConfirmDialogClickListener;
import app.common.DialogHost;
import app.coupon.CouponCallback;
import app.util.ToastUtils;
import recycler.ActionHolder;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import sheet.SheetDialog;
import app.shop.handlers.EditTextTriple;
import app.text.TextUtil;
import app.ui.ChoiceAdapter;
import app.ui.CategoryViewHolder;
import app.ui.DialogHelper;
import app.ui.ChannelViewHolder;
import app.ui.ValueListener;
import app.update.SingleArgApiCallTask;

/**
 * Handles clicks for many unrelated screens with one listener type: the action code picks a
 * branch, and the three stored objects are cast to whatever that branch needs. The two
 * constructors store their second and third arguments in opposite fields, so where a value lands
 * depends on which constructor its static types select. A caller must therefore match both the
 * constructor and the action code to the casts in that branch.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final Object host;
    public final Object arg;
    public final Object extra;
    public final int action;

    /**
     * Chosen when the second argument is statically a Dialog: it goes to arg and the third
     * argument goes to extra.
     */
    public DialogActionListener(Object panel, Dialog targetDialog, Object entry, int action) {
        this.action = action;
        this.host = panel;
        this.arg = targetDialog;
        this.extra = entry;
    }

    /**
     * Chosen for any other second argument: it goes to extra and the third argument goes to arg.
     */
    public DialogActionListener(Object editText, Object dialog, Object limitField, int action) {
        this.action = action;
        this.host = editText;
        this.extra = dialog;
        this.arg = limitField;
    }

    @Override
    public final void onClick(View v) {
        Double parsed = null;
        int i = this.action;
        Object h = this.arg;
        Object param = this.extra;
        Object obj = this.host;
        switch (i) {
            case 0:
                AddressesActivity act = (AddressesActivity) obj;
                JsonObject entry = (JsonObject) param;
                Dialog targetDialog = (Dialog) h;
                String[] labelsArr = AddressesActivity.labels;
                act.getClass();
                String targetKey = AddressesActivity.stringOf("id", entry);
                // The edit dialog is closed before the confirmation opens. The confirmation
                // listener receives the activity and the id read from the entry.
                targetDialog.dismiss();
                DialogHelper.showTwoButtonDialog(act, "🗑️", "删除该地址？", "删除后不可恢复", "确认", null, false, new ConfirmDialogClickListener(10, act, targetKey));
                break;
            case 1:
                ActionHolder targetAnn = (ActionHolder) obj;
                JsonObject finalItem2 = (JsonObject) param;
                String finalTargetKey = (String) h;
                DialogHelper.showInfoDialog((AnnouncementsActivity) targetAnn.host, "📢", AnnouncementsActivity.stringOf("title", finalItem2), finalTargetKey);
                break;
            case 2:
                EditText et = (EditText) obj;
                Dialog dialog2 = (Dialog) h;
                ValueListener vListener = (ValueListener) param;
                WeakReference ref2 = DialogHelper.currentDialog;
                String text = TextUtil.textOf(et);
                // Text that does not parse, or a value outside (0, 99999], leaves parsed null and
                // falls through to the error below.
                try {
                    double v2 = Double.parseDouble(text);
                    parsed = v2 > 0.0D && v2 <= 99999.0D ? v2 : null;
                } catch (Exception ignored) {
                }
                // Only values of at least 1 are accepted. The value is rounded to two decimals
                // before the listener gets it: 3.456 becomes round(345.6) / 100 = 3.46. The dialog
                // stays open while the input is rejected.
                if (parsed != null && !(parsed < 1.0D)) {
                    dialog2.dismiss();
                    double rounded = (double) Math.round(parsed * 100.0) / 100.0;
                    vListener.onValue(rounded);
                } else {
                    et.setError("最低 1 元");
                }
                break;
            case 3:
                LinkedHashSet set2 = (LinkedHashSet) obj;
                String label = (String) param;
                TextView tv = (TextView) h;
                WeakReference ref4 = DialogHelper.currentDialog;
                // A failed remove means the label was absent, so it is added. This toggles
                // membership in a single pass, and the chip is then styled from the resulting
                // state.
                if (!set2.remove(label)) {
                    set2.add(label);
                }
                boolean fSelected2 = set2.contains(label);
                tv.setBackgroundResource(fSelected2 ? R.drawable.bg_chip_selected : R.drawable.bg_chip_unselected);
                tv.setTextColor(fSelected2 ? -16726886 : -10788746);
                break;
            case 4:
                EditText et3 = (EditText) obj;
                List list = (List) param;
                BaseViewHolder vh = (CategoryViewHolder) h;
                // The holder's current position indexes the list, so the list must have the same
                // order as the adapter rows.
                et3.setText((CharSequence) list.get(vh.position()));
                break;
            case 5:
                RecyclerAdapter adapter = (ChoiceAdapter) obj;
                int[] holders = (int[]) param;
                vh = (CategoryViewHolder) h;
                adapter.getClass();
                // The chosen position is written into a one-element array shared with the caller,
                // and the adapter is then redrawn to show the new choice.
                holders[0] = vh.position();
                adapter.notifyChanged();
                break;
            case 6:
                et3 = (EditText) obj;
                int[] vals = (int[]) param;
                vh = (CategoryViewHolder) h;

                et3.setText(String.valueOf(vals[vh.position()]));
                break;
            case 7:
                DialogHost sheet = (SheetDialog) obj;
                Consumer consumer3 = (Consumer) param;
                vh = (ChannelViewHolder) h;
                // The sheet is dismissed before the consumer runs, so the consumer sees the sheet
                // already closed when it receives the position.
                sheet.dismiss();
                consumer3.accept(vh.position());
                break;
            case 8:
                targetAnn = (ActionHolder) obj;
                finalItem2 = (JsonObject) param;
                TextView finalEnableControls = (TextView) h;
                CouponsActivity couponsAct = (CouponsActivity) targetAnn.host;
                String couponId = CouponsActivity.stringOf("id", "", finalItem2);
                couponsAct.getClass();
                // A coupon without an id sends nothing. Otherwise the control is disabled while
                // the request runs, and the same view is handed to the callback.
                if (!couponId.isEmpty()) {
                    finalEnableControls.setEnabled(false);
                    Api.run(new SingleArgApiCallTask(couponId, 2), new CouponCallback(couponsAct, finalEnableControls));
                }
                break;
            case 9:
                GrabSettingsActivity grabAct = (GrabSettingsActivity) obj;
                String catId = (String) param;
                LinearLayout chip = (LinearLayout) h;
                // Toggles the category id, then saves the whole set to preferences before the chip
                // is restyled, so the stored value always matches the screen.
                if (grabAct.selectedCatIds.contains(catId)) {
                    grabAct.selectedCatIds.remove(catId);
                } else {
                    grabAct.selectedCatIds.add(catId);
                }
                grabAct.prefs.setGrabCatIds(grabAct.selectedCatIds);
                boolean selected = grabAct.selectedCatIds.contains(catId);
                grabAct.setChipSelected(chip, selected);
                // A 110 ms scale to 1.08 gives tap feedback. The end action is handed the same
                // chip.
                chip.animate().scaleX(1.08f).scaleY(1.08f).setDuration(110L).withEndAction(new androidx.activity.SmallActionRunnable(15, chip)).start();
                break;
            case 10:
                ChoiceAdapter adapter22 = (ChoiceAdapter) obj;
                sheet = (SheetDialog) h;
                JsonObject loc = (JsonObject) param;
                adapter22.getClass();
                sheet.dismiss();
                // A missing or JSON-null coordinate reads as 0.0.
                double lat = loc.has("lat") && !loc.get("lat").isJsonNull() ? loc.get("lat").getAsDouble() : 0.0;
                double lng = loc.has("lng") && !loc.get("lng").isJsonNull() ? loc.get("lng").getAsDouble() : 0.0;
                GrabSettingsActivity parent2 = (GrabSettingsActivity) adapter22.host;
                // A zero coordinate is replaced by the screen's default. For {"lat": 31.2} with no
                // lng, the centre becomes 31.2 and defaultLng.
                parent2.centerLat = (lat != 0.0D) ? lat : parent2.defaultLat;
                parent2.centerLng = (lng != 0.0D) ? lng : parent2.defaultLng;
                parent2.applyLocation();
                break;
            case 11:
                MyReviewsActivity reviewAct = (MyReviewsActivity) obj;
                JsonObject item2 = (JsonObject) param;
                String mode22 = (String) h;
                SimpleDateFormat format = MyReviewsActivity.dateFormat;
                reviewAct.getClass();
                EditText input = new EditText(reviewAct);
                // The mode "restore" selects the restore hint and title. Every other mode gets the
                // hide-complaint wording.
                input.setHint(mode22.equals("restore") ? "说明为什么这条评价应恢复展示" : "说明评价哪里与事实不符");
                // The input is given at least three lines, with padding converted from dp by the
                // activity.
                input.setInputType(131073);
                input.setMinLines(3);
                input.setPadding(reviewAct.dp(16), reviewAct.dp(10), reviewAct.dp(16), reviewAct.dp(10));
                (new AlertDialog.Builder(reviewAct)).setTitle(mode22.equals("restore") ? "申诉恢复评价" : "申诉隐藏评价").setView((View) input).setNegativeButton("取消", null).setPositiveButton("提交", new ComplaintDialogListener(reviewAct, input, item2, mode22)).show();
                break;
            case 12:
                PublishActivity pubAct = (PublishActivity) obj;
                String tag = (String) param;
                List panels = (List) h;
                // Change is measured against the previous tag before it is overwritten. Every
                // option is then restyled by comparing its view tag with the new one.
                boolean changed = !tag.equals(pubAct.selectedTag);
                pubAct.selectedTag = tag;

                for (TextView panel : (List<TextView>) panels) {
                    boolean sel2 = tag.equals(panel.getTag());
                    panel.setSelected(sel2);
                    pubAct.styleOption(panel, sel2);
                }

                // The selection is applied and the summary refreshed only when the tag actually
                // changed, so tapping the current option only restyles.
                if (changed) {
                    pubAct.applySelection();
                    pubAct.refreshSummary();
                }
                break;
            case 13:
                ShopDecorActivity storeAct = (ShopDecorActivity) obj;
                JsonObject fItem = (JsonObject) param;
                String fContainerValue = (String) h;
                // The chosen template and its id are stored before the list and preview are
                // redrawn, because both read them.
                storeAct.selectedTemplate = fItem;
                storeAct.templateId = fContainerValue;
                storeAct.showTemplates();
                storeAct.renderPreview();
                break;
            case 14:
                ShopMenuActivity menuAct = (ShopMenuActivity) obj;
                Bitmap fNewImage1 = (Bitmap) param;
                TextView fEnableControls = (TextView) h;
                int actionId = ShopMenuActivity.pickCode;
                menuAct.uploadImage(fNewImage1, fEnableControls);
                break;
            case 15:
                ShopProfileActivity shopInfoAct = (ShopProfileActivity) obj;
                String fTextValue = (String) param;
                SheetDialog fAnim = (SheetDialog) h;
                // The cursor is moved to the end of the filled text, and the form is marked dirty
                // before the sheet closes.
                shopInfoAct.addressInput.setText(fTextValue);
                EditText field = shopInfoAct.addressInput;
                field.setSelection(field.length());
                shopInfoAct.dirty = true;
                fAnim.dismiss();
                break;
            case 16:
                ShopReviewsActivity reviewsAct = (ShopReviewsActivity) obj;
                String mode2 = (String) param;
                String item3 = (String) h;
                int i2 = ShopReviewsActivity.pageSize;
                reviewsAct.getClass();
                // The reply dialog is prefilled with the third stored value. Its confirm handler
                // receives the activity and the mode string.
                ToastUtils.showInputDialog(reviewsAct, "回复评价", "回复顾客，最多 200 字", item3, 3, new androidx.fragment.app.DialogConfirmPurpose(6, reviewsAct, mode2));
                break;
            default:
                ShopStoreActivity storeProjAct = (ShopStoreActivity) obj;
                LinearLayout container = (LinearLayout) param;
                EditTextTriple storeRow = (EditTextTriple) h;
                // The row view and its data entry are removed together, so the layout and the rows
                // list stay the same length.
                storeProjAct.rowsLayout.removeView(container);
                storeProjAct.rows.remove(storeRow);
        }

    }
}
