/*
 * Checked-change listener that holds a mode and a target. In mode 0 the target is cast to
 * ShopStoreActivity and its toggles are refreshed; the switch has no branch for any other mode, so
 * those clicks do nothing.
 */
package app.shop.handlers;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.android.material.chip.Chip;

import app.settings.actions.Dispatcher;

// mode 0: a store switch changed; otherwise the target is a Chip whose group and listener are notified
public final class StoreCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    /**
     * Typed as KeyEvent.Callback, which activities and views both implement; the mode decides the
     * cast.
     */
    public final KeyEvent.Callback target;

    public StoreCheckChangeListener(final KeyEvent.Callback target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (this.mode) {
            case 0: {
                // Pairing mode 0 with a target that is not a ShopStoreActivity throws
                // ClassCastException here.
                final ShopStoreActivity storeActivity = (ShopStoreActivity) this.target;
                // The new checked state is not passed on; the activity rereads its toggles itself.
                storeActivity.refreshToggles();
                break;
            }
        }
    }
}
