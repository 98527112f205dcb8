package com.zennerix.app.ui.shop;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.PromotionCreateTask;
import app.shop.handlers.PromotionListCallback;
import app.update.ClickHandler;
import base.ActionHost;

/**
 * 营销活动：概览与活动列表，新建（满减、整单折扣、新客立减、配送费减免），暂停/恢复，删除。
 */
public class ShopPromotionsActivity extends ActionHost {
    public static int defaultMode;
    public static int MODE;
    public static int promotionIndex;

    public LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_promotions);
        content = findViewById(R.id.promotions_content);
        findViewById(R.id.promotions_back).setOnClickListener(v -> finish());
        findViewById(R.id.promotions_new).setOnClickListener(new ClickHandler(16, this));
        Api.run(new ApiCallTask(29), new PromotionListCallback(this));
    }

    /** 选定活动类型后的表单。 */
    public void openCreateForm(String type, String label) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        form.setPadding(pad, dp(8), pad, 0);
        EditText name = addField(form, "活动名称", label, InputType.TYPE_CLASS_TEXT);
        name.setText(label);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        EditText primary;
        EditText secondary;
        if ("full_reduce".equals(type)) {
            primary = addField(form, "满（元）", "例如 50", number);
            secondary = addField(form, "减（元）", "例如 8", number);
        } else if ("discount".equals(type)) {
            primary = addField(form, "折扣（折）", "例如 8.5", number);
            secondary = addField(form, "最高优惠（元）", "例如 20", number);
        } else if ("new_customer".equals(type)) {
            primary = addField(form, "新客立减（元）", "例如 5", number);
            secondary = new EditText(this);
        } else {
            primary = addField(form, "配送费减免（元）", "例如 3", number);
            secondary = new EditText(this);
        }
        PromotionCreateTask task = new PromotionCreateTask(this, type, name, primary, secondary);
        new AlertDialog.Builder(this)
                .setTitle("新建" + label)
                .setView(form)
                .setNegativeButton("取消", null)
                .setPositiveButton("创建", (d, w) -> task.run())
                .show();
    }

    EditText addField(LinearLayout form, String label, String hint, int inputType) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextSize(13);
        labelView.setTextColor(0xFF5B6076);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(12);
        form.addView(labelView, lp);
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setTextSize(14);
        form.addView(input, new LinearLayout.LayoutParams(-1, -2));
        return input;
    }

    public static double parseAmount(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
