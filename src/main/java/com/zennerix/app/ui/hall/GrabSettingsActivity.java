package com.zennerix.app.ui.hall;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Profile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.data.request.FilterLoadCallback;
import app.data.request.GrabSettingsClickListener;
import app.data.request.GrabSettingsResultCallback;
import app.data.request.HallFragment;
import app.data.request.HomeAddressSaveCallback;
import app.food.async.MultiClickListener;
import app.ui.callbacks.DialogActionListener;
import app.update.GeoCallable;
import app.util.ToastUtils;

/** 接单设置：大厅排序、服务类型、报酬与距离过滤（可同步云端）、家庭地址、新单强提醒。 */
public class GrabSettingsActivity extends AppCompatActivity {
    public static final String[] OPTIONS = HallFragment.SORT_LABELS;
    public static final String[] sortValues = HallFragment.SORT_KEYS;
    /** sortValues 中「离我最近」的下标。 */
    public static final int SORT_NEAREST = 1;

    public Prefs prefs;
    public Prefs settings;
    public Set<String> selectedCatIds = new HashSet<>();
    public final List<View> categoryViews = new ArrayList<>();
    public final List<TextView> sortItems = new ArrayList<>();
    public final ArrayList<TextView> sortChecks = new ArrayList<>();
    public String grabSort;
    public boolean skillOnly;
    public boolean reservationOnly;
    public boolean appointOnly;
    public double minReward, maxReward, maxDist;
    /** 弹窗预填值，随 renderFilters 与上面三项一致。 */
    public double minPay, maxPay, maxDistance;
    /** 同步到云端的参数。 */
    public double distanceLimit, priceLimit;
    public String typeFilter = "all";
    public boolean autoGrab;
    public double homeLat, homeLng, pickedLat, pickedLng, centerLat, centerLng, defaultLat, defaultLng;
    public TextView homeStatusView;
    public TextView skillOnlyView, reservationView, gigAlertView, minRewardView, maxRewardView, maxDistView;
    public ActivityResultLauncher<Intent> addressPicker;
    public ActivityResultLauncher<String> permissionRequest;

