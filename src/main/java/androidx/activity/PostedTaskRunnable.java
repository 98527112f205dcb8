package androidx.activity;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import app.order.WorkerOrderListFragment;
import app.view.touch.EdgeScrollTouchListener;
import app.view.touch.ScrollState;

/**
 * The app's posted and repeating Runnables, one per selector; captured is the screen or helper
 * that posts it.
 */
public final class PostedTaskRunnable implements Runnable {
    public final int selector;
    public final Object captured;

    public PostedTaskRunnable(int selector, Object captured) {
        this.selector = selector;
        this.captured = captured;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 4: {
                // One step of EdgeScrollTouchListener's scrolling; it reposts itself until the
                // scroll ends.
                EdgeScrollTouchListener l = (EdgeScrollTouchListener) captured;
                if (!l.scrolling) return;
                ScrollState state = l.scrollState;
                if (l.animating) {
                    l.animating = false;
                    state.start();
                }
                if (state.isFinished() || !l.canScrollList()) {
                    l.scrolling = false;
                    return;
                }
                if (l.pressed) {
                    // The list must not take the held pointer as a tap on a row.
                    l.pressed = false;
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                    l.view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                state.computeScrollDelta();
                l.listView.scrollListBy(state.deltaY);
                l.view.postOnAnimation(this);
                return;
            }
            case 11: {
                // Chat heartbeat: reloads the messages every 15 s while the chat is in front.
                ChatActivity chat = (ChatActivity) captured;
                ChatActivity.loadHistory(chat);
                chat.handler.postDelayed(this, 15000L);
                return;
            }
            case 12: {
                // Auto refresh of the accepted-orders list every 60 s while it is resumed.
                WorkerOrderListFragment fragment = (WorkerOrderListFragment) captured;
                if (!fragment.isAdded()) return;
                fragment.refreshOrders();
                fragment.mainHandler.postDelayed(this, 60000L);
                return;
            }
            case 13: {
                // The map has not reported loaded within 8 s: tracking starts without waiting.
                WorkerMapActivity map = (WorkerMapActivity) captured;
                if (map.destroyed || map.trackingStarted) return;
                map.trackingStarted = true;
                if (map.mapHintText != null) map.mapHintText.setText("  ·  地图加载较慢");
                if (map.orderInfo != null) map.updateTracking(map.orderInfo);
                return;
            }
            default: {
                // 14: refreshes the first page of the food orders every 15 s while the screen is
                // in front, without dropping pages loaded beyond it.
                ShopFoodOrdersActivity shop = (ShopFoodOrdersActivity) captured;
                if (!shop.isFinishing()) shop.loadOrders(true, true);
                shop.handler.postDelayed(this, 15000L);
                return;
            }
        }
    }
}
