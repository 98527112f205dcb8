/*
 * Reports the result of sending a reply to a review as a toast.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopReviewsActivity;
import app.util.ToastUtils;

// 发送回复的结果回调：成功后刷新评价列表
public final class ShopReviewsCallback implements Api.Cb {
    public final ShopReviewsActivity activity;

    public ShopReviewsCallback(ShopReviewsActivity activity) { this.activity = activity; }

    @Override public void ok(Object data) {
        ToastUtils.show(activity, "已回复");
        activity.reload(true);
    }

    @Override
    public void fail(String err) {
        // On failure the error text is shown as given and the list is not reloaded.
        ToastUtils.show(activity, err);
    }
}
