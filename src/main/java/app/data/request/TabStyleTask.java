/*
 * Restyles a pair of tab labels when run: the active label becomes bold and the other normal, and
 * the action code picks which of two color pairs to use.
 */
package app.data.request;

import android.graphics.Typeface;
import android.widget.TextView;

// Highlights the active tab label and dims the other one.
public final class TabStyleTask implements Runnable {
  public final int action;
  public final TextView activeTab;
  public final TextView inactiveTab;
  public TabStyleTask(TextView activeTab, TextView inactiveTab, int action) {
    this.action = action;
    this.activeTab = activeTab;
    this.inactiveTab = inactiveTab;
  }

  @Override
  public final void run() {
    TextView on = this.activeTab;
    TextView off = this.inactiveTab;
    switch (action) {
      case 0:
        on.setTextColor(0xFF009E7E); off.setTextColor(0xFF767E94);
        // Style 1 is Typeface.BOLD and style 0 is Typeface.NORMAL.
        on.setTypeface(Typeface.DEFAULT, 1); off.setTypeface(Typeface.DEFAULT, 0);
        return;
      default:
        on.setTextColor(0xFF13201F); off.setTextColor(0xFF5F677A);
        on.setTypeface(Typeface.DEFAULT, 1); off.setTypeface(Typeface.DEFAULT, 0);
        return;
    }
  }
}
