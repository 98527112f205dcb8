/*
 * Splits a leading emoji run off titles and status text and maps it to a drawable shown left of
 * the text. leadingEmoji scans code points from the start, and plainText and emojiResFor build on
 * it. applyIcon sizes and places the chosen drawable.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.zennerix.app.R;

/** 标题与状态里的 emoji：拆出前导 emoji，换成图标资源显示。 */
public final class CategoryIcons {
    private CategoryIcons() {
    }

    public static int toPx(Context context, float dp) {
        // Rounds to nearest: 6 dp at density 2.625 is 15.75, which becomes 16 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** 文本开头的 emoji（含变体选择符），没有则为空串。 */
    static String leadingEmoji(String text) {
        if (text == null) return "";
        String s = text.trim();
        int i = 0;
        // The text is trimmed first, so leading spaces do not end the run, but a space after the
        // emoji does: ✅ 已完成 gives ✅.
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if (!isEmojiPart(cp)) break;
            i += Character.charCount(cp);
        }
        return s.substring(0, i);
    }

    private static boolean isEmojiPart(int cp) {
        int type = Character.getType(cp);
        // Any OTHER_SYMBOL counts, including non-emoji signs such as ©, as do the joiner and the
        // variation selector inside sequences.
        return cp == 0xFE0F || cp == 0x200D || type == Character.OTHER_SYMBOL || (cp >= 0x1F000 && cp <= 0x1FAFF);
    }

    /** 去掉前导 emoji 后的文字。 */
    public static String plainText(String text) {
        if (text == null) return "";
        String s = text.trim();
        return s.substring(leadingEmoji(s).length()).trim();
    }

    public static String iconText(String text) {
        return plainText(text);
    }

    /** 状态 emoji 对应的图标，未知为 0。 */
    public static int iconResFor(String token) {
        String t = token == null ? "" : token.replace("\uFE0F", "").trim();
        // Only empty input gives 0; any other token not listed, e.g. 📦, gets the info icon.
        if (t.isEmpty()) return 0;
        if (t.equals("⚠") || t.equals("❗") || t.equals("⏳")) return R.drawable.ic_status_warn;
        if (t.equals("🚫") || t.equals("❌") || t.equals("⛔")) return R.drawable.ic_status_error;
        if (t.equals("✅") || t.equals("🎉") || t.equals("✔")) return R.drawable.ic_status_ok;
        return R.drawable.ic_status_info;
    }

    /** 标题开头 emoji 对应的图标，没有 emoji 为 0。 */
    public static int emojiResFor(String text) {
        String e = leadingEmoji(text);
        // A run of several emoji, e.g. ✅🎉, matches no single entry and maps to the info icon.
        return e.isEmpty() ? 0 : iconResFor(e);
    }

    /** 把图标放在文字左侧，边长 sizeDp。 */
    public static void applyIcon(TextView view, int res, int sizeDp) {
        Drawable d = AppCompatResources.getDrawable(view.getContext(), res);
        if (d == null) return;
        int px = toPx(view.getContext(), sizeDp);
        d.setBounds(0, 0, px, px);
        // setCompoundDrawables needs the explicit bounds set above, and it also clears any top,
        // right and bottom drawables.
        view.setCompoundDrawables(d, null, null, null);
        view.setCompoundDrawablePadding(toPx(view.getContext(), 6));
    }
}
