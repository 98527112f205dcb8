/*
 * Applies a choice from the grab settings page to the activity. Kinds 0 to 2 turn the chosen
 * option string into a number with parseNumber, store it in maxDist, maxReward or minReward, and
 * redraw the filters. Any other kind takes an Integer option index that sets the home address in
 * one of three ways. It can use the profile location, pick from the address list through
 * addressPicker, or take a fresh fix that goes on to LocateCallback and a nearby-places list.
 */
package app.data.request;

import android.content.Intent;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.function.Consumer;

/** 抢单设置页的选择回调：kind 0/1/2 分别设置最大距离/最高赏金/最低赏金，其余为家庭地址的设置方式。 */
public final class GrabSettingsConsumer implements Consumer {
    public final int kind; public final GrabSettingsActivity activity;
    public GrabSettingsConsumer(GrabSettingsActivity activity, int kind) { this.kind = kind; this.activity = activity; }
    @Override public final void accept(Object it) {
        switch (kind) {
            case 0: { String str = (String) it;
            String[] strArr = GrabSettingsActivity.OPTIONS; activity.maxDist = GrabSettingsActivity.parseNumber(str);
            activity.renderFilters(); return; }
            case 1: { String str2 = (String) it;
            String[] strArr2 = GrabSettingsActivity.OPTIONS; activity.maxReward = GrabSettingsActivity.parseNumber(str2);
            activity.renderFilters(); return; }
            case 2: { String str3 = (String) it;
            String[] strArr3 = GrabSettingsActivity.OPTIONS; activity.minReward = GrabSettingsActivity.parseNumber(str3);
            activity.renderFilters(); return; }
            default: { Integer num = (Integer) it;
                String[] strArr6 = GrabSettingsActivity.OPTIONS;
                // 0=使用当前资料中的定位，1=从地址列表选择，其余=重新定位后选附近地点
                if (num.intValue() == 0) {
                    Profile profile = Api.me;
                    // A longitude or latitude of exactly 0 counts as no location, so such a
                    // profile is turned away with a toast.
                    if (profile == null || profile.lng == 0.0d || profile.lat == 0.0d) {
                        ToastUtils.show(activity, "暂无定位信息，请使用其他方式设置");
                        return;
                    } else {
                        activity.homeLng = profile.lng;
                        activity.homeLat = profile.lat;
                        // Both coordinates are stored before saveHomeAddress is called so that the
                        // save uses the profile position.
                        activity.saveHomeAddress();
                        return;
                    }
                } else if (num.intValue() == 1) {
                    // The "pick" extra asks the address list for a selection, which comes back
                    // through the addressPicker launcher.
                    activity.addressPicker.launch(new Intent(activity, AddressesActivity.class).putExtra("pick", true));
                    return;
                } else if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
                    ToastUtils.show(activity, "正在定位…");
                    LocationUtil.locateFresh(activity, new LocateCallback(activity));
                    return;
                } else {
                    // Without the permission, the launcher asks for it and no location request
                    // starts in this call.
                    activity.permissionRequest.launch("android.permission.ACCESS_FINE_LOCATION");
                    return;
                }
            }
        }
    }
}
