/*
 * Shows the user's orders in a swipe-refreshable list with status, after-sale and business-type
 * tabs, a search box and an empty state. newInstance stores the starting tab and business type.
 * onViewCreated builds the views, the adapter and the OrderLoader, maps those arguments onto the
 * tab selections and the adapter filter, and ends with updateTabVisibility, which starts a reload.
 * The tab and subTab fields feed statusKey and the empty-state text. Page results come back
 * through OrderPageCallback, and live events arrive through OrderEventListener.
 */
package app.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Live;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import app.util.ToastUtils;
import app.widget.TabBar;
import app.widget.TextChangeWatcher;

public class OrderListFragment extends Fragment {
    /**
     * Business types in the same order as the business tab labels, so a tab index is also an index
     * into this array; index 0 is the fallback.
     */
    public static final String[] BIZ_TYPES = {"all", "errand", "food", "groupbuy"};
    public OrderAdapter adapter;
    public OrderLoader loader;
    public SwipeRefreshLayout swipeRefresh;
    public View emptyView;
    public TextView emptyTitle, emptySubtitle, retryButton;
    public TabBar bizTabs;
    public TabBar statusTabs;
    public TabBar afterSaleTabs;
    /**
     * tab is the status tab, 0 to 5, and subTab is the after-sale sub tab, 0 or 1; subTab only
     * matters when tab is 4.
     */
    public int tab = 0, subTab = 0;

