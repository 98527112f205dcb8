package com.zennerix.app.ui.address;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;

import java.util.ArrayList;
import java.util.List;

import app.ui.BackDismissDialog;
import app.ui.callbacks.AddressActionListener;
import app.ui.callbacks.AddressClickListener;
import app.ui.callbacks.AddressListCallback;
import app.ui.callbacks.AddressSaveListener;
import app.ui.callbacks.AddressViewHolder;
import app.ui.callbacks.DialogActionListener;
import app.update.DialogDismissListener;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 常用地址：列表、新增、编辑、删除；以 pick=true 打开时点选一条地址带回。 */
public class AddressesActivity extends ActionHost implements ActionHolder.Rows {
    public static final String[] LABELS = {"家", "公司", "学校", "其他"};
    public static final String[] labels = LABELS;
    public final List<JsonObject> addresses = new ArrayList<>();
    public ActionHolder adapter;
    public View progressView;
    public View emptyView;
    public boolean pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        pickMode = getIntent().getBooleanExtra("pick", false);
        progressView = findViewById(R.id.addresses_progress);
        emptyView = findViewById(R.id.addresses_empty);
        ((TextView) findViewById(R.id.addresses_title)).setText(pickMode ? "选择地址" : "常用地址");
        findViewById(R.id.addresses_back).setOnClickListener(new AddressActionListener(this, 0));
        findViewById(R.id.addresses_add).setOnClickListener(new AddressActionListener(this, 1));
        RecyclerView list = findViewById(R.id.addresses_list);
        adapter = new ActionHolder(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        reload();
    }

    public void reload() {
        progressView.setVisibility(View.VISIBLE);
        Api.run(new IndexedApiCall(15), new AddressListCallback(this));
    }

    /** 新增（item 为 null）或编辑一条地址。 */
    public void showEditor(JsonObject item) {
        boolean edit = item != null;
        Dialog dialog = new BackDismissDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_edit, null);
        ((TextView) view.findViewById(R.id.address_edit_title)).setText(edit ? "编辑地址" : "新增地址");
        EditText name = view.findViewById(R.id.address_edit_name);
        EditText phone = view.findViewById(R.id.address_edit_phone);
        EditText detail = view.findViewById(R.id.address_edit_detail);
        TextView error = view.findViewById(R.id.address_edit_error);
        TextView save = view.findViewById(R.id.address_edit_save);
        TextView delete = view.findViewById(R.id.address_edit_delete);
        if (edit) {
            name.setText(stringOf("name", item));
            phone.setText(stringOf("phone", item));
            detail.setText(stringOf("detail", item));
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new DialogActionListener(this, dialog, item, 0));
        } else {
            delete.setVisibility(View.GONE);
        }
        String region = edit && !stringOf("region", item).isEmpty() ? stringOf("region", item) : Prefs.get().getCity();
        save.setOnClickListener(new AddressSaveListener(this, name, phone, detail, error, save, edit, item, new String[]{region}, dialog));
        view.findViewById(R.id.address_edit_close).setOnClickListener(new DialogDismissListener(dialog, 1));
        dialog.setContentView(view);
        dialog.show();
    }

    public void showEditDialog(JsonObject item) { showEditor(item); }

    @Override
    public int rowCount(ActionHolder holder) { return addresses.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(this).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        AddressViewHolder h = (AddressViewHolder) row;
        JsonObject a = addresses.get(position);
        h.titleView.setText((stringOf("name", a) + "  " + stringOf("phone", a)).trim());
        h.detailView.setText(stringOf("detail", a));
        boolean def = a.has("isDefault") && !a.get("isDefault").isJsonNull() && a.get("isDefault").getAsBoolean();
        h.badgeView.setVisibility(def ? View.VISIBLE : View.GONE);
        h.actionView.setText("编辑");
        h.actionView.setOnClickListener(new AddressClickListener(holder, a, 0));
        h.itemView.setOnClickListener(new AddressClickListener(holder, a, 1));
    }

    public static String stringOf(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) { }
        return "";
    }

    public static String jsonString(String key, JsonObject o) { return stringOf(key, o); }

    public static double doubleOf(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) { }
        return 0.0;
    }

    public static double jsonDouble(String key, JsonObject o) { return doubleOf(key, o); }
}
