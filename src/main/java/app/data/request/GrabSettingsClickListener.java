/*
 * Routes clicks on the grab-settings screen, where each listener's index picks one action. Actions
 * include closing the screen, selecting or clearing service categories, toggling filters, opening
 * input dialogs whose answers go to GrabSettingsConsumer or GrabAlertConsumer, and syncing the
 * chosen categories to the server. Most branches write straight into the activity's fields and
 * prefs, then call its render methods so the views match.
 */
package app.data.request;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.ui.ApiTask;
import app.ui.DialogHelper;
import app.ui.OptionItem;
import app.util.ToastUtils;

public final class GrabSettingsClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; the same class serves every button, and this value alone chooses the
     * branch in onClick.
     */
    public final int index;
    public final GrabSettingsActivity activity;

    public GrabSettingsClickListener(GrabSettingsActivity grabSettingsActivity, int index) {
        this.index = index;
        this.activity = grabSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int index = this.index;
        String str = "";
        GrabSettingsActivity grabSettingsActivity = this.activity;
        switch (index) {
            case 0:
                grabSettingsActivity.finish();
                break;
            case 1:
                // This branch only shows the dialog; the reset work lives in the runnable handed
                // to it.
                DialogHelper.showTwoButtonDialog(grabSettingsActivity, "↺", "恢复默认设置", "将清空服务类型偏好，并恢复：离我最近排序、关闭仅看技能。", "恢复默认", null, true, new androidx.activity.SmallActionRunnable(14, grabSettingsActivity));
                break;
            case 2:
                Iterator it = Categories.get().iterator();
                while (it.hasNext()) {
                    grabSettingsActivity.selectedCatIds.add(((Category) it.next()).id + str);
                }
                // Saved once after the loop, so prefs get the full set in one write; then every
                // category view is marked selected to match.
                grabSettingsActivity.prefs.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                Iterator it2 = grabSettingsActivity.categoryViews.iterator();
                while (it2.hasNext()) {
                    grabSettingsActivity.setCategorySelected((View) it2.next(), true);
                }
                ToastUtils.showToast(grabSettingsActivity, "已全选所有服务类型");
                break;
            case 3:
                // An empty selection is stored rather than nothing, and the toast tells the user
                // that empty means every type is received.
                grabSettingsActivity.selectedCatIds.clear();
                grabSettingsActivity.prefs.setGrabCatIds(grabSettingsActivity.selectedCatIds);
                Iterator it3 = grabSettingsActivity.categoryViews.iterator();
                while (it3.hasNext()) {
                    grabSettingsActivity.setCategorySelected((View) it3.next(), false);
                }
                ToastUtils.showToast(grabSettingsActivity, "已清空，将接收全部类型");
                break;
            case 4:
                // Flips the flag, persists it, then re-renders before the toast reads the new
                // value.
                boolean skillOnly = !grabSettingsActivity.skillOnly;
                grabSettingsActivity.skillOnly = skillOnly;
                grabSettingsActivity.prefs.setGrabSkillOnly(skillOnly);
                grabSettingsActivity.renderSkillOnly();
                ToastUtils.showToast(grabSettingsActivity, grabSettingsActivity.skillOnly ? "仅展示技能匹配的订单" : "已显示全部订单");
                break;
            case 5:
                // Both flags are read from prefs now and handed to GrabAlertConsumer, which writes
                // their negation when a row is picked.
                boolean isGigAlertOn = grabSettingsActivity.prefs.isGigAlertOn();
                boolean isGigAlertSound = grabSettingsActivity.prefs.isGigAlertSound();
                ArrayList arrayList = new ArrayList();
                arrayList.add(new OptionItem(isGigAlertOn ? "✓" : "　", isGigAlertOn ? "强提醒：已开启" : "强提醒：已关闭", "新单/调度广播/加急加价全屏弹窗", 0));
                arrayList.add(new OptionItem(isGigAlertSound ? "✓" : "　", isGigAlertSound ? "提示音：已开启" : "提示音：已关闭", "弹窗同时震动，声音可独立关闭", 0));
                DialogHelper.showListDialog(grabSettingsActivity, "新单强提醒", "关闭后新单仅在大厅内刷新，不再全屏弹窗", arrayList, new GrabAlertConsumer(grabSettingsActivity, ToastUtils.extraIndex(arrayList), isGigAlertOn, isGigAlertSound));
                break;
            case 6:
                double minPay = grabSettingsActivity.minPay;
                // The prefill is truncated to a whole number, so 12.5 shows as "12", and 0 or less
                // shows empty. GrabSettingsConsumer code 2 receives the minimum, 1 the maximum and
                // 0 the distance.
                DialogHelper.showSearchDialog(grabSettingsActivity, "最低报酬（元）", "输入数字，0 表示不限", minPay > 0.0d ? String.valueOf((int) minPay) : "", Arrays.asList("5", "10", "20", "50"), new GrabSettingsConsumer(grabSettingsActivity, 2));
                break;
            case 7:
                double maxPay = grabSettingsActivity.maxPay;
                DialogHelper.showSearchDialog(grabSettingsActivity, "最高报酬（元）", "输入数字，0 表示不限", maxPay > 0.0d ? String.valueOf((int) maxPay) : "", Arrays.asList("50", "100", "200", "500"), new GrabSettingsConsumer(grabSettingsActivity, 1));
                break;
            case 8:
                double maxDistance = grabSettingsActivity.maxDistance;
                DialogHelper.showSearchDialog(grabSettingsActivity, "最大接单距离（公里）", "输入数字，0 表示不限", maxDistance > 0.0d ? String.valueOf((int) maxDistance) : "", Arrays.asList("3", "5", "10", "20"), new GrabSettingsConsumer(grabSettingsActivity, 0));
                break;
            case 9:
                // Three fixed options; the chosen position is handled by GrabSettingsConsumer with
                // code 3.
                DialogHelper.showListDialog(grabSettingsActivity, "设置家庭地址（收工顺路单）", null, Arrays.asList(new OptionItem("📍", "用当前定位设为家庭地址", "使用手机当前GPS定位", 0), new OptionItem("📖", "从地址簿选择", "从常用地址中选取", 0), new OptionItem("🗺️", "定位选择附近地点", "定位后选择附近小区/写字楼", 0)), new GrabSettingsConsumer(grabSettingsActivity, 3));
                break;
            case 10:
                // Only the activity field changes here; it is re-rendered but not written to
                // prefs.
                grabSettingsActivity.reservationOnly = !grabSettingsActivity.reservationOnly;
                grabSettingsActivity.renderReservationOnly();
                ToastUtils.showToast(grabSettingsActivity, grabSettingsActivity.reservationOnly ? "仅展示预约单（未来日期服务）" : "展示全部订单");
                break;
            default:
                // Any index above 10 syncs the selected categories to the server. Ids that fail
                // integer parsing are dropped, so ["3","x","12"] sends [3, 12].
                ArrayList arrayList2 = new ArrayList();
                Iterator it4 = grabSettingsActivity.selectedCatIds.iterator();
                while (it4.hasNext()) {
                    try {
                        arrayList2.add(Integer.valueOf(Integer.parseInt((String) it4.next())));
                    } catch (Exception unused) {
                    }
                }
                // ApiTask kind 7 carries the parsed list, and CloudSyncCallback handles the reply
                // for this activity.
                Api.run(new ApiTask(7, grabSettingsActivity, arrayList2), new CloudSyncCallback(grabSettingsActivity));
                break;
        }
    }
}
