package app.shop.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AnimUtils;
import recycler.BaseViewHolder;

/**
 * Holds one menu row's views. They are looked up once, so binding does not search the layout
 * again.
 */
public final class MenuItemViewHolder extends BaseViewHolder {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView statusView;
    public final TextView timeView;
    public final TextView priceView;
    public final TextView countView;
    public final TextView tagView;
    public final TextView badgeView;
    public final Switch switchView;

    public MenuItemViewHolder(View view) {
        super(view);
        // These IDs must exist in the row layout. If one is missing, findViewById returns null and
        // the field is null.
        this.iconView = (ImageView) view.findViewById(2131231337);
        this.nameView = (TextView) view.findViewById(2131231917);
        this.statusView = (TextView) view.findViewById(2131232071);
        this.timeView = (TextView) view.findViewById(2131231947);
        this.priceView = (TextView) view.findViewById(2131232123);
        this.countView = (TextView) view.findViewById(2131231928);
        this.tagView = (TextView) view.findViewById(2131230897);
        this.badgeView = (TextView) view.findViewById(2131230893);
        this.switchView = (Switch) view.findViewById(2131231799);
        // Adds press feedback with a 0.99 factor to the whole row.
        AnimUtils.attachPressFeedback(view, 0.99f, AnimUtils.decelerateInterpolator);
    }
}
