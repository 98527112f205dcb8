package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Live;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** 消息 tab：订单会话列表，下拉刷新，实时消息到达时自动刷新。 */
public class ChatListFragment extends Fragment {
    public static final int INIT_FLAG = 0;

    public final List<Conversation> conversations = new ArrayList<>();
    public ConversationAdapter adapter;
    public boolean loading;
    public SwipeRefreshLayout swipeRefresh;
    public View progressView;
    public ViewGroup errorContainer;
    public View emptyView;
    public View contentView;
    public View rootView;
    public final ChatNotifyListener liveListener = new ChatNotifyListener(this);

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xfff5f6fa);

        TextView title = new TextView(ctx);
        title.setText("消息");
        title.setTextSize(20);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(0xff1c1f2a);
        title.setPadding(dp(16), dp(40), dp(16), dp(12));
        root.addView(title);

        FrameLayout body = new FrameLayout(ctx);
        swipeRefresh = new SwipeRefreshLayout(ctx);
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setBackgroundColor(Color.WHITE);
        adapter = new ConversationAdapter(this, conversations);
        list.setAdapter(adapter);
        contentView = list;
        swipeRefresh.addView(list, new ViewGroup.LayoutParams(-1, -1));
        swipeRefresh.setOnRefreshListener(() -> {
            loading = true;
            loadConversations();
        });
        body.addView(swipeRefresh, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout empty = new LinearLayout(ctx);
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        TextView emptyText = new TextView(ctx);
        emptyText.setText("暂无消息\n发布需求后，与师傅的沟通会出现在这里");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(0xff8a90a2);
        emptyText.setTextSize(14);
        empty.addView(emptyText);
        TextView publish = new TextView(ctx);
        publish.setText("去发布需求");
        publish.setTextColor(0xff00a07e);
        publish.setTextSize(15);
        publish.setPadding(dp(16), dp(12), dp(16), dp(12));
        publish.setOnClickListener(new FragmentClickListener(this, 0));
        empty.addView(publish);
        empty.setVisibility(View.GONE);
        emptyView = empty;
        body.addView(empty, new FrameLayout.LayoutParams(-1, -1));

        FrameLayout error = new FrameLayout(ctx);
        error.setVisibility(View.GONE);
        errorContainer = error;
        body.addView(error, new FrameLayout.LayoutParams(-1, -1));

        ProgressBar progress = new ProgressBar(ctx);
        progressView = progress;
        body.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        Live.get().addListener(liveListener);
        if (rootView != null && !loading) loadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        Live.get().removeListener(liveListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && rootView != null) loadConversations();
    }

    public final void loadConversations() {
        if (!isAdded()) return;
        if (!Api.hasSession(Api.roleMode)) {
            loading = false;
            swipeRefresh.setRefreshing(false);
            progressView.setVisibility(View.GONE);
            showLoginPrompt();
            return;
        }
        loading = true;
        Api.run(new IndexedApiCall(3), new ChatListCallback(this));
    }

    /** 未登录：空态改为登录引导，点击弹出登录。 */
    public final void showLoginPrompt() {
        if (!isAdded() || errorContainer == null) return;
        errorContainer.removeAllViews();
        TextView tv = new TextView(requireContext());
        tv.setText("登录后查看消息\n点击登录");
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(0xff00a07e);
        tv.setOnClickListener(v -> new FragmentRunnable(this, 0).run());
        errorContainer.addView(tv, new FrameLayout.LayoutParams(-1, -1));
        errorContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (contentView != null) contentView.setVisibility(View.GONE);
    }

    /** 以当前会话的未读数刷新底部消息角标。 */
    public final void refreshUnread() {
        int total = 0;
        for (Conversation c : conversations) {
            if (c != null && c.unread > 0) total += c.unread;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) getActivity();
            main.selectedTab = total;
            main.updateMessageBadge(total);
        }
        loadConversations();
    }
}
