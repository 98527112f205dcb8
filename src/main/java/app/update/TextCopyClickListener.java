package app.update;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.DialogHelper;
import app.ui.ValueListener;

/**
 * Shared click listener; kind selects the branch and the two values are read by kind.
 * 1: a suggested-price chip fills the price input. 2: the price dialog's keep-price button.
 * 14: copies a coupon code to the clipboard.
 */
public final class TextCopyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public TextCopyClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1: {
                EditText input = (EditText) first;
                input.setText(DialogHelper.formatPrice(((Double) second).doubleValue()));
                input.setSelection(input.getText().length());
                break;
            }
            case 2:
                // "仍按原价支付": closes the dialog and passes null, which keeps the current price.
                ((Dialog) first).dismiss();
                ((ValueListener) second).onValue(null);
                break;
            case 14: {
                Context context = (Context) first;
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("code", String.valueOf(second)));
                Toast.makeText(context, "券码已复制", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
