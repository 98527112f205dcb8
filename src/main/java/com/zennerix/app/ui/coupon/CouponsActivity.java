package com.zennerix.app.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.groupbuy.ui.CouponViewHolder;
import app.ime.ActionDispatcher;
import app.ui.callbacks.DialogActionListener;
import app.util.ToastUtils;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 领券中心：可领取的平台券与我已领到的券。 */
public class CouponsActivity extends ActionHost implements ActionHolder.Rows {
    final List<JsonObject> available = new ArrayList<>();
    final List<JsonObject> mine = new ArrayList<>();
    ActionHolder adapter;
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        refreshLayout = findViewById(R.id.coupons_refresh);
        emptyView = findViewById(R.id.coupons_empty);
        RecyclerView list = findViewById(R.id.coupons_list);
        findViewById(R.id.coupons_back).setOnClickListener(v -> finish());
        adapter = new ActionHolder(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ActionDispatcher(3, this));
        reload();
    }

    /** 同时拉取可领券和我的券，两者都返回后刷新列表。 */
    public void reload() {
        pending = 2;
        refreshLayout.setRefreshing(true);
        Api.run(new IndexedApiCall(12), new ListCb(available));
        Api.run(new IndexedApiCall(13), new ListCb(mine));
    }

    final class ListCb implements Api.Cb {
        final List<JsonObject> target;

        ListCb(List<JsonObject> target) { this.target = target; }

        @Override
        public void ok(Object result) {
            if (isFinishing()) return;
            JsonObject o = (JsonObject) result;
            target.clear();
            if (o != null && o.has("list") && o.get("list").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("list")) if (e.isJsonObject()) target.add(e.getAsJsonObject());
            }
            adapter.notifyChanged();
            done();
        }

        @Override
        public void fail(String msg) {
            if (isFinishing()) return;
            ToastUtils.show(CouponsActivity.this, msg);
            done();
        }
    }

    void done() {
        if (--pending > 0) return;
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(available.isEmpty() && mine.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static String stringOf(String key, String def, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) { }
        return def;
    }

    static double numberOf(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) { }
        return 0;
    }

    static String money(double v) {
        double r = Math.round(v * 100.0) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.US, "%.2f", r);
    }

    // rows: available first, then mine
    @Override
    public int rowCount(ActionHolder holder) { return available.size() + mine.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_coupon, parent, false);
        CouponViewHolder h = new CouponViewHolder(v);
        h.titleView = v.findViewById(R.id.coupon_title);
        h.priceView = v.findViewById(R.id.coupon_price);
        h.merchantView = v.findViewById(R.id.coupon_merchant);
        h.validityView = v.findViewById(R.id.coupon_validity);
        h.descriptionView = v.findViewById(R.id.coupon_desc);
        h.soldView = v.findViewById(R.id.coupon_status);
        h.primaryActionView = v.findViewById(R.id.coupon_primary);
        h.secondaryActionView = v.findViewById(R.id.coupon_secondary);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        CouponViewHolder h = (CouponViewHolder) row;
        boolean own = position >= available.size();
        JsonObject c = own ? mine.get(position - available.size()) : available.get(position);
        h.titleView.setText(stringOf("name", stringOf("title", "", c), c));
        h.priceView.setText("¥" + money(numberOf("amount", c)));
        double min = numberOf("minSpend", c);
        h.merchantView.setText(min > 0 ? "满 ¥" + money(min) + " 可用" : "无门槛");
        String end = stringOf("validTo", stringOf("expireAt", "", c), c);
        h.validityView.setText(end.isEmpty() ? "" : "有效期至 " + (end.length() >= 10 ? end.substring(0, 10) : end));
        h.descriptionView.setText(stringOf("desc", "", c));
        h.soldView.setText(own ? "已领取" : "可领取");
        h.secondaryActionView.setVisibility(View.GONE);
        TextView claim = h.primaryActionView;
        claim.setVisibility(own ? View.GONE : View.VISIBLE);
        claim.setText("领取");
        claim.setEnabled(true);
        if (!own) claim.setOnClickListener(new DialogActionListener((Object) holder, (Object) c, (Object) claim, 8));
    }
}
