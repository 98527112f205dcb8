package com.zennerix.app.ui.information;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.information.InformationServiceClickListener;
import app.information.ServiceStatusCallback;
import app.data.request.ApiFetchTask;
import app.ui.InsetsApplier;

/**
 * 信息服务：查看订阅状态，按月开通（当前仅模拟支付，不扣款）。
 */
public class InformationServiceActivity extends AppCompatActivity {
    public static int FLAGS;
    public static int REQUEST_CODE;
    public static int tab;

    public int priceCents = 3000;
    public boolean serviceActive;
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public View progressView;
    public TextView statusText;
    public TextView statusDetailText;
    public TextView paymentNoteText;
    public TextView priceText;
    public TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_service);
        progressView = findViewById(R.id.info_service_progress);
        statusText = findViewById(R.id.info_service_status);
        statusDetailText = findViewById(R.id.info_service_status_detail);
        paymentNoteText = findViewById(R.id.info_service_payment_note);
        priceText = findViewById(R.id.info_service_price);
        openButton = findViewById(R.id.info_service_open);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.info_service_bottom), new InsetsApplier(12, 2));
        findViewById(R.id.info_service_back).setOnClickListener(new InformationServiceClickListener(this, 0));
        openButton.setOnClickListener(new InformationServiceClickListener(this, 1));
        priceText.setText("¥" + formatCents(priceCents));
        updateOpenButton();
        loadStatus();
    }

    public void loadStatus() {
        progressView.setVisibility(View.VISIBLE);
        Api.run(new ApiFetchTask(9), new ServiceStatusCallback(this));
    }

    public void updateOpenButton() {
        openButton.setEnabled(true);
        openButton.setText((serviceActive ? "续费 30 天 ¥" : "开通信息服务 ¥") + formatCents(priceCents));
    }

    /** 3000 → "30"，2990 → "29.90" */
    public static String formatCents(int cents) {
        if (cents % 100 == 0) return String.valueOf(cents / 100);
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    public static JsonObject getObject(String key, JsonObject o) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static String getString(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
