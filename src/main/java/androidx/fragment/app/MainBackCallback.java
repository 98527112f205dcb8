package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.zennerix.app.ui.MainActivity;

/**
 * Back on the app's main screen (id 1, the only one): the app goes to the background instead of
 * closing its main screen.
 */
public final class MainBackCallback extends OnBackPressedCallback {
    public final Object captured;
    public final int id;

    public MainBackCallback(Object captured, int id, boolean enabled) {
        super(enabled);
        this.captured = captured;
        this.id = id;
    }

    @Override
    public final void handleOnBackPressed() {
        MainActivity activity = (MainActivity) captured;
        activity.moveTaskToBack(true);
    }
}