    public static double parseNumber(String s) {
        try {
            double v = Double.parseDouble(s == null ? "" : s.trim());
            return v > 0 ? v : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void toast(GrabSettingsActivity a, String msg) {
        if (!a.isFinishing()) ToastUtils.showToast(a, msg);
    }

    /** 列表里只有第 i 项呈选中样式。 */
    public static void selectItem(List list, int i) {
        for (int k = 0; k < list.size(); k++) {
            Object o = list.get(k);
            if (!(o instanceof TextView)) continue;
            TextView tv = (TextView) o;
            boolean on = k == i;
            tv.setSelected(on);
            if ("✓".equals(tv.getTag())) {
                tv.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            } else {
                tv.setTextColor(on ? 0xFF009E7E : 0xFF13201F);
                tv.setTypeface(Typeface.DEFAULT, on ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = Prefs.get();
        settings = prefs;
        selectedCatIds = prefs.getGrabCatIds();
        skillOnly = prefs.isGrabSkillOnly();
        grabSort = prefs.getGrabSort();
        minReward = prefs.getGrabMinReward();
        maxDist = prefs.getGrabMaxDistKm();
        Profile me = Api.me;
        if (me != null) {
            defaultLat = me.lat;
            defaultLng = me.lng;
        }
        GrabSettingsResultCallback pickResult = new GrabSettingsResultCallback(this, 0);
        addressPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), pickResult);
        permissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new GrabSettingsResultCallback(this, 1));

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFFF4F6F9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        setContentView(scroll);

        LinearLayout bar = row();
        bar.setBackgroundColor(0xFFFFFFFF);
        bar.setPadding(dp(8), dp(10), dp(12), dp(10));
        TextView back = text("‹ 返回", 15, 0xFF13201F);
        back.setPadding(dp(8), dp(6), dp(8), dp(6));
        back.setOnClickListener(new GrabSettingsClickListener(this, 0));
        bar.addView(back);
        TextView title = text("接单设置", 18, 0xFF13201F);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        TextView reset = text("恢复默认", 14, 0xFF009E7E);
        reset.setOnClickListener(new GrabSettingsClickListener(this, 1));
        bar.addView(reset);
        root.addView(bar);
        ToastUtils.applyInsets(this, bar, 8);

        // 大厅排序
        LinearLayout sortCard = card(root, "大厅排序");
        for (int i = 0; i < sortValues.length; i++) {
            LinearLayout item = row();
            item.setPadding(0, dp(10), 0, dp(10));
            TextView label = text(OPTIONS[i], 15, 0xFF13201F);
            item.addView(label, new LinearLayout.LayoutParams(0, -2, 1));
            TextView check = text("✓", 15, 0xFF009E7E);
            check.setTag("✓");
            item.addView(check);
            sortItems.add(label);
            sortChecks.add(check);
            item.setOnClickListener(new MultiClickListener(this, pickResult, i, (ArrayList) sortChecks, 1));
            sortCard.addView(item);
        }
        int cur = 0;
        for (int i = 0; i < sortValues.length; i++) if (sortValues[i].equals(grabSort)) cur = i;
        selectItem(sortItems, cur);
        selectItem(sortChecks, cur);

        // 服务类型
        LinearLayout catCard = card(root, "接收的服务类型（不选 = 全部）");
        LinearLayout ops = row();
        TextView all = chipButton("全选");
        all.setOnClickListener(new GrabSettingsClickListener(this, 2));
        ops.addView(all);
        TextView none = chipButton("清空");
        none.setOnClickListener(new GrabSettingsClickListener(this, 3));
        ops.addView(none);
        catCard.addView(ops);
        LinearLayout line = null;
        List<Category> cats = Categories.get();
        for (int i = 0; i < cats.size(); i++) {
            if (i % 3 == 0) {
                line = row();
                line.setPadding(0, dp(8), 0, 0);
                catCard.addView(line);
            }
            Category c = cats.get(i);
            String id = String.valueOf(c.id);
            LinearLayout chip = new LinearLayout(this);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(dp(6), dp(8), dp(6), dp(8));
            chip.addView(text(c.name, 13, 0xFF13201F));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
            lp.rightMargin = dp(8);
            line.addView(chip, lp);
            chip.setOnClickListener(new DialogActionListener(this, id, chip, 9));
            categoryViews.add(chip);
            setChipSelected(chip, selectedCatIds.contains(id));
        }
        if (line != null) for (int k = cats.size() % 3; k != 0 && k < 3; k++) line.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));

        // 过滤条件
        LinearLayout filterCard = card(root, "订单过滤（可同步云端）");
        skillOnlyView = settingRow(filterCard, "仅看技能匹配", new GrabSettingsClickListener(this, 4));
        reservationView = settingRow(filterCard, "仅看预约单", new GrabSettingsClickListener(this, 10));
        minRewardView = settingRow(filterCard, "最低报酬", new GrabSettingsClickListener(this, 6));
        maxRewardView = settingRow(filterCard, "最高报酬", new GrabSettingsClickListener(this, 7));
        maxDistView = settingRow(filterCard, "最大接单距离", new GrabSettingsClickListener(this, 8));
        TextView sync = text("同步到云端", 15, 0xFFFFFFFF);
        sync.setGravity(Gravity.CENTER);
        sync.setBackgroundColor(0xFF009E7E);
        sync.setPadding(0, dp(10), 0, dp(10));
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, -2);
        slp.topMargin = dp(10);
        filterCard.addView(sync, slp);
        sync.setOnClickListener(new GrabSettingsClickListener(this, 11));

        // 提醒与家庭地址
        LinearLayout otherCard = card(root, "提醒与收工顺路");
        gigAlertView = settingRow(otherCard, "新单强提醒", new GrabSettingsClickListener(this, 5));
        homeStatusView = settingRow(otherCard, "家庭地址", new GrabSettingsClickListener(this, 9));
        homeStatusView.setText("未设置");

