/*
 * Exercises the app's ContentReceiver and ContentInputConnection with real EditText fields. The
 * first test pastes clips and checks three things: the selection is replaced, items are joined by
 * a newline, and styles are dropped only when the plain-text flag is set. Keyboard-sourced content
 * is handed back untouched. The second test commits keyboard content and checks that it reaches
 * the field's receive-content listener as a clip carrying the URI, MIME type, link and the
 * original info.
 */
package app.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.view.touch.ContentReceiver;

/** C44: paste into a text field (plain-text flag, several items) and rich content committed by the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ContentInputTest {

    @Test
    public void pasteReplacesSelectionJoinsItemsAndDropsStylesOnlyForPlainText() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        ContentReceiver receiver = new ContentReceiver();
        SpannableString bold = new SpannableString("粗体");
        // A bold span over both characters, so counting StyleSpans afterwards shows whether
        // styling survived.
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);

        field.setText("你好世界");
        // The selection covers the last two characters, so the paste replaces them and keeps 你好.
        field.setSelection(2, 4);
        ClipData clip = new ClipData("paste", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(bold));
        clip.addItem(new ClipData.Item("第二段"));
        // A null return means the receiver consumed the whole payload and passed nothing on.
        assertNull(receiver.onReceiveContent(field, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD)
                .setFlags(ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT).build()));
        assertEquals("你好粗体\n第二段", field.getText().toString());
        // With FLAG_CONVERT_TO_PLAIN_TEXT the bold span from the first item is gone.
        assertEquals(0, field.getText().getSpans(0, field.length(), StyleSpan.class).length);

        field.setText("");
        ClipData styled = ClipData.newPlainText("paste", bold);
        assertNull(receiver.onReceiveContent(field, new ContentInfoCompat.Builder(styled, ContentInfoCompat.SOURCE_CLIPBOARD).build()));
        // The same styled text pasted without the flag keeps its one span.
        assertEquals(1, field.getText().getSpans(0, field.length(), StyleSpan.class).length);

        // content from the keyboard is left to the input connection
        ContentInfoCompat fromIme = new ContentInfoCompat.Builder(styled, ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        // Returning the very same object means the receiver declined it, and the field still holds
        // 粗体 from the previous paste.
        assertSame(fromIme, receiver.onReceiveContent(field, fromIme));
        assertEquals("粗体", field.getText().toString());
    }

    @Test
    public void keyboardContentReachesTheFieldsReceiverAsAClip() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        InputContentInfo sticker = new InputContentInfo(Uri.parse("content://kb/sticker.png"),
                new ClipDescription("sticker", new String[]{"image/png"}), Uri.parse("https://kb.example/s/1"));

        // no receiver for images: the wrapped connection is asked instead
        ContentInputConnection plain = new ContentInputConnection(field.onCreateInputConnection(new EditorInfo()), new ActionDispatcher(0, field));
        // No listener accepts images yet, so the commit falls through to the wrapped connection,
        // which returns false.
        assertFalse(plain.commitContent(sticker, 0, null));

        ContentInfoCompat[] got = new ContentInfoCompat[1];
        ViewCompat.setOnReceiveContentListener(field, new String[]{"image/*"}, (v, payload) -> {
            got[0] = payload;
            return null;
        });
        ContentInputConnection ic = new ContentInputConnection(field.onCreateInputConnection(new EditorInfo()), new ActionDispatcher(0, field));
        // With an image listener registered the commit succeeds; the read-permission grant flag is
        // passed along with it.
        assertTrue(ic.commitContent(sticker, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null));
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, got[0].getSource());
        assertEquals(Uri.parse("content://kb/sticker.png"), got[0].getClip().getItemAt(0).getUri());
        assertEquals("image/png", got[0].getClip().getDescription().getMimeType(0));
        assertEquals(Uri.parse("https://kb.example/s/1"), got[0].getLinkUri());
        // The original InputContentInfo travels in the extras under the androidx key, so a
        // receiver can still reach it.
        assertNotNull(got[0].getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }
}