    /**
     * A null business type is stored as "all", so the stored argument is never null.
     */
    public static OrderListFragment newInstance(int tab, String biz) {
        OrderListFragment f = new OrderListFragment();
        Bundle b = new Bundle();
        b.putInt("tab", tab);
        b.putString("biz", biz != null ? biz : "all");
        f.setArguments(b);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The back button is shown only when the host is UserOrdersActivity; layouts without the
        // button are allowed.
        View backButton = view.findViewById(R.id.order_list_back);
        if (backButton != null) {
            backButton.setVisibility(this.requireActivity() instanceof UserOrdersActivity ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        ToastUtils.applyStatusBarPadding(this.requireActivity(), view.findViewById(R.id.food_orders_top_bar), 8);
        this.swipeRefresh = view.findViewById(R.id.order_refresh);
        this.emptyView = view.findViewById(R.id.order_empty);
        this.emptyTitle = this.emptyView.findViewById(R.id.order_empty_title);
        this.emptySubtitle = this.emptyView.findViewById(R.id.order_empty_subtitle);
        this.retryButton = this.emptyView.findViewById(R.id.order_empty_action);
        this.emptySubtitle.setVisibility(View.VISIBLE);
        this.retryButton.setOnClickListener(new ActionClickListener(this, 1));
        // Six status tabs, matching the indexes 0 to 5 that statusKey maps.
        this.statusTabs = TabBar.bind(view.findViewById(R.id.order_status_tabs), new String[]{"\u5168\u90e8", "\u8fdb\u884c\u4e2d", "\u5f85\u786e\u8ba4", "\u5f85\u652f\u4ed8", "\u5386\u53f2", "\u5df2\u53d6\u6d88"}, new SelectionListener(this, 0));
        this.afterSaleTabs = TabBar.bind(view.findViewById(R.id.order_after_tabs), new String[]{"\u5df2\u5b8c\u6210", "\u552e\u540e"}, new SelectionListener(this, 1));
        RecyclerView recycler = view.findViewById(R.id.order_recycler);
        this.requireContext();
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        // The adapter must exist before the loader is attached and before its filter is set below.
        this.adapter = new OrderAdapter(new OrdersDataSource(this));
        this.bizTabs = TabBar.bind(view.findViewById(R.id.order_biz_tabs), new String[]{"\u5168\u90e8", "\u8dd1\u817f", "\u5916\u5356", "\u56e2\u8d2d"}, new SelectionListener(this, 2));
        this.loader = new OrderLoader(this, new OrderPageCallback(this));
        this.loader.attach(recycler, this.adapter);
        this.swipeRefresh.setColorSchemeResources(R.color.shell_refresh_accent);
        this.swipeRefresh.setOnRefreshListener(new SelectionListener(this, 3));
        EditText searchEditText = view.findViewById(R.id.order_search);
        searchEditText.addTextChangedListener(new TextChangeWatcher(4, this));
        searchEditText.setOnEditorActionListener(new SearchEditorListener(this, searchEditText));
        searchEditText.clearFocus();
        // Missing arguments behave like tab 0 and business type "all".
        int tabIndex = this.getArguments() == null ? 0 : this.getArguments().getInt("tab", 0);
        String bizType = this.getArguments() == null ? "all" : this.getArguments().getString("biz", "all");
        // Map the requested tab onto the status tab and the after-sale sub tab
        switch (tabIndex) {
            // Requested tab 4, for example, gives tab 4 and subTab 1, which statusKey turns into
            // "after"; requested tab 1 gives status tab 3, "unpaid".
            case 1: this.tab = 3; this.subTab = 0; break;
            case 2: this.tab = 1; this.subTab = 0; break;
            case 3: this.tab = 4; this.subTab = 0; break;
            case 4: this.tab = 4; this.subTab = 1; break;
            default: this.tab = 0; this.subTab = 0; break;
        }
        int bizIndex = 0;
        // A linear search for the business type: "food" gives index 2, and an unknown value leaves
        // index 0.
        for (int i = 0; i < BIZ_TYPES.length; i++) {
            if (BIZ_TYPES[i].equals(bizType)) {
                bizIndex = i;
                break;
            }
        }
        // Unknown business types fall back to "all"
        if (!BIZ_TYPES[bizIndex].equals(bizType)) bizType = "all";
        // The filter is applied to the adapter's data at once, before any page has loaded.
        this.adapter.filter = bizType != null ? bizType : "all";
        this.adapter.applyFilter();
        this.adapter.notifyDataSetChanged();
        // A tab bar is re-selected only when its index differs from the wanted one.
        if (this.bizTabs.selectedIndex != bizIndex) this.bizTabs.select(bizIndex);
        if (this.afterSaleTabs.selectedIndex != this.subTab) this.afterSaleTabs.select(this.subTab);
        if (this.statusTabs.selectedIndex != this.tab) this.statusTabs.select(this.tab);
        // Shows or hides the after-sale tabs for the chosen status and starts the first reload.
        this.updateTabVisibility();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The live listener is registered here, and both onDestroy() and onPause() remove it.
        Live.get().addListener(this.liveListener);
        // adapter is null until onViewCreated has run, so the spinner and the reload start only
        // once the views exist.
        if (this.adapter != null) {
            this.swipeRefresh.setRefreshing(true);
            this.loader.reload();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Live.get().removeListener(this.liveListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Live.get().removeListener(this.liveListener);
    }

    /**
     * The after-sale tab bar is visible only for status tab 4; every call then reloads the list
     * whenever a loader exists.
     */
    public final void updateTabVisibility() {
        View v = getView() == null ? null : getView().findViewById(R.id.order_after_tabs);
        if (v != null) v.setVisibility(tab == 4 ? View.VISIBLE : View.GONE);
        if (this.loader != null) this.loader.reload();
    }

    /**
     * The current search text; when it is empty, updateEmptyView picks its subtitle by status
     * instead.
     */
    public String keyword = "";

    /**
     * A main-thread handler on which searchRunnable can be posted; SearchEditorListener removes
     * that runnable when the search key is pressed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable searchRunnable;
    /**
     * A single instance, so onPause and onDestroy remove the same object that onResume added.
     */
    public final OrderEventListener liveListener = new OrderEventListener(this);

    /**
     * Maps the tab pair to a status key: 1 doing, 2 confirming, 3 unpaid, 4 done or after by
     * subTab, 5 cancelled, and anything else all.
     */
    public final String statusKey() {
        switch (tab) {
            case 1: return "doing";
            case 2: return "confirming";
            case 3: return "unpaid";
            case 4: return subTab == 1 ? "after" : "done";
            case 5: return "cancelled";
            default: return "all";
        }
    }

    /** The status tab's key, which the page request carries; the business tabs filter on the device. */
    public final String currentBizType() {
        return statusKey();
    }

    public final void updateEmptyView() {
        // The call does nothing while isAdded() is false or before the views are built.
        if (!isAdded() || this.adapter == null) return;
        // Emptiness follows the adapter's item count.
        boolean empty = this.adapter.getItemCount() == 0;
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            this.emptyTitle.setText("\u6682\u65e0\u76f8\u5173\u8ba2\u5355");
            // A non-empty keyword takes priority; otherwise statusKey chooses the subtitle, so tab
            // 5, for example, selects the cancelled text.
            this.emptySubtitle.setText(!keyword.isEmpty()
                    ? "\u6ca1\u6709\u627e\u5230\u4e0e\u300c" + keyword + "\u300d\u76f8\u5173\u7684\u8ba2\u5355"
                    : switch (statusKey()) {
                case "confirming" -> "\u6ca1\u6709\u5f85\u786e\u8ba4\u7684\u8ba2\u5355\uff0c\u5e08\u5085\u63d0\u4ea4\u5b8c\u5de5\u540e\u4f1a\u51fa\u73b0\u5728\u8fd9\u91cc";
                case "unpaid" -> "\u6ca1\u6709\u5f85\u652f\u4ed8\u7684\u8ba2\u5355";
                case "done" -> "\u8fd8\u6ca1\u6709\u5df2\u5b8c\u6210\u7684\u8ba2\u5355";
                case "after" -> "\u6682\u65e0\u5e73\u53f0\u4ecb\u5165\u4e2d\u7684\u7ea0\u7eb7\u8ba2\u5355";
                case "cancelled" -> "\u6682\u65e0\u5df2\u53d6\u6d88\u7684\u8ba2\u5355";
                case "doing" -> "\u8fd8\u6ca1\u6709\u8fdb\u884c\u4e2d\u7684\u8ba2\u5355\uff0c\u53bb\u9996\u9875\u53d1\u5e03\u4e00\u4e2a\u5427";
                case "all" -> "\u8fd8\u6ca1\u6709\u53d1\u5e03\u8fc7\u8ba2\u5355\uff0c\u53bb\u9996\u9875\u53d1\u5e03\u4e00\u4e2a\u5427";
                default -> "\u8fd8\u6ca1\u6709\u53d1\u5e03\u8fc7\u9700\u6c42\uff0c\u53bb\u9996\u9875\u53d1\u5e03\u4e00\u4e2a\u5427";
            });
        }
    }
}
