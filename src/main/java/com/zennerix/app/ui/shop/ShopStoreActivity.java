package com.zennerix.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.data.claim.SubmitClickListener;
import app.ime.ActionDispatcher;
import app.settings.actions.PrefsRequestTask;
import app.shop.handlers.ActionClickListener;
import app.shop.handlers.DataFetchTask;
import app.shop.handlers.EditTextTriple;
import app.shop.handlers.ShopTask;
import app.shop.handlers.StoreAuditCallback;
import app.shop.handlers.StoreCheckChangeListener;
import app.shop.handlers.StoreClickListener;
import app.ui.ImageLoader;
import app.ui.callbacks.DialogActionListener;
import app.util.ToastUtils;

/**
 * 门店资质与经营配置：新建时填写后提交审核；审核通过后基本信息可直接保存，资质与配置的修改需提交变更申请。
 */
public class ShopStoreActivity extends ActionHost {

    public JsonObject store = new JsonObject();
    /** 草稿或被驳回：保存后提交审核 */
    public boolean creating;
    /** 已通过审核且正在修改资质/配置：保存时提交变更申请 */
    public boolean requiresReview;
    public boolean editingConfig;

    public ScrollView scrollView;
    public TextView statusText;
    public EditText nameInput;
    public EditText categoryInput;
    public EditText contactNameInput;
    public EditText contactPhoneInput;
    public EditText addressInput;
    public TextView areaText;
    public View areaClearButton;
    public CompoundButton deliverySwitch;
    public CompoundButton pickupSwitch;
    public CompoundButton groupBuySwitch;
    public View tiersSection;
    public LinearLayout rowsLayout;
    public final List<EditTextTriple> rows = new ArrayList<>();
    public View addRowButton;
    public View licenseSection;
    public ImageView businessLicenseImage;
    public ImageView certificateImage;
    public View businessLicenseButton;
    public View certificateButton;
    public View reasonSection;
    public EditText reasonInput;
    public TextView saveButton;
    public TextView draftButton;
    public TextView changeButton;
    public TextView homeButton;

