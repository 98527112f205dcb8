/*
 * Replaces the screen's order with the server's copy, redraws it and confirms; a failure only
 * shows the error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * "拒绝取消申请" 的回调：拿到服务端返回的最新订单，刷新页面并提示。
 */
public final class DetailCancelCallback implements Api.Cb {
    public final DetailActivity activity;
    public DetailCancelCallback(DetailActivity activity) { this.activity = activity; }
    @Override public void ok(Object o) { Order fresh = (Order) o; activity.order = fresh; activity.renderOrder(); activity.toast("已拒绝取消申请"); }
    @Override public void fail(String err) { activity.toast(err); }
}
