/*
 * Static helpers that join strings and numbers and put formatted amounts or styled text on a
 * TextView. Many methods are the same operation under different names. The String overloads return
 * plain concatenation, while the StringBuilder overloads append into the caller's builder and
 * return its whole content. The three amount setters all format through money with two decimals.
 */
package app.text;

import android.widget.TextView;

import java.util.Locale;

/** Small string-joining and amount-text helpers. */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static String concat(String a, String b) {
        // Null arguments become the text null, as with + in the other overloads: concat(null, "x")
        // gives nullx.
        return String.valueOf(a).concat(String.valueOf(b));
    }

    public static String concat(String a, int b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(StringBuilder sb, String a, String b) {
        // Mutates sb: with sb holding A, concat(sb, B, C) returns ABC and sb keeps ABC, so reusing
        // one builder accumulates text.
        return sb.append(a).append(b).toString();
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatAll(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String append(String a, String b) {
        return a + b;
    }

    public static String append(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendPair(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendInt(StringBuilder sb, int n, String suffix) {
        // Appends the int as decimal digits, e.g. sb holding 共 with 3 and 件 yields 共3件.
        return sb.append(n).append(suffix).toString();
    }

    public static String appendNumber(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static String complete(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }

    public static StringBuilder begin(String prefix, int n, String suffix) {
        // Returns the builder itself rather than a string, so more can be appended before
        // toString.
        return new StringBuilder(prefix).append(n).append(suffix);
    }

    public static StringBuilder prefixed(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static String builder(String a, String b) {
        return a + b;
    }

    public static String enclose(String open, String text, String close) {
        return open + text + close;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String join(String a, int b) {
        return a + b;
    }

    public static String withSuffix(String text, String suffix) {
        return text + suffix;
    }

    /** Shows prefix and the amount with two decimals, e.g. "¥12.50". */
    public static void showAmount(double amount, String prefix, TextView view) {
        view.setText(prefix + money(amount));
    }

    public static void setAmount(double amount, String prefix, TextView view) {
        view.setText(prefix + money(amount));
    }

    public static void setAmountText(double amount, String prefix, TextView view) {
        view.setText(prefix + money(amount));
    }

    /** Sets text, size in sp and colour in one call. */
    public static void style(TextView view, String text, float sizeSp, int color) {
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
    }

    public static void setStyledText(TextView view, String text, float sizeSp, int color) {
        style(view, text, sizeSp, color);
    }

    private static String money(double amount) {
        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale. Rounding
        // is half-up, so 0.125 gives 0.13 and 12.5 gives 12.50.
        return String.format(Locale.CHINA, "%.2f", amount);
    }
}
