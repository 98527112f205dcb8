/*
 * Static factories for TextViews built in code for detail screens. They produce a bold invoice
 * title, a "label：value" info row with padding and a background colour, and a hint whose colour
 * and size the caller chooses. Every spacing value is given in dp and turned into pixels through
 * dpToPx, using the activity's display density.
 */
package app.data.claim;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DetailViews {

    public static TextView createTitleView(Activity activity) {
        var title = new TextView(activity);
        title.setText("🧾 电子发票");
        title.setTextSize(16f);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(-15065815);
        title.setPadding(0, 0, 0, dpToPx(activity, 8));
        return title;
    }

    public static TextView createInfoView(Activity activity, String message, String status) {
        TextView statusView = new TextView(activity);
        // The full-width colon between message and status is part of the shown text.
        statusView.setText(message + "：" + status);
        statusView.setTextSize(13f);
        statusView.setTextColor(-15065815);
        statusView.setPadding(dpToPx(activity, 12), dpToPx(activity, 10), dpToPx(activity, 12), dpToPx(activity, 10));
        statusView.setBackgroundColor(-591877);
        return statusView;
    }

    public static TextView createHintView(Activity activity, String hint, int color, float textSize) {
        TextView tip = new TextView(activity);
        tip.setText(hint);
        tip.setTextSize(textSize);
        tip.setTextColor(color);
        tip.setPadding(0 ,dpToPx(activity, 12), 0, 0);
        return tip;
    }

    public static void applyTopMargin(Activity activity, TextView noticeView, int dp) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the view takes full width and a height that
        // fits its content. Any layout params the view already had are replaced.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dpToPx(activity, dp);
        noticeView.setLayoutParams(params);
    }

    public static int dpToPx(Activity activity, int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds rather than truncates: 9 dp at density 2.75 is 24.75 and becomes 25 px.
        return Math.round(dp * density);
    }
}
