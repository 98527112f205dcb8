/*
 * Holds the views of one conversation row, looked up once by id when the holder is created so
 * binding needs no further lookups. The row also gets press feedback that scales it to 0.96 with
 * an overshoot interpolator. The layout should contain all six ids, because findViewById returns
 * null for a missing one and that field then stays null.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;

import app.ui.AnimUtils;
import recycler.BaseViewHolder;

public final class ConversationHolder extends BaseViewHolder {
    public final TextView nameText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView countText;
    public final TextView priceText;
    public final TextView statusText;

    public ConversationHolder(View view) {
        super(view);
        AnimUtils.attachPressFeedback(view, 0.96f, AnimUtils.overshootInterpolator);
        this.nameText = view.findViewById(R.id.conversationName);
        this.subtitleText = view.findViewById(R.id.conversationSubtitle);
        this.timeText = view.findViewById(R.id.conversationTime);
        this.countText = view.findViewById(R.id.conversationCount);
        this.priceText = view.findViewById(R.id.conversationPrice);
        this.statusText = view.findViewById(R.id.conversationStatus);
    }
}
