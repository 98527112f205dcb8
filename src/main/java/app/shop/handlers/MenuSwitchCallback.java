package app.shop.handlers;

import android.widget.Switch;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/**
 * Handles the result of a shelf toggle. The switch was disabled before the request and is
 * re-enabled on both outcomes.
 */
public final class MenuSwitchCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final JsonObject item;
    public final boolean onShelf;
    public final Switch toggle;

    public MenuSwitchCallback(Switch toggle, ShopMenuActivity activity, JsonObject item, boolean onShelf) {
        this.activity = activity; this.item = item; this.onShelf = onShelf; this.toggle = toggle;
    }

    @Override public void fail(String message) {
        if (this.activity.isFinishing()) return;
        // Puts the switch back to the state it had before the tap: the row is bound again from the
        // item, whose shelf state is unchanged, so the revert does not send another change.
        this.toggle.setEnabled(true); this.activity.adapter.notifyDataSetChanged();
        ToastUtils.toast(this.activity, message);
    }

    @Override public void ok(Object response) {
        JsonObject body = (JsonObject) response;
        if (this.activity.isFinishing()) return;
        // The cached item records the new shelf state only after the server accepts it.
        this.item.addProperty("onShelf", this.onShelf);
        this.toggle.setEnabled(true);
        ToastUtils.toast(this.activity, this.onShelf ? "已上架" : "已下架");
    }
}
