package com.zennerix.app.ui.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ime.ActionDispatcher;
import app.ui.ChannelClickListener;
import app.ui.OnboardingClickListener;
import app.ui.OnboardingFetchTask;
import app.ui.ProfileLoadCallback;
import app.util.ToastUtils;
import base.ActionHost;

/**
 * 支付渠道进件（微信 / 支付宝）：填写资料、上传证件图片、保存加密草稿、提交官方审核、向渠道回查状态。
 */
@SuppressWarnings("unchecked")
public class OnboardingActivity extends ActionHost {
    public static final int STATE_IDLE = 0;
    private static final String[][] CHANNELS = {{"wechat", "微信支付"}, {"alipay", "支付宝"}};
    /** 文字资料：字段名、标题、输入类型。 */
    private static final String[][] FIELDS = {
            {"merchantName", "商户简称"}, {"legalName", "经营者 / 法人姓名"}, {"idCardNo", "身份证号"},
            {"contactPhone", "联系手机"}, {"bankName", "结算开户银行"}, {"bankAccount", "结算银行账号"}};
    /** 图片资料：资料类型、标题。 */
    private static final String[][] DOCUMENTS = {
            {"idFront", "身份证人像面"}, {"idBack", "身份证国徽面"}, {"license", "营业执照（个体可不传）"}};
    /** 提交后到审核结束前不可再改。 */
    private static final String[] LOCKED = {"submitted", "auditing", "approved"};

