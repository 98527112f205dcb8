/*
 * Worker-side order hall with two tabs, the nearby hall list and in-progress orders, plus the
 * online toggle and a daily summary. onViewCreated binds views and click dispatchers; onResume
 * registers the live listener and alert actions, reloads orders, status and active orders, and
 * schedules refreshTask; onPause and onDestroy undo that. Nearby orders pass through
 * HallOrderAdapter.apply, which filters and sorts nearbyOrders into orders, and refreshOrderList
 * then copies orders into the card adapter. Most methods check for views or a worker session
 * first, because callbacks and posted tasks can arrive before the view exists or after it is gone.
 */
package app.data.request;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;

import java.util.ArrayList;
import java.util.List;

import app.deposit.OrderAlerts;
import app.ui.AnimatorUpdateDispatcher;
import app.ui.ApiCallTask;
import app.update.UiActionTask;
import app.util.ToastUtils;

/** 师傅端接单大厅：附近订单、排序、上下线、进行中订单，实时刷新。 */
public class HallFragment extends Fragment {
    /**
     * Index order matches the tab positions added in onViewCreated; updateOrderCount appends a
     * count to these titles.
     */
    public static final String[] TITLES = {"接单大厅", "进行中"};
    public static final String[] LABELS = {"一口价", "竞价"};
    /**
     * Only distance, newest and reward select a comparator in HallOrderAdapter.apply; smart leaves
     * the filtered nearbyOrders order as it is.
     */
    public static final String[] SORT_KEYS = {"smart", "distance", "newest", "reward"};
    public static final String[] SORT_LABELS = {"智能推荐", "离我最近", "最新发布", "赏金最高"};

