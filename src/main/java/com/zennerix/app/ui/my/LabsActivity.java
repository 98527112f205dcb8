package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;

import java.util.Arrays;
import java.util.List;

import app.update.ClickHandler;
import app.util.ToastUtils;
import base.ActionHost;
import widget.SwitchRow;

/** 实验室：尚在试验的提醒功能开关（语音播报、提示音）。 */
public class LabsActivity extends ActionHost {
    /** 每项：key、标题、说明。 */
    public static final List<String[]> items = Arrays.asList(
            new String[]{"voice_on", "语音播报", "新订单到达时用语音播报提醒"},
            new String[]{"notice_sound", "消息提示音", "收到消息与通知时播放提示音"});

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_labs);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(9, this));
        LinearLayout container = findViewById(R.id.list_container);
        Prefs prefs = Prefs.get();
        for (String[] item : items) {
            boolean on = "voice_on".equals(item[0]) ? prefs.isVoiceOn() : prefs.isNoticeSound();
            SwitchRow row = new SwitchRow(this, item[1], item[2], on);
            row.toggle.setOnCheckedChangeListener((button, checked) -> {
                if ("voice_on".equals(item[0])) {
                    prefs.setVoiceOn(checked);
                } else {
                    prefs.setNoticeSound(checked);
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
    }
}
