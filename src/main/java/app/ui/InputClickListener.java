package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.function.Consumer;

/** 输入弹窗的确认键：取输入文字（去空白），非空时关闭弹窗并交给 callback。 */
public final class InputClickListener implements View.OnClickListener {
    public final EditText input;
    public final Dialog dialog;
    public final Consumer callback;

    /** The amount dialog's form: the callback gets the number typed, as a Double. */
    public final boolean amount;

    public InputClickListener(EditText input, Dialog dialog, Consumer callback) {
        this.input = input;
        this.dialog = dialog;
        this.callback = callback;
        this.amount = true;
    }

    public InputClickListener(Dialog dialog, Consumer callback, EditText input) {
        this.input = input;
        this.dialog = dialog;
        this.callback = callback;
        this.amount = false;
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            input.requestFocus();
            return;
        }
        Object value = text;
        if (amount) {
            try {
                value = Double.valueOf(text);
            } catch (NumberFormatException e) {
                input.requestFocus();
                return;
            }
        }
        dialog.dismiss();
        if (callback != null) callback.accept(value);
    }
}
