package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One card of the user's order list; OrderAdapter finds the views when it creates the holder. */
public final class UserOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView typeView, statusView, titleView, descView, metaView, locationView, priceView;
    public TextView payButton, mapButton, contactButton;
    public LinearLayout actionBar, accepterLayout, pipelineLayout;
    public TextView avatarInitialView;
    public ImageView avatarImageView;
    public TextView accepterNameView, accepterCreditView, accepterStatusView;

    public UserOrderViewHolder(View itemView) {
        super(itemView);
    }
}
