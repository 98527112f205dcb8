/*
 * Shows the worker's accepted orders in a paged, swipe-refreshable list with tabs, a summary area
 * and a route-planning button. onViewCreated() wires the views, adapter and paging helper and
 * starts the first load. refreshOrders() shows the spinner and reloads through the same helper;
 * onResume() and callbacks such as the completion submit call it. While resumed, the fragment
 * listens for live events and keeps a delayed refresh task posted on the main handler.
 * showDeliveryCodeDialog() opens the code-check dialog when a submit needs a delivery code.
 */
package app.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Live;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.ime.ActionDispatcher;
import app.ui.AnimUtils;
import app.ui.CodeDialog;
import app.util.ToastUtils;
import app.widget.TabBar;

public class WorkerOrderListFragment extends androidx.fragment.app.Fragment {

    public static final int defaultCode = 0;
    public SwipeRefreshLayout swipeRefresh;
    public OrderListAdapter adapter;
    public OrderPageAdapter pagingHelper;
    public TextView summaryTitleView, summaryValueView;
    public TextView summaryActionView;
    public TextView pendingCountView;
    public TextView doneCountView;
    public TextView cancelledCountView;
    public View summaryView;
    public boolean hasPendingRefresh = false;
    public boolean isPaused = false;
    /**
     * The handler is bound to the main looper, so the posted auto refresh runs on the UI thread
     * where views may be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final androidx.activity.PostedTaskRunnable autoRefreshTask = new androidx.activity.PostedTaskRunnable(12, this);
    /**
     * A single listener instance is kept so that the same object is added in onResume() and
     * removed in onPause() and onDestroy().
     */
    public final LiveEventListener liveListener = new LiveEventListener(this);

    /**
     * Adds the live listener and restarts the 60 s auto refresh; onDestroy() and onPause() both remove the
     * listener and cancel the refresh.
     */
    @Override public void onResume() {
        super.onResume();
        Live.get().addListener(liveListener);
        // adapter is only set in onViewCreated(), and refreshOrders needs swipeRefresh and pagingHelper from
        // there, so skip until views are built.
        if (adapter != null) refreshOrders();
        // Removing before posting keeps at most one auto refresh pending on the handler.
        mainHandler.removeCallbacks(autoRefreshTask);
        mainHandler.postDelayed(autoRefreshTask, 60000);
    }

    @Override public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        ToastUtils.applyInsets(requireActivity(), view.findViewById(R.id.food_orders_top_bar), 8);
        swipeRefresh = view.findViewById(R.id.order_refresh);
        summaryView = view.findViewById(R.id.order_empty);
        summaryTitleView = summaryView.findViewById(R.id.order_empty_title);
        summaryValueView = summaryView.findViewById(R.id.order_empty_subtitle);
        summaryActionView = summaryView.findViewById(R.id.order_empty_action);
        summaryValueView.setVisibility(View.VISIBLE);
        pendingCountView = view.findViewById(R.id.order_stat_doing);
        doneCountView = view.findViewById(R.id.order_stat_done);
        cancelledCountView = view.findViewById(R.id.order_stat_earn);

        ((TextView) view.findViewById(R.id.order_route_btn)).setOnClickListener(new OrderListClickListener(this, 0));

        RecyclerView rv = view.findViewById(R.id.order_recycler);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        OrderActions actions = new OrderActions(this);
        OrderListCallback callback = new OrderListCallback(this);
        adapter = new OrderListAdapter(actions);

        // pagingHelper is assigned here before any reload, since refreshOrders() and the initial
        // load both go through it.
        pagingHelper = new OrderPageAdapter(this, callback);
        pagingHelper.attach(rv, adapter);

        // 入场动画 — layout animation + item animator durations
        AnimUtils.startLayoutAnimation(rv);
        AnimUtils.applyItemAnimatorDurations(rv);

        // tabs
        TabBar.bind(view.findViewById(R.id.order_accepted_tabs), new String[]{"进行中", "已完成"},
                new AreaUtils(this));

        summaryActionView.setOnClickListener(new OrderListClickListener(this, 1));
        view.findViewById(R.id.order_list_back).setOnClickListener(new OrderListClickListener(this, 2));

        swipeRefresh.setColorSchemeResources(R.color.shell_refresh_accent);
        // The same AreaUtils class serves as both the tab listener and the swipe listener, with a
        // separate instance for each.
        swipeRefresh.setOnRefreshListener(new AreaUtils(this));

        // The initial load runs without the spinner; only refreshOrders() also calls
        // setRefreshing(true).
        pagingHelper.reload();
    }

    public final void openOrderDetail(Order o) {
        Intent i = new Intent(requireContext(), DetailActivity.class);
        i.putExtra("orderId", o.id);
        startActivity(i);
    }

    @Override public android.view.View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup c, android.os.Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, since the fragment manager adds the
        // returned view to the container itself.
        return i.inflate(R.layout.fragment_order_list2, c, false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Live.get().removeListener(liveListener);
        mainHandler.removeCallbacks(autoRefreshTask);
    }

    @Override public void onPause() {
        super.onPause();
        Live.get().removeListener(liveListener);
        mainHandler.removeCallbacks(autoRefreshTask);
    }

    /** Added with its views built; loads and live events are ignored otherwise. */
    public final boolean isActive() {
        // getView() is null after the view is destroyed while the fragment can still be added, so
        // both checks are needed.
        return isAdded() && getView() != null;
    }

    public final void refreshOrders() {
        // This needs swipeRefresh and pagingHelper from onViewCreated(); before then both are null
        // and the call throws NullPointerException.
        swipeRefresh.setRefreshing(true);
        pagingHelper.reload();
    }

    /**
     * 验证送件码 — 接单方在收件人处索取 6 位码，验证通过才能完工。
     */
    public final void showDeliveryCodeDialog(Order order) {
        // Returns silently when getActivity() is null, since the dialog is shown through it.
        if (getActivity() == null) return;

        // Both trailing handlers get the same order, and the TaskRunnable also gets this fragment.
        CodeDialog.show(getActivity(), "送件码核验",
                "请向收件人索取短信中的 6 位「送件码」\n验证通过后才能提交完工",
                "验证送件码", new ActionDispatcher(14, order), new TaskRunnable(0, this, order));
    }
}
