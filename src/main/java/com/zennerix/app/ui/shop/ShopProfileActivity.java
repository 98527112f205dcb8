package com.zennerix.app.ui.shop;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.ProfileClickListener;
import app.shop.handlers.ProfileLoadCallback;
import app.shop.handlers.ProfileResultCallback;
import app.shop.handlers.ShopTask;
import app.ui.DialogHelper;

/**
 * 门店档案：门店名称、取货地址（可地图选点）、联系电话、营业时间、取货照片。
 */
public class ShopProfileActivity extends ActionHost {

    public static int mode;

    public EditText nameInput;
    public EditText addressInput;
    public EditText phoneInput;
    public EditText openTimeInput;
    public EditText closeTimeInput;
    public TextView saveButton;
    public TextView photoButton;
    public TextView mapButton;
    public ImageView photoView;
    public String pickupPhoto = "";
    public boolean photoChanged;
    public boolean firstSetup;
    public boolean loaded;
    public boolean dirty;
    public String savedSnapshot = "";
    public String storeId = "";
    public ActivityResultLauncher<String> imagePickerLauncher;
    public ActivityResultLauncher<String> locationPermissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_profile);
        imagePickerLauncher = registerForActivityResult((ActivityResultContract) new ActivityResultContracts.GetContent(),
                new ProfileResultCallback(this, 0));
        locationPermissionLauncher = registerForActivityResult((ActivityResultContract) new ActivityResultContracts.RequestPermission(),
                new ProfileResultCallback(this, 1));
        nameInput = findViewById(R.id.profile_name);
        addressInput = findViewById(R.id.profile_address);
        phoneInput = findViewById(R.id.profile_phone);
        openTimeInput = findViewById(R.id.profile_open_time);
        closeTimeInput = findViewById(R.id.profile_close_time);
        saveButton = findViewById(R.id.profile_save);
        photoButton = findViewById(R.id.profile_photo_button);
        mapButton = findViewById(R.id.profile_map_button);
        photoView = findViewById(R.id.profile_photo);
        if (Api.me != null && Api.me.id != null) storeId = Api.me.id;

        findViewById(R.id.profile_back).setOnClickListener(new ProfileClickListener(this, 0));
        saveButton.setOnClickListener(new ProfileClickListener(this, 1));
        photoButton.setOnClickListener(new ProfileClickListener(this, 2));
        mapButton.setOnClickListener(new ProfileClickListener(this, 3));
        findViewById(R.id.profile_orders).setOnClickListener(new ProfileClickListener(this, 4));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
        Api.run(new ApiCallTask(12), new ProfileLoadCallback(this));
    }

    /** 表单当前内容，用来判断是否有未保存的修改。 */
    public String snapshot() {
        return nameInput.getText() + "\n" + addressInput.getText() + "\n" + phoneInput.getText() + "\n"
                + openTimeInput.getText() + "\n" + closeTimeInput.getText() + "\n" + pickupPhoto;
    }

    public void handleBack() {
        if (loaded && (dirty || !snapshot().equals(savedSnapshot))) {
            DialogHelper.showConfirmDialog(this, "📝", "放弃修改？", "门店档案还没有保存，返回后修改将丢失", "放弃",
                    false, new ShopTask(2, this));
        } else {
            finish();
        }
    }

    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static String jsonString(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static final Pattern TIME = Pattern.compile("^(\\d{1,2})[:：.](\\d{2})$");

    /** "9:5" 之类不合法返回 ""；"9:30"、"09：30" 规整为 "09:30"。 */
    public static String normalizeTime(String text) {
        if (text == null) return "";
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches()) return "";
        int h = Integer.parseInt(m.group(1));
        int min = Integer.parseInt(m.group(2));
        if (h > 23 || min > 59) return "";
        return String.format(Locale.US, "%02d:%02d", h, min);
    }
}
