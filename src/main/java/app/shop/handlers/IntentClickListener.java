/*
 * Click handler that switches screens: it starts targetClass from the host activity and then
 * finishes the host, unless this item is already the selected one.
 */
package app.shop.handlers;

import android.content.Intent;
import android.view.View;

import base.ActionHost;

public final class IntentClickListener implements View.OnClickListener {
    public final int position; public final int selectedPosition; public final ActionHost activity; public final Class targetClass;
    public IntentClickListener(int position, int selectedPosition, ActionHost activity, Class targetClass) { this.position = position; this.selectedPosition = selectedPosition; this.activity = activity; this.targetClass = targetClass; }
    /**
     * Clicking the entry that is already selected does nothing; for example, position 2 with
     * selectedPosition 2 is a no-op.
     */
    @Override public void onClick(View v) { if (position != selectedPosition) { activity.startActivity(new Intent(activity, targetClass)); activity.finish(); } }
}
