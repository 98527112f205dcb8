/*
 * Handles the reply to an update check and either shows an update dialog or reports that nothing
 * newer exists. It shares MainActivity.updateState with other code: each outcome that shows no
 * dialog turns status 2 back into 1, and showing a dialog sets status 3 and records the latest
 * code. A manual check reports failures and the no-update case through the settings screen held by
 * the dispatcher. An automatic check stays silent and does not offer a skipped version unless the
 * update is forced.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.settings.actions.Dispatcher;
import app.settings.actions.SettingsTaskRunnable;
import app.ui.DialogHelper;
import app.ui.UpdateState;

public final class UpdateCheckCallback implements Api.Cb {
    public final Activity activity;
    public final boolean manual;
    public final Dispatcher listener;

    public UpdateCheckCallback(Activity activity, boolean manual, Dispatcher listener) {
        UpdateState updateState = MainActivity.updateState;
        this.activity = activity;
        this.manual = manual;
        this.listener = listener;
    }

    @Override
    public final void fail(String errorMsg) {
        UpdateState updateState = MainActivity.updateState;
        if (updateState.status == 2) {
            updateState.status = 1;
        }
        // Only a manual check with a dispatcher shows anything. A null or empty error becomes the
        // fallback text, followed by a retry question whose confirm button runs the settings task
        // with code 4.
        if (this.manual) {
            Dispatcher listener = this.listener;
            if (listener != null) {
                String fallback = "网络异常，请稍后重试";
                if (errorMsg == null) {
                    errorMsg = fallback;
                }
                String msg = errorMsg.isEmpty() ? fallback : errorMsg;
                String data = msg + "\n\n是否重新检查？";
                DialogHelper.showTwoButtonDialog((SettingsActivity) listener.target, "⚠️", "检查更新失败", data, "重新检查", null, false, new SettingsTaskRunnable((SettingsActivity) listener.target, 4));
            }
        }
    }

    @Override
    public final void ok(Object okObj) {
        Activity activity = this.activity;
        JsonObject obj = (JsonObject) okObj;
        // A closing activity cannot host a dialog, so in that case the status is reset and nothing
        // is shown.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            JsonObject update = obj.has("update") && !obj.get("update").isJsonNull() ? obj.getAsJsonObject("update") : null;
            int latestCode = (update != null && update.has("latestCode")) ? update.get("latestCode").getAsInt() : 0;
            Context context = activity;
            UpdateState updateState = MainActivity.updateState;
            int currentCode = 0;
            try {
                // If the package lookup fails, the current code stays 0, so any positive latest
                // code counts as newer.
                currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {
            }
            int minCode = update != null && update.has("minCode") ? update.get("minCode").getAsInt() : 0;
            // The update is forced when the installed code is below minCode. For example, current
            // 12 and minCode 15 forces it. A missing minCode reads as 0 and never forces.
            boolean forceUpdate = currentCode < minCode;

            // A missing update object or a non-positive latestCode is treated the same as being up
            // to date.
            if (update == null || latestCode <= 0) {
                UpdateState updateState2 = MainActivity.updateState;
                if (updateState2.status == 2) {
                    updateState2.status = 1;
                }
                if (this.manual) {
                    Dispatcher listener = this.listener;
                    if (listener != null) {
                        Toast.makeText((SettingsActivity) listener.target, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            boolean allowForce = this.manual || forceUpdate;
            int foundCode = latestCode;
            UpdateState updateState3 = MainActivity.updateState;
            // Outside a manual or forced check, a version already marked is not offered again
            if (foundCode > currentCode && (allowForce || updateState3.skippedCode != foundCode)) {
                updateState3.status = 3;
                updateState3.latestCode = foundCode;
                // A missing latestName falls back to the numeric code as text.
                String versionName = update.has("latestName") ? update.get("latestName").getAsString() : String.valueOf(foundCode);
                String downloadUrl = update.has("url") ? update.get("url").getAsString() : "";
                String note = null;
                try {
                    // The note is taken from the first non-blank source in order: channelNote, the
                    // role's own key, note, notes, and finally the built-in message.
                    if (update.has("channelNote") && !update.get("channelNote").isJsonNull()) {
                        note = update.get("channelNote").getAsString();
                        if (note.trim().isEmpty()) note = null;
                    }
                } catch (Exception ignored) {
                    note = null;
                }
                if (note == null) {
                    try {
                        String roleKey = "userNote";
                        // Role mode "worker" reads workerNote, "shop" reads merchantNote, and any
                        // other mode reads userNote.
                        if ("worker".equals(Api.roleMode)) roleKey = "workerNote";
                        else if ("shop".equals(Api.roleMode)) roleKey = "merchantNote";
                        if (update.has(roleKey) && !update.get(roleKey).isJsonNull()) {
                            note = update.get(roleKey).getAsString();
                            if (note.trim().isEmpty()) note = null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (note == null || note.trim().isEmpty()) {
                    String n = update.has("note") && !update.get("note").isJsonNull() ? update.get("note").getAsString() : "";
                    if (n.trim().isEmpty() && update.has("notes") && !update.get("notes").isJsonNull()) {
                        n = update.get("notes").getAsString();
                    }
                    note = n.trim().isEmpty() ? "发现新版本，建议尽快更新。" : n;
                }

                Dialog dialog = new Dialog(activity);
                View v = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
                // A "v" is added unless the name already starts with one, so "2.3.1" is shown as
                // "v2.3.1".
                String novTitle = versionName == null || !versionName.startsWith("v") ? "v" + versionName : versionName;
                ((TextView) v.findViewById(R.id.version_name)).setText(novTitle);
                ((TextView) v.findViewById(R.id.note_text)).setText(note);
                v.findViewById(R.id.force_tag).setVisibility(forceUpdate ? View.VISIBLE : View.GONE);
                View laterBtn = v.findViewById(R.id.later_btn);
                // A forced update hides the later button and, below, makes the dialog
                // non-cancelable, so the user can only update or use the browser button.
                laterBtn.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
                laterBtn.setOnClickListener(new DialogDismissListener(dialog, 0));
                v.findViewById(R.id.update_btn).setOnClickListener(new DownloadOrCategoryDeleteClickListener(activity, dialog, v, downloadUrl, foundCode));
                v.findViewById(R.id.browser_btn).setOnClickListener(new DialogActionListener(dialog, activity, downloadUrl, 0));
                dialog.setContentView(v);
                dialog.setCancelable(!forceUpdate);
                if (!forceUpdate) {
                    dialog.setOnCancelListener(new PulseUpdateListener());
                }
                // The dialog is published for other code through MainActivity.updateDialog, and
                // the dismiss listener is handed the same dialog.
                MainActivity.updateDialog = dialog;
                dialog.setOnDismissListener(new ClearDialogReferencesListener(0, dialog));
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The width is 318 dp in pixels, for example round(318 × 3.0) = 954 at density
                    // 3. The height wraps its content.
                    dialog.getWindow().setLayout(Math.round(318.0f * activity.getResources().getDisplayMetrics().density), -2);
                    // The cap is 82% of screen height, for example 1968 px on a 2400 px screen.
                    // The height adjustment is posted to the content view, so it runs later on the
                    // main thread, after show() below has returned.
                    int maxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.82f);
                    View contentBox = v.findViewById(R.id.content_box);
                    if (contentBox != null) {
                        contentBox.post(new SheetHeightListener(v, maxHeight, contentBox, activity, 0));
                    }
                }
                dialog.show();
            } else {
                UpdateState updateState2 = MainActivity.updateState;
                if (updateState2.status == 2) {
                    updateState2.status = 1;
                }
                if (this.manual) {
                    Dispatcher listener = this.listener;
                    if (listener != null) {
                        Toast.makeText((SettingsActivity) listener.target, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            UpdateState updateState = MainActivity.updateState;
            if (updateState.status == 2) {
                updateState.status = 1;
            }
        }
    }
}
