/*
 * When Save is tapped, gathers the dialog's current switch states and quiet-hour slots into a
 * request body. It sends the body through Api.run with PrefsRequestTask index 0 and reports the
 * result through SavePrefsCallback. The hour arrays are the ones the hour pickers write to, so
 * slot 0 of each holds the latest choice.
 */
package app.settings.actions;

import android.content.DialogInterface;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;

import widget.SwitchRow;

import java.util.HashMap;

/**
 * 消息接收偏好对话框“保存”按钮回调。
 */
public final class SavePrefsClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    public final SwitchRow marketingSwitch;
    public final SwitchRow quietSwitch;
    public final SwitchRow smsSwitch;
    public final int[] quietStarts;
    public final int[] quietEnds;

    public SavePrefsClickListener(SettingsActivity activity, SwitchRow marketingSwitch, SwitchRow quietSwitch, SwitchRow smsSwitch, int[] quietStarts, int[] quietEnds) {
        this.activity = activity;
        this.marketingSwitch = marketingSwitch;
        this.quietSwitch = quietSwitch;
        this.smsSwitch = smsSwitch;
        this.quietStarts = quietStarts;
        this.quietEnds = quietEnds;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        // The keys match those MessagePrefsCallback reads, giving a body such as marketing=true,
        // quiet=false, sms=true, quietStart=22, quietEnd=8.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("marketing", marketingSwitch.isChecked());
        body.put("quiet", quietSwitch.isChecked());
        body.put("sms", smsSwitch.isChecked());
        body.put("quietStart", quietStarts[0]);
        body.put("quietEnd", quietEnds[0]);
        Api.run(new PrefsRequestTask(body, 0), new SavePrefsCallback(activity));
    }
}
