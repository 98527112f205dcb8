/*
 * Routes a choice from an address list. The index equal to addressItemIndex opens the address book
 * in pick mode through the activity's launcher. Any other in-range index fills the form from the
 * matching JSON entry of items, and sendMode is passed to fillAddress unchanged.
 */
package app.publish;

import android.content.Intent;

import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class AddressPickConsumer implements Consumer {
    public final PublishActivity activity;

    public final int addressItemIndex;

    public final List items;

    public final boolean sendMode;

    public AddressPickConsumer(PublishActivity activity, int addressItemIndex, List items, boolean sendMode) {
        this.activity = activity;
        this.addressItemIndex = addressItemIndex;
        this.items = items;
        this.sendMode = sendMode;
    }

    @Override
    public final void accept(Object value) {
        Integer choice = (Integer) value;
        // Null or negative choices do nothing.
        if (choice == null || choice.intValue() < 0)
            return;
        PublishActivity activity = this.activity;
        if (choice.intValue() == this.addressItemIndex) {
            // Open the address book to pick a saved address
            activity.addressPickLauncher.launch(new Intent(activity, AddressesActivity.class).putExtra("pick", true));

        } else {
            int position = choice;
            List items = this.items;
            // The special index is checked first, so it takes precedence even if it also falls
            // inside items. An index past the end of items is ignored.
            if (position < items.size()) {
                activity.fillAddress((JsonObject) items.get(choice), this.sendMode);
            }
        }
    }
}
