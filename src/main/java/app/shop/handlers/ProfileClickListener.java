/*
 * Click handler for the store profile screen, with which picking back, save, photo pick, map
 * location, or, for any other value, the store's orders. Save checks the fields in order and stops
 * at the first failure with a toast. Only when every check passes does it write the normalized
 * times back, lock the button and run SaveProfileTask, whose reply goes to ArchiveSaveCallback.
 */
package app.shop.handlers;

import android.content.pm.PackageManager;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopOrdersActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.text.TextUtil;
import app.util.ToastUtils;

public final class ProfileClickListener implements View.OnClickListener {
    public final int which;
    public final ShopProfileActivity activity;

    public ProfileClickListener(ShopProfileActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (which) {
            case 0:
            activity.handleBack();
            break;
            case 1:
            String name = TextUtil.textOf(activity.nameInput);
            String addr = TextUtil.textOf(activity.addressInput);
            String phone = TextUtil.textOf(activity.phoneInput);
            // An empty result from normalizeTime is rejected below with a format hint.
            String open = ShopProfileActivity.normalizeTime(activity.openTimeInput.getText().toString());
            String close = ShopProfileActivity.normalizeTime(activity.closeTimeInput.getText().toString());
            if (name.length() < 2) {
                ToastUtils.showToast(activity, "请填写门店名称（至少 2 个字）");
            } else if (addr.length() < 5) {
                ToastUtils.showToast(activity, "请填写完整取货地址（至少 5 个字）");
            } else if (!phone.matches("^1\\d{10}$") && !phone.matches("^0\\d{2,3}-\\d{7,8}$")) {
                ToastUtils.showToast(activity, "请填写有效的联系电话");
            } else if (open.isEmpty() || close.isEmpty()) {
                ToastUtils.showToast(activity, "营业时间请按 HH:mm 填写，例如 17:00");
            } else {
                activity.openTimeInput.setText(open);
                activity.closeTimeInput.setText(close);
                // Disabling the button before the request keeps a second tap from sending another
                // save while this one runs.
                activity.saveButton.setEnabled(false);
                activity.saveButton.setText("保存中…");
                Api.run(new SaveProfileTask(activity, name, addr, phone, open, close), new ArchiveSaveCallback(activity));
            }
            break;
            case 2:
            activity.imagePickerLauncher.launch("image/*");
            break;
            case 3:
            // Without fine location permission the launcher asks for it first; with it, the button
            // is locked and a fresh location is requested.
            if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
                activity.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
            } else {
                activity.mapButton.setEnabled(false);
                activity.mapButton.setText("正在定位…");
                LocationUtil.locateFresh(activity, new LocationPickCallback(activity));
            }
            break;
            default:
            // Orders open only once storeId is non-empty.
            if (!activity.storeId.isEmpty()) ShopOrdersActivity.start(activity, activity.storeId);
            break;
        }
    }
}
