/*
 * Runs a settings action chosen by an integer code. Codes 0 and 1 start API calls whose callbacks
 * are bound to the activity, 2 logs out, 3 withdraws face-recognition consent, and any other value
 * starts the same update check as the click listener's code 3. SettingsClickListener hands codes 0
 * to 2 to the dialog helper as confirm actions.
 */
package app.settings.actions;

import android.content.Intent;
import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.WorkerService;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.my.SettingsActivity;

public final class SettingsTaskRunnable implements Runnable {
    public final int action;
    public final SettingsActivity activity;

    public SettingsTaskRunnable(SettingsActivity activity2, int i) {
        this.action = i;
        this.activity = activity2;
    }

    @Override
    public final void run() {
        int action2 = this.action;
        SettingsActivity activity2 = this.activity;
        switch (action2) {
            case 0:
                Api.run(new ApiCallTask(2), new CancelDeletionCallback(activity2));
                return;
            case 1:
                Api.run(new ApiCallTask(1), new AccountDeletionCallback(activity2));
                return;
            case 2:
                // Log out of both user and worker sessions and restart from a clean task
                Api.logout("user");
                Api.logout("worker");
                try {
                    activity2.stopService(new Intent(activity2, WorkerService.class));
                } catch (Exception ignored) {
                }
                Intent intent = new Intent(activity2, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK
                intent.setFlags(32768 | 268435456);
                activity2.startActivity(intent);
                activity2.finish();
                return;
            case 3:
                Prefs.get().setFaceConsent(false);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity2, "已撤回人脸识别授权", 0).show();
                return;
            default:
                MainActivity.checkForUpdate(activity2, true, new Dispatcher(0, activity2));
                return;
        }
    }
}
