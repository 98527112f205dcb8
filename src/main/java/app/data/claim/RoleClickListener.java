/*
 * Passes a fixed role string to the option listener: index 0 sends "personal", and any other index
 * sends "company".
 */
package app.data.claim;

import android.view.View;

import java.util.function.Consumer;

import app.ui.OptionSelectListener;

public final class RoleClickListener implements View.OnClickListener {

    public final int index;

    public final Consumer callback;

    public RoleClickListener(OptionSelectListener listener, int index) {
        this.index = index;
        this.callback = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.callback.accept("personal");
                return;
            default:
                this.callback.accept("company");
                return;
        }
    }
}
