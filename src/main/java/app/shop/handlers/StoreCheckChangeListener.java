package app.shop.handlers;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.android.material.chip.Chip;

import app.settings.actions.Dispatcher;
import app.ui.chip.ChipGroupController;

// mode 0: a store switch changed; otherwise the target is a Chip whose group and listener are notified
public final class StoreCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public StoreCheckChangeListener(final KeyEvent.Callback target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Mode 0 expects a ShopStoreActivity target; any other mode casts the target to Chip, and
        // a wrong type throws ClassCastException.
        switch (this.mode) {
            default: {
                final Chip chip = (Chip) this.target;
                final com.google.android.material.internal.MaterialCheckable.OnCheckedChangeListener listener = chip.onCheckedChangeListenerInternal;
                if (listener != null) {
                    final Dispatcher dispatcher = (Dispatcher) listener;
                    final ChipGroupController controller = (ChipGroupController) dispatcher.target;
                    // Checking calls check; unchecking passes selectionRequired to uncheck.
                    // onCheckedStateChanged runs only when that call returns true.
                    final boolean changed = isChecked ? controller.check(chip)
                            : controller.uncheck(chip, controller.selectionRequired);
                    if (changed) {
                        ((ChipGroupController) dispatcher.target).onCheckedStateChanged();
                    }
                }
                // Runs after the group update, whether or not a group update happened.
                final CompoundButton.OnCheckedChangeListener o = chip.onCheckedChangeListener;
                if (o != null) o.onCheckedChanged(compoundButton, isChecked);
                break;
            }
            case 0: {
                final ShopStoreActivity storeActivity = (ShopStoreActivity) this.target;
                // Refreshes the toggles for either checked state; isChecked is not used here.
                storeActivity.refreshToggles();
                break;
            }
        }
    }
}
