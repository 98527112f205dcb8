/*
 * Deferred actions for ChatListFragment, chosen by an action code. Code 0 opens the login sheet
 * for the current role with a code 2 runnable as its follow-up, so a completed login sets the
 * loading flag and reloads the conversations. Code 1 is the retry from the error panel: it hides
 * the panel, shows progress and reloads.
 */
package app.chat;

import android.view.View;
import com.zennerix.app.data.Api;

import app.update.LoginHelper;

public final class FragmentRunnable implements Runnable {
    public final int action;
    public final ChatListFragment fragment;

    public FragmentRunnable(ChatListFragment chatListFragment, int action) {
        this.action = action;
        this.fragment = chatListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        ChatListFragment chatListFragment = this.fragment;
        switch (action) {
            case 0:
                int ignored = ChatListFragment.INIT_FLAG;
                LoginHelper.showLoginSheet(chatListFragment.requireActivity(), Api.roleMode, new FragmentRunnable(chatListFragment, 2), null);
                return;
            case 1:
                chatListFragment.errorContainer.setVisibility(View.GONE);
                chatListFragment.progressView.setVisibility(View.VISIBLE);
                chatListFragment.loadConversations();
                return;
            default:
                chatListFragment.loading = true;
                chatListFragment.loadConversations();
                return;
        }
    }
}
