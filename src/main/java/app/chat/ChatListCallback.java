/*
 * Applies the result of loading the conversation list to the ChatListFragment it holds. Both paths
 * do nothing once the fragment is detached; otherwise they first clear the loading flag, the
 * pull-to-refresh spinner and the progress view. On success the fragment's list is replaced, and
 * the empty view and content view are swapped depending on whether anything came back. On failure
 * the user gets the login prompt when there is no session. Otherwise an empty list gets a full
 * error panel with a retry button, and a list still showing older conversations gets only a toast.
 */
package app.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.List;

import app.util.ToastUtils;

public final class ChatListCallback implements Api.Cb {
    public final ChatListFragment fragment;

    public ChatListCallback(ChatListFragment chatListFragment) {
        this.fragment = chatListFragment;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        boolean isBlank;
        if (!this.fragment.isAdded()) {
            return;
        }
        this.fragment.loading = false;
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.progressView.setVisibility(View.GONE);
        // The session check comes before any error display, so a signed-out user sees the login
        // prompt instead of a network error.
        if (!Api.hasSession(Api.roleMode)) {
            ChatListFragment chatListFragment = this.fragment;
            chatListFragment.showLoginPrompt();
            return;
        }
        ChatListFragment chatListFragment2 = this.fragment;
        if (chatListFragment2.conversations.isEmpty()) {
            ChatListFragment chatListFragment3 = this.fragment;
            // isAdded is checked again because requireContext below throws once the fragment is
            // detached.
            if (chatListFragment3.errorContainer == null || !chatListFragment3.isAdded()) {
                return;
            }
            ChatListFragment chatListFragment4 = this.fragment;
            chatListFragment4.errorContainer.removeAllViews();
            ViewGroup viewGroup = chatListFragment4.errorContainer;
            Context context = chatListFragment4.requireContext();
            // This default is used when str is null or empty. Any non-empty server message
            // replaces it.
            String message = "网络开小差了，请稍后重试";
            if (str != null) {
                isBlank = str.isEmpty();
            } else {
                isBlank = true;
            }
            if (!isBlank) {
                message = str;
            }
            // The retry action is FragmentRunnable code 1, which hides this panel, shows progress
            // and reloads.
            viewGroup.addView(ToastUtils.createErrorView(context, R.drawable.ic_mine_message, "消息加载失败", message, "重新加载", new FragmentRunnable(chatListFragment4, 1)));
            chatListFragment4.errorContainer.setVisibility(View.VISIBLE);
            chatListFragment4.emptyView.setVisibility(View.GONE);
            View view = chatListFragment4.contentView;
            if (view != null) {
                view.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // Conversations already on screen stay visible, and the error surfaces only as a toast.
        ToastUtils.showToast(this.fragment.requireContext(), str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        List list = (List) obj;
        ChatListFragment chatListFragment = this.fragment;
        if (!chatListFragment.isAdded()) {
            return;
        }
        chatListFragment.loading = false;
        chatListFragment.swipeRefresh.setRefreshing(false);
        chatListFragment.progressView.setVisibility(View.GONE);
        chatListFragment.errorContainer.setVisibility(View.GONE);
        // Clearing first makes a reload replace the list rather than append to it. A null result
        // leaves the list empty, which shows the empty view.
        chatListFragment.conversations.clear();
        if (list != null) {
            chatListFragment.conversations.addAll(list);
        }
        chatListFragment.adapter.notifyDataSetChanged();
        chatListFragment.emptyView.setVisibility(chatListFragment.conversations.isEmpty() ? View.VISIBLE : View.GONE);
        View view = chatListFragment.contentView;
        if (view != null) {
            // contentView may be null, so it is only toggled when present, always in the opposite
            // state to emptyView.
            chatListFragment.contentView.setVisibility(chatListFragment.conversations.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
