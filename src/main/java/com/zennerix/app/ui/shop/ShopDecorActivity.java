/*
 * Lets a merchant browse decoration templates grouped by category and apply one. onCreate binds
 * the views and starts a load through Api.run with DecorLoadCallback. The render methods rebuild
 * their rows from the public fields categories, categoryId, templateId, selectedTemplate and decor
 * each time they run. showTemplates and showDecor both end in renderPreview, which in turn calls
 * updateApplyButton, so the preview and button always follow the latest selection.
 */
package com.zennerix.app.ui.shop;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.ActionClickListener;
import app.shop.handlers.ShopDecorClickListener;
import app.shop.handlers.DecorLoadCallback;
import app.ui.callbacks.DialogActionListener;

/**
 * 店铺装修：按分类挑选模板并应用，用户端同步生效。
 */
public class ShopDecorActivity extends AppCompatActivity {
    /**
     * Shown as the preview title text.
     */
    public String shopName = "";
    /** 当前已应用的装修 {category, templateId} */
    public JsonObject decor;
    public JsonArray categories = new JsonArray();
    /**
     * Compared against each category's "id" to decide which chip is highlighted and whose
     * templates are listed.
     */
    public String categoryId = "";
    /** 选中的模板 */
    public String templateId = "";
    public JsonObject selectedTemplate;

    public TextView applyButton;
    public TextView previewTitle;
    public TextView previewSub;
    public TextView currentText;
    public LinearLayout categoryRow;
    public LinearLayout templateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_decor);
        applyButton = findViewById(R.id.decor_apply);
        previewTitle = findViewById(R.id.decor_preview_title);
        previewSub = findViewById(R.id.decor_preview_sub);
        currentText = findViewById(R.id.decor_current);
        categoryRow = findViewById(R.id.decor_categories);
        templateList = findViewById(R.id.decor_templates);
        findViewById(R.id.decor_back).setOnClickListener(new ShopDecorClickListener(this, 0));
        applyButton.setOnClickListener(new ShopDecorClickListener(this, 1));
        Api.run(new ApiCallTask(14), new DecorLoadCallback(this));
    }

    /**
     * Returns the first category whose id matches, or null; templatesOf accepts that null. id must
     * not be null.
     */
    public JsonObject findCategory(String id) {
        for (JsonElement e : categories) {
            if (e.isJsonObject() && id.equals(str("id", e.getAsJsonObject()))) return e.getAsJsonObject();
        }
        return null;
    }

    public static JsonArray templatesOf(JsonObject category) {
        // Any category that is missing, lacks "templates" or holds a non-array there yields a
        // fresh empty array, so callers can loop without checks.
        if (category == null || !category.has("templates") || !category.get("templates").isJsonArray()) return new JsonArray();
        return category.getAsJsonArray("templates");
    }

    public void showCategories() {
        categoryRow.removeAllViews();
        for (JsonElement e : categories) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            String id = str("id", c);
            boolean on = id.equals(categoryId);
            TextView chip = new TextView(this);
            // Falls back to the id when the category has no name.
            chip.setText(str("name", c).isEmpty() ? id : str("name", c));
            chip.setTextSize(13);
            chip.setTextColor(on ? 0xFFFFFFFF : 0xFF5B6076);
            chip.setBackgroundResource(on ? R.drawable.shop_chip_on : R.drawable.shop_chip_off);
            chip.setPadding(dp(14), dp(7), dp(14), dp(7));
            chip.setOnClickListener(new ActionClickListener(2, this, id));
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.rightMargin = dp(8);
            categoryRow.addView(chip, lp);
        }
    }

    public void showTemplates() {
        templateList.removeAllViews();
        JsonArray templates = templatesOf(findCategory(categoryId));
        // The applied template id only adds the "（使用中）" mark; it is matched by id alone, not by
        // category.
        String current = decor == null ? "" : str("templateId", decor);
        for (JsonElement e : templates) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            String id = str("id", t);
            boolean on = id.equals(templateId);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setBackgroundResource(on ? R.drawable.shop_decor_selected : R.drawable.shop_order_card);
            row.setPadding(dp(14), dp(12), dp(14), dp(12));
            TextView name = new TextView(this);
            String title = str("name", t).isEmpty() ? id : str("name", t);
            name.setText(id.equals(current) ? title + "（使用中）" : title);
            name.setTextSize(15);
            name.setTextColor(0xFF1A1D29);
            name.setTypeface(null, Typeface.BOLD);
            row.addView(name);
            String desc = str("desc", t);
            if (!desc.isEmpty()) {
                TextView d = new TextView(this);
                d.setText(desc);
                d.setTextSize(12);
                d.setTextColor(0xFF767E94);
                row.addView(d);
            }
            // The row's listener receives the template object, its id and the action code 13.
            row.setOnClickListener(new DialogActionListener(this, t, id, 13));
            // -1 makes each row fill the list's width (MATCH_PARENT).
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = dp(10);
            templateList.addView(row, lp);
        }
        if (templates.size() == 0) {
            TextView empty = new TextView(this);
            empty.setText("该分类暂无模板");
            empty.setTextColor(0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, dp(30), 0, dp(30));
            templateList.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        }
        renderPreview();
    }

    public void renderPreview() {
        previewTitle.setText(shopName);
        JsonObject t = selectedTemplate;
        String color = t == null ? "" : str("color", t);
        try {
            // An empty color gives the default text color; an unparsable value such as "blue-ish"
            // makes parseColor throw IllegalArgumentException and also falls back to the default.
            previewTitle.setTextColor(color.isEmpty() ? 0xFF1A1D29 : Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            previewTitle.setTextColor(0xFF1A1D29);
        }
        // The template name is shown when present, otherwise the selected templateId.
        previewSub.setText(t == null ? "请选择模板" : "预览：" + (str("name", t).isEmpty() ? templateId : str("name", t)));
        updateApplyButton();
    }

    public void updateApplyButton() {
        // The button is dimmed to 0.5 when nothing is selected or the selection equals the applied
        // template.
        boolean same = decor != null && templateId.equals(str("templateId", decor));
        applyButton.setText(same ? "当前已是该模板" : "应用该模板");
        applyButton.setAlpha(selectedTemplate == null || same ? 0.5f : 1f);
    }

    /**
     * Finds the display name of the applied template by looking it up in the applied category; if
     * no named match is found, the raw id is shown.
     */
    public static void showDecor(ShopDecorActivity activity) {
        JsonObject d = activity.decor;
        String id = d == null ? "" : str("templateId", d);
        String name = id;
        JsonObject category = activity.findCategory(d == null ? "" : str("category", d));
        for (JsonElement e : templatesOf(category)) {
            if (e.isJsonObject() && id.equals(str("id", e.getAsJsonObject())) && !str("name", e.getAsJsonObject()).isEmpty()) {
                name = str("name", e.getAsJsonObject());
            }
        }
        activity.currentText.setText(id.isEmpty() ? "尚未装修，使用默认样式" : "当前模板：" + name);
        activity.renderPreview();
    }

    static String str(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        // Non-primitive values such as objects or arrays give "" instead of being converted.
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
