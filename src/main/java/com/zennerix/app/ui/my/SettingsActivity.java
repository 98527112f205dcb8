package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.Locale;
import java.util.function.IntConsumer;

import app.data.request.ApiFetchTask;
import app.settings.actions.ApiCallTask;
import app.settings.actions.CoolingStatusCallback;
import app.settings.actions.FilingsCallback;
import app.settings.actions.LinkSpan;
import app.settings.actions.SettingsClickListener;
import app.util.ToastUtils;
import base.ActionHost;
import widget.SwitchRow;

/**
 * 设置：关于与备案、检查更新、退出登录、注销账号（冷静期）、登录密码、通知与消息偏好、隐私、各类协议文档。
 */
public class SettingsActivity extends ActionHost {
    /** 备案信息（FilingsCallback 填入）：ICP、公安、App 备案号与运营主体。 */
    public String icpRecord = "";
    public String publicRecord = "";
    public String appRecord = "";
    public String extraInfo = "";
    /** 注销冷静期状态（CoolingStatusCallback 填入）。 */
    public boolean coolingPending;
    public boolean coolingEnabled = true;
    public int remainingDays;

    private static final int[][] ROWS = {
            {R.id.btn_back, 0}, {R.id.set_row_insurance, 1}, {R.id.set_row_about, 2}, {R.id.set_row_update, 3},
            {R.id.set_row_logout, 4}, {R.id.set_row_account, 5}, {R.id.set_row_password, 6},
            {R.id.set_row_notify, 7}, {R.id.set_row_msg_prefs, 8}, {R.id.set_row_privacy, 9},
            {R.id.set_row_agreement, 10}, {R.id.set_row_safety, 11}, {R.id.set_row_privacy_policy, 12},
            {R.id.set_row_worker_agreement, 13}, {R.id.set_row_funds, 14},
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_settings);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        for (int[] row : ROWS) {
            findViewById(row[0]).setOnClickListener(new SettingsClickListener(this, row[1]));
        }
        String versionName = "1.0.0";
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (name != null) versionName = name;
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.tv_version)).setText("v" + versionName);
        refresh();
    }

    /** 重新拉取备案信息与注销冷静期状态。 */
    public void refresh() {
        Api.run(new ApiCallTask(0), new FilingsCallback(this));
        Api.run(new ApiFetchTask(28), new CoolingStatusCallback(this));
    }

    /** 把 text 在 spannable 中第一次出现处做成可点的链接。 */
    public void addClickableLink(SpannableString spannable, String text, String url) {
        int start = spannable.toString().indexOf(text);
        if (start < 0) return;
        spannable.setSpan(new LinkSpan(this, url), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SwitchRow addSwitchRow(LinearLayout parent, String title, String desc, boolean checked) {
        SwitchRow row = new SwitchRow(this, title, desc, checked);
        parent.addView(row, new LinearLayout.LayoutParams(-1, -2));
        return row;
    }

    public Button createHourButton(int hour) {
        Button button = new Button(this);
        button.setText(formatHour(hour) + ":00");
        button.setAllCaps(false);
        button.setTextSize(14);
        return button;
    }

    /** 0–23 点的单选列表，选中后交给 onPick。 */
    public void showHourPicker(int current, IntConsumer onPick) {
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) hours[i] = formatHour(i) + ":00";
        new AlertDialog.Builder(this)
                .setTitle("选择时间")
                .setSingleChoiceItems(hours, current, (dialog, which) -> {
                    dialog.dismiss();
                    onPick.accept(which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static String formatHour(int hour) {
        return String.format(Locale.CHINA, "%02d", hour);
    }
}
