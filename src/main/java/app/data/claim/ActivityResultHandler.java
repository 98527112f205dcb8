/*
 * Handles results for the order detail screen, picking the branch by a request code fixed at
 * construction: face check and camera permission results, photo captures or picks, a typed
 * verification code, and payment completion. Photo branches read the Uri the screen stored before
 * launch and then clear it. They upload the image with a type number tied to the code, and bind
 * the upload callback to the order id read at that moment. Each branch casts the incoming object
 * to the type its code expects.
 */
package app.data.claim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import app.ui.FeatureFlags;
import app.ui.OrderActionListener;
import app.ui.ResultListener;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

public final class ActivityResultHandler implements ActivityResultCallback, OrderActionListener, ResultListener {
    public final DetailActivity activity;

    /** 支付完成：提示支付结果并重新加载订单 */
    @Override public void onPaid(Order sub) {
        // Without the order_pay flag only submission is reported. With the flag, a positive
        // paidTotal is shown as a formatted amount, and zero or less gives a plain success
        // message.
        activity.toast(!FeatureFlags.isVisible("order_pay") ? "订单已提交，等待接单员接单"
                : sub.paidTotal() > 0.0 ? "已支付 ¥".concat(ToastUtils.formatMoney(sub.paidTotal()))
                : "支付成功");
        // Reloads by the id of the order already on screen, not by sub's id.
        activity.loadOrder(activity.order.id);
    }

    /** 输入的核验码：8 为取件码，其他为送件码 */
    @Override public void onResult(String data) {
        // Code 8 checks a pickup code; any other code, such as the 9 used when completing a
        // delivery, checks a deliver code.
        switch (requestCode) {
            case 8: Api.verifyPickupCode(activity.order.id, data); break;
            default: Api.verifyDeliverCode(activity.order.id, data); break;
        }
    }

    public ActivityResultHandler(DetailActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * The same value chooses the branch in onActivityResult and in onResult, where it has
     * different meanings.
     */
    public final int requestCode;

    @Override public void onActivityResult(Object o) {
            // Code 0 is the face check and 1 the camera permission. Codes 2, 3 and 4 upload
            // pickup, deliver and done photos as types 0, 1 and 3. Any other code uploads the mat
            // photo as type 2.
            switch (requestCode) { case 0: {
                // 人脸检测结果
                ActivityResult result = (ActivityResult) o;
                Intent data = result.getData();
                // A result without an intent sends nothing to the server.
                if (data != null) {
                    double motion = data.getDoubleExtra("motion", 0.0);
                    boolean faceFound = data.getBooleanExtra("faceFound", false);
                    String faceToken = data.getStringExtra("faceToken");
                    Api.run(new SpotCheckCallable(faceToken, motion, faceFound, 0), new FaceCheckResultCallback(activity));
                }
                break; } case 1: {
                // 相机权限回调：允许则执行之前待拍的动作，拒绝则提示
                Boolean granted = (Boolean) o;
                // The pending action is taken and cleared first, so it runs at most once and is
                // dropped on refusal.
                Runnable pending = activity.pendingCameraAction; activity.pendingCameraAction = null;
                if (granted && pending != null) pending.run();
                else if (!granted) activity.toast("需要相机权限才能拍照，请在设置中允许");
                break; } case 2: {
                ActivityResult result = (ActivityResult) o;
                Uri uri = photoUri(result, activity.pickupPhotoUri);
                // Cleared whether or not a Uri came back, so a later result cannot reuse an old
                // capture target.
                activity.pickupPhotoUri = null;
                if (uri != null && activity.order != null) {
                    // The id is captured now, so the attach callback targets the order shown at
                    // upload time.
                    String oid = activity.order.id;
                    activity.toast("正在上传照片…");
                    Api.run(new UploadImageCallable(activity, uri, 0), new ImageUploadCallback(activity, oid));
                } break; } case 3: {
                ActivityResult result = (ActivityResult) o;
                Uri deliverUri = photoUri(result, activity.deliverPhotoUri);
                activity.deliverPhotoUri = null;
                if (deliverUri != null && activity.order != null) {
                    String oid = activity.order.id;
                    activity.toast("正在上传照片…");
                    Api.run(new UploadImageCallable(activity, deliverUri, 1), new DeliverPhotoAttachCallback(activity, oid));
                } break; } case 4: {
                ActivityResult result = (ActivityResult) o;
                Uri finishUri = photoUri(result, activity.donePhotoUri);
                activity.donePhotoUri = null;
                if (finishUri != null && activity.order != null) {
                    String oid = activity.order.id;
                    activity.toast("正在上传照片…");
                    Api.run(new UploadImageCallable(activity, finishUri, 3), new FinishPhotoAttachCallback(activity, oid));
                } break; } default: {
                ActivityResult result = (ActivityResult) o;
                Uri upUri = photoUri(result, activity.matPhotoUri);
                activity.matPhotoUri = null;
                // Unlike the other photo branches, this one does not need a loaded order.
                if (upUri != null) {
                    activity.toast("正在上传照片…");
                    Api.run(new UploadImageCallable(activity, upUri, 2), new CoverImageCallback(activity));
                } break; }
                }
        }

    /**
     * A gallery pick returns a content Uri in the intent; a camera capture returns no data, so the
     * Uri stored before launch is used instead, but only when the capture was not cancelled.
     */
    private static Uri photoUri(ActivityResult result, Uri captured) {
        // A picked Uri wins even when the result code is not RESULT_OK. With RESULT_CANCELED and
        // no picked Uri, the result is null.
        Uri picked = result.getData() != null ? result.getData().getData() : null;
        return picked == null && result.getResultCode() == Activity.RESULT_OK ? captured : picked;
    }
}