    public String apiPath = "/api/payment/onboarding";
    public String channel = "wechat";
    public final HashMap<String, JsonObject> channelData = new HashMap<>();
    /** 已上传、尚未随草稿保存的资料：类型 → 引用。 */
    public final HashMap<String, String> pendingValues = new HashMap<>();
    public final LinkedHashMap<String, EditText> textInputs = new LinkedHashMap<>();
    public boolean busy;
    public boolean dirty;
    /** 正在选图的资料类型。 */
    public String note = "";
    public final ActivityResultLauncher<String> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), (ActivityResultCallback) new ActionDispatcher(2, this));
    public LinearLayout contentLayout;
    private final List<View> actionViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_onboarding);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        findViewById(R.id.btn_back).setOnClickListener(new OnboardingClickListener(this, 0));
        contentLayout = findViewById(R.id.content_layout);
        loadRemoteState();
    }

    public void loadRemoteState() {
        busy = true;
        contentLayout.removeAllViews();
        TextView loading = createText(0xFF8A90A2, "正在读取进件状态…", 13f);
        loading.setGravity(Gravity.CENTER);
        loading.setPadding(0, dp(40), 0, dp(40));
        contentLayout.addView(loading);
        Api.run(new OnboardingFetchTask(this, 0), new ProfileLoadCallback(this));
    }

    /** 写入请求返回的渠道状态：整包 channels、单个 channel，或渠道对象本身。 */
    public static void cacheOnboarding(OnboardingActivity activity, JsonObject data) {
        if (data == null) return;
        JsonObject channels = jsonObject("channels", data);
        if (channels.size() > 0) {
            for (String[] c : CHANNELS) {
                if (channels.has(c[0]) && channels.get(c[0]).isJsonObject()) {
                    activity.channelData.put(c[0], channels.getAsJsonObject(c[0]));
                }
            }
            return;
        }
        JsonObject one = jsonObject("channel", data);
        activity.channelData.put(activity.channel, one.size() > 0 ? one : data);
    }

    public static int jsonInt(String key, JsonObject obj) {
        try {
            if (obj != null && obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsInt();
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static JsonObject jsonObject(String key, JsonObject obj) {
        if (obj != null && obj.has(key) && obj.get(key).isJsonObject()) return obj.getAsJsonObject(key);
        return new JsonObject();
    }

    public static String jsonString(String key, JsonObject obj) {
        try {
            if (obj != null && obj.has(key) && !obj.get(key).isJsonNull()) return obj.get(key).getAsString();
        } catch (Exception ignored) {
        }
        return "";
    }

    public JsonObject currentChannelData() {
        JsonObject data = channelData.get(channel);
        return data == null ? new JsonObject() : data;
    }

    public boolean canEdit() {
        String status = jsonString("status", currentChannelData());
        for (String s : LOCKED) if (s.equals(status)) return false;
        return true;
    }

    /** 按当前渠道的状态重绘整张表单；有未保存修改时保留已输入的文字。 */
    public void renderForm() {
        HashMap<String, String> typed = new HashMap<>();
        if (dirty) {
            for (Map.Entry<String, EditText> e : textInputs.entrySet()) typed.put(e.getKey(), e.getValue().getText().toString());
        }
        contentLayout.removeAllViews();
        textInputs.clear();
        actionViews.clear();
        JsonObject data = currentChannelData();
        JsonObject profile = jsonObject("profile", data);
        JsonObject documents = jsonObject("documents", profile);

        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        for (String[] c : CHANNELS) {
            TextView tab = new TextView(this);
            tab.setText(c[1]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14f);
            boolean on = c[0].equals(channel);
            tab.setSelected(on);
            tab.setBackgroundResource(R.drawable.bg_user2_tab);
            tab.setTextColor(on ? 0xFFFFFFFF : 0xFF5B6076);
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tab.setOnClickListener(new ChannelClickListener(this, c[0], 0));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(36), 1f);
            lp.setMarginEnd(dp(8));
            tabs.addView(tab, lp);
        }
        contentLayout.addView(tabs);

        ViewGroup status = createCard();
        status.addView(createHeading("进件状态", 15f));
        String statusText = jsonString("statusText", data);
        if (statusText.isEmpty()) statusText = statusLabel(jsonString("status", data));
        status.addView(createText(0xFF1A1D29, statusText, 14f));
        String reason = jsonString("rejectReason", data);
        if (!reason.isEmpty()) status.addView(createText(0xFFE5484D, "驳回原因：" + reason, 13f));
        status.addView(createText(0xFF8A90A2, "资料版本 " + jsonInt("profileVersion", data) + (dirty ? " · 有未保存的修改" : ""), 12f));
        contentLayout.addView(status);

        ViewGroup form = createCard();
        form.addView(createHeading("经营与结算信息", 15f));
        for (String[] f : FIELDS) {
            form.addView(createText(0xFF5B6076, f[1], 12f));
            EditText input = new EditText(this);
            input.setTextSize(14f);
            input.setSingleLine(true);
            input.setBackgroundResource(R.drawable.bg_input);
            input.setPadding(dp(12), dp(8), dp(12), dp(8));
            if ("contactPhone".equals(f[0]) || "bankAccount".equals(f[0])) input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText(typed.containsKey(f[0]) ? typed.get(f[0]) : jsonString(f[0], profile));
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    dirty = true;
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = dp(10);
            form.addView(input, lp);
            textInputs.put(f[0], input);
        }
        contentLayout.addView(form);

        ViewGroup docs = createCard();
        docs.addView(createHeading("证件资料", 15f));
        for (String[] d : DOCUMENTS) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(6), 0, dp(6));
            boolean pending = pendingValues.containsKey(d[0]);
            boolean saved = !jsonString(d[0], documents).isEmpty();
            TextView label = createText(0xFF1A1D29, d[1] + (pending ? "（已上传，待保存）" : saved ? "（已提交）" : "（未上传）"), 13f);
            row.addView(label, new LinearLayout.LayoutParams(0, -2, 1f));
            View upload = createButton(pending || saved ? "重新上传" : "上传", false);
            upload.setOnClickListener(new ChannelClickListener(this, d[0], 1));
            row.addView(upload, new LinearLayout.LayoutParams(-2, dp(34)));
            actionViews.add(upload);
            docs.addView(row);
        }
        contentLayout.addView(docs);

        String[][] buttons = {{"保存加密草稿", "1"}, {"提交官方审核", "2"}, {"向渠道查询最新状态", "4"}, {"重新加载", "3"}};
        for (String[] b : buttons) {
            View button = createButton(b[0], "2".equals(b[1]));
            button.setOnClickListener(new OnboardingClickListener(this, Integer.parseInt(b[1])));
            contentLayout.addView(button, buttonParams());
            actionViews.add(button);
        }
        TextView tip = createText(0xFF8A90A2, "资料仅用于向支付渠道办理进件，草稿加密保存；提交后以渠道审核结果为准。", 12f);
        tip.setPadding(0, dp(12), 0, dp(24));
        contentLayout.addView(tip);
        updateEnabledState();
    }

    private static String statusLabel(String status) {
        switch (status) {
            case "draft": return "草稿（尚未提交）";
            case "submitted":
            case "auditing": return "已提交，渠道审核中";
            case "approved": return "已开通";
            case "rejected": return "已驳回，请修改后重新提交";
            default: return "未开始";
        }
    }

    /** 请求进行中或不可编辑时禁用输入与按钮。 */
    public void updateEnabledState() {
        boolean editable = !busy && canEdit();
        for (EditText input : textInputs.values()) input.setEnabled(editable);
        for (View v : actionViews) {
            v.setEnabled(!busy);
            v.setAlpha(busy ? 0.5f : 1f);
        }
    }

    public ViewGroup createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.bg_user2_card);
        card.setPadding(dp(16), dp(14), dp(16), dp(14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(12);
        card.setLayoutParams(lp);
        return card;
    }

    public TextView createHeading(String text, float sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFF1A1D29);
        view.setTypeface(null, Typeface.BOLD);
        view.setPadding(0, 0, 0, dp(8));
        return view;
    }

    public TextView createText(int color, String text, float sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setPadding(0, dp(2), 0, dp(2));
        return view;
    }

    public View createButton(String text, boolean primary) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14f);
        view.setPadding(dp(14), 0, dp(14), 0);
        view.setBackgroundResource(primary ? R.drawable.bg_modal_btn_primary : R.drawable.bg_modal_btn_cancel);
        view.setTextColor(primary ? 0xFFFFFFFF : 0xFF1A1D29);
        return view;
    }

    public LinearLayout.LayoutParams buttonParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(44));
        lp.topMargin = dp(12);
        return lp;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
