/*
 * Opens the order detail screen for a tapped hall card by starting DetailActivity with the order's
 * id under the extra key "orderId".
 */
package app.data.request;

import android.content.Intent;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 大厅卡片的宿主：点卡片打开订单详情。 */
public final class HallOrderListener {
    public final HallFragment fragment;

    public HallOrderListener(HallFragment fragment) {
        this.fragment = fragment;
    }

    public final void open(Order order) {
        // requireContext() throws when the fragment is detached, so taps that arrive after
        // detaching are dropped here.
        if (!fragment.isAdded()) return;
        Intent intent = new Intent(fragment.requireContext(), DetailActivity.class);
        intent.putExtra("orderId", order.id);
        fragment.startActivity(intent);
    }
}
