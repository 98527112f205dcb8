/*
 * Holds the views of one menu item row, looked up once when the holder is created so binding code
 * can reuse them. It also adds press feedback to the whole row.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.AnimUtils;
import recycler.BaseViewHolder;
import com.zennerix.app.R;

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
        this.iconView = view.findViewById(R.id.menu_item_icon);
        this.nameView = view.findViewById(R.id.menu_item_name);
        // statusView and timeView use the ids row_name and tv_desc rather than menu_item_ ids, so
        // the row layout must contain views with those ids.
        this.statusView = view.findViewById(R.id.row_name);
        this.timeView = view.findViewById(R.id.tv_desc);
        this.priceView = view.findViewById(R.id.menu_item_price);
        this.countView = view.findViewById(R.id.menu_item_count);
        this.tagView = view.findViewById(R.id.menu_item_tag);
        this.badgeView = view.findViewById(R.id.menu_item_badge);
        this.switchView = view.findViewById(R.id.menu_item_switch);
        // The press feedback is attached to the whole row view, not to a single child.
        AnimUtils.attachPressFeedback(view, 0.99f, AnimUtils.decelerateInterpolator);
    }
}
