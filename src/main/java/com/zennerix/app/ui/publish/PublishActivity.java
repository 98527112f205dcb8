package com.zennerix.app.ui.publish;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.data.claim.DetailActionRunnable;
import app.order.TaskRunnable;
import app.publish.CategoryPickConsumer;
import app.publish.CoordinateClickListener;
import app.publish.DelayedAction;
import app.publish.PickupCallback;
import app.publish.PriceGuideCallback;
import app.publish.PriceQuoteCallback;
import app.publish.PromotionsCallable;
import app.publish.DeductHintCallback;
import app.publish.PublishClickHandler;
import app.publish.PublishClickListener;
import app.publish.PublishFocusListener;
import app.publish.PublishListCallback;
import app.publish.PublishResultHandler;
import app.publish.PublishTextWatcher;
import app.ui.DialogHelper;
import app.ui.callbacks.DialogActionListener;
import app.update.SingleArgApiCallTask;
import app.update.ApiLoadTask;
import app.update.DocLinkSpan;
import app.util.ToastUtils;
import base.ActionHost;

/** 发布需求：三步表单（服务内容 → 时间地址 → 价格确认），提交后创建订单并进入支付。 */
public class PublishActivity extends ActionHost {
    /** 三个步骤的标题。 */
    public static final String[] STEP_TITLES = {"服务内容", "时间地址", "价格确认"};
    public static final String[] LABELS = {"一口价", "竞价"};
    public static final String[] labels = LABELS;
    public static final String[] OPTIONS = {"立即上门", "今天预约", "明天预约", "选择其他日期"};
    /** 跑腿物品类型。 */
    public static final String[] ITEM_KINDS = {"文件", "餐饮", "生鲜果蔬", "鲜花", "蛋糕", "数码产品", "衣物", "其他"};
    public static final String[] OPTION_LABELS = ITEM_KINDS;

    // ---- views ----
    public ScrollView scrollView;
    public View formView;
    public TextView submitButton;
    public TextView prevButton;
    public TextView progressText;
    public EditText addressInput;
    public EditText fromLocation;
    public EditText pickupAddressInput;
    public TextView addressHint;
    public EditText dropoffAddressInput;
    public EditText toLocation;
    public EditText deliveryAddressInput;
    public EditText contactInput;
    public EditText fromContactInput;
    public EditText contactPhoneInput;
    public EditText fromPhoneInput;
    public EditText dropoffContactInput;
    public EditText toContactInput;
    public EditText dropoffPhoneInput;
    public EditText toPhoneInput;
    public EditText priceInput;
    public EditText amountInput;
    public EditText titleInput;
    public EditText descInput;
    public EditText goodsNameInput;
    public EditText goodsDescInput;
    public EditText goodsValueInput;
    public EditText weightInput;
    public EditText tipInput;
    public TextView descCountText;
    public TextView deductHintText;
    public TextView quotePriceText;
    public TextView quoteDescText;
    public TextView quoteRuleText;
    public TextView routeText;
    public FrameLayout mapBox;
    public View biddingRow;
    public View itemCard;
    public View houseAreaRow;
    public TextView houseAreaText;
    public TextView optionText;
    public View agreeCheck;
    public View timePanel;
    public MapView mapView;
    public TencentMap tencentMap;
    TextView categoryText;
    TextView itemLabel;
    LinearLayout itemBox;
    View goodsBox;
    View dropoffBox;
    View weightRow;
    View kindRow;
    View tipRow;
    View tipSwitchRow;
    TextView tipSwitch;
    View materialRow;
    TextView materialNo;
    TextView materialYes;
    TextView materialHint;
    TextView timeText;
    LinearLayout slotBox;
    LinearLayout photoBox;
    View addPhoto;
    TextView modeFixed;
    TextView modeBidding;
    View priceRow;
    View priceModeRow;
    LinearLayout guideBox;
    TextView summaryText;
    TextView cityText;
    TextView[] stepViews;
    View[] stepBoxes;

    // ---- state ----
    public List<Category> categories = new ArrayList<>();
    public int selectedCategoryId;
    public int selectedCat1Id;
    public int serviceType;
    public String selectedItem;
    public String serviceSubtype = "";
    public String selectedTag;
    public String selectedOption = "";
    public String houseArea = "";
    public boolean materialChosen;
    public boolean extraOptionOn;
    public String priceMode = "fixed";
    public String pricingMode = "fixed";
    public boolean priceModeTouched;
    public boolean usesSystemQuote;
    public Api.PriceGuide priceGuide;
    public double quotePrice;
    public double quoteDistanceKm;
    public int quoteRequestSeq;
    public boolean mapLoaded;
    public List routePoints = new ArrayList();
    public double[] routeStart;
    public double[] routeEnd;
    public boolean agreed;
    public boolean hapticEnabled = true;
    public int step;
    public boolean asap = true;
    public Calendar pickupDate = Calendar.getInstance();
    public int startHour = -1;
    public int startMinute;
    public int endHour = -1;
    public int endMinute;
    public int slotStart = -1;
    public int slotEnd = -1;
    public int timeStart = -1;
    public int timeEnd = -1;
    public int selectedSlot = -1;
    /** 取件（服务）地址坐标 pickupLat/pickupLng 与送达地址坐标 dropoffLat/dropoffLng，0 表示尚未定位。 */
    public double pickupLat;
    public double pickupLng;
    public double dropoffLat;
    public double dropoffLng;
    public double currentLat;
    public double currentLng;
    public boolean pickupPinned;
    public boolean dropoffFocused;
    public boolean locateAllAddresses;
    public boolean fillingAddress;
    public boolean hasDeliveryAddress;
    public final List<JsonObject> pickupAddresses = new ArrayList<>();
    public final List<JsonObject> pickupHistory = pickupAddresses;
    public final List<JsonObject> deliveryAddresses = new ArrayList<>();
    public final List<JsonObject> dropoffHistory = deliveryAddresses;
    public final ArrayList<Uri> imageUris = new ArrayList<>();
    public final ArrayList<Uri> photos = imageUris;
    public final ArrayList<Uri> imagePaths = imageUris;
    public String publishRequestId;
    /** 用户已在改价弹窗里确认过价格，服务端的低价提示不再重复弹出。 */
    public boolean priceConfirmed;
    /** 表单自上次发布后有改动。 */
    public boolean formChanged;
    public boolean payCompleted;
    public final Runnable deductHintRunnable = new DelayedAction(this, 0);
    final Runnable quoteRunnable = new DelayedAction(this, 1);
    int selectedAmountOption = -1;
    final List<TextView> guideChips = new ArrayList<>();

