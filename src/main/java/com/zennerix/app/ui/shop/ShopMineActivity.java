package com.zennerix.app.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.IntentClickListener;
import app.shop.handlers.MineClickListener;
import app.shop.handlers.ShopMineProfileCallback;

/**
 * 商家「我的」：门店信息头部与各项工具入口、关于、修改密码、退出登录。
 */
public class ShopMineActivity extends ActionHost {

    public static final int K = 0;

    public View progressView;
    public TextView shopNameView;
    public TextView statusView;
    public TextView addressView;
    public TextView hoursView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mine);
        progressView = findViewById(R.id.mine_progress);
        shopNameView = findViewById(R.id.mine_shop_name);
        statusView = findViewById(R.id.mine_status);
        addressView = findViewById(R.id.mine_address);
        hoursView = findViewById(R.id.mine_hours);
        findViewById(R.id.mine_header).setOnClickListener(new MineClickListener(this, 0));
        statusView.setOnClickListener(v -> load());
        int[] entries = {R.id.mine_change_password, R.id.mine_about, R.id.mine_logout, R.id.mine_profile,
                R.id.mine_license, R.id.mine_decor, R.id.mine_create_order, R.id.mine_phrases,
                R.id.mine_finance, R.id.mine_stats, R.id.mine_reviews, R.id.mine_promotions};
        for (int i = 0; i < entries.length; i++) {
            findViewById(entries[i]).setOnClickListener(new MineClickListener(this, i + 1));
        }
        ((TextView) findViewById(R.id.shop_tab_mine)).setTextColor(getColor(R.color.shop_status_open));
        findViewById(R.id.shop_tab_home).setOnClickListener(new IntentClickListener(0, 1, this, ShopHomeActivity.class));
        findViewById(R.id.shop_tab_mine).setOnClickListener(new IntentClickListener(1, 1, this, ShopMineActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    public void load() {
        progressView.setVisibility(View.VISIBLE);
        Api.run(new ApiCallTask(25), new ShopMineProfileCallback(this));
    }

    /** 在 layout 中追加一个输入框，返回该输入框。 */
    public EditText addInput(LinearLayout layout, String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setTextSize(15f);
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return input;
    }

    public static String getString(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
