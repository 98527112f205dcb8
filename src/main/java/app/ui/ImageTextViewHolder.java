/*
 * Row holder that pairs an image with a text label; both fields are assigned outside the
 * constructor.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class ImageTextViewHolder extends BaseViewHolder {
    public ImageView icon;
    public TextView label;

    public ImageTextViewHolder(View v) {
        super(v);
    }
}
