package app.shop.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AnimUtils;
import recycler.BaseViewHolder;

/**
 * Holds the views of one order row, looked up once per holder so that binding does no view
 * lookups.
 */
public final class OrderViewHolder extends BaseViewHolder {
    public final View breakdownView;
    public final TextView addressText;
    public final TextView pickupCodeText;
    public final TextView urgeButton, urgeCountText, reorderButton, doneButton, rewardText, profitText, completedLabel, receiverPhoneText, shopNoteText, timeText, receiverNameText;
    public final ImageView pickupPhotoView;
    public final TextView statusText;

    public OrderViewHolder(View view) {
        super(view);
        // These are resource ids that must exist in the row layout inflated by OrderAdapter. A
        // missing id gives null, and binding then fails on that field.
        this.statusText = (TextView) view.findViewById(2131232195);
        this.timeText = (TextView) view.findViewById(2131232226);
        this.receiverNameText = (TextView) view.findViewById(2131232071);
        this.receiverPhoneText = (TextView) view.findViewById(2131232113);
        this.addressText = (TextView) view.findViewById(2131231877);
        this.shopNoteText = (TextView) view.findViewById(2131232075);
        this.rewardText = (TextView) view.findViewById(2131232152);
        this.profitText = (TextView) view.findViewById(2131231911);
        this.pickupCodeText = (TextView) view.findViewById(2131232115);
        this.urgeButton = (TextView) view.findViewById(2131230998);
        this.urgeCountText = (TextView) view.findViewById(2131232250);
        this.pickupPhotoView = (ImageView) view.findViewById(2131231340);
        this.breakdownView = view.findViewById(2131230851);
        this.reorderButton = (TextView) view.findViewById(2131230963);
        this.doneButton = (TextView) view.findViewById(2131230938);
        this.completedLabel = (TextView) view.findViewById(2131232260);
        // Press feedback applies to the whole row with factor 0.99 and a decelerating
        // interpolator.
        AnimUtils.attachPressFeedback(view, 0.99f, AnimUtils.decelerateInterpolator);
    }
}
