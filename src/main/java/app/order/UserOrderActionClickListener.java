/*
 * Runs one of three user-side order actions on click: type 0 opens the detail screen with
 * "focusPay" set, type 1 opens a chat with the order's accepter, and any other type opens the
 * plain detail screen. Each branch takes the fragment from the adapter's host and launches from
 * it, so the host must be set and its fragment attached when the click happens.
 */
package app.order;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;

import app.util.ToastUtils;

/**
 * The adapter field holds the OrderAdapter; the fragment actually used comes from its host.
 */
public final class UserOrderActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final OrderAdapter adapter;
    public final Order order;

    public UserOrderActionClickListener(OrderAdapter adapter, Order order, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        Order order = this.order;
        OrderAdapter adapter = this.adapter;
        switch (actionType) {
            case 0:
                // getClass() throws NullPointerException right away if host is null.
                OrdersDataSource invoiceCallable = adapter.host;
                invoiceCallable.getClass();
                androidx.fragment.app.Fragment invoiceFragment = invoiceCallable.fragment;
                // requireContext() throws if the host fragment is not attached to a context at
                // click time.
                Intent invoiceIntent = new Intent(invoiceFragment.requireContext(), DetailActivity.class);
                invoiceIntent.putExtra("orderId", order.id);
                // The "focusPay" extra set to true is the only difference from the default
                // branch's intent.
                invoiceIntent.putExtra("focusPay", true);
                invoiceFragment.startActivity(invoiceIntent);
                return;
            case 1:
                OrdersDataSource chatCallable = adapter.host;
                chatCallable.getClass();
                Order.Publisher accepter = order.accepter;
                androidx.fragment.app.Fragment chatFragment = chatCallable.fragment;
                // Without an accepter or its openid there is no chat peer, so the click only shows
                // a toast and starts nothing.
                if (accepter == null || accepter.openid == null) {
                    ToastUtils.show(chatFragment.requireContext(), "师傅信息未加载，请稍后再试");
                    return;
                }
                Intent chatIntent = new Intent(chatFragment.requireContext(), ChatActivity.class);
                chatIntent.putExtra("peerId", order.accepter.openid);
                String peerName = order.accepter.nick;
                // A null nick falls back to "师傅", so the peerName extra is never null.
                if (peerName == null) peerName = "师傅";
                chatIntent.putExtra("peerName", peerName);
                chatIntent.putExtra("orderId", order.id);
                chatFragment.startActivity(chatIntent);
                return;
            default:
                OrdersDataSource detailCallable = adapter.host;
                detailCallable.getClass();
                androidx.fragment.app.Fragment detailFragment = detailCallable.fragment;
                Intent detailIntent = new Intent(detailFragment.requireContext(), DetailActivity.class);
                detailIntent.putExtra("orderId", order.id);
                detailFragment.startActivity(detailIntent);
        }
    }
}
