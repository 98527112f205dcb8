/*
 * Holds one chip's text view, which ChipAdapter assigns right after constructing the holder.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class ChipHolder extends BaseViewHolder {
    public TextView chipText;

    public ChipHolder(View view) {
        super(view);
    }
}
