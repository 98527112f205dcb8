/*
 * Tracks which activity is in the foreground and holds at most one dialog tied to an activity,
 * using application lifecycle callbacks. A resume stores the activity in currentActivity, and a
 * pause or destroy of that same activity clears it. On destroy, the held dialog is dismissed and
 * dropped if its context unwraps to the activity being destroyed, so the dialog does not outlive
 * its window. The live-connection listener methods do nothing, except that an event reads the gig
 * alert preference and swallows any exception.
 */
package app.deposit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, Live.Listener {

    public static ActivityTracker instance;
    public Activity currentActivity;
    public Dialog dialog;

    public ActivityTracker() {
        new ArrayList<>();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The check is by reference, so destroying any other activity leaves the tracked one in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        Dialog dialog = this.dialog;
        // findActivity returns null for a context chain with no activity, and in that case the
        // dialog is kept.
        if (dialog != null && activity == findActivity(dialog.getContext())) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Walks the ContextWrapper base-context chain until it finds an Activity. It returns null when
     * the chain ends at a plain Context first, such as the application context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the tracked one, so a pause reported for any
        // other activity leaves currentActivity unchanged.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public final void onActivityStarted(Activity activity) {}

    @Override
    public final void onActivityStopped(Activity activity) {}

    @Override
    public final void onConnected() {}

    @Override
    public final void onDisconnected() {}

    @Override
    public final void onEvent(String str, String str2, JsonObject jsonObject) {
        try {
            Prefs.get().isGigAlertOn();
        } catch (Exception ignored) {
        }
    }
}
