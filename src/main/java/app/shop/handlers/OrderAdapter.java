/*
 * Binds the shop's delivery orders into RecyclerView rows, reading items straight from the
 * activity's orders list rather than a copy of its own. Each bind turns one Order into status text
 * and colour, receiver, address, note, fee, an optional cost and profit breakdown, pickup photo
 * and code, and the urge, reorder and pay buttons. Click listeners attached during the bind carry
 * the order and row. Views are reset on each pass because recycled rows keep whatever the previous
 * order left in them.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.order.OrderNavClickListener;
import app.ui.ImageLoader;
import app.ui.MoneyFormat;
import app.text.TextUtil;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.util.Date;
import java.util.List;

public final class OrderAdapter extends RecyclerAdapter {
    public final ShopOrdersActivity activity;

    public OrderAdapter(ShopOrdersActivity shopOrdersActivity) {
        this.activity = shopOrdersActivity;
    }

    @Override
    public final int getItemCount() {
        // Counts the activity's list directly, so code that changes that list must then notify the
        // adapter, as ShopOrdersCallback does.
        return this.activity.orders.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) baseViewHolder;
        ShopOrdersActivity shopOrdersActivity = this.activity;
        Order order = (Order) shopOrdersActivity.orders.get(i);
        String status = order.status;
        if (status == null) {
            // A null status becomes empty, so every equals check below fails and the label comes
            // from Order.label("").
            status = "";
        }
        // shop_confirm gets a fixed label here instead of the one from Order.label.
        String label = "shop_confirm".equals(status) ? "历史待确认" : Order.label(status);
        TextView textView = orderViewHolder.statusText;
        textView.setText(label);
        boolean unpaid = "unpaid".equals(status);
        boolean closed = "cancelled".equals(status) || "closed".equals(status);
        boolean done = "done".equals(status);
        // Colour priority runs unpaid or shop_confirm first, then cancelled or closed, then done.
        // Every other status, such as open or doing, gets the last value.
        textView.setTextColor((unpaid || "shop_confirm".equals(status)) ? -552951 : closed ? -9011564 : done ? -15550614 : -16736642);
        // A timestamp of zero or less shows no time instead of the epoch date.
        orderViewHolder.timeText.setText(order.ts > 0 ? shopOrdersActivity.dateFormat.format(new Date(order.ts)) : "");
        Order.Receiver receiver = order.receiver;
        TextView phoneText = orderViewHolder.receiverPhoneText;
        TextView nameText = orderViewHolder.receiverNameText;
        if (receiver != null) {
            String name = receiver.name;
            if (name == null) {
                name = "";
            }
            nameText.setText(name);
            String phone = order.receiver.phone;
            if (phone == null) {
                phone = "";
            }
            phoneText.setText(phone);
        } else {
            // Without a receiver object, a placeholder name is shown and the phone is cleared, so
            // no phone from a recycled row stays visible.
            nameText.setText("顾客");
            phoneText.setText("");
        }
        String toLocation = order.toLocation;
        if (toLocation == null) {
            toLocation = "";
        }
        orderViewHolder.addressText.setText(toLocation);
        String shopNote = order.shopNote;
        if (shopNote == null) {
            shopNote = "";
        }
        TextView shopNoteText = orderViewHolder.shopNoteText;
        // The note row is hidden when empty, but its text is still set on every bind.
        shopNoteText.setVisibility(shopNote.isEmpty() ? View.GONE : View.VISIBLE);
        shopNoteText.setText("物品说明：".concat(shopNote));
        StringBuilder sb = new StringBuilder("配送费 ¥");
        Double reward = order.reward;
        // A missing reward prints as zero through MoneyFormat.
        sb.append(MoneyFormat.format(reward == null ? 0.0d : reward.doubleValue()));
        orderViewHolder.rewardText.setText(sb.toString());
        Order.FromShop fromShop = order.fromShop;
        String pickupPhoto = fromShop == null ? "" : fromShop.pickupPhoto;
        if (pickupPhoto == null) {
            pickupPhoto = "";
        }
        Order.ShopBreakdown shopBreakdown = order.shopBreakdown;
        List<Order.ShopBreakdownItem> items = shopBreakdown == null ? null : shopBreakdown.items;
        // The breakdown block needs a non-null, non-empty items list. The amounts shown below come
        // from the breakdown object itself, not from the items.
        boolean hasBreakdown = (items == null || items.isEmpty()) ? false : true;
        View view = orderViewHolder.breakdownView;
        int breakdownVisibility = hasBreakdown ? 0 : 8;
        view.setVisibility(breakdownVisibility);
        int photoVisibility = pickupPhoto.isEmpty() ? 8 : 0;
        ImageView imageView = orderViewHolder.pickupPhotoView;
        imageView.setVisibility(photoVisibility);
        if (pickupPhoto.isEmpty()) {
            // Clearing the listener keeps a recycled row from opening the previous order's photo.
            imageView.setOnClickListener(null);
        } else {
            ImageLoader.loadUrl(pickupPhoto, imageView, 10.0f);
            // The tap listener is ActionClickListener code 7, carrying this photo URL.
            imageView.setOnClickListener(new ActionClickListener(7, this, pickupPhoto));
        }
        if (hasBreakdown) {
            Double orderReward = order.reward;
            double platformFee = orderReward == null ? 0.0d : orderReward.doubleValue();
            Order.FromShop shop = order.fromShop;
            double posterFee = shop == null ? 0.0d : shop.posterFee;
            Order.ShopBreakdown breakdown = order.shopBreakdown;
            // breakdown cannot be null here, since hasBreakdown required items from it. Example:
            // goods 50, poster fee 5, cost 30 and reward 8 give subtotal 50 + 5 - 30 = 25 and a
            // shown profit of 25 - 8 = 17.
            double subtotal = (breakdown.goodsAmount + posterFee) - breakdown.costAmount;
            StringBuilder profitBuilder = new StringBuilder("货款 ¥");
            profitBuilder.append(MoneyFormat.format(breakdown.goodsAmount));
            profitBuilder.append("  ·  线下配送 ¥");
            profitBuilder.append(MoneyFormat.format(posterFee));
            profitBuilder.append("  ·  货品成本 ¥");
            profitBuilder.append(MoneyFormat.format(breakdown.costAmount));
            profitBuilder.append("  ·  平台跑腿 ¥");
            profitBuilder.append(MoneyFormat.format(platformFee));
            profitBuilder.append("\n本单利润 ¥");
            profitBuilder.append(MoneyFormat.format(subtotal - platformFee));
            orderViewHolder.profitText.setText(profitBuilder.toString());
        }
        String pickupCode = order.pickupCode;
        if (pickupCode == null) {
            pickupCode = "";
        }
        // The pickup code shows only when it is present and not yet verified; once verified, the
        // row hides it.
        boolean showPickupCode = (pickupCode.isEmpty() || order.pickupCodeVerified) ? false : true;
        TextView pickupCodeText = orderViewHolder.pickupCodeText;
        pickupCodeText.setVisibility(showPickupCode ? View.VISIBLE : View.GONE);
        if (showPickupCode) {
            pickupCodeText.setText("取件码 " + pickupCode + "（师傅取件时出示，勿提前告知）");
        }
        TextView urgeCountText = orderViewHolder.urgeCountText;
        urgeCountText.setVisibility(order.urgeCount > 0 ? View.VISIBLE : View.GONE);
        if (order.urgeCount > 0) {
            urgeCountText.setText("已催 " + order.urgeCount + " 次");
        }
        // Urging is offered only for open and doing orders.
        boolean canUrge = "open".equals(status) || "doing".equals(status);
        TextView urgeButton = orderViewHolder.urgeButton;
        urgeButton.setVisibility(canUrge ? View.VISIBLE : View.GONE);
        // The old listener is removed before the status check, so a hidden button on a recycled
        // row keeps no listener from another order.
        urgeButton.setOnClickListener(null);
        if (canUrge) {
            // The button is enabled again on each bind, since a recycled row's button may have
            // been left disabled.
            urgeButton.setEnabled(true);
            String urgeLabel = order.urgeCount > 0 ? "再次催单" : "催单";
            // The label depends on urgeCount: zero gives 催单 and any positive count gives 再次催单.
            urgeButton.setText(urgeLabel);
            urgeButton.setOnClickListener(new OrderActionClickListener(this, order, orderViewHolder, 1));
        }
        // The reorder listener is attached for every status; this bind never changes the reorder
        // button's visibility.
        OrderActionClickListener orderActionClickListener = new OrderActionClickListener(this, order, orderViewHolder, 0);
        TextView reorderButton = orderViewHolder.reorderButton;
        reorderButton.setOnClickListener(orderActionClickListener);
        OrderNavClickListener orderNavClickListener = new OrderNavClickListener(order, 1);
        orderViewHolder.itemView.setOnClickListener(orderNavClickListener);
        // The pay button and the unpaid label are both shown only for unpaid orders; 0 is
        // View.VISIBLE and 8 is View.GONE.
        int doneVisibility = unpaid ? 0 : 8;
        TextView doneButton = orderViewHolder.doneButton;
        doneButton.setVisibility(doneVisibility);
        int labelVisibility = unpaid ? 0 : 8;
        orderViewHolder.completedLabel.setVisibility(labelVisibility);
        // This is read after the urge visibility was set above, so it reflects this order's
        // status.
        boolean urgeVisible = urgeButton.getVisibility() == View.VISIBLE;
        // The first visible action gets the highlighted style
        TextView primaryButton = unpaid ? doneButton : urgeVisible ? urgeButton : reorderButton;
        TextView[] textViewArr = {doneButton, urgeButton, reorderButton};
        // All three buttons are restyled on each bind, so a button highlighted for an earlier
        // order returns to the plain background and colour.
        for (int index = 0; index < 3; index++) {
            TextView button = textViewArr[index];
            boolean primary = button == primaryButton;
            button.setBackgroundResource(primary ? R.drawable.bg_btn_primary : R.drawable.bg_btn_plain);
            button.setTextColor(ContextCompat.getColor(shopOrdersActivity, primary ? R.color.shop_on_primary : R.color.shop_status_open));
        }
        if (unpaid) {
            // Only unpaid rows attach a listener here, using ActionClickListener code 6 with the
            // order.
            doneButton.setOnClickListener(new ActionClickListener(6, this, order));
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int i) {
        // Each row is a fresh item_shop_order layout wrapped in an OrderViewHolder.
        return new OrderViewHolder(TextUtil.inflate(recyclerView, R.layout.item_shop_order, recyclerView, false));
    }
}
