/*
 * Hides a hint as soon as any text changes. When a box then holds one character, it moves focus
 * forward across a row of single-character code boxes.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class CodeInputWatcher implements TextWatcher {
    public final TextView hint;
    public final EditText[] digits;

    public CodeInputWatcher(TextView hint, EditText[] digits) {
        this.hint = hint;
        this.digits = digits;
    }

    @Override public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        hint.setVisibility(View.GONE);
    }

    /** Moves focus to the next empty digit box once a digit has been typed. */
    @Override public final void afterTextChanged(Editable editable) {
        // Compares boxes 0 to 4 with the box after each, so the array needs at least six entries.
        // Focus goes to the first empty box that follows a filled one, which is not always the box
        // just typed in.
        if (editable.length() != 1) return;
        for (int i = 0; i < 5; i++)
            if (digits[i].getText().length() == 1 && digits[i + 1].getText().length() == 0) {
                digits[i + 1].requestFocus();
                break;
            }
    }
}
