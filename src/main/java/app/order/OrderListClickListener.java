/*
 * A single click listener for the worker order list's buttons, choosing its behaviour by action
 * code. Clicks are ignored once the fragment is no longer active.
 */
package app.order;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;

import app.data.request.ApiFetchTask;

/** 我的接单列表的按钮：0 多单路线规划，1 空状态按钮（重试或去大厅），2 返回大厅。 */
public final class OrderListClickListener implements View.OnClickListener {
    public final WorkerOrderListFragment fragment;
    public final int action;

    public OrderListClickListener(WorkerOrderListFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderListFragment f = fragment;
        if (!f.isActive()) return;
        switch (action) {
            case 0:
                // Starts a fetch through Api.run, with the result handled by RoutePlanCallback for
                // this fragment.
                Api.run(new ApiFetchTask(2), new RoutePlanCallback(f));
                return;
            case 1:
                // 加载失败时为「点击重试」，否则为「去大厅抢单」
                if (f.isPaused) {
                    f.refreshOrders();
                    return;
                }
                toHall(f);
                return;
            default:
                toHall(f);
                return;
        }
    }

    /**
     * Inside MainActivity this switches to tab 0; any other host activity is finished; with no
     * activity nothing happens.
     */
    private static void toHall(WorkerOrderListFragment f) {
        if (f.getActivity() instanceof MainActivity) {
            ((MainActivity) f.getActivity()).showTabFragment(0);
        } else if (f.getActivity() != null) {
            f.getActivity().finish();
        }
    }
}
