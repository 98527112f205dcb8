/*
 * Handles taps on ChatListFragment buttons by action code. Code 0 opens PublishActivity, and any
 * other code finishes the hosting activity. requireContext and requireActivity throw if the
 * fragment is detached, so these clicks must arrive while it is attached.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.publish.PublishActivity;

public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final ChatListFragment fragment;

    public FragmentClickListener(ChatListFragment chatListFragment, int action) {
        this.action = action;
        this.fragment = chatListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ChatListFragment chatListFragment = this.fragment;
        switch (action) {
            case 0:
                int ignored = ChatListFragment.INIT_FLAG;
                chatListFragment.startActivity(new Intent(chatListFragment.requireContext(), PublishActivity.class));
                return;
            default:
                int ignored2 = ChatListFragment.INIT_FLAG;
                chatListFragment.requireActivity().finish();
                return;
        }
    }
}