    public String areaCode = "";
    public String areaName = "";
    public String radiusKm = "0";
    public String businessLicenseUrl = "";
    public String businessLicenseKey = "";
    public String certificateUrl = "";
    public String certificateKey = "";
    /** "business" 营业执照 / "license" 食品经营许可证：选图前记下，上传回来时按它存放 */
    public String uploadTarget = "";
    public ActivityResultLauncher<String> imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_store);
        imagePicker = registerForActivityResult((ActivityResultContract) new ActivityResultContracts.GetContent(),
                new ActionDispatcher(0, this));
        scrollView = findViewById(R.id.store_scroll);
        statusText = findViewById(R.id.store_status_text);
        nameInput = findViewById(R.id.store_name);
        categoryInput = findViewById(R.id.store_category);
        contactNameInput = findViewById(R.id.store_contact_name);
        contactPhoneInput = findViewById(R.id.store_contact_phone);
        addressInput = findViewById(R.id.store_address);
        areaText = findViewById(R.id.store_area_text);
        areaClearButton = findViewById(R.id.store_area_clear);
        deliverySwitch = findViewById(R.id.store_delivery_switch);
        pickupSwitch = findViewById(R.id.store_pickup_switch);
        groupBuySwitch = findViewById(R.id.store_groupbuy_switch);
        tiersSection = findViewById(R.id.store_tiers_section);
        rowsLayout = findViewById(R.id.store_tiers);
        addRowButton = findViewById(R.id.store_add_tier);
        licenseSection = findViewById(R.id.store_license_section);
        businessLicenseImage = findViewById(R.id.store_business_image);
        certificateImage = findViewById(R.id.store_cert_image);
        businessLicenseButton = findViewById(R.id.store_business_pick);
        certificateButton = findViewById(R.id.store_cert_pick);
        reasonSection = findViewById(R.id.store_reason_section);
        reasonInput = findViewById(R.id.store_reason);
        saveButton = findViewById(R.id.store_save);
        draftButton = findViewById(R.id.store_draft);
        changeButton = findViewById(R.id.store_change);
        homeButton = findViewById(R.id.store_home);

        findViewById(R.id.store_back).setOnClickListener(new StoreClickListener(this, 0));
        saveButton.setOnClickListener(new StoreClickListener(this, 1));
        areaClearButton.setOnClickListener(new StoreClickListener(this, 2));
        draftButton.setOnClickListener(new StoreClickListener(this, 3));
        changeButton.setOnClickListener(v -> {
            editingConfig = true;
            bindStore();
        });
        homeButton.setOnClickListener(v -> {
            startActivity(new Intent(this, ShopHomeActivity.class));
            finish();
        });
        addRowButton.setOnClickListener(new ActionClickListener(10, this, rowsLayout));
        businessLicenseButton.setOnClickListener(new SubmitClickListener(this, true, 1));
        certificateButton.setOnClickListener(new SubmitClickListener(this, false, 1));
        deliverySwitch.setOnCheckedChangeListener(new StoreCheckChangeListener(this, 0));
        pickupSwitch.setOnCheckedChangeListener(new StoreCheckChangeListener(this, 0));
        groupBuySwitch.setOnCheckedChangeListener(new StoreCheckChangeListener(this, 0));
        bindStore();
        reload();
    }

    public void reload() {
        new ShopTask(3, this).run();
    }

    public void bindStore() {
        JsonObject s = store;
        String status = str(s, "status");
        creating = status.isEmpty() || "draft".equals(status) || "rejected".equals(status);
        boolean pending = "pending".equals(status);
        boolean approved = !creating && !pending;
        if (!approved) editingConfig = false;
        requiresReview = approved && editingConfig;

        if (creating) {
            statusText.setText("rejected".equals(status)
                    ? "审核未通过：" + (str(s, "rejectReason").isEmpty() ? "请修改后重新提交" : str(s, "rejectReason"))
                    : "填写门店资质与经营配置，提交平台审核后即可开始经营");
        } else if (pending) {
            statusText.setText("资料审核中，审核期间不可修改");
        } else if ("banned".equals(status)) {
            statusText.setText("门店已被平台封禁，如有疑问请联系客服");
        } else {
            statusText.setText(editingConfig ? "修改资质或经营配置需填写变更原因，平台审核通过后生效" : "已通过平台审核");
        }

        nameInput.setText(str(s, "name"));
        categoryInput.setText(str(s, "category"));
        contactNameInput.setText(str(s, "contactName"));
        contactPhoneInput.setText(str(s, "contactPhone"));
        addressInput.setText(str(s, "address"));
        updateArea(str(s, "areaCode"), str(s, "areaName"), str(s, "radiusKm").isEmpty() ? "0" : str(s, "radiusKm"));
        deliverySwitch.setChecked(bool(s, "supportDelivery", true));
        pickupSwitch.setChecked(bool(s, "supportPickup", false));
        groupBuySwitch.setChecked(bool(s, "supportGroupBuy", false));

        rowsLayout.removeAllViews();
        rows.clear();
        JsonArray tiers = s.has("deliveryTiers") && s.get("deliveryTiers").isJsonArray()
                ? s.getAsJsonArray("deliveryTiers") : new JsonArray();
        for (JsonElement e : tiers) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            EditTextTriple row = addRow(rowsLayout, str(t, "km"), str(t, "fee"));
            row.third.setText(str(t, "minAmount"));
        }

        businessLicenseUrl = str(s, "businessLicenseUrl");
        businessLicenseKey = str(s, "businessLicenseKey");
        certificateUrl = str(s, "certificateUrl");
        certificateKey = str(s, "certificateKey");
        showImage(businessLicenseImage, businessLicenseUrl);
        showImage(certificateImage, certificateUrl);

        boolean basicEditable = creating || approved;
        boolean configEditable = creating || editingConfig;
        nameInput.setEnabled(configEditable);
        categoryInput.setEnabled(configEditable);
        contactNameInput.setEnabled(basicEditable);
        contactPhoneInput.setEnabled(basicEditable);
        addressInput.setEnabled(basicEditable);
        areaClearButton.setVisibility(configEditable ? View.VISIBLE : View.GONE);
        deliverySwitch.setEnabled(configEditable);
        pickupSwitch.setEnabled(configEditable);
        groupBuySwitch.setEnabled(configEditable);
        addRowButton.setVisibility(configEditable ? View.VISIBLE : View.GONE);
        for (EditTextTriple row : rows) {
            row.first.setEnabled(configEditable);
            row.second.setEnabled(configEditable);
            row.third.setEnabled(configEditable);
        }
        businessLicenseButton.setVisibility(configEditable ? View.VISIBLE : View.GONE);
        certificateButton.setVisibility(configEditable ? View.VISIBLE : View.GONE);
        reasonSection.setVisibility(requiresReview ? View.VISIBLE : View.GONE);

        saveButton.setVisibility(pending || "banned".equals(status) ? View.GONE : View.VISIBLE);
        saveButton.setText(creating ? "提交审核" : requiresReview ? "提交变更申请" : "保存");
        draftButton.setVisibility(creating ? View.VISIBLE : View.GONE);
        changeButton.setVisibility(approved && !editingConfig && !"banned".equals(status) ? View.VISIBLE : View.GONE);
        // 由启动页直接进入（设置门店）时，提交后从这里进入工作台
        homeButton.setVisibility(isTaskRoot() && !creating && !"banned".equals(status) ? View.VISIBLE : View.GONE);
        refreshToggles();

        if ("license".equals(getIntent().getStringExtra("section"))) {
            scrollView.post(() -> scrollView.smoothScrollTo(0, licenseSection.getTop()));
        }
    }

    /** 关闭外卖配送时不显示配送费阶梯。 */
    public void refreshToggles() {
        tiersSection.setVisibility(deliverySwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void updateArea(String code, String name, String radius) {
        areaCode = code == null ? "" : code;
        areaName = name == null ? "" : name;
        radiusKm = radius == null || radius.isEmpty() ? "0" : radius;
        if (areaName.isEmpty()) {
            areaText.setText("未划定配送区域（平台按取货地址自动匹配）");
        } else {
            areaText.setText("0".equals(radiusKm) ? areaName : areaName + " · 半径 " + radiusKm + " 公里");
        }
    }

    /** 配送费阶梯的一行：距离（公里）、配送费、起送价。 */
    public EditTextTriple addRow(LinearLayout layout, String km, String fee) {
        LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setPadding(0, dp(4), 0, dp(4));
        EditTextTriple row = new EditTextTriple();
        row.first = rowInput("距离 km", km);
        row.second = rowInput("配送费 ¥", fee);
        row.third = rowInput("起送价 ¥", "");
        line.addView(row.first);
        line.addView(row.second);
        line.addView(row.third);
        TextView remove = new TextView(this);
        remove.setText("删除");
        remove.setTextColor(0xFFE5484D);
        remove.setPadding(dp(10), dp(10), dp(4), dp(10));
        remove.setOnClickListener(new DialogActionListener(this, line, row, 17));
        line.addView(remove);
        layout.addView(line);
        rows.add(row);
        return row;
    }

    private EditText rowInput(String hint, String value) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setText(value);
        input.setTextSize(14f);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return input;
    }

    public HashMap collectChanges() {
        HashMap<String, Object> changes = new HashMap<>();
        changes.put("name", nameInput.getText().toString().trim());
        changes.put("category", categoryInput.getText().toString().trim());
        changes.put("contactName", contactNameInput.getText().toString().trim());
        changes.put("contactPhone", contactPhoneInput.getText().toString().trim());
        changes.put("address", addressInput.getText().toString().trim());
        if (store.has("lat") && store.has("lng")
                && !store.get("lat").isJsonNull() && !store.get("lng").isJsonNull()) {
            changes.put("lat", store.get("lat").getAsDouble());
            changes.put("lng", store.get("lng").getAsDouble());
        }
        changes.put("areaCode", areaCode);
        changes.put("areaName", areaName);
        changes.put("radiusKm", radiusKm);
        changes.put("supportDelivery", deliverySwitch.isChecked());
        changes.put("supportPickup", pickupSwitch.isChecked());
        changes.put("supportGroupBuy", groupBuySwitch.isChecked());
        List<HashMap<String, String>> tiers = new ArrayList<>();
        for (EditTextTriple row : rows) {
            String km = row.first.getText().toString().trim();
            String fee = row.second.getText().toString().trim();
            if (km.isEmpty() && fee.isEmpty()) continue;
            HashMap<String, String> tier = new HashMap<>();
            tier.put("km", km);
            tier.put("fee", fee);
            tier.put("minAmount", row.third.getText().toString().trim());
            tiers.add(tier);
        }
        changes.put("deliveryTiers", tiers);
        changes.put("businessLicenseUrl", businessLicenseUrl);
        changes.put("businessLicenseKey", businessLicenseKey);
        changes.put("certificateUrl", certificateUrl);
        changes.put("certificateKey", certificateKey);
        return changes;
    }

    /** 先保存填写内容，再提交平台审核。 */
    public void submitCreate() {
        saveButton.setEnabled(false);
        Api.run(new PrefsRequestTask(collectChanges(), 3), new Api.Cb() {
            @Override
            public void ok(Object result) {
                if (isFinishing()) return;
                saveButton.setEnabled(true);
                Api.run(new DataFetchTask(2), new StoreAuditCallback(ShopStoreActivity.this));
            }

            @Override
            public void fail(String message) {
                if (isFinishing()) return;
                saveButton.setEnabled(true);
                ToastUtils.showToast(ShopStoreActivity.this, message);
            }
        });
    }

    public void showImage(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(url.startsWith("http") ? url : Api.baseUrl() + url, view, 8f);
    }

    /** 上传地址的最后一段（去掉查询串）作为文件 key。 */
    public static String extractKey(String url) {
        if (url == null) return "";
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }
}