    public ActivityResultLauncher<String> locationPermissionLauncher;
    public ActivityResultLauncher<Intent> imagePickerLauncher;
    public ActivityResultLauncher<Intent> addressPickLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PublishResultHandler(this, 0));
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PublishResultHandler(this, 1));
        addressPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PublishResultHandler(this, 2));
        setContentView(R.layout.activity_publish);
        bindViews();

        categories = Categories.get();
        setPriceMode("fixed");
        int majorId = getIntent().getIntExtra("majorId", 0);
        int subId = getIntent().getIntExtra("subId", 0);
        if (majorId > 0 && subId > 0) {
            selectCategory(majorId, subId, false);
        } else if (majorId > 0) {
            selectedCategoryId = majorId;
            categoryText.setText(Categories.majorName(majorId) + " · 请选择具体服务");
            scrollView.post(new Runnable() {
                @Override public void run() {
                    DialogHelper.showCategoryDialog(PublishActivity.this, categories, selectedCategoryId, new CategoryPickConsumer(0, PublishActivity.this));
                }
            });
        }
        refreshCity();
        updateTimeText();
        updateTimePickerVisibility();
        goToStep(0, false);
        Api.run(new IndexedApiCall(0), new PublishListCallback(this));
        Api.run(new app.settings.actions.ApiCallTask(11), new PickupCallback(this, true));
    }

    void bindViews() {
        scrollView = findViewById(R.id.pScroll);
        formView = findViewById(R.id.pForm);
        submitButton = findViewById(R.id.pSubmit);
        prevButton = findViewById(R.id.pPrev);
        progressText = findViewById(R.id.pProgress);
        addressInput = findViewById(R.id.pAddress);
        fromLocation = addressInput;
        pickupAddressInput = addressInput;
        addressHint = findViewById(R.id.pAddressHint);
        dropoffAddressInput = findViewById(R.id.pDropAddress);
        toLocation = dropoffAddressInput;
        deliveryAddressInput = dropoffAddressInput;
        contactInput = findViewById(R.id.pContact);
        fromContactInput = contactInput;
        contactPhoneInput = findViewById(R.id.pContactPhone);
        fromPhoneInput = contactPhoneInput;
        dropoffContactInput = findViewById(R.id.pDropContact);
        toContactInput = dropoffContactInput;
        dropoffPhoneInput = findViewById(R.id.pDropPhone);
        toPhoneInput = dropoffPhoneInput;
        priceInput = findViewById(R.id.pPrice);
        amountInput = priceInput;
        descInput = findViewById(R.id.pDesc);
        titleInput = descInput;
        goodsNameInput = findViewById(R.id.pGoodsName);
        goodsDescInput = goodsNameInput;
        goodsValueInput = findViewById(R.id.pGoodsValue);
        weightInput = findViewById(R.id.pWeight);
        tipInput = findViewById(R.id.pTip);
        descCountText = findViewById(R.id.pDescCount);
        deductHintText = findViewById(R.id.pDeductHint);
        quotePriceText = findViewById(R.id.pQuotePrice);
        quoteDescText = findViewById(R.id.pQuoteDesc);
        quoteRuleText = findViewById(R.id.pQuoteRule);
        routeText = findViewById(R.id.pRouteText);
        mapBox = findViewById(R.id.pMapBox);
        biddingRow = findViewById(R.id.pBiddingRow);
        itemCard = findViewById(R.id.pItemCard);
        houseAreaRow = findViewById(R.id.pHouseAreaRow);
        houseAreaText = findViewById(R.id.pHouseAreaText);
        optionText = findViewById(R.id.pKindText);
        agreeCheck = findViewById(R.id.pAgreeCheck);
        timePanel = findViewById(R.id.pTimePanel);
        categoryText = findViewById(R.id.pCategoryText);
        itemLabel = findViewById(R.id.pItemLabel);
        itemBox = findViewById(R.id.pItemBox);
        goodsBox = findViewById(R.id.pGoodsBox);
        dropoffBox = findViewById(R.id.pDropBox);
        weightRow = findViewById(R.id.pWeightRow);
        kindRow = findViewById(R.id.pKindRow);
        tipRow = findViewById(R.id.pTipRow);
        tipSwitchRow = findViewById(R.id.pTipSwitchRow);
        tipSwitch = findViewById(R.id.pTipSwitch);
        materialRow = findViewById(R.id.pMaterialRow);
        materialNo = findViewById(R.id.pMaterialNo);
        materialYes = findViewById(R.id.pMaterialYes);
        materialHint = findViewById(R.id.pMaterialHint);
        timeText = findViewById(R.id.pTimeText);
        slotBox = findViewById(R.id.pSlotBox);
        photoBox = findViewById(R.id.pPhotoBox);
        addPhoto = findViewById(R.id.pAddPhoto);
        modeFixed = findViewById(R.id.pModeFixed);
        modeBidding = findViewById(R.id.pModeBidding);
        priceRow = findViewById(R.id.pPriceRow);
        priceModeRow = findViewById(R.id.pPriceModeRow);
        guideBox = findViewById(R.id.pGuideBox);
        summaryText = findViewById(R.id.pSummary);
        cityText = findViewById(R.id.pCity);
        stepViews = new TextView[]{findViewById(R.id.pStep1), findViewById(R.id.pStep2), findViewById(R.id.pStep3)};
        stepBoxes = new View[]{findViewById(R.id.pStepBox1), findViewById(R.id.pStepBox2), findViewById(R.id.pStepBox3)};

        findViewById(R.id.pBack).setOnClickListener(new PublishClickListener(this, 4));
        findViewById(R.id.pAddrHistory).setOnClickListener(new PublishClickListener(this, 1));
        findViewById(R.id.pAddrPaste).setOnClickListener(new PublishClickListener(this, 2));
        findViewById(R.id.pLocate).setOnClickListener(new PublishClickListener(this, 3));
        findViewById(R.id.pZcSubCard).setOnClickListener(new PublishClickListener(this, 5));
        findViewById(R.id.pTimeCard).setOnClickListener(new PublishClickListener(this, 6));
        findViewById(R.id.pPickupLocate).setOnClickListener(new PublishClickListener(this, 7));
        materialNo.setOnClickListener(new PublishClickListener(this, 8));
        findViewById(R.id.pAgreeRow).setOnClickListener(new PublishClickListener(this, 9));
        submitButton.setOnClickListener(new PublishClickListener(this, 10));
        prevButton.setOnClickListener(new PublishClickListener(this, 11));
        findViewById(R.id.pSumService).setOnClickListener(new PublishClickListener(this, 12));
        findViewById(R.id.pSumTime).setOnClickListener(new PublishClickListener(this, 13));
        findViewById(R.id.pSumAddress).setOnClickListener(new PublishClickListener(this, 14));
        findViewById(R.id.pSumPrice).setOnClickListener(new PublishClickListener(this, 15));
        materialYes.setOnClickListener(new PublishClickListener(this, 16));
        houseAreaRow.setOnClickListener(new PublishClickListener(this, 17));
        kindRow.setOnClickListener(new PublishClickListener(this, 18));
        tipSwitchRow.setOnClickListener(new PublishClickListener(this, 19));
        modeFixed.setOnClickListener(new PublishClickListener(this, 20));
        modeBidding.setOnClickListener(new PublishClickListener(this, 21));
        priceModeRow.setOnClickListener(new PublishClickListener(this, 0));
        addPhoto.setOnClickListener(new PublishClickListener(this, 22));

        addressInput.addTextChangedListener(new PublishTextWatcher(this, 4));
        dropoffAddressInput.addTextChangedListener(new PublishTextWatcher(this, 4));
        addressInput.setOnFocusChangeListener(new PublishFocusListener(this, 1));
        dropoffAddressInput.setOnFocusChangeListener(new PublishFocusListener(this, 0));
        weightInput.addTextChangedListener(new PublishTextWatcher(this, 1));
        descInput.addTextChangedListener(new PublishTextWatcher(this, 2));
        priceInput.addTextChangedListener(new PublishTextWatcher(this, 3));
        contactInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        contactPhoneInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        dropoffContactInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        dropoffPhoneInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        goodsNameInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        goodsValueInput.addTextChangedListener(new PublishTextWatcher(this, 0));
        tipInput.addTextChangedListener(new PublishTextWatcher(this, 0));

        // 服务协议文字中的两个文档链接
        TextView agreeText = findViewById(R.id.pAgreeText);
        SpannableStringBuilder sb = new SpannableStringBuilder("我已阅读并同意");
        appendDoc(sb, "《用户服务协议》", "https://docs.example/user-agreement");
        sb.append("和");
        appendDoc(sb, "《下单须知》", "https://docs.example/order-rules");
        agreeText.setText(sb);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void appendDoc(SpannableStringBuilder sb, String title, String url) {
        int start = sb.length();
        sb.append(title);
        sb.setSpan(new DocLinkSpan(this, title, url, 1), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
        if (payCompleted) scrollView.post(new app.publish.FinishRunnable(this, 0));
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        priceInput.removeCallbacks(deductHintRunnable);
        priceInput.removeCallbacks(quoteRunnable);
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- static helpers

    /** 金额显示：去掉多余的 0，如 12.50 → 12.5，12.00 → 12。 */
    public static String formatMoney(double v) {
        double r = Math.round(v * 100.0) / 100.0;
        if (r == Math.rint(r)) return String.valueOf((long) r);
        String s = String.format(Locale.US, "%.2f", r);
        return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }

    public static String formatPrice(double v) { return formatMoney(v); }

    public static String formatAmount(double v) { return formatMoney(v); }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static double readDouble(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) { }
        return 0.0;
    }

    public static String readString(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) { }
        return "";
    }

    /** 地址记录的文字，兼容 text / address / location / detail 几种字段。 */
    public static String getAddressText(JsonObject o) {
        String[] keys = {"text", "address", "location", "detail"};
        for (String k : keys) {
            String s = readString(k, o).trim();
            if (!s.isEmpty()) return s;
        }
        return "";
    }

    public static String formatAddress(JsonObject o) {
        String text = getAddressText(o);
        if (text.isEmpty()) return "";
        String contact = readString("contact", o);
        if (contact.isEmpty()) contact = readString("name", o);
        String phone = readString("phone", o);
        String who = (contact + " " + phone).trim();
        return who.isEmpty() ? text : text + "（" + who + "）";
    }

    /** 把 data[key] 的地址记录整理成 {text,lat,lng,contact,phone} 放入 out，重复地址只留一条。 */
    public static void parseAddressList(JsonObject data, String key, List<JsonObject> out) {
        if (data == null || !data.has(key) || !data.get(key).isJsonArray()) return;
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o;
            if (e.isJsonObject()) o = e.getAsJsonObject();
            else if (e.isJsonPrimitive()) { o = new JsonObject(); o.addProperty("text", e.getAsString()); }
            else continue;
            String text = getAddressText(o);
            if (text.isEmpty()) continue;
            boolean dup = false;
            for (JsonObject x : out) if (text.equals(x.get("text").getAsString())) { dup = true; break; }
            if (dup) continue;
            JsonObject n = new JsonObject();
            n.addProperty("text", text);
            n.addProperty("lat", readDouble("lat", o));
            n.addProperty("lng", readDouble("lng", o));
            String contact = readString("contact", o);
            n.addProperty("contact", contact.isEmpty() ? readString("name", o) : contact);
            n.addProperty("phone", readString("phone", o));
            out.add(n);
        }
    }

    // ---------------------------------------------------------------- small utils

    public int dpToPixels(int dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    public int dp(int v) { return dpToPixels(v); }

    public int dpToPx(int v) { return dpToPixels(v); }

    public void toast(String msg) { ToastUtils.show(this, msg); }

    public void showMessage(String msg) { ToastUtils.show(this, msg); }

    /** 提交或改价失败的提示。 */
    public void showPublishError(String msg) { ToastUtils.showAlert(this, "发布未完成", msg); }

    public void hideKeyboard() {
        View v = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (v != null && imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** 滚动到 v 并让它获得焦点（TaskRunnable 2），输入框同时弹出键盘。 */
    public void focusOn(View v) {
        if (v == null) return;
        scrollView.post(new TaskRunnable(2, this, v));
        if (v instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(v, 0);
        }
    }

    static double parse(EditText e) {
        try { return Double.parseDouble(e.getText().toString().trim()); } catch (Exception ignored) { return Double.NaN; }
    }

    // ---------------------------------------------------------------- category

    public Category selectedCategory() {
        if (categories == null) return null;
        for (Category c : categories) if (c.id == selectedCategoryId) return c;
        return null;
    }

    public Category.Sub selectedSub() {
        Category c = selectedCategory();
        if (c == null || c.children == null) return null;
        for (Category.Sub s : c.children) if (s.id == selectedCat1Id) return s;
        return null;
    }

    public Category.Sub getCat2Spinner() { return selectedSub(); }

    public void selectCategory(int majorId, int subId, boolean byUser) {
        boolean changed = majorId != selectedCategoryId || subId != selectedCat1Id;
        selectedCategoryId = majorId;
        selectedCat1Id = subId;
        serviceType = subId;
        if (changed) {
            selectedItem = null;
            selectedTag = null;
            serviceSubtype = "";
            materialChosen = false;
            houseArea = "";
            houseAreaText.setText("请选择");
            priceGuide = null;
        }
        Category.Sub sub = selectedSub();
        if (sub != null && !priceModeTouched) setPriceMode(sub.defaultPricingMode());
        updateCat2Spinner();
        updatePricePreview();
        updateTimePickerVisibility();
        updateUI();
        updateExtraFields();
        updateSubmitState();
        if (byUser) markFormChanged();
    }

    public void updateCat2Spinner() {
        Category c = selectedCategory();
        Category.Sub sub = selectedSub();
        if (sub == null) {
            categoryText.setText(c != null ? c.name + " · 请选择具体服务" : "请选择服务类型");
            return;
        }
        categoryText.setText((c != null ? c.name + " · " : "") + sub.name);
        String example = sub.example;
        descInput.setHint(example != null && !example.isEmpty() ? example : "补充说明需求，如现场情况、特殊要求（选填）");
    }

    /** 价格参考与系统报价随服务类型变化。 */
    public void updatePricePreview() {
        Category.Sub sub = selectedSub();
        usesSystemQuote = sub != null && sub.systemPriced;
        if (sub != null) Api.run(new SingleArgApiCallTask(selectedCategoryId + "_" + selectedCat1Id, 18), new PriceGuideCallback(this));
        if (usesSystemQuote) scheduleQuote();
    }

    public void updateUI() {
        Category.Sub sub = selectedSub();
        boolean drop = hasDropoff();
        hasDeliveryAddress = drop;
        dropoffBox.setVisibility(drop ? View.VISIBLE : View.GONE);
        dropoffAddressInput.setVisibility(drop ? View.VISIBLE : View.GONE);
        weightRow.setVisibility(needsWeight() ? View.VISIBLE : View.GONE);
        houseAreaRow.setVisibility(needsHouseArea() ? View.VISIBLE : View.GONE);
        goodsBox.setVisibility(needsGoodsDetail() ? View.VISIBLE : View.GONE);
        kindRow.setVisibility(hasTipSection() ? View.VISIBLE : View.GONE);
        tipSwitchRow.setVisibility(allowsTip() ? View.VISIBLE : View.GONE);
        showExtraOption();
        addressHint.setText(drop ? "取件地址" : "服务地址");
        addressInput.setHint(drop ? "取件地址（小区、楼栋、门牌）" : "服务地址（小区、楼栋、门牌）");
        boolean mat = sub != null && sub.allowsMaterialChoice();
        materialRow.setVisibility(mat ? View.VISIBLE : View.GONE);
        updateMaterialViews();
        priceModeRow.setVisibility(usesSystemQuote ? View.GONE : View.VISIBLE);
        findViewById(R.id.pLSRow).setVisibility(usesSystemQuote ? View.VISIBLE : View.GONE);
        priceRow.setVisibility(!usesSystemQuote && "fixed".equals(priceMode) ? View.VISIBLE : View.GONE);
        biddingRow.setVisibility(!usesSystemQuote && "bidding".equals(priceMode) ? View.VISIBLE : View.GONE);
        guideBox.setVisibility(!usesSystemQuote && "fixed".equals(priceMode) && !guideChips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 具体项目（细类的子项）以选项块列出。 */
    public void updateExtraFields() {
        Category.Sub sub = selectedSub();
        itemBox.removeAllViews();
        List<String> subtypes = sub != null ? sub.subtypes : null;
        if (subtypes == null || subtypes.isEmpty()) {
            itemCard.setVisibility(View.GONE);
            return;
        }
        itemCard.setVisibility(View.VISIBLE);
        String label = sub.subtypeLabel != null && !sub.subtypeLabel.isEmpty() ? sub.subtypeLabel : "具体项目";
        itemLabel.setText(sub.subtypeIsRequired() ? label : label + "（选填）");
        List<TextView> panels = new ArrayList<>();
        LinearLayout row = null;
        for (int i = 0; i < subtypes.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                itemBox.addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            String name = subtypes.get(i);
            TextView tv = new TextView(this);
            tv.setText(name);
            tv.setTag(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setPadding(dpToPixels(6), dpToPixels(9), dpToPixels(6), dpToPixels(9));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
            lp.setMargins(dpToPixels(4), dpToPixels(4), dpToPixels(4), dpToPixels(4));
            row.addView(tv, lp);
            panels.add(tv);
        }
        for (int i = subtypes.size() % 3; i > 0 && i < 3; i++) row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        for (TextView tv : panels) {
            boolean sel = tv.getTag().equals(selectedTag);
            tv.setSelected(sel);
            styleOption(tv, sel);
            tv.setOnClickListener(new DialogActionListener((Object) this, (Object) tv.getTag(), (Object) panels, 12));
        }
    }

    public void styleOption(TextView v, boolean selected) {
        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(dpToPixels(8));
        g.setColor(selected ? 0x1A00C49A : 0xFFF5F6FA);
        g.setStroke(dpToPixels(1), selected ? 0xFF00C49A : 0xFFF5F6FA);
        v.setBackground(g);
        v.setTextColor(selected ? 0xFF00A884 : 0xFF333333);
    }

    public void applySelection() {
        selectedItem = selectedTag;
        serviceSubtype = selectedTag == null ? "" : selectedTag;
        Category.Sub sub = selectedSub();
        if (sub != null && sub.subtypeExamples != null && selectedTag != null) {
            String ex = sub.subtypeExamples.get(selectedTag);
            if (ex != null && !ex.isEmpty()) descInput.setHint(ex);
        }
        markFormChanged();
    }

    public boolean needsItem() {
        Category.Sub sub = selectedSub();
        return sub != null && sub.subtypes != null && !sub.subtypes.isEmpty() && sub.subtypeIsRequired();
    }

    public boolean hasDropoff() {
        Category.Sub sub = selectedSub();
        return sub != null && sub.requiresDualAddress;
    }

    public boolean hasDestination() { return hasDropoff(); }

    public boolean needsWeight() {
        Category.Sub sub = selectedSub();
        return sub != null && sub.requiresWeight;
    }

    public boolean needsHouseArea() {
        Category.Sub sub = selectedSub();
        return sub != null && sub.requiresHouseArea;
    }

    /** 代买类服务需填写物品名称和预估价。 */
    public boolean needsGoodsDetail() {
        Category.Sub sub = selectedSub();
        return sub != null && sub.name != null && sub.name.contains("代买");
    }

    public boolean hasGoods() { return needsGoodsDetail(); }

    /** 取送类跑腿可选物品类型和小费。 */
    public boolean hasTipSection() { return hasDropoff(); }

    public boolean allowsTip() { return hasTipSection(); }

    public double goodsValue() {
        double v = parse(goodsValueInput);
        return Double.isNaN(v) ? 0 : v;
    }

    public double getGoodsBudget() { return goodsValue(); }

    /** 重量在 0.1~200 公斤之外时为 0。 */
    public double weight() {
        double v = parse(weightInput);
        return Double.isNaN(v) || v < 0.1 || v > 200 ? 0 : v;
    }

    public double getWeightKg() { return weight(); }

    /** 小费：未开启或留空为 0，无法识别时为 -1。 */
    public double tip() {
        if (!extraOptionOn) return 0;
        String s = tipInput.getText().toString().trim();
        if (s.isEmpty()) return 0;
        double v = parse(tipInput);
        return Double.isNaN(v) ? -1 : v;
    }

    public double getTip() { return tip(); }

    public String getDefaultDescription() {
        Category.Sub sub = selectedSub();
        Category c = selectedCategory();
        String base = sub != null ? sub.name : (c != null ? c.name : "");
        if (selectedItem != null && !selectedItem.trim().isEmpty()) base = base + " · " + selectedItem.trim();
        if (needsGoodsDetail()) {
            String goods = goodsNameInput.getText().toString().trim();
            if (!goods.isEmpty()) base = base + " · " + goods;
        }
        if (!base.isEmpty() && base.length() < 4) base = base + "服务需求";
        return base;
    }

    public String defaultTitle() { return getDefaultDescription(); }

    public void updateMaterialViews() {
        Category.Sub sub = selectedSub();
        Category.MaterialPolicy mp = sub != null ? sub.materialPolicy : null;
        styleOption(materialNo, !materialChosen);
        styleOption(materialYes, materialChosen);
        if (mp != null) {
            materialYes.setText(mp.label != null && !mp.label.isEmpty() ? mp.label : "师傅代购材料");
            materialHint.setText(mp.hint != null ? mp.hint : "");
        }
        refreshSummary();
    }

    public void updateExtraOption() {
        showExtraOption();
        markFormChanged();
    }

    private void showExtraOption() {
        tipSwitch.setText(extraOptionOn ? "已开启" : "未开启");
        tipSwitch.setSelected(extraOptionOn);
        tipRow.setVisibility(allowsTip() && extraOptionOn ? View.VISIBLE : View.GONE);
    }

    public void onOptionSelected() { markFormChanged(); }

    // ---------------------------------------------------------------- time

    public void onDateSelected() {
        asap = false;
        startHour = -1;
        endHour = -1;
        selectedSlot = -1;
        slotStart = -1;
        slotEnd = -1;
        updateTimeText();
        updateTimePickerVisibility();
        updateSlots();
        markFormChanged();
    }

    public void updateDateDisplay() { onDateSelected(); }

    public void updateTimePickerVisibility() {
        timePanel.setVisibility(asap ? View.GONE : View.VISIBLE);
    }

    boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public String getDateText() {
        Calendar today = Calendar.getInstance();
        if (isSameDay(pickupDate, today)) return "今天";
        today.add(Calendar.DAY_OF_MONTH, 1);
        if (isSameDay(pickupDate, today)) return "明天";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(pickupDate.getTime());
    }

    public void updateTimeText() {
        if (asap) {
            timeText.setText("立即上门");
        } else if (startHour < 0) {
            timeText.setText(getDateText() + " · 请选择上门时段");
        } else {
            timeText.setText(getDateText() + " " + formatTime(startHour, startMinute) + "-" + formatTime(endHour, endMinute));
        }
        refreshSummary();
    }

    int firstSlotHour() { return timeStart >= 0 ? timeStart : 8; }

    int lastSlotHour() { return timeEnd > 0 ? timeEnd : 20; }

    /** 当天的两小时上门时段；今天只列出尚未开始的时段。 */
    public void updateSlots() {
        slotBox.removeAllViews();
        int from = firstSlotHour();
        int to = lastSlotHour();
        Calendar now = Calendar.getInstance();
        int minHour = isSameDay(pickupDate, now) ? now.get(Calendar.HOUR_OF_DAY) + 1 : 0;
        int index = 0;
        LinearLayout row = null;
        for (int h = from; h + 2 <= to; h += 2, index++) {
            if (index % 3 == 0) {
                row = new LinearLayout(this);
                slotBox.addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            TextView tv = new TextView(this);
            tv.setText(formatTime(h, 0) + "-" + formatTime(h + 2, 0));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setPadding(dpToPixels(4), dpToPixels(8), dpToPixels(4), dpToPixels(8));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
            lp.setMargins(dpToPixels(4), dpToPixels(4), dpToPixels(4), dpToPixels(4));
            row.addView(tv, lp);
            boolean past = h < minHour;
            tv.setEnabled(!past);
            tv.setAlpha(past ? 0.35f : 1f);
            styleOption(tv, index == selectedSlot);
            if (!past) tv.setOnClickListener(new PublishClickHandler(this, index, 0));
        }
        if (index == 0) {
            TextView tv = new TextView(this);
            tv.setText("当天已无可预约时段，请选择其他日期");
            tv.setTextColor(0xFF999999);
            slotBox.addView(tv);
        }
    }

    public void selectSlot(int index) {
        int h = firstSlotHour() + index * 2;
        if (index < 0 || h + 2 > lastSlotHour()) {
            selectedSlot = -1;
            updateSlots();
            updateTimeText();
            return;
        }
        selectedSlot = index;
        slotStart = h;
        slotEnd = h + 2;
        startHour = h;
        startMinute = 0;
        endHour = h + 2;
        endMinute = 0;
        updateSlots();
        updateTimeText();
        markFormChanged();
    }

    // ---------------------------------------------------------------- address

    public void refreshCity() {
        cityText.setText(Prefs.get().getCity());
    }

    /** 填入一条地址：o 含 text、lat、lng，可带 contact、phone。 */
    public void fillAddress(JsonObject o, boolean dropoff) {
        String text = getAddressText(o);
        if (text.isEmpty()) return;
        double lat = readDouble("lat", o);
        double lng = readDouble("lng", o);
        boolean toDrop = dropoff && hasDropoff();
        fillingAddress = true;
        EditText input = toDrop ? dropoffAddressInput : addressInput;
        input.setText(text);
        input.setSelection(text.length());
        if (toDrop) {
            dropoffLat = lat;
            dropoffLng = lng;
        } else {
            pickupLat = lat;
            pickupLng = lng;
            if (lat != 0.0) pickupPinned = true;
        }
        fillingAddress = false;
        String contact = readString("contact", o);
        String phone = readString("phone", o);
        EditText ci = toDrop ? dropoffContactInput : contactInput;
        EditText pi = toDrop ? dropoffPhoneInput : contactPhoneInput;
        if (!contact.isEmpty() && ci.getText().length() == 0) ci.setText(contact);
        if (!phone.isEmpty() && pi.getText().length() == 0) pi.setText(phone);
        onAddressFilled();
    }

    public void applyAddress(JsonObject o, boolean dropoff) { fillAddress(o, dropoff); }

    /** 「附近地点」里选中一处：通用定位按钮按最近聚焦的地址框填入，取件定位只填取件地址。 */
    public void pickNearbyPlace(JsonObject place, String label) {
        JsonObject o = new JsonObject();
        String address = readString("address", place);
        o.addProperty("text", address.isEmpty() || address.contains(label) ? label : address + label);
        double lat = readDouble("lat", place);
        double lng = readDouble("lng", place);
        o.addProperty("lat", lat != 0.0 ? lat : currentLat);
        o.addProperty("lng", lng != 0.0 ? lng : currentLng);
        boolean drop = locateAllAddresses && dropoffFocused && dropoffAddressInput.getVisibility() == View.VISIBLE;
        fillAddress(o, drop);
        showMessage("已填入" + (drop ? "送达地址" : "取件地址") + "，可补充楼栋、门牌");
    }

    public void onAddressFilled() {
        scheduleQuote();
        markFormChanged();
    }

    // ---------------------------------------------------------------- photos

    public void renderImages() {
        photoBox.removeAllViews();
        for (int i = 0; i < imageUris.size(); i++) {
            FrameLayout cell = new FrameLayout(this);
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageURI(imageUris.get(i));
            iv.setBackgroundColor(0xFFF0F1F5);
            cell.addView(iv, new FrameLayout.LayoutParams(-1, -1));
            TextView del = new TextView(this);
            del.setText("✕");
            del.setTextColor(0xFFFFFFFF);
            del.setGravity(Gravity.CENTER);
            del.setBackgroundColor(0x99000000);
            del.setOnClickListener(new PublishClickHandler(this, i, 1));
            cell.addView(del, new FrameLayout.LayoutParams(dpToPixels(20), dpToPixels(20), Gravity.END | Gravity.TOP));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPixels(64), dpToPixels(64));
            lp.setMarginEnd(dpToPixels(8));
            photoBox.addView(cell, lp);
        }
        addPhoto.setVisibility(imageUris.size() >= 5 ? View.GONE : View.VISIBLE);
        markFormChanged();
    }

    // ---------------------------------------------------------------- price

    public void setPriceMode(String mode) {
        String m = "bidding".equals(mode) ? "bidding" : "fixed";
        priceMode = m;
        pricingMode = m;
        styleOption(modeFixed, "fixed".equals(m));
        styleOption(modeBidding, "bidding".equals(m));
        updateUI();
        priceInput.removeCallbacks(deductHintRunnable);
        if ("fixed".equals(m)) priceInput.postDelayed(deductHintRunnable, 350L);
        else deductHintText.setVisibility(View.GONE);
        refreshSummary();
    }

    /** 价格参考：第一档的下限即最低价，各档给出一个快捷金额。 */
    public void showPriceGuide(Api.PriceGuide guide) {
        priceGuide = guide;
        guideBox.removeAllViews();
        guideChips.clear();
        if (guide != null && guide.bands != null) {
            for (int i = 0; i < guide.bands.size() && i < 4; i++) {
                Api.PriceGuide.Band b = guide.bands.get(i);
                double v = b.max > b.min ? Math.round((b.min + b.max) / 2.0) : b.min;
                if (v <= 0) continue;
                TextView tv = new TextView(this);
                String label = b.label != null && !b.label.isEmpty() ? b.label + "\n" : "";
                tv.setText(label + "¥" + formatMoney(v));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setPadding(dpToPixels(4), dpToPixels(6), dpToPixels(4), dpToPixels(6));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
                lp.setMargins(dpToPixels(4), 0, dpToPixels(4), 0);
                guideBox.addView(tv, lp);
                tv.setOnClickListener(new CoordinateClickListener(this, v, guideChips.size()));
                guideChips.add(tv);
            }
        }
        selectAmountOption(selectedAmountOption);
        updateUI();
        priceInput.setHint(guide != null && guide.bands != null && !guide.bands.isEmpty() && guide.bands.get(0).min > 0
                ? "参考价 ¥" + formatMoney(guide.bands.get(0).min) + " 起" : "输入愿意支付的报酬");
    }

    public void selectAmountOption(int index) {
        selectedAmountOption = index;
        for (int i = 0; i < guideChips.size(); i++) styleOption(guideChips.get(i), i == index);
    }

    /** 报酬输入停顿后查询可用优惠。 */
    public void requestDeductHint() {
        if (isFinishing() || !"fixed".equals(priceMode) || usesSystemQuote) {
            deductHintText.setVisibility(View.GONE);
            return;
        }
        double price = parse(priceInput);
        if (Double.isNaN(price) || price <= 0) {
            deductHintText.setVisibility(View.GONE);
            return;
        }
        Api.run(new PromotionsCallable(price), new DeductHintCallback(this, price));
    }

    /** 地址改动后稍候重新报价。 */
    public void scheduleQuote() {
        priceInput.removeCallbacks(quoteRunnable);
        if (usesSystemQuote) priceInput.postDelayed(quoteRunnable, 600L);
    }

    /** 系统报价：取送地址和重量发给报价接口，结果由 PriceQuoteCallback 按序号认领。 */
    public void requestQuote() {
        if (!usesSystemQuote) return;
        String from = addressInput.getText().toString().trim();
        String to = hasDropoff() ? dropoffAddressInput.getText().toString().trim() : "";
        int seq = ++quoteRequestSeq;
        if (from.length() < 5 || (hasDropoff() && to.length() < 5)) {
            quotePrice = 0;
            quotePriceText.setText("--");
            quoteDescText.setText(hasDropoff() ? "填写取送地址后自动计算价格" : "填写服务地址后自动计算价格");
            refreshSummary();
            return;
        }
        quotePriceText.setText("…");
        quoteDescText.setText("正在计算报价…");
        StringBuilder sb = new StringBuilder("/api/quotes/errand?cat1Id=").append(selectedCategoryId)
                .append("&cat2Id=").append(selectedCat1Id)
                .append("&from=").append(Uri.encode(from))
                .append("&to=").append(Uri.encode(to))
                .append("&fromLat=").append(pickupLat).append("&fromLng=").append(pickupLng)
                .append("&toLat=").append(dropoffLat).append("&toLng=").append(dropoffLng)
                .append("&weight=").append(needsWeight() ? weight() : 0)
                .append("&city=").append(Uri.encode(Prefs.get().getCity()));
        Api.run(new ApiLoadTask(9, sb), new PriceQuoteCallback(this, seq, hasDropoff()));
    }

    /** 地图就绪后画出路线与起终点。 */
    public void refreshPreview() {
        if (tencentMap == null || routeStart == null) return;
        tencentMap.clearAllOverlays();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        PolylineOptions line = new PolylineOptions().width(dpToPixels(4)).color(0xFF00C49A);
        int n = 0;
        for (Object p : routePoints) {
            double[] d = (double[]) p;
            LatLng ll = new LatLng(d[0], d[1]);
            line.add(ll);
            bounds.include(ll);
            n++;
        }
        LatLng start = new LatLng(routeStart[0], routeStart[1]);
        bounds.include(start);
        tencentMap.addMarker(new MarkerOptions().position(start).title("起"));
        if (routeEnd != null && routeEnd[0] != 0.0) {
            LatLng end = new LatLng(routeEnd[0], routeEnd[1]);
            bounds.include(end);
            tencentMap.addMarker(new MarkerOptions().position(end).title("终"));
        }
        if (n >= 2) tencentMap.addPolyline(line);
        tencentMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), dpToPixels(24)), 300L, null);
    }

    // ---------------------------------------------------------------- form state

    /** 表单任一处改动。 */
    public void markFormChanged() {
        formChanged = true;
        priceConfirmed = false;
        updateSubmitState();
    }

    public void refreshForm() {
        updateUI();
        updateSubmitState();
        refreshSummary();
    }

    public void refreshSummary() {
        if (summaryText == null) return;
        StringBuilder sb = new StringBuilder();
        String service = getDefaultDescription();
        sb.append("服务：").append(service.isEmpty() ? "未选择" : service).append('\n');
        sb.append("时间：").append(asap ? "立即上门" : (startHour < 0 ? "未选择时段" : getDateText() + " " + formatTime(startHour, startMinute) + "-" + formatTime(endHour, endMinute))).append('\n');
        String addr = addressInput.getText().toString().trim();
        sb.append(hasDropoff() ? "取件：" : "地址：").append(addr.isEmpty() ? "未填写" : addr);
        if (hasDropoff()) {
            String to = dropoffAddressInput.getText().toString().trim();
            sb.append('\n').append("送达：").append(to.isEmpty() ? "未填写" : to);
        }
        sb.append('\n').append("报酬：");
        if (usesSystemQuote) sb.append(quotePrice > 0 ? "系统报价 ¥" + formatMoney(quotePrice) : "等待系统报价");
        else if ("bidding".equals(priceMode)) sb.append("竞价，师傅报价后再选择");
        else {
            double p = parse(priceInput);
            sb.append(Double.isNaN(p) || p <= 0 ? "未填写" : "¥" + formatMoney(p));
        }
        if (materialChosen) sb.append('\n').append("材料：师傅代购");
        if (!imageUris.isEmpty()) sb.append('\n').append("图片：").append(imageUris.size()).append(" 张");
        summaryText.setText(sb.toString());
    }

    public void updateSubmitState() {
        if (submitButton == null || !submitButton.isEnabled() && progressText.getVisibility() == View.VISIBLE) return;
        submitButton.setText(step < 2 ? "下一步" : "发布需求");
        boolean ready = step < 2 ? stepError(step) == null : agreed;
        submitButton.setAlpha(ready ? 1f : 0.6f);
    }

    /** 当前步骤第一处未填好的内容，全部填好时为 null。 */
    public String stepError(int s) {
        if (s == 0) {
            if (serviceType == 0) return "请选择服务类型";
            if (needsItem() && (selectedItem == null || selectedItem.trim().isEmpty())) return "请选择具体项目";
            if (needsGoodsDetail() && goodsNameInput.getText().toString().trim().length() < 2) return "请填写要代买的物品";
            if (needsGoodsDetail() && !(goodsValue() > 0 && goodsValue() <= 2000)) return "物品预估价需在 0~2000 元之间";
            return null;
        }
        if (s == 1) {
            if (!asap && startHour < 0) return "请选择预约上门时间";
            if (!asap && endHour * 60 + endMinute <= startHour * 60 + startMinute) return "服务结束时间必须晚于开始时间";
            boolean withDrop = hasDropoff();
            if (addressInput.getText().toString().trim().length() < 5) return withDrop ? "请填写完整的取件地址（至少5个字）" : "请填写完整的服务地址（至少5个字）";
            if (withDrop && dropoffAddressInput.getText().toString().trim().length() < 5) return "请填写完整的送达地址（至少5个字）";
            if (contactInput.getText().toString().trim().isEmpty()) return "请填写联系人";
            if (!contactPhoneInput.getText().toString().trim().matches("1\\d{10}")) return "请填写正确的联系电话";
            if (withDrop && dropoffContactInput.getText().toString().trim().isEmpty()) return "请填写送达联系人";
            if (withDrop && !dropoffPhoneInput.getText().toString().trim().matches("1\\d{10}")) return "请填写正确的送达联系电话";
            if (needsWeight() && weight() <= 0) return "请填写正确的物品重量（0.1~200 公斤）";
            if (needsHouseArea() && houseArea.isEmpty()) return "请选择房屋面积";
            if (allowsTip() && (tip() < 0 || tip() > 200)) return "小费需在 0~200 元之间，可留空";
            return null;
        }
        return null;
    }

    public void goToStep(int s, boolean forward) {
        if (s < 0) s = 0;
        if (s > 2) s = 2;
        step = s;
        for (int i = 0; i < 3; i++) {
            stepBoxes[i].setVisibility(i == s ? View.VISIBLE : View.GONE);
            stepViews[i].setSelected(i <= s);
            stepViews[i].setTextColor(i == s ? 0xFF00A884 : (i < s ? 0xFF333333 : 0xFF999999));
        }
        prevButton.setVisibility(s > 0 ? View.VISIBLE : View.GONE);
        if (s == 2) {
            if (usesSystemQuote && quotePrice <= 0) requestQuote();
            refreshSummary();
        }
        updateSubmitState();
        hideKeyboard();
        if (forward) scrollView.scrollTo(0, 0);
    }

    /** 校验通过后开始提交：逐张上传图片，再创建订单。 */
    public void submitOrder(String label, double amount, boolean bidding) {
        hideKeyboard();
        pricingMode = bidding ? "bidding" : "fixed";
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(imageUris.isEmpty() ? "正在提交订单…" : "正在上传图片…");
        prevButton.setEnabled(false);
        new DetailActionRunnable(this, label, amount, 2).run();
    }

    /** 改价弹窗里确认后的发布：此后服务端的低价提示不再重复询问。 */
    public void applyAmount(String label, double amount, boolean bidding) {
        priceConfirmed = true;
        submitOrder(label, amount, bidding);
    }

    /** 提交结束后收起进度文字。 */
    public void hideSubmitProgress() {
        progressText.setVisibility(View.GONE);
        submitButton.setBackgroundResource(R.drawable.bg_publish_submit);
        submitButton.setTextColor(0xFFFFFFFF);
        formView.setEnabled(true);
    }

    /** 发布成功后表单视为已保存。 */
    public void markFormSaved() {
        formChanged = false;
        updateSubmitState();
    }

    /** 从外部进入且无上一页时，结束前先回到首页。 */
    public void restorePublishReturnIfNeeded() {
        if (isTaskRoot()) startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
