/*
 * Runnable that refreshes the hall once a minute by reposting itself on the fragment's handler at
 * the end of each run. While Api.me is online it sends an ApiFetchTask with an EmptyCallback; it
 * then updates the profile, reloads orders with notification, updates times and banner, and
 * redraws the order adapter.
 */
package app.data.request;

import com.zennerix.app.data.Api;

import app.order.OrderListAdapter;

/** 每分钟刷新在线状态、订单与进行中列表 */
public final class RefreshTask implements Runnable {
    public final HallFragment fragment;

    public RefreshTask(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
public void run() {
                            // Returning here also skips the repost below, so a detached or paused
                            // fragment stops the cycle until the task is posted again.
                            if (!fragment.isAdded()) return;
                            if (!fragment.isResumed()) return;
                            if (Api.me != null && Api.me.online) {
                                Api.run(new ApiFetchTask(5), new EmptyCallback());
                            }
                            fragment.updateProfile();
                            fragment.reloadOrders(true);
                            fragment.updateTimes();
                            fragment.refreshBanner();
                            OrderListAdapter adapter = fragment.orderAdapter;
                            if (adapter != null) adapter.refreshView();
                            fragment.handler.postDelayed(this, 60 * 1000L);
                        } }
