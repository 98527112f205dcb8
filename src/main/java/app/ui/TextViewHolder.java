/*
 * Row holder whose root view is itself the label, so that view must be a TextView.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class TextViewHolder extends BaseViewHolder {
    public final TextView label;

    public TextViewHolder(View v) {
        super(v);
        this.label = (TextView) v;
    }
}
