/*
 * Click handler shared by the group-buy screen's controls, with which picking the action: 0 closes
 * the screen, 1 builds the coupon-redeem dialog, 2 builds the new-item dialog, and any other value
 * starts a camera scan. Both dialogs are built in code inside a ScrollView and passed to
 * ToastUtils.showDialog. Their submit step goes to OrderActionCallback or GroupBuySubmitAction.
 * The redeem dialog's scan button reuses this class with value 3, so scanning and its
 * camera-permission request sit in the default branch.
 */
package app.shop.handlers;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.util.ToastUtils;
import live.LiveEventFilter;
import app.food.async.MultiClickListener;
import app.publish.OrderActionCallback;
import app.ui.AnimUtils;

public final class GroupBuyClickListener implements View.OnClickListener {
    public final int which;
    public final ShopGroupBuyActivity activity;

    public GroupBuyClickListener(ShopGroupBuyActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case 0:
            activity.finish();
            break;
            case 1:
            ScrollView sv_redeem = new ScrollView(activity);
            LinearLayout col_redeem = new LinearLayout(activity);
            col_redeem.setOrientation(LinearLayout.VERTICAL);
            int pad_redeem = ToastUtils.dp(activity, 20);
            col_redeem.setPadding(pad_redeem, 0, pad_redeem, ToastUtils.dp(activity, 4));
            sv_redeem.addView(col_redeem);
            View scan_btn = ToastUtils.makeButton(activity, "扫描顾客券码", true);
            // Value 3 falls to the default branch, which checks camera permission before scanning.
            scan_btn.setOnClickListener(new GroupBuyClickListener(activity, 3));
            col_redeem.addView(scan_btn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.dp(activity, 50)));
            TextView or_hint = ToastUtils.makeText(activity, "或手动输入券码", 12, 0xFF767E94);
            or_hint.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams or_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            or_lp.topMargin = ToastUtils.dp(activity, 14);
            col_redeem.addView(or_hint, or_lp);
            EditText code_input = activity.addInput(InputType.TYPE_CLASS_TEXT, col_redeem, "券码",
                "输入或粘贴券码，如 GB1234567890");
            code_input.setTextSize(16f);
            code_input.setLetterSpacing(0.06f);
            // The field is also stored on the activity as couponInput, so code outside this dialog
            // can reach the same input.
            activity.couponInput = code_input;
            TextView redeem_note = ToastUtils.makeText(activity,
                "核销后可在规定时限内撤销，撤销需填写原因并留痕；未使用的券由用户在订单页发起退款。",
                12, 0xFF767E94);
            redeem_note.setLineSpacing(0f, 1.35f);
            LinearLayout.LayoutParams note_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            note_lp.topMargin = ToastUtils.dp(activity, 12);
            col_redeem.addView(redeem_note, note_lp);
            // A one-element array lets the submit callback be built before showDialog returns and
            // still reach the dialog once index 0 is filled.
            final Dialog[] redeem_dlg = new Dialog[1];
            redeem_dlg[0] = ToastUtils.showDialog(activity, "核销团购券", sv_redeem, "确认核销",
                new OrderActionCallback(activity, code_input, redeem_dlg, 3));
            break;
            case 2:
            // With no categories there is no chip to preselect, and create_chips.get(0) below
            // would throw, so the form is not built.
            if (activity.categories.isEmpty()) {
                ToastUtils.showToast(activity, "团购类目尚未加载，请稍后重试");
                break;
            }
            ScrollView sv_create = new ScrollView(activity);
            LinearLayout col_create = new LinearLayout(activity);
            col_create.setOrientation(LinearLayout.VERTICAL);
            col_create.setPadding(ToastUtils.dp(activity, 20), 0, ToastUtils.dp(
                activity, 20), ToastUtils.dp(activity, 4));
            sv_create.addView(col_create);
            EditText title_create = activity.addInput(
                InputType.TYPE_CLASS_TEXT,
                col_create, "商品标题", "如：双人火锅套餐");
            activity.addLabel(col_create, "团购类目");
            HorizontalScrollView chip_scroll_create = new HorizontalScrollView(activity);
            chip_scroll_create.setHorizontalScrollBarEnabled(false);
            LinearLayout chip_row_create = new LinearLayout(activity);
            chip_row_create.setOrientation(LinearLayout.HORIZONTAL);
            // One-element array shared by every chip listener and by GroupBuySubmitAction, so a
            // value a chip listener writes is seen by the submit step; it starts at 0.
            int[] create_cat_id = new int[] {0};
            ArrayList<TextView> create_chips = new ArrayList<TextView>();
            for (int i = 0; i < activity.categories.size(); i++) {
                // position is a final copy of i for the listener and for the margin test.
                final int position = i;
                TextView chip = ToastUtils.makeText(activity,
                    ToastUtils.getString("name", (JsonObject) activity.categories.get(position)), 13, 0xFF5B6076);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(ToastUtils.dp(activity, 16), ToastUtils.dp(activity, 9), ToastUtils.dp(activity, 16),
                    ToastUtils.dp(activity, 9));
                chip.setClickable(true);
                chip.setFocusable(true);
                AnimUtils.attachPressFeedback(chip, 0.96f, AnimUtils.overshootInterpolator);
                final ArrayList<TextView> cat_chips = create_chips;
                chip.setOnClickListener(new MultiClickListener(activity, create_cat_id, position, cat_chips, 2));
                create_chips.add(chip);
                LinearLayout.LayoutParams chip_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only chips after the first get an 8dp left gap, so the row starts flush.
                if (position > 0) chip_lp.leftMargin = ToastUtils.dp(activity, 8);
                chip_row_create.addView(chip, chip_lp);
            }
            // The first chip is marked selected up front, matching the initial 0 in create_cat_id.
            activity.setChipSelected(create_chips.get(0), true);
            chip_scroll_create.addView(chip_row_create);
            LinearLayout.LayoutParams scroll_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scroll_lp.topMargin = ToastUtils.dp(activity, 8);
            col_create.addView(chip_scroll_create, scroll_lp);
            // The two price fields accept decimals; stock and validity days take whole numbers
            // only.
            EditText price_create = activity.addInput(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL, col_create, "团购价（元）", "例如 68");
            EditText orig_create = activity.addInput(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL, col_create, "门市价（元）", "例如 98");
            EditText qty_create = activity.addInput(InputType.TYPE_CLASS_NUMBER, col_create,
                "库存（份）", "例如 20");
            // No default is filled in here: the field starts empty, and only its hint mentions 30.
            EditText valid_create = activity.addInput(InputType.TYPE_CLASS_NUMBER, col_create,
                "有效期（天）", "默认 30");
            EditText desc_create = activity.addInput(InputType.TYPE_CLASS_TEXT, col_create,
                "使用说明（可选）", "如：节假日通用，需提前预约");
            // The description is made multi-line again, at least 2 lines tall and top-aligned.
            desc_create.setSingleLine(false);
            desc_create.setMinLines(2);
            desc_create.setGravity(Gravity.TOP | Gravity.START);
            final Dialog[] create_dlg = new Dialog[1];
            // These final copies are what the submit action receives; the arrays are shared by
            // reference, so a chip choice made after this point is still seen.
            final EditText title_create_final = title_create;
            final int[] cat_id_final = create_cat_id;
            final EditText price_create_final = price_create;
            final EditText orig_create_final = orig_create;
            final EditText qty_create_final = qty_create;
            final EditText valid_create_final = valid_create;
            final EditText desc_create_final = desc_create;
            create_dlg[0] = ToastUtils.showDialog(activity, "新建团购商品",
                sv_create, "上架", new GroupBuySubmitAction(activity, title_create_final, price_create_final, orig_create_final, qty_create_final, valid_create_final, cat_id_final, desc_create_final, create_dlg));
            break;
            default:
            // The scan starts at once only when camera permission is already granted; otherwise
            // the activity's permission launcher asks for it, and its result decides what follows.
            if (LiveEventFilter.checkPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                activity.startScan();
            } else {
                activity.cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA);
            }
            break;
        }
    }
}
