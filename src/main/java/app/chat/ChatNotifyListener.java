/*
 * Reloads the conversation list when the live stream reports chat activity. It reacts to any "msg"
 * event, or to a "notify" event whose nested "data" object has type "chat"; a missing type counts
 * as empty and matches nothing. The reload runs only while the fragment is added, resumed and its
 * view is shown.
 */
package app.chat;

import android.view.View;

import com.zennerix.app.data.Live;
import com.google.gson.JsonObject;

public final class ChatNotifyListener implements Live.Listener {
    public final ChatListFragment fragment;

    public ChatNotifyListener(ChatListFragment chatListFragment) {
        this.fragment = chatListFragment;
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onConnected() {
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onDisconnected() {
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onEvent(String event, String event2, JsonObject data) {
        boolean equals = "msg".equals(event);
        // Example: a "notify" event whose data is {"type":"order"} fails this test and is ignored.
        // A "msg" event passes whatever its data holds.
        if (("notify".equals(event) && data.has("data") && data.get("data").isJsonObject() && "chat".equals(data.getAsJsonObject("data").has("type") ? data.getAsJsonObject("data").get("type").getAsString() : "")) || equals) {
            ChatListFragment chatListFragment = this.fragment;
            // If either check fails, the reload is skipped and the view is never read.
            if (!chatListFragment.isAdded()) return;
            if (!chatListFragment.isResumed()) return;
            // Reload only while the list is actually on screen
            View view = chatListFragment.getView();
            if (view != null && view.isShown()) {
                chatListFragment.loadConversations();
            }
        }
    }
}
