/*
 * Holds the child views of one shop order row so OrderAdapter can fill them on each bind without
 * repeated lookups. Every lookup happens once in the constructor, which also adds press feedback
 * to the whole row.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AnimUtils;
import recycler.BaseViewHolder;
import com.zennerix.app.R;

public final class OrderViewHolder extends BaseViewHolder {
    public final View breakdownView;
    public final TextView addressText;
    public final TextView pickupCodeText;
    /**
     * Some names differ from their layout ids. doneButton is found by order_pay and completedLabel
     * by order_unpaid_label, and OrderAdapter shows both only for unpaid orders.
     */
    public final TextView urgeButton, urgeCountText, reorderButton, doneButton, rewardText, profitText, completedLabel, receiverPhoneText, shopNoteText, timeText, receiverNameText;
    /**
     * This view is hidden by OrderAdapter when the order has no pickup photo.
     */
    public final ImageView pickupPhotoView;
    public final TextView statusText;

    public OrderViewHolder(View view) {
        super(view);
        this.statusText = view.findViewById(R.id.order_status);
        this.timeText = view.findViewById(R.id.order_time);
        this.receiverNameText = view.findViewById(R.id.row_name);
        this.receiverPhoneText = view.findViewById(R.id.order_phone);
        this.addressText = view.findViewById(R.id.order_address);
        this.shopNoteText = view.findViewById(R.id.order_note);
        this.rewardText = view.findViewById(R.id.order_reward);
        this.profitText = view.findViewById(R.id.order_profit);
        this.pickupCodeText = view.findViewById(R.id.order_pickup_code);
        this.urgeButton = view.findViewById(R.id.order_urge);
        this.urgeCountText = view.findViewById(R.id.order_urge_count);
        this.pickupPhotoView = view.findViewById(R.id.order_pickup_photo);
        this.breakdownView = view.findViewById(R.id.order_breakdown);
        this.reorderButton = view.findViewById(R.id.order_reorder);
        this.doneButton = view.findViewById(R.id.order_pay);
        this.completedLabel = view.findViewById(R.id.order_unpaid_label);
        // Press feedback, with the value 0.99 and a decelerate interpolator, goes on the row's
        // root view. That is the same view that OrderAdapter gives the navigation click listener.
        AnimUtils.attachPressFeedback(view, 0.99f, AnimUtils.decelerateInterpolator);
    }
}
