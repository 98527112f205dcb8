/*
 * Carries out one deferred action on the detail activity, chosen by an integer index fixed at
 * construction. Some actions start a server call, either through the activity's runOrderAction
 * with a short tag or straight through Api.run, with a callback bound to the same activity.
 * Actions 10, 12, 13 and 14 open the system camera. They first store a content URI for a new cache
 * file on the activity, so the matching launcher's result handler can find the photo. Actions 1
 * and 16 do not run their step at once. They hand a new ActionRunnable (action 2 or 15) to a
 * dialog or confirmation helper.
 */
package app.data.claim;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import java.io.File;

import app.ui.DialogHelper;
import app.ui.MoneyFormat;

// Runs one of the detail screen's deferred actions, chosen by index.
public final class ActionRunnable implements Runnable {

    /**
     * Branch selector for run: 0 to 16 have their own cases, and any other value falls through to
     * the payment branch.
     */
    public final int action;

    /**
     * The activity every branch works on; the camera branches also write its photo URI fields.
     */
    public final DetailActivity activity;

    public ActionRunnable(DetailActivity detailActivity, int i) {
        this.action = i;
        this.activity = detailActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DetailActivity detailActivity = this.activity;
                detailActivity.startActivity(new Intent(detailActivity, VerifyActivity.class));
                return;
            case 1:
                // The consent dialog receives action 2, so starting the face check is left to that
                // dialog instead of happening here.
                DialogHelper.showFaceConsentDialog(this.activity, new ActionRunnable(this.activity, 2));
                return;
            case 2:
                DetailActivity detailActivity2 = this.activity;
                // The face-check start result goes to FaceCheckStartCallback, bound to this same
                // activity.
                Api.run(new IndexedApiCall(14), new FaceCheckStartCallback(detailActivity2));
                return;
            case 3:
                this.activity.pickPickupPhoto();
                return;
            case 4:
                this.activity.pickDeliverPhoto();
                return;
            case 5:
                this.activity.pickDonePhoto();
                return;
            case 6:
                this.activity.pickMatPhoto();
                return;
            case 7:
                DetailActivity detailActivity3 = this.activity;
                // Confirm is sent through runOrderAction tagged "confirm", and the returned order
                // goes to OrderCallback.
                detailActivity3.runOrderAction(new OrderActionCall(detailActivity3, 6), new OrderCallback(detailActivity3), "confirm");
                return;
            case 8:
                DetailActivity detailActivity4 = this.activity;
                detailActivity4.runOrderAction(new OrderActionCall(detailActivity4, 8), new AcceptOrderCallback(detailActivity4), "accept");
                return;
            case 9:
                DetailActivity detailActivity5 = this.activity;
                // Agreeing to a cancellation calls Api.run directly rather than going through
                // runOrderAction.
                Api.run(new OrderActionCall(detailActivity5, 7), new CancelAgreeCallback(detailActivity5));
                return;
            case 10: {
                DetailActivity detailActivity7 = this.activity;
                // The action string is the standard MediaStore image-capture action;
                // resolveActivity returns null when no installed app handles it.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(detailActivity7.getPackageManager()) == null) {
                    detailActivity7.showMessage("未找到相机应用，请从相册选择");
                } else {
                    try {
                        File dir = new File(detailActivity7.getCacheDir(), "images");
                        if (!dir.exists()) {
                            // The result of mkdirs is not checked here, unlike in case 14.
                            dir.mkdirs();
                        }
                        // The millisecond timestamp gives each capture its own file, e.g.
                        // "done_<millis>.jpg", so an earlier photo is not overwritten.
                        File photo = new File(dir, "done_" + System.currentTimeMillis() + ".jpg");
                        // The assignment inside putExtra sets donePhotoUri before the launch.
                        // "output" is the MediaStore output extra, so the camera writes the full
                        // image to this file.
                        intent.putExtra("output", detailActivity7.donePhotoUri = FileProvider.getUriForFile(detailActivity7, detailActivity7.getPackageName() + ".fileprovider", photo));
                        // 3 combines the read (1) and write (2) URI grant flags, letting the
                        // camera app write through the FileProvider URI.
                        intent.addFlags(3);
                        detailActivity7.donePhotoLauncher.launch(intent);
                    } catch (Exception ex) {
                        // Cleared so the field does not keep a URI for a capture that never
                        // started.
                        detailActivity7.donePhotoUri = null;
                        detailActivity7.showMessage("相机启动失败，请从相册选择");
                    }
                }
                return;
            }
            case 11:
                DetailActivity detailActivity6 = this.activity;
                Api.run(new OrderActionCall(detailActivity6, 9), new RefundAgreeCallback(detailActivity6));
                return;
            case 12: {
                DetailActivity detailActivity8 = this.activity;
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(detailActivity8.getPackageManager()) == null) {
                    detailActivity8.showMessage("未找到相机应用，请从相册选择");
                } else {
                    try {
                        File dir = new File(detailActivity8.getCacheDir(), "images");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Same flow as case 10, but with the pickup prefix, field and launcher.
                        File photo = new File(dir, "pickup_" + System.currentTimeMillis() + ".jpg");
                        intent.putExtra("output", detailActivity8.pickupPhotoUri = FileProvider.getUriForFile(detailActivity8, detailActivity8.getPackageName() + ".fileprovider", photo));
                        intent.addFlags(3);
                        detailActivity8.pickupPhotoLauncher.launch(intent);
                    } catch (Exception ex) {
                        detailActivity8.pickupPhotoUri = null;
                        detailActivity8.showMessage("相机启动失败，请从相册选择");
                    }
                }
                return;
            }
            case 13: {
                DetailActivity detailActivity9 = this.activity;
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(detailActivity9.getPackageManager()) == null) {
                    detailActivity9.showMessage("未找到相机应用，请从相册选择");
                } else {
                    try {
                        File dir = new File(detailActivity9.getCacheDir(), "images");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Same flow as case 10, but with the deliver prefix, field and launcher.
                        File photo = new File(dir, "deliver_" + System.currentTimeMillis() + ".jpg");
                        intent.putExtra("output", detailActivity9.deliverPhotoUri = FileProvider.getUriForFile(detailActivity9, detailActivity9.getPackageName() + ".fileprovider", photo));
                        intent.addFlags(3);
                        detailActivity9.deliverPhotoLauncher.launch(intent);
                    } catch (Exception ex) {
                        detailActivity9.deliverPhotoUri = null;
                        detailActivity9.showMessage("相机启动失败，请从相册选择");
                    }
                }
                return;
            }
            case 14: {
                DetailActivity detailActivity10 = this.activity;
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(detailActivity10.getPackageManager()) == null) {
                    detailActivity10.showMessage("未找到相机应用，请从相册选择");
                } else {
                    try {
                        File dir = new File(detailActivity10.getCacheDir(), "images");
                        // Unlike the other camera cases, this one stops with a message when the
                        // directory is missing and cannot be created.
                        if (!dir.exists() && !dir.mkdirs()) {
                            detailActivity10.showMessage("无法创建暂存目录，请从相册选择");
                        } else {
                            File photo = new File(dir, "mat_" + System.currentTimeMillis() + ".jpg");
                            intent.putExtra("output", detailActivity10.matPhotoUri = FileProvider.getUriForFile(detailActivity10, detailActivity10.getPackageName() + ".fileprovider", photo));
                            intent.addFlags(3);
                            // A status message is shown just before the camera launches.
                            detailActivity10.showMessage("正在打开相机…");
                            detailActivity10.matPhotoLauncher.launch(intent);
                        }
                    } catch (Exception ex) {
                        detailActivity10.matPhotoUri = null;
                        // Shows the exception's message, or its simple class name when the message
                        // is null, e.g. "相机启动失败：SecurityException".
                        detailActivity10.showMessage("相机启动失败：" + (ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage()));
                    }
                }
                return;
            }
            case 15:
                DetailActivity detailActivity11 = this.activity;
                // Delivery completion goes through runOrderAction tagged "done", with
                // DeliveryConfirmCallback handling the reply.
                detailActivity11.runOrderAction(new OrderActionCall(detailActivity11, 11), new DeliveryConfirmCallback(detailActivity11), "done");
                return;
            case 16:
                // confirmThen is given a new runnable with action 15, so the "done" call above is
                // what it gets to run.
                this.activity.confirmThen(new ActionRunnable(this.activity, 15));
                return;
            default:
                // Any other index, including 17 and up, opens the payment sheet. Nothing happens
                // when there is no order or no reward.
                Order order = this.activity.order;
                if (order != null && order.reward != null) {
                    MoneyFormat.pay(this.activity, order, new ActivityResultHandler(this.activity, 7));
                }
                return;
        }
    }
}
