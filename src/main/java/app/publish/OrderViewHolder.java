/*
 * Holds the title, price and date views of an order row; the constructor does not set them, so
 * they start null.
 */
package app.publish;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class OrderViewHolder extends BaseViewHolder {
        public TextView titleText;
        public TextView priceText;
        public TextView dateText;
        
        public OrderViewHolder(View itemView) {
            super(itemView);
        }
    }
