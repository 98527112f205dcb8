/*
 * Sends a shelf on/off change for a menu item when its switch flips. MenuSwitchCallback then
 * records the new state or rebinds the row.
 */
package app.shop.handlers;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.groupbuy.ui.GroupBuyCancelCall;
import recycler.ActionHolder;

public final class ShopSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ActionHolder holder;
    public final JsonObject item;
    public final MenuItemViewHolder viewHolder;

    public ShopSwitchListener(ActionHolder holder, JsonObject item, MenuItemViewHolder viewHolder) {
        this.holder = holder; this.item = item; this.viewHolder = viewHolder;
    }

    @Override public void onCheckedChanged(CompoundButton compound, boolean checked) {
        ShopMenuActivity activity = (ShopMenuActivity) this.holder.host;
        Switch toggle = this.viewHolder.switchView;
        // The switch stays disabled until MenuSwitchCallback re-enables it, blocking another
        // change while the request is pending.
        toggle.setEnabled(false);
        Api.run(new GroupBuyCancelCall(this.item, 1, checked), new MenuSwitchCallback(toggle, activity, this.item, checked));
    }
}
