/*
 * One click handler for several rows of the detail screen, where the index decides what the stored
 * text means. Index 0 treats it as a navigation label and reads the order's coordinates at click
 * time, so activity.order must be set by then. Index 1 dials the text as a number, and 2 opens the
 * ticket screen with it as the "ticketId" extra. Any other index copies the text.
 */
package app.data.claim;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;

public final class ItemClickListener implements View.OnClickListener {

    public final DetailActivity activity;

    public final int index;

    public final String text;

    public ItemClickListener(DetailActivity detailActivity, String str, int i) {
        this.index = i;
        this.text = str;
        this.activity = detailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                DetailActivity detailActivity = this.activity;
                detailActivity.openNavigation(detailActivity.order.lat, detailActivity.order.lng, this.text);
                return;
            case 1:
                DetailActivity detailActivity2 = this.activity;
                detailActivity2.callNumber(this.text);
                return;
            case 2:
                DetailActivity detailActivity3 = this.activity;
                detailActivity3.startActivity(new Intent(detailActivity3, TicketActivity.class).putExtra("ticketId", this.text));
                return;
            default:
                DetailActivity detailActivity4 = this.activity;
                detailActivity4.copyText(this.text);
                return;
        }
    }
}
