/*
 * Binds the worker's accepted orders to cards. onCreateViewHolder finds each view and stores it in
 * the holder. onBindViewHolder maps the status to a label and colour and assembles the address,
 * notes, distance, elapsed minutes and price. Each card gets three OrderActionClickListener
 * instances built with this adapter, action codes 1, 0 and 3.
 */
package app.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import java.util.ArrayList;
import java.util.Locale;

import app.util.ToastUtils;

/** 师傅已接订单的卡片：点卡片看详情，左键联系用户，右键提交完成。 */
public final class OrderListAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    public final OrderActionCallback callback;
    public final ArrayList<Order> items = new ArrayList<>();

    public OrderListAdapter(OrderActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Full reset, the same as notifyDataChanged; both redraw every row.
     */
    public final void notifyReset() {
        notifyDataSetChanged();
    }

    /**
     * Used for appended pages, where start is the index of the first new item in items.
     */
    public final void notifyRangeInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    public final void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** 已接单时长等随时间变化的文字重绑。 */
    public final void refreshView() {
        // Rebinds every row so the elapsed-minutes text is recomputed.
        if (!items.isEmpty()) notifyItemRangeChanged(0, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_worker_order, parent, false);
        OrderViewHolder h = new OrderViewHolder(v);
        h.titleText = v.findViewById(R.id.worker_order_title);
        h.statusText = v.findViewById(R.id.worker_order_status);
        h.addressText = v.findViewById(R.id.worker_order_address);
        h.remarkText = v.findViewById(R.id.worker_order_remark);
        h.extraText = v.findViewById(R.id.worker_order_extra);
        h.distanceText = v.findViewById(R.id.worker_order_distance);
        h.timeText = v.findViewById(R.id.worker_order_time);
        h.countText = v.findViewById(R.id.worker_order_count);
        h.priceText = v.findViewById(R.id.worker_order_price);
        h.leftLayout = v.findViewById(R.id.worker_order_left);
        h.rightLayout = v.findViewById(R.id.worker_order_right);
        h.actionText = v.findViewById(R.id.worker_order_action);
        return h;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder h, int position) {
        Order o = items.get(position);
        // A Java switch on a null String throws NullPointerException, so null is mapped to ""
        // first.
        String status = o.status == null ? "" : o.status;
        h.titleText.setText(o.title);
        int color;
        String label;
        switch (status) {
            case "doing":
                label = "服务中";
                color = 0xFF009E7E;
                break;
            case "confirming":
                label = "待用户确认";
                color = 0xFFB5590B;
                break;
            case "done":
                label = "已完成";
                color = 0xFF8A93A6;
                break;
            case "cancelled":
                label = "已取消";
                color = 0xFF8A93A6;
                break;
            // Unrecognised statuses, including "", take their text from Order.label and a neutral
            // colour.
            default:
                label = Order.label(status);
                color = 0xFF5F677A;
                break;
        }
        h.statusText.setText(label);
        h.statusText.setBackgroundColor(color);

        // Uses the hall adapter's blank check and the same precedence: placeTitle, then location,
        // then 地点待沟通.
        String place = !app.data.request.OrderListAdapter.isBlank(o.placeTitle) ? o.placeTitle
                : (app.data.request.OrderListAdapter.isBlank(o.location) ? "地点待沟通" : o.location);
        String addr = "📍 " + place;
        if (!app.data.request.OrderListAdapter.isBlank(o.destTitle)) addr += "\n🏁 " + o.destTitle;
        h.addressText.setText(addr);
        h.remarkText.setText(o.desc);
        h.remarkText.setVisibility(app.data.request.OrderListAdapter.isBlank(o.desc) ? View.GONE : View.VISIBLE);

        StringBuilder extra = new StringBuilder();
        // The delivery-code note shows only while a code is required and not yet verified.
        if (o.deliverCodeRequired && !o.deliverCodeVerified) extra.append("需核验送件码 ");
        if ("pickup_deliver".equals(o.proofMode)) extra.append("需取件/送达留证 ");
        if (o.hasPendingNegotiation()) extra.append("有待处理的协商 ");
        // The trailing space is trimmed; visibility depends on whether anything was appended.
        h.extraText.setText(extra.toString().trim());
        h.extraText.setVisibility(extra.length() == 0 ? View.GONE : View.VISIBLE);

        // Road distance is preferred over straight-line distance; with neither, the text is empty.
        Double km = o.roadKm != null ? o.roadKm : o.distanceKm;
        h.distanceText.setText(km == null ? "" : String.format(Locale.US, "%.1f km", km));
        // Elapsed minutes are clamped to at least 1 once acceptedAt is set, so 30 s gives 1 and
        // 150 s gives 2. An acceptedAt of 0 shows only 已接单.
        long mins = o.acceptedAt > 0 ? Math.max(1L, (System.currentTimeMillis() - o.acceptedAt) / 60000L) : 0L;
        h.timeText.setText(mins > 0 ? "已接单 " + mins + " 分钟" : "已接单");
        // With no urges the text is set to an empty string rather than hidden.
        h.countText.setText(o.urgeCount > 0 ? "催单 " + o.urgeCount + " 次" : "");
        h.priceText.setText(o.reward == null ? "面议" : "¥" + ToastUtils.formatMoney(o.reward));

        // The submit button is shown only for "doing"; every other status hides it.
        boolean canSubmit = "doing".equals(status);
        h.rightLayout.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        // pickup_deliver orders label the button 送达完成 instead of 提交完成.
        h.actionText.setText("pickup_deliver".equals(o.proofMode) ? "送达完成" : "提交完成");
        // Action codes are 1 for the left button, 0 for the right button and 3 for the whole card.
        h.leftLayout.setOnClickListener(new OrderActionClickListener(this, o, 1));
        h.rightLayout.setOnClickListener(new OrderActionClickListener(this, o, 0));
        h.itemView.setOnClickListener(new OrderActionClickListener(this, o, 3));
    }
}
