/*
 * Validates the contact name, phone and address typed into the address dialog, then sends either
 * an update or a create request. The first failing check is shown in the error view and stops the
 * save. When every check passes, the submit button is disabled and both request paths hand the
 * same dialog and button to AddressSaveCallback.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;
import com.google.gson.JsonObject;

import app.text.TextUtil;

public final class AddressSaveListener implements View.OnClickListener {
    public final AddressesActivity activity;
    public final EditText nameField;
    public final EditText phoneField;
    public final EditText addressField;
    public final TextView errorView;
    public final TextView submitButton;
    public final boolean isEdit;
    public final JsonObject original;
    public final String[] regionNames;
    public final Dialog dialog;

    public AddressSaveListener(AddressesActivity activity, EditText nameField, EditText phoneField, EditText addressField, TextView errorView, TextView submitButton, boolean isEdit, JsonObject original, String[] regionNames, Dialog dialog) {
        this.activity = activity;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.addressField = addressField;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.isEdit = isEdit;
        this.original = original;
        this.regionNames = regionNames;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] labelsArr = AddressesActivity.labels;
        AddressesActivity act = this.activity;
        act.getClass();
        String name = TextUtil.textOf(this.nameField);
        String phone = TextUtil.textOf(this.phoneField);
        String loc = TextUtil.textOf(this.addressField);
        // The checks run in order and only the first failure is reported. A phone must be exactly
        // 11 digits starting with 1, so "1380013800" (10 digits) fails. The address needs at least
        // 5 characters and two adjacent CJK characters: "幸福里" fails on length, while "88号幸福里3栋"
        // passes.
        String error = name.isEmpty() ? "请填写联系人姓名" :
                       !phone.matches("^1\\d{10}$") ? "请填写正确的11位手机号" :
                       loc.length() < 5 ? "详细地址至少5个字" :
                       !loc.matches(".*[\\u4e00-\\u9fa5]{2}.*") ? "请填写中文详细地址（例如：淮海北路88号幸福里3栋）" : null;
        // On failure the button stays enabled and nothing is sent, so the user can correct the
        // fields and tap again.
        if (error != null) {
            this.errorView.setText(error);
            this.errorView.setVisibility(View.VISIBLE);
            return;
        }
        this.errorView.setVisibility(View.GONE);
        // Disabling the button before the request means a second tap cannot send another request
        // while this one runs.
        this.submitButton.setEnabled(false);
        if (this.isEdit) {
            // An edit keeps the original entry's id and coordinates, so only the name, phone and
            // address text change.
            String targetKey = AddressesActivity.stringOf("id", this.original);
            double lng = AddressesActivity.doubleOf("lng", this.original);
            double lat = AddressesActivity.doubleOf("lat", this.original);
            Api.run(new ApiTask(targetKey, this.regionNames, name, phone, loc, lat, lng), new AddressSaveCallback(act, this.dialog, this.submitButton));
        } else {
            // A new address is sent without an id or coordinates. The trailing 0 selects the
            // task's mode.
            Api.run(new ApiRequestTask(this.regionNames, name, phone, loc, 0), new AddressSaveCallback(act, this.dialog, this.submitButton));
        }
    }
}