        renderSkillOnly();
        renderFilters();
        renderGigAlert();
        Api.run(new IndexedApiCall(27), new FilterLoadCallback(this));
    }

    public final void renderFilters() {
        minPay = minReward;
        maxPay = maxReward;
        maxDistance = maxDist;
        distanceLimit = maxDist;
        priceLimit = minReward;
        reservationOnly = appointOnly;
        prefs.setGrabMinReward((int) minReward);
        prefs.setGrabMaxDistKm((int) maxDist);
        minRewardView.setText(minReward > 0 ? "¥" + fmt(minReward) + " 起" : "不限");
        maxRewardView.setText(maxReward > 0 ? "¥" + fmt(maxReward) + " 以内" : "不限");
        maxDistView.setText(maxDist > 0 ? fmt(maxDist) + " 公里内" : "不限");
        renderReservationOnly();
    }

    public final void renderSkillOnly() {
        skillOnlyView.setText(skillOnly ? "已开启" : "已关闭");
        skillOnlyView.setTextColor(skillOnly ? 0xFF009E7E : 0xFF8A93A6);
    }

    public final void renderReservationOnly() {
        appointOnly = reservationOnly;
        typeFilter = reservationOnly ? "appoint" : "all";
        reservationView.setText(reservationOnly ? "已开启" : "已关闭");
        reservationView.setTextColor(reservationOnly ? 0xFF009E7E : 0xFF8A93A6);
    }

    public final void renderGigAlert() {
        boolean on = prefs.isGigAlertOn();
        gigAlertView.setText(on ? (prefs.isGigAlertSound() ? "已开启 · 有声" : "已开启 · 静音") : "已关闭");
        gigAlertView.setTextColor(on ? 0xFF009E7E : 0xFF8A93A6);
    }

    public final void saveHomeAddress() {
        homeStatusView.setText("保存中…");
        Api.run(new GeoCallable(homeLat, homeLng, 1), new HomeAddressSaveCallback(this));
    }

    public final void onHomeLocationSet() {
        saveHomeAddress();
    }

    /** 附近地点选中后以其坐标为家庭地址。 */
    public final void applyLocation() {
        homeLat = centerLat;
        homeLng = centerLng;
        onHomeLocationSet();
    }

    public final void setCategorySelected(View v, boolean selected) {
        setChipSelected((LinearLayout) v, selected);
    }

    public final void setChipSelected(LinearLayout chip, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(16));
        bg.setColor(selected ? 0xFFE6F6F2 : 0xFFF4F6F9);
        bg.setStroke(dp(1), selected ? 0xFF009E7E : 0xFFE1E5EB);
        chip.setBackground(bg);
        chip.setSelected(selected);
        if (chip.getChildCount() > 0 && chip.getChildAt(0) instanceof TextView) {
            ((TextView) chip.getChildAt(0)).setTextColor(selected ? 0xFF009E7E : 0xFF13201F);
        }
    }

    private String fmt(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
    }

    private int dp(float v) {
        return ToastUtils.dp(this, v);
    }

    private LinearLayout row() {
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    private TextView text(String s, float sp, int color) {
        return ToastUtils.textView(this, s, sp, color);
    }

    private TextView chipButton(String s) {
        TextView tv = text(s, 13, 0xFF009E7E);
        tv.setPadding(dp(12), dp(4), dp(12), dp(4));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.rightMargin = dp(8);
        tv.setLayoutParams(lp);
        return tv;
    }

    private LinearLayout card(LinearLayout root, String title) {
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setBackgroundColor(0xFFFFFFFF);
        c.setPadding(dp(16), dp(12), dp(16), dp(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(10);
        root.addView(c, lp);
        TextView t = text(title, 14, 0xFF5F677A);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setPadding(0, 0, 0, dp(6));
        c.addView(t);
        return c;
    }

    private TextView settingRow(LinearLayout card, String label, View.OnClickListener l) {
        LinearLayout r = row();
        r.setPadding(0, dp(12), 0, dp(12));
        r.addView(text(label, 15, 0xFF13201F), new LinearLayout.LayoutParams(0, -2, 1));
        TextView value = text("", 14, 0xFF8A93A6);
        r.addView(value);
        r.addView(text("  ›", 15, 0xFF8A93A6));
        r.setOnClickListener(l);
        card.addView(r);
        return value;
    }
}
