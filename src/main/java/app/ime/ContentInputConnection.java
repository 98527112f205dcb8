/*
 * Wraps an InputConnection so that content committed by an input method is offered first to
 * ActionDispatcher.commitContentCompat. Only when that returns false does the commit go to the
 * wrapped connection.
 */
package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/** A wrapping InputConnection that intercepts commitContent. */
public final class ContentInputConnection extends InputConnectionWrapper {
    public final ActionDispatcher listener;

    public ContentInputConnection(InputConnection target, ActionDispatcher listener) {
        // Passing false means the wrapped target cannot be replaced later.
        super(target, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Wraps only on API 25 and later with non-null info; otherwise null is handed to the
        // listener.
        InputContentInfoCompat contentInfo = inputContentInfo != null && Build.VERSION.SDK_INT >= 25
                ? InputContentInfoCompat.wrap(inputContentInfo)
                : null;
        if (listener.commitContentCompat(contentInfo, flags, opts)) return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
