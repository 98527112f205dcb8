/*
 * Pastes received content into an editable TextView. Payloads from source 2 are returned
 * unhandled. Otherwise each clip item is converted to text, plain or styled depending on flag 1.
 * The first non-null item replaces the current selection and each later one is added after a
 * newline. Everything is then reported as consumed.
 */
package app.view.touch;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class ContentReceiver implements OnReceiveContentListener {

  private static final String TAG = "ReceiveContent";

  @Override
  public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "onReceive: " + payload);
    }
    // Content from source 2 is passed back unhandled.
    if (payload.getSource() == 2) {
      return payload;
    }
    ContentInfoCompat content = payload;
    ClipData clip = content.getClip();
    int flags = content.getFlags();
    // The host view must be a TextView whose text is an Editable; any other view fails these
    // casts.
    TextView tv = (TextView) view;
    Editable editable = (Editable) tv.getText();
    Context context = tv.getContext();
    boolean didFirst = false;
    for (int i = 0; i < clip.getItemCount(); i++) {
      // Flag 1 asks for plain text.
      CharSequence itemText = (flags & 1) != 0 ? clip.getItemAt(i)
          .coerceToText(context) : clip.getItemAt(i).coerceToStyledText(context);
      // coerceToText can still return styled text, so toString drops its spans when plain text is
      // asked for.
      if ((flags & 1) != 0 && itemText instanceof Spanned) {
        itemText = itemText.toString();
      }
      // A null item is skipped without setting didFirst, so the next non-null item still replaces
      // the selection.
      if (itemText != null) {
        if (!didFirst) {
          int selStart = Selection.getSelectionStart(editable);
          int selEnd = Selection.getSelectionEnd(editable);
          // With no selection both ends are -1, so clamping to 0 inserts at the start. Example:
          // selection 5..2 gives min 2 and max 5.
          int min = Math.max(0, Math.min(selStart, selEnd));
          int max = Math.max(0, Math.max(selStart, selEnd));
          // This puts the cursor at the end of the range before it is replaced, and later items go
          // wherever the selection end then lies.
          Selection.setSelection(editable, max);
          editable.replace(min, max, itemText);
          didFirst = true;
        } else {
          // Each later item goes at the current selection end, after a newline.
          editable.insert(Selection.getSelectionEnd(editable), "\n");
          editable.insert(Selection.getSelectionEnd(editable), itemText);
        }
      }
    }
    // Returning null tells the caller that nothing is left for default handling, even when the
    // clip had no items.
    return null;
  }

}
