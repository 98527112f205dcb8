/*
 * Hosts the chat list. It builds a full-size FrameLayout in code, gives it the container id, and
 * adds a ChatListFragment into it.
 */
package com.zennerix.app.ui.messages;

import app.chat.ChatListFragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.ActionHost;
import com.zennerix.app.R;

public class MessagesActivity extends ActionHost {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = new FrameLayout(this);
        // The id lets the fragment transaction and later restoration find this container.
        decorView.setId(R.id.container);
        decorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.setBackgroundColor(0xFFF6F7FB);
        setContentView(decorView);

        // After recreation the FragmentManager restores the earlier fragment into the container,
        // so adding another would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ChatListFragment()).commit();
        }
    }
}
