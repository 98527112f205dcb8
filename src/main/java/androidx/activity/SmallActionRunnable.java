package androidx.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.Iterator;

import app.data.claim.CancelQuoteCallback;
import app.data.claim.CancelResultCallback;
import app.order.OrderListCallback;
import app.order.OrderPageCallback;
import app.order.UserOrderViewHolder;
import app.settings.actions.WorkerCenterRefreshCallback;
import app.settings.actions.WorkerCenterUpdateCallback;
import app.update.ApiLoadTask;
import app.util.ToastUtils;

/**
 * The app's small Runnables, one per selector; captured is the object the selected action works on.
 */
public final class SmallActionRunnable implements Runnable {
    public final int selector;
    public final Object captured;

    public SmallActionRunnable(int selector, Object captured) {
        this.selector = selector;
        this.captured = captured;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 13: {
                // "取消需求" confirmed: sends the cancellation of the order shown.
                CancelQuoteCallback quote = (CancelQuoteCallback) captured;
                Api.run(new ApiLoadTask(2, quote), new CancelResultCallback(quote));
                return;
            }
            case 14: {
                // "恢复默认设置": no category preference, nearest first, skill filter off.
                GrabSettingsActivity a = (GrabSettingsActivity) captured;
                a.selectedCatIds.clear();
                a.prefs.setGrabCatIds(a.selectedCatIds);
                Iterator it = a.categoryViews.iterator();
                while (it.hasNext()) {
                    a.setCategorySelected((View) it.next(), false);
                }
                a.grabSort = GrabSettingsActivity.sortValues[GrabSettingsActivity.SORT_NEAREST];
                a.settings.setGrabSort(a.grabSort);
                GrabSettingsActivity.selectItem(a.sortItems, GrabSettingsActivity.SORT_NEAREST);
                a.skillOnly = false;
                a.prefs.setGrabSkillOnly(false);
                a.renderSkillOnly();
                ToastUtils.showToast(a, "已恢复默认设置");
                return;
            }
            case 15: {
                // End of the category chip's pop: back to its normal size.
                LinearLayout chip = (LinearLayout) captured;
                chip.animate().scaleX(1.0f).scaleY(1.0f).setDuration(110L).start();
                return;
            }
            case 22: {
                // An appeal was submitted: the appeals tab shows it.
                WorkerCenterRefreshCallback cb = (WorkerCenterRefreshCallback) captured;
                ToastUtils.showToast(cb.activity, "申诉已提交");
                cb.activity.selectTab(2);
                return;
            }
            case 23: {
                // An appeal was withdrawn: the appeals tab is reloaded.
                WorkerCenterUpdateCallback cb = (WorkerCenterUpdateCallback) captured;
                ToastUtils.showToast(cb.activity, "已撤回申诉");
                cb.activity.selectTab(2);
                return;
            }
            case 24: {
                // Logged in from the order list's login sheet: the list is loaded again.
                OrderListCallback cb = (OrderListCallback) captured;
                if (cb.owner.isAdded()) cb.owner.refreshOrders();
                return;
            }
            case 25: {
                // The accepter's avatar failed to load: the initial under it shows instead.
                UserOrderViewHolder holder = (UserOrderViewHolder) captured;
                holder.avatarImageView.setVisibility(View.GONE);
                return;
            }
            default: {
                // 26: logged in from the order list: the list is loaded again.
                OrderPageCallback cb = (OrderPageCallback) captured;
                if (cb.fragment.isAdded()) {
                    cb.fragment.swipeRefresh.setRefreshing(true);
                    cb.fragment.loader.reload();
                }
                return;
            }
        }
    }
}
