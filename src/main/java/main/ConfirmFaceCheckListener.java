/*
 * Sums unread messages across the returned conversations and passes the total to
 * updateMessageBadge.
 */
package main;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.ui.MainActivity;

import java.util.List;

/** 会话列表返回后汇总未读数，刷新底部消息角标。 */
public final class ConfirmFaceCheckListener implements Api.Cb<List<Conversation>> {
    public final MainActivity activity;

    public ConfirmFaceCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(List<Conversation> list) {
        int total = 0;
        // A null list or null entries add nothing, and only positive unread counts are added: 2, 0
        // and 3 give 5.
        if (list != null) {
            for (Conversation c : list) {
                if (c != null && c.unread > 0) total += c.unread;
            }
        }
        activity.selectedTab = total;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.updateMessageBadge(total);
    }

    /**
     * Errors are ignored, so the badge keeps its last value.
     */
    @Override
    public void fail(String msg) {
    }
}