    /**
     * Main-looper handler, so every posted task runs on the UI thread; onDestroy removes all of
     * its callbacks at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RefreshTask refreshTask = new RefreshTask(this);
    public final OrderLiveListener liveListener = new OrderLiveListener(this);
    /**
     * Stops without rescheduling once detached, and reschedules itself every 30 seconds only while
     * online, so going offline ends the ticking after its next run.
     */
    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) return;
            updateTimes();
            if (online) handler.postDelayed(this, 30_000L);
        }
    };

    public SwipeRefreshLayout refreshLayout;
    public SwipeRefreshLayout activeRefreshLayout;
    public TabLayout tabLayout;
    public boolean hallTabSelected = true;
    public int currentTab;
    public String sortKey = "smart";
    /**
     * Always assigned together with sortKey in the code shown.
     */
    public String sortOrder = "smart";
    public String statusFilter = "open";
    /**
     * Set in onResume to fixed when the gig alert preference is on, otherwise to an empty string.
     */
    public String alertPricingMode = "fixed";
    /**
     * Raw nearby list; orders below is its filtered and sorted view and is refilled in place by
     * HallOrderAdapter.apply.
     */
    public List<Order> nearbyOrders = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public List<Order> activeOrders = new ArrayList<>();
    /**
     * -1 means no count known yet; onResume resets it when the saved sort changes.
     */
    public int lastOrderCount = -1;
    /**
     * updateSummary appends the nearby figure only when this is above zero, so -1 hides it.
     */
    public int nearbyUrgent = -1;
    public boolean retryScheduled;
    public OrderListAdapter adapter;
    public app.order.OrderListAdapter orderAdapter;
    public HallOrderAdapter drawerAdapter;
    public RecyclerView orderList;
    public View emptyView;
    public View emptyActiveView;
    /**
     * While true, updateEmptyState neither rewrites the hall empty texts nor toggles the
     * in-progress empty view.
     */
    public boolean emptyShown;
    public View headerView;
    public View loadingView;
    public View hallPane;
    public View activePane;
    public View statusView;
    public View offlineView;
    public View onlineView;
    public View banner;
    public TextView onlineText;
    public TextView toggleButton;
    public TextView summaryView;
    public TextView greetingView;
    public TextView liveView;
    public boolean online;
    public boolean statusHidden;
    /**
     * Stored online time; updateOnlineView adds the time elapsed since onlineCheckedAt, and only
     * when that is above zero.
     */
    public long onlineDurationMs;
    public long onlineCheckedAt;
    public long lastLiveAt;
    public String todayEarn = "0";
    public String todayDone = "0";
    public ActivityResultLauncher<Intent> faceLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 上线人脸核验的结果：带着核验令牌、动作幅度与是否检测到人脸再次请求上线
        faceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
            String token = data.getStringExtra("faceToken");
            double motion = data.getDoubleExtra("motion", 0);
            boolean faceFound = data.getBooleanExtra("faceFound", false);
            Api.run(new SetOnlineTask(true, token, motion, faceFound), new OnlineToggleCallback(this));
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The saved sort is read before the lists exist so the first apply already uses it.
        Prefs prefs = Prefs.get();
        sortKey = prefs.getGrabSort();
        sortOrder = sortKey;
        ToastUtils.applyInsets(requireActivity(), view.findViewById(R.id.hall_header), 8);

        headerView = view.findViewById(R.id.hall_header);
        statusView = view.findViewById(R.id.hall_status);
        offlineView = view.findViewById(R.id.hall_offline);
        onlineView = view.findViewById(R.id.hall_online);
        onlineText = view.findViewById(R.id.hall_online_text);
        toggleButton = view.findViewById(R.id.hall_btn_toggle);
        summaryView = view.findViewById(R.id.hall_summary);
        greetingView = view.findViewById(R.id.hall_greeting);
        liveView = view.findViewById(R.id.hall_live);
        banner = view.findViewById(R.id.hall_banner);
        loadingView = view.findViewById(R.id.hall_loading);
        emptyView = view.findViewById(R.id.hall_empty);
        emptyActiveView = view.findViewById(R.id.hall_active_empty);
        activePane = view.findViewById(R.id.hall_active_pane);
        refreshLayout = view.findViewById(R.id.hall_refresh);
        // The hall pane is the swipe container itself, so refreshOrderList hides the whole
        // pull-to-refresh area with it.
        hallPane = refreshLayout;
        activeRefreshLayout = view.findViewById(R.id.hall_active_refresh);
        tabLayout = view.findViewById(R.id.hall_tabs);

        // The refresh button and emptyCta share code 4, and the title and the active-empty CTA
        // share code 5, so each pair behaves the same.
        view.findViewById(R.id.hall_btn_notice).setOnClickListener(new ClickDispatcher(this, 0));
        view.findViewById(R.id.hall_btn_me).setOnClickListener(new ClickDispatcher(this, 1));
        view.findViewById(R.id.hall_btn_msg).setOnClickListener(new ClickDispatcher(this, 2));
        view.findViewById(R.id.hall_btn_refresh).setOnClickListener(new ClickDispatcher(this, 4));
        view.findViewById(R.id.hall_title).setOnClickListener(new ClickDispatcher(this, 5));
        toggleButton.setOnClickListener(new ClickDispatcher(this, 6));
        view.findViewById(R.id.hall_btn_go_online).setOnClickListener(new ClickDispatcher(this, 7));
        view.findViewById(R.id.hall_btn_sort).setOnClickListener(new ClickDispatcher(this, 8));
        view.findViewById(R.id.emptyCta).setOnClickListener(new ClickDispatcher(this, 4));
        view.findViewById(R.id.hall_active_empty_cta).setOnClickListener(new ClickDispatcher(this, 5));
        // Uses fetch code 2, the same fetch refreshBanner uses for in-progress orders, but hands
        // the result to RoutePlanCallback.
        view.findViewById(R.id.hall_btn_route).setOnClickListener(v -> Api.run(new ApiFetchTask(2), new RoutePlanCallback(this)));

        // 身份切换条：师傅一侧为当前身份
        FrameLayout rail = view.findViewById(R.id.hall_role_rail);
        View pane = view.findViewById(R.id.hall_role_pane);
        TextView workerTab = view.findViewById(R.id.btn_worker);
        TextView userTab = view.findViewById(R.id.btn_user);
        // Posted to the rail's queue, so the initial style (index 0, the worker side) is applied
        // after onViewCreated returns.
        rail.post(new UiActionTask(this, rail, pane, new TabStyleTask(workerTab, userTab, 0), 3));
        workerTab.setOnClickListener(new app.ui.ClickDispatcher(this, rail, pane, workerTab, userTab, 8));
        userTab.setOnClickListener(new app.ui.ClickDispatcher(this, rail, pane, workerTab, userTab, 8));

        // Tabs are added in TITLES order, so position 0 is the hall and position 1 is in-progress
        // everywhere below.
        for (String title : TITLES) tabLayout.addTab(tabLayout.newTab().setText(title));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 hides the status strip, switches to the in-progress pane and reloads
                // it; position 0 shows the hall pane and recomputes its empty state.
                currentTab = tab.getPosition();
                hallTabSelected = currentTab == 0;
                statusHidden = currentTab == 1;
                statusView.setVisibility(statusHidden ? View.GONE : View.VISIBLE);
                refreshOrderList(HallFragment.this, currentTab == 1);
                if (currentTab == 1) refreshBanner();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the hall tab scrolls to top and relocates; reselecting the other tab
                // reloads in-progress orders.
                if (tab.getPosition() == 0) reloadHall();
                else refreshBanner();
            }
        });

        orderList = view.findViewById(R.id.hall_list);
        orderList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new OrderListAdapter(new HallOrderListener(this));
        orderList.setAdapter(adapter);
        // Created after the card adapter because apply writes into that same adapter and sets its
        // online flag.
        drawerAdapter = new HallOrderAdapter(this, adapter);

        RecyclerView activeList = view.findViewById(R.id.hall_active_list);
        activeList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The listener is given the system touch slop in pixels.
        activeList.setOnTouchListener(new ScrollInterceptTouchListener(ViewConfiguration.get(requireContext()).getScaledTouchSlop()));
        orderAdapter = new app.order.OrderListAdapter(new OrderActionListener(this, 0));
        activeList.setAdapter(orderAdapter);

        // Opaque ARGB colour for the spinner.
        refreshLayout.setColorSchemeColors(0xFF009E7E);
        // Pull-to-refresh relocates and reloads the status strip; stopping the spinner is left to
        // the callbacks.
        refreshLayout.setOnRefreshListener(() -> {
            loadOrders(false);
            loadStatus();
        });
        activeRefreshLayout.setColorSchemeColors(0xFF009E7E);
        activeRefreshLayout.setOnRefreshListener(this::refreshBanner);

        ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
        fade.setDuration(260L);
        fade.addUpdateListener(new AnimatorUpdateDispatcher(2, this));
        fade.start();

        Profile me = Api.me;
        // A missing cached profile counts as offline; showOnlineState must run before updateHeader
        // so the header reads the final online flag.
        online = me != null && me.online;
        bindProfile();
        showOnlineState(this, online);
        updateHeader(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        alertPricingMode = Prefs.get().isGigAlertOn() ? "fixed" : "";
        // Static hooks pointing at this fragment; onDestroy clears them only if they still point
        // here, so a newer fragment's hooks survive.
        OrderAlerts.onAcceptedAction = new DeferredHallAction(this, 0);
        OrderAlerts.onRejectedAction = new DeferredHallAction(this, 1);
        Live.get().addListener(liveListener);
        String savedSort = Prefs.get().getGrabSort();
        // The sort was changed elsewhere since the last resume: adopt it and reset lastOrderCount.
        if (!savedSort.equals(sortKey)) {
            sortKey = savedSort;
            sortOrder = savedSort;
            lastOrderCount = -1;
        }
        Profile me = Api.me;
        // Without cached orders or a known position a full locate-and-load runs; otherwise the
        // existing list is refiltered at once, since grab settings may have changed, while a
        // single location check runs.
        if (nearbyOrders.isEmpty() || me == null || me.lat == 0) {
            loadOrders(false);
        } else {
            // 位置变化超过 200 米才重新拉取
            LocationUtil.locateOnce(requireContext(), new LocationRefreshCallback(this, me.lat, me.lng));
            drawerAdapter.apply();
        }
        loadStatus();
        refreshBanner();
        // Removing first keeps refreshTask queued at most once across repeated resumes; its first
        // run is 60 seconds later.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 60_000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, and also stops tickTask so no timer fires while paused.
        Live.get().removeListener(liveListener);
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(tickTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message on this handler, including tickTask and
        // refreshTask.
        handler.removeCallbacksAndMessages(null);
        if (OrderAlerts.onAcceptedAction != null && OrderAlerts.onAcceptedAction.fragment == this) OrderAlerts.onAcceptedAction = null;
        if (OrderAlerts.onRejectedAction != null && OrderAlerts.onRejectedAction.fragment == this) OrderAlerts.onRejectedAction = null;
    }

    /** 先定位再拉取附近订单；notify 为 true 时提示新增订单数。 */
    public final void loadOrders(boolean notify) {
        // requireContext would throw when detached, so the guard comes first.
        if (!isAdded()) return;
        LocationUtil.locateOnce(requireContext(), new LocationCallback(this, notify));
    }

    /** 不重新定位，按已知位置刷新大厅订单。 */
    public final void reloadOrders(boolean notify) {
        if (!isAdded()) return;
        Profile me = Api.me;
        Double lat = null;
        Double lng = null;
        // Coordinates come from the profile only when both are nonzero, else from the cached fix,
        // else both stay null. Example: me.lat is 0 and a cached fix exists, so the cached
        // latitude and longitude are sent.
        if (me != null && me.lat != 0 && me.lng != 0) {
            lat = me.lat;
            lng = me.lng;
        } else if (LocationUtil.cached() != null) {
            lat = LocationUtil.cached().getLatitude();
            lng = LocationUtil.cached().getLongitude();
        }
        Api.run(new ApiCallTask(this, lat, lng, 6), new OrderListCallback(this, notify));
    }

    /** 在线状态与今日收入、完成数。 */
    public final void loadStatus() {
        // Without a worker session no request is made and the strip keeps its old values.
        if (!Api.hasSession("worker")) return;
        Api.run(new ApiFetchTask(0), new OnlineStatusCallback(this));
    }

    public final void reloadHall() {
        if (orderList != null) orderList.scrollToPosition(0);
        // The spinner is shown at once so the user sees the reload before location returns.
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
        loadOrders(false);
    }

    public final void requestOnline(boolean goOnline) {
        if (!Api.hasSession("worker")) {
            // Action 2 only shows the spinner and reloads orders and status after login; it does
            // not toggle online, so the user taps again.
            app.update.LoginHelper.showLoginSheet(requireActivity(), "worker", new DeferredHallAction(this, 2), null);
            return;
        }
        // Code 4 requests online with no face token, code 5 requests offline; both run
        // synchronously here and report to OnlineToggleCallback.
        new DeferredHallAction(this, goOnline ? 4 : 5).run();
    }

    public final void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public final void updateSummary() {
        if (summaryView == null) return;
        StringBuilder sb = new StringBuilder();
        // Counts orders, the filtered list, not nearbyOrders. Example: todayEarn 12.5, todayDone
        // 3, seven orders and nearbyUrgent 2 give income 12.5, 3 done, 7 nearby, and 2 within 5
        // km.
        sb.append("今日收入 ¥").append(todayEarn).append(" · 完成 ").append(todayDone).append(" 单");
        sb.append(" · 附近 ").append(orders.size()).append(" 单");
        if (nearbyUrgent > 0) sb.append("（5 公里内 ").append(nearbyUrgent).append(" 单）");
        summaryView.setText(sb.toString());
    }

    public final void updateBadges() {
        // apply runs first so the counts and empty state below read the refilled lists.
        drawerAdapter.apply();
        updateOrderCount(this);
        updateEmptyState();
    }

    public final void updateEmptyState() {
        if (emptyView == null) return;
        if (currentTab == 0) {
            // Empty only when no cards are shown and the loading view is not visible, so the empty
            // state never overlaps the first load.
            boolean empty = drawerAdapter.count() == 0 && (loadingView == null || loadingView.getVisibility() != View.VISIBLE);
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty && !emptyShown) {
                ((TextView) emptyView.findViewById(R.id.emptyTitle)).setText("附近暂无可接订单");
                ((TextView) emptyView.findViewById(R.id.emptyMsg)).setText(online ? "新订单会实时出现在这里" : "上线后可接收附近新订单推送");
                ((TextView) emptyView.findViewById(R.id.emptyCta)).setText("刷新");
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Runs on both tabs and swaps the in-progress empty view with its list container.
        if (emptyActiveView != null && activeRefreshLayout != null && !emptyShown) {
            boolean none = activeOrders.isEmpty();
            emptyActiveView.setVisibility(none ? View.VISIBLE : View.GONE);
            activeRefreshLayout.setVisibility(none ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateProfile() {
        if (!Api.hasSession("worker")) return;
        Api.run(new ApiFetchTask(4), new ProfileRefreshCallback(this));
    }

    /** 在线时长与卡片上的发布时间。 */
    public final void updateTimes() {
        updateOnlineView(this, online);
        // Redrawing the adapter refreshes relative publish times on the cards.
        if (adapter != null) adapter.refreshView();
    }

    /** 刷新进行中订单。 */
    public final void refreshBanner() {
        if (!Api.hasSession("worker")) {
            // With no session no callback would ever stop the spinner, so it is stopped here.
            if (activeRefreshLayout != null) activeRefreshLayout.setRefreshing(false);
            return;
        }
        Api.run(new ApiFetchTask(2), new OrderListLoadCallback(this));
    }

    public final void refreshOrderList() {
        if (adapter == null) return;
        // Clear then copy, so the adapter holds its own list and later changes to orders need
        // another call to show.
        adapter.items.clear();
        adapter.items.addAll(orders);
        adapter.notifyDataChanged();
        updateEmptyState();
    }

    public final void refreshSummary() {
        loadStatus();
    }

    public final void onLiveActivity() {
        lastLiveAt = System.currentTimeMillis();
        // lastLiveAt holds wall-clock milliseconds of the latest live event.
        if (liveView != null) liveView.setText("● 实时更新");
    }

    public final void bindProfile() {
        if (greetingView == null) return;
        Profile me = Api.me;
        if (me == null) {
            greetingView.setText("登录师傅端后即可接单");
            return;
        }
        // A null or empty nick falls back to a generic title.
        String name = me.nick == null || me.nick.isEmpty() ? "师傅" : me.nick;
        greetingView.setText("你好，" + name + (me.verified ? " · 已实名" : " · 未实名认证"));
    }

    public static void updateHeader(HallFragment h) {
        // Before onCreateView summaryView is null, and both updates are skipped.
        if (h.summaryView == null) return;
        h.updateSummary();
        h.bindProfile();
    }

    public static void updateOrderCount(HallFragment h) {
        if (h.tabLayout == null) return;
        TabLayout.Tab hall = h.tabLayout.getTabAt(0);
        // Example: three orders show the hall title followed by 3; an empty list shows the bare
        // title.
        if (hall != null) hall.setText(h.orders.isEmpty() ? TITLES[0] : TITLES[0] + " " + h.orders.size());
        TabLayout.Tab active = h.tabLayout.getTabAt(1);
        if (active != null) active.setText(h.activeOrders.isEmpty() ? TITLES[1] : TITLES[1] + " " + h.activeOrders.size());
        h.updateSummary();
    }

    /** 切换大厅列表与进行中列表。 */
    public static void refreshOrderList(HallFragment h, boolean active) {
        // Null before views are bound, so tab events or callbacks arriving early do nothing.
        if (h.activePane == null) return;
        h.activePane.setVisibility(active ? View.VISIBLE : View.GONE);
        h.hallPane.setVisibility(active ? View.GONE : View.VISIBLE);
        if (active) {
            h.emptyView.setVisibility(View.GONE);
            h.loadingView.setVisibility(View.GONE);
            updateOrderCount(h);
        } else {
            h.updateEmptyState();
        }
    }

    public static void showOnlineState(HallFragment h, boolean online) {
        // The flag is stored before the view guard, so the state survives until views exist.
        h.online = online;
        if (h.offlineView == null) return;
        // On the in-progress tab the status views are left as they are.
        if (!h.statusHidden) {
            h.offlineView.setVisibility(online ? View.GONE : View.VISIBLE);
            h.onlineView.setVisibility(online ? View.VISIBLE : View.GONE);
            if (h.banner != null) h.banner.setVisibility(online ? View.GONE : View.VISIBLE);
        }
        // The hall list is refiltered only when the online flag actually changes, avoiding a
        // redundant apply.
        if (h.drawerAdapter != null && h.drawerAdapter.enabled != online) {
            h.drawerAdapter.enabled = online;
            h.drawerAdapter.apply();
        }
        updateOnlineView(h, online);
    }

    public static void updateOnlineView(HallFragment h, boolean online) {
        if (h.onlineText == null) return;
        if (!online) {
            h.onlineText.setText("已离线");
            return;
        }
        // Example: 3,600,000 ms stored and checked 30 minutes ago gives 5,400,000 ms, 90 minutes,
        // shown as 1 hour 30 minutes; below 60 minutes only minutes are shown.
        long ms = h.onlineDurationMs + (h.onlineCheckedAt > 0 ? System.currentTimeMillis() - h.onlineCheckedAt : 0);
        long mins = ms / 60000L;
        String dur = mins >= 60 ? (mins / 60) + " 小时 " + (mins % 60) + " 分钟" : mins + " 分钟";
        h.onlineText.setText("接单中 · 今日已在线 " + dur);
    }

    /** 切换失败时界面已不在，不再弹窗。 */
    public static boolean skipFailureDialog(HallFragment h) {
        // True when detached, without an activity, or the activity is finishing.
        return !h.isAdded() || h.getActivity() == null || h.getActivity().isFinishing();
    }

    /** 完成码已验证（或无需完成码）：锁定输入，等待确认提交。 */
    public static void submitWithoutCode(HallFragment h, boolean[] done, EditText[] codeViews, TextView submitButton) {
        // done is a one-element array so the caller's lambdas can read the flag; all code inputs
        // are locked before submit is enabled.
        done[0] = true;
        for (EditText e : codeViews) e.setEnabled(false);
        submitButton.setEnabled(true);
        submitButton.setText("验证通过，确认提交");
    }
}
