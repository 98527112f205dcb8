/*
 * Static helpers for reading trimmed text from fields, inflating row layouts and building short
 * strings from text and numbers. The several text readers all return the same trimmed value from
 * textOf.
 */
package app.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Text-field and string helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    /** The field's text without surrounding blanks. */
    public static String textOf(TextView view) {
        // trim removes only characters up to U+0020, so a full-width space (U+3000) at either end
        // stays.
        return view.getText().toString().trim();
    }

    public static String getText(TextView view) {
        return textOf(view);
    }

    public static String text(TextView view) {
        return textOf(view);
    }

    public static String trimmedText(TextView view) {
        return textOf(view);
    }

    /** Inflates a row layout from the parent's context. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the return value is root, not the inflated row.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, int n, String c) {
        return a + n + c;
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String join(String a, int n, String c) {
        return a + n + c;
    }

    public static String format(String a, int n, String c) {
        // Plain concatenation, not String.format: format(第, 2, 页) gives 第2页.
        return a + n + c;
    }

    public static String appendAndBuild(StringBuilder sb, int n, char c) {
        return sb.append(n).append(c).toString();
    }
}
