/*
 * Handles a submit button shared by two screens, chosen by mode. Mode 0 on the detail screen goes
 * through completion steps in order. Unpaid extras block first; delivery orders then need a
 * verified pickup code, a pickup photo and a started delivery, and then their proof photos.
 * Delivery orders end with a deliver-code check or a delivery confirmation, while other orders end
 * in a six-digit code dialog. Any other mode, on the shop screen, records which certificate image
 * is wanted and opens the image picker. hasVirtual means something different in each mode.
 */
package app.data.claim;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.ActionHost;
import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import app.ui.CodeDialog;
import app.ui.MultiInputWatcher;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import app.update.CodeSubmitListener;
import app.update.DialogDismissListener;

public final class SubmitClickListener implements View.OnClickListener {
    /** 0 = 详情页"提交完工"，其他 = 店铺页选择证照图片 */
    public final int mode;
    public final ActionHost activity;
    /** 提交完工时：还有待用户支付的款项；店铺页：上传营业执照（否则为许可证） */
    public final boolean hasVirtual;

    public SubmitClickListener(ActionHost activity, boolean hasVirtual, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.hasVirtual = hasVirtual;
    }

    @Override public void onClick(View v) {
        switch (mode) {
            case 0: {
                // The cast means mode 0 must only be used with a DetailActivity host.
                DetailActivity detail = (DetailActivity) activity;
                if (hasVirtual) {
                    detail.toast("还有商品/物料款待用户确认支付，付清后才能提交完工");
                    return;
                }
                // 配送单：开始配送前须先核验取件码、上传取件留证
                if (detail.isDeliveryOrder()) {
                    Order order = detail.order;
                    // Each check returns after its prompt, so one tap handles at most one missing
                    // step.
                    if (order.pickupCodeRequired && !order.pickupCodeVerified) {
                        detail.showPickupCodeDialog(); return;
                    }
                    if (order.pickupPhotos == null || order.pickupPhotos.isEmpty()) {
                        detail.toast("请先上传至少 1 张取件留证照片，再开始配送");
                        detail.showPickupPhotoPicker();
                        return;
                    }
                    // A deliveringAt of 0 means delivery has not started, so this tap starts
                    // delivery instead of completing it.
                    if (detail.order.deliveringAt == 0) {
                        detail.startDelivering();
                        return;
                    }
                }
                if (detail.isDeliveryOrder()) {
                    if (detail.order.pickupPhotos == null || detail.order.pickupPhotos.isEmpty()) {
                        detail.toast("请先上传至少 1 张取件留证照片，再提交完工");
                        detail.showPickupPhotoPicker();
                        return;
                    }
                    // Delivery orders also need a delivered-proof photo; other orders need a done
                    // photo instead.
                    if (detail.order.deliverPhotos == null || detail.order.deliverPhotos.isEmpty()) {
                        detail.toast("请先上传至少 1 张送达留证照片，再提交完工");
                        detail.showDeliverPhotoPicker();
                        return;
                    }
                } else {
                    if (detail.order.donePhotos == null || detail.order.donePhotos.isEmpty()) {
                        detail.toast("请先上传至少 1 张完工照片，再提交完工");
                        detail.showDonePhotoPicker();
                        return;
                    }
                }
                // 配送单：需要送件码时先弹 6 位码核验，通过后才能完工
                if (detail.isDeliveryOrder()) {
                    if (detail.order.deliverCodeRequired) {
                        // Request code 9 makes ActivityResultHandler check the typed code as a
                        // deliver code. ActionRunnable code 16 is passed as the dialog's second
                        // action.
                        CodeDialog.show(detail, "送件码核验",
                                "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工",
                                "验证送件码", new ActivityResultHandler(detail, 9),
                                new ActionRunnable(detail, 16));
                    } else {
                        detail.confirmDelivered(new ActionRunnable(detail, 15));
                    }
                    // Delivery orders never reach the six-digit dialog below.
                    return;
                }
                // 弹框：6位号码
                android.app.Dialog dCode = new android.app.Dialog(detail);
                dCode.setContentView(R.layout.dialog_complete_code_six);
                android.view.Window wCode = dCode.getWindow();
                if (wCode != null) {
                    wCode.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
                    wCode.setLayout(-1, -2);
                }
                EditText[] codeEts = new EditText[6];
                for (int i = 0; i < 6; i++) {
                    // Fields are looked up by the names et_code_0 to et_code_5, so the layout must
                    // define all six. An unknown name gives id 0 and a null field.
                    int id = detail.getResources().getIdentifier("et_code_" + i, "id", detail.getPackageName());
                    codeEts[i] = dCode.findViewById(id);
                }
                View btnCodeCancel = dCode.findViewById(R.id.btn_complete_code_cancel);
                TextView btnCodeSubmit = dCode.findViewById(R.id.btn_complete_code);
                TextView codeAlert = dCode.findViewById(R.id.tv_complete_code_error);

                // A one-element array lets the submit listener read and change one shared validity
                // flag.
                boolean[] codeValid = {false};
                // One watcher is shared by all six fields and the error text view.
                MultiInputWatcher codeWatcher = new MultiInputWatcher(detail, codeAlert, codeEts, 1);
                for (int i = 0; i < 6; i++) {
                    codeEts[i].addTextChangedListener(codeWatcher);
                }

                btnCodeCancel.setOnClickListener(new DialogDismissListener(dCode, 13));

                btnCodeSubmit.setOnClickListener(new CodeSubmitListener(dCode, codeAlert, btnCodeSubmit, detail, codeEts, codeValid));

                dCode.show();
                return;
            }
            default: {
                ShopStoreActivity shop = (ShopStoreActivity) activity;
                // true picks "business", false picks "license"; uploadTarget is set before launch so
                // it is already in place when the picked image returns.
                shop.uploadTarget = hasVirtual ? "business" : "license";
                shop.imagePicker.launch("image/*");
                return;
            }
        }
    }
}
