/*
 * Runs the value from a detail-screen dialog or chooser according to an action number fixed at
 * construction. Reason actions start Api.run with an ApiActionTask type and a refresh callback:
 * action 0 uses type 1, action 2 type 2, action 5 type 4, and any other action type 3.
 * Photo-source actions 1, 3, 4 and 6 take an Integer choice. Choice 0 requests the camera with a
 * runnable code; any other choice opens the image content picker through that action's launcher.
 */
package app.data.claim;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.function.Consumer;

/**
 * 订单详情页各输入弹窗 / 选择框的结果分发器：按 action 区分是提交原因还是选择照片来源。
 */
public final class DetailActionConsumer implements Consumer {
    /**
     * Also fixes the type of o: a String for 0, 2, 5 and the default, an Integer for 1, 3, 4 and
     * 6.
     */
    public final int action;
    public final DetailActivity activity;

    public DetailActionConsumer(DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public void accept(Object o) {
        switch (action) {
            case 0: {
                // 申请平台介入：o 为填写的原因
                String reason = (String) o;
                Api.run(new ApiActionTask(activity, reason, 1), new EscalatePlatformCallback(activity));
                return;
            }
            case 1: {
                // 照片来源：0 = 拍照，其他 = 从相册选
                Integer choice = (Integer) o;
                // The camera path passes runnable code 12 here; the other photo branches pass 13,
                // 10 and 14.
                if (choice.intValue() == 0) {
                    activity.requestCamera(new ActionRunnable(activity, 12));
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.coverPhotoPicker.launch(intent);
                }
                return;
            }
            case 2: {
                // 提交售后申请
                String reason = (String) o;
                Api.run(new ApiActionTask(activity, reason, 2), new EscalateAfterSalesCallback(activity));
                return;
            }
            case 3: {
                Integer choice = (Integer) o;
                if (choice.intValue() == 0) {
                    activity.requestCamera(new ActionRunnable(activity, 13));
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The picked image returns through deliverPhotoPicker.
                    activity.deliverPhotoPicker.launch(intent);
                }
                return;
            }
            case 4: {
                Integer choice = (Integer) o;
                if (choice.intValue() == 0) {
                    activity.requestCamera(new ActionRunnable(activity, 10));
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The picked image returns through finishPhotoPicker.
                    activity.finishPhotoPicker.launch(intent);
                }
                return;
            }
            case 5: {
                // 拒绝取消申请
                String reason = (String) o;
                Api.run(new ApiActionTask(activity, reason, 4), new DetailCancelCallback(activity));
                return;
            }
            case 6: {
                Integer choice = (Integer) o;
                if (choice.intValue() == 0) {
                    activity.requestCamera(new ActionRunnable(activity, 14));
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // The picked image returns through upImagePicker.
                    activity.upImagePicker.launch(intent);
                }
                return;
            }
            default: {
                String reason = (String) o;
                // Any action number not listed above is treated as a String reason.
                Api.run(new ApiActionTask(activity, reason, 3), new RefundRejectCallback(activity));
                return;
            }
        }
    }
}
