/*
 * Handles every click on the order-publishing screen, picking the behaviour from an action code
 * fixed at construction, so each button gets its own instance. Every branch reads and changes
 * fields of the shared PublishActivity and calls its methods. Codes 0 to 21 cover price-mode
 * switches, address history and clipboard recognition, location requests, list pickers, step
 * navigation, material and agreement toggles, and the final submit; any other code opens an image
 * picker. Picker choices and async results are applied later by the consumer and callback objects
 * created here. Action 10 validates the current step before advancing; on the last step it
 * rechecks steps one and two, the price and a risk filter before calling submitOrder.
 */
package app.publish;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.RiskFilter;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.update.SingleArgApiCallTask;

import app.ui.DialogHelper;
import app.ui.OptionItem;
import app.text.TextUtil;

/** 发单页各按钮的点击处理，按 action 分派。 */
public final class PublishClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick and never changes after construction.
     */
    public final int action;
    public final PublishActivity activity;

    public PublishClickListener(PublishActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        switch (action) {
            case 0: {
                // 在一口价与竞价之间切换
                PublishActivity a = activity;
                {
                    // While usesSystemQuote is set the toggle does nothing. Otherwise it records
                    // that the user touched the mode before flipping it.
                    if (a.usesSystemQuote) return;
                    a.priceModeTouched = true;
                    // Comparing from the literal means a null priceMode does not throw and flips
                    // to "fixed", as does "bidding".
                    a.setPriceMode("fixed".equals(a.priceMode) ? "bidding" : "fixed");
                    a.refreshForm();
                    return;
                }
            }
            case 1: {
                // 地址记录：列出历史取件/送达地址，弹窗选择后按当前槽位填入
                PublishActivity a = activity;
                {
                    // The drop-off slot is the target only when PublishFocusListener last marked
                    // the drop-off box as focused and that box is visible; otherwise the pickup
                    // slot is filled.
                    final boolean fillDropoff = a.dropoffFocused && a.dropoffAddressInput.getVisibility() == View.VISIBLE;
                    // cands and items grow in lockstep, and history entries that format to an
                    // empty string are skipped in both, so dialog row i always maps to
                    // cands.get(i).
                    final List<JsonObject> cands = new ArrayList<>();
                    final List<OptionItem> items = new ArrayList<>();
                    for (JsonObject it : a.pickupHistory) {
                        String s = PublishActivity.formatAddress(it);
                        if (s.isEmpty()) continue;
                        items.add(new OptionItem("📍", s, "上次取件/服务地址", 0)); cands.add(it);
                    }
                    for (JsonObject it : a.dropoffHistory) {
                        String s = PublishActivity.formatAddress(it);
                        if (s.isEmpty()) continue;
                        items.add(new OptionItem("🏁", s, "上次送达地址", 0)); cands.add(it);
                    }
                    // With no usable history, the user gets a toast and no dialog opens.
                    if (items.isEmpty()) { a.toast("还没有地址记录，下单后会自动保留"); return; }
                    // Counted before the management row is appended, so the consumer gets the
                    // boundary. For example, two pickup and one drop-off entry give addrCount 3,
                    // with the management row at index 3.
                    final int addrCount = items.size();
                    items.add(new OptionItem("⚙️", "管理常用地址", "新增 / 编辑 / 删除收藏地址", 0));
                    DialogHelper.showListDialog(a, "地址记录",
                        fillDropoff ? "选择后填入送达地址" : "选择后填入取件/服务地址",
                        items,
                        new AddressPickConsumer(a, addrCount, cands, fillDropoff));
                    return;
                }
            }
            case 2: {
                // 识别剪贴板中的地址，按当前槽位填入
                PublishActivity a = activity;
                {
                    final boolean target = a.dropoffFocused && a.dropoffAddressInput.getVisibility() == View.VISIBLE;
                    // Each step of the chain is checked, so a missing service, no clip or a clip
                    // with zero items leaves clip null. coerceToText turns a non-text item into
                    // text.
                    ClipboardManager cb = (ClipboardManager) a.getSystemService(a.CLIPBOARD_SERVICE);
                    CharSequence clip = null;
                    if (cb != null && cb.hasPrimaryClip() && cb.getPrimaryClip() != null && cb.getPrimaryClip().getItemCount() > 0) {
                        clip = cb.getPrimaryClip().getItemAt(0).coerceToText(a);
                    }
                    // The text is trimmed, so a clipboard holding only whitespace counts as empty.
                    String text = clip != null ? clip.toString().trim() : "";
                    if (text.isEmpty()) { a.toast("剪贴板是空的，请先复制地址"); return; }
                    a.toast("正在识别地址…");
                    // The slot is captured now in RecognizeCallback, so a focus change while
                    // recognition runs does not redirect the result.
                    Api.run(new SingleArgApiCallTask(text, 19), new RecognizeCallback(a, target));
                    return;
                }
            }
            case 3: {
                // 当前位置
                PublishActivity a = activity;
                {
                    a.hideKeyboard();
                    // Set before the permission branch, so the flag is already in place whether
                    // locating starts now or after the permission result. Action 7 sets it false
                    // for pickup-only locating.
                    a.locateAllAddresses = true;
                    // Without fine-location permission this click only launches the permission
                    // request and does not start locating.
                    if (a.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        a.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    } else {
                        a.toast("正在定位…");
                        LocationUtil.locateFresh(a, new LocationCallbackImpl(a));
                    }
                    return;
                }
            }
            case 4: {
                PublishActivity a = activity;
                // Going through the dispatcher lets any registered back callbacks run instead of
                // finishing directly.
                a.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 5: {
                PublishActivity a = activity;
                {
                    a.hideKeyboard();
                    DialogHelper.showCategoryDialog(a, a.categories, 0, new CategoryPickConsumer(0, a));
                }
                return;
            }
            case 6: {
                // 服务时间弹窗
                PublishActivity a = activity;
                {
                    a.hideKeyboard();
                    // Four fixed timing options. PublishPickerConsumer is shared with the area and
                    // item-kind pickers and is told apart by its second argument.
                    List<OptionItem> times = new ArrayList<>();
                    times.add(new OptionItem("⚡", "立即上门", "越快越好，附近师傅马上接单", 0));
                    times.add(new OptionItem("🕒", "今天预约", "选择今天的具体上门时间", 0));
                    times.add(new OptionItem("📅", "明天预约", "选择明天的具体上门时间", 0));
                    times.add(new OptionItem("🗓️", "选择其他日期", "预约未来某天的上门时间", 0));
                    DialogHelper.showListDialog(a, "服务时间", "立即下单或预约上门时间",
                        times,
                        new PublishPickerConsumer(a, 2));
                }
                return;
            }
            case 7: {
                // 取件地址显式定位
                PublishActivity a = activity;
                {
                    a.hideKeyboard();
                    a.locateAllAddresses = false;
                    if (a.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        a.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    } else {
                        a.toast("正在定位…");
                        LocationUtil.locateFresh(a, new LocationCallbackImpl(a));
                    }
                    return;
                }
            }
            case 8: {
                // 取消材料选择
                PublishActivity a = activity;
                {
                    Category.Sub p0 = a.selectedSub();
                    Category.MaterialPolicy mp0 = p0 != null ? p0.materialPolicy : null;
                    // Clears the choice only when the selected sub-category's policy allows
                    // choosing and a choice is set. A missing sub or policy, or a repeat click,
                    // does nothing.
                    if (mp0 != null && mp0.allowsMaterialChoice && a.materialChosen) { a.materialChosen = false; a.updateMaterialViews(); }
                    return;
                }
            }
            case 9: {
                // 切换服务协议勾选
                PublishActivity a = activity;
                // refreshForm runs after the toggle so the form reflects the new agreement state.
                a.agreed = !a.agreed;
                a.agreeCheck.setSelected(a.agreed);
                a.refreshForm();
                return;
            }
            case 10: {
                // ==== 下一步 / 发布订单 ====
                PublishActivity a = activity;
                {
                    // 点按震动反馈
                    if (a.hapticEnabled) a.submitButton.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                    // 下一步：本步有未填项则提示并定位到第一处，否则前进
                    if (a.step < 2) {
                        // Steps 0 and 1 act as "next". stepError returns a message or null, and
                        // only step 2 reaches the publish path below.
                        String p1 = a.stepError(a.step);
                        if (p1 != null) {
                            a.toast(p1);
                            View tgt = null;
                            if (a.step == 0) {
                                // The checks run in the same order as the validation, so the first
                                // failing field gets focus; goods value must lie in (0, 2000]. If
                                // nothing matches, tgt stays null and is still passed to focusOn.
                                if (a.serviceType == 0) tgt = a.findViewById(R.id.pZcSubCard);
                                else if (a.needsItem() && (a.selectedItem == null || a.selectedItem.trim().isEmpty())) tgt = a.itemCard;
                                else if (a.needsGoodsDetail() && a.goodsNameInput.getText().toString().trim().length() < 2) tgt = a.goodsNameInput;
                                else if (a.needsGoodsDetail() && !(a.goodsValue() > 0 && a.goodsValue() <= 2000)) tgt = a.goodsValueInput;
                            } else if (a.step == 1) {
                                // Times are compared as minutes since midnight. Start 9:30 is 570
                                // and end 9:30 is 570, so the end is not later and the time card
                                // is focused. A negative startHour means no start has been chosen.
                                boolean needTimeFill = !a.asap && (a.startHour < 0 || a.endHour * 60 + a.endMinute <= a.startHour * 60 + a.startMinute);
                                if (needTimeFill) tgt = a.findViewById(R.id.pTimeCard);
                                else {
                                    boolean withDrop = a.hasDropoff();
                                    // Addresses need at least five characters after trimming.
                                    // Phones must be 1 followed by ten digits, eleven digits in
                                    // all, such as 13800000000.
                                    if (a.addressInput.getText().toString().trim().length() < 5) tgt = a.addressInput;
                                    else if (withDrop && a.dropoffAddressInput.getText().toString().trim().length() < 5) tgt = a.dropoffAddressInput;
                                    else if (a.contactInput.getText().toString().trim().isEmpty()) tgt = a.contactInput;
                                    else if (!a.contactPhoneInput.getText().toString().trim().matches("1\\d{10}")) tgt = a.contactPhoneInput;
                                    else if (withDrop && a.dropoffContactInput.getText().toString().trim().isEmpty()) tgt = a.dropoffContactInput;
                                    else if (withDrop && !a.dropoffPhoneInput.getText().toString().trim().matches("1\\d{10}")) tgt = a.dropoffPhoneInput;
                                    else if (a.needsWeight() && a.weight() <= 0) tgt = a.weightInput;
                                    else if (a.needsHouseArea() && a.houseArea.isEmpty()) tgt = a.houseAreaRow;
                                }
                            }
                            a.focusOn(tgt);
                        } else {
                            // Advances with true, while the back and jump actions call goToStep
                            // with false.
                            a.goToStep(a.step + 1, true);
                        }
                        return;
                    }
                    // 发布：必须先勾选服务协议
                    if (!a.agreed) { a.toast("请先勾选并同意服务协议"); a.focusOn(a.findViewById(R.id.pAgreeRow)); return; }
                    // 发布前核对步骤①②完成度
                    String title = "";
                    String address = "";
                    String error = null;
                    // The title and address stay empty when an early check fails. Any failure sets
                    // error and returns before they are read.
                    if (a.serviceType == 0) error = "请选择服务类型";
                    else if (a.needsItem() && (a.selectedItem == null || a.selectedItem.trim().isEmpty())) error = "请选择具体项目";
                    else {
                        String contact = TextUtil.textOf(a.contactInput);
                        String phone = TextUtil.textOf(a.contactPhoneInput);
                        title = TextUtil.textOf(a.titleInput);
                        // An empty title falls back to defaultTitle. A result under four
                        // characters is then reported as a missing service type or item.
                        if (title.isEmpty()) title = a.defaultTitle();
                        address = TextUtil.textOf(a.addressInput);
                        if (title.length() < 4) error = "请选择服务类型和具体项目";
                        else if (contact.isEmpty()) error = "请填写取件联系人";
                        else if (!phone.matches("1\\d{10}")) error = "请填写正确的取件联系电话";
                        // 非立即上门时，须已选开始时间且结束晚于开始
                        else if (!a.asap && (a.startHour < 0 || a.endHour * 60 + a.endMinute <= a.startHour * 60 + a.startMinute)) {
                            // One condition covers two errors: no start chosen, or an end time not
                            // later than the start.
                            error = (a.startHour < 0) ? "请选择预约上门时间" : "服务结束时间必须晚于开始时间";
                        } else {
                        boolean withDrop = a.hasDropoff();
                        String dropoffAddress = withDrop ? TextUtil.textOf(a.dropoffAddressInput) : "";
                        // The wording depends on whether the order has a drop-off address.
                        if (address.length() < 5) error = withDrop ? "请填写完整的取件地址（至少5个字）" : "请填写完整的服务地址（至少5个字）";
                        else if (withDrop && dropoffAddress.length() < 5) error = "请填写完整的送达地址（至少5个字）";
                        else if (withDrop && a.dropoffContactInput.getText().toString().trim().isEmpty()) error = "请填写送达联系人";
                        else if (withDrop && !a.dropoffPhoneInput.getText().toString().trim().matches("1\\d{10}")) error = "请填写正确的送达联系电话";
                        else if (a.needsWeight() && a.weight() <= 0) error = "请填写正确的物品重量（0.1~200 公斤）";
                        else if (a.needsHouseArea() && a.houseArea.isEmpty()) error = "请选择房屋面积";
                        else if (a.allowsTip() && (a.tip() < 0 || a.tip() > 200)) error = "小费需在 0~200 元之间，可留空";
                        }
                    }
                    // Only the first failing check is shown, and nothing is submitted.
                    if (error != null) { a.toast(error); return; }
                    // 价格校验 + 风控
                    String priceText = TextUtil.textOf(a.priceInput);
                    double fee = 0;
                    // An empty or unparseable price leaves fee at 0 with no message here; the mode
                    // checks below decide what that means.
                    try { fee = Double.parseDouble(priceText); } catch (Exception e) { }
                    if (a.usesSystemQuote) {
                        // 使用系统报价：尚未取得时先请求报价
                        fee = a.quotePrice;
                        // The system quote replaces any typed price. If no quote has arrived yet,
                        // one is requested and this click ends, so the user must press publish
                        // again.
                        if (fee <= 0) { a.toast("正在获取系统报价，请稍候再试"); a.requestQuote(); return; }
                    } else if ("fixed".equals(a.priceMode)) {
                        // A fixed price must lie in (0, 99999]. Bidding mode skips this check and
                        // submits amount 0.
                        String feeError = fee <= 0 ? "请设置有效报酬" : (fee > 99999 ? "报酬金额超出上限" : null);
                        if (feeError != null) { a.toast(feeError); a.focusOn(a.priceInput); return; }
                    }
                    // The checked text is the title cut to 20 characters, then the full title,
                    // then the address. A 25-character title adds 20 plus 25 characters before the
                    // address.
                    RiskFilter.Result risk = RiskFilter.check((title.length() > 20 ? title.substring(0, 20) : title) + title + address);
                    if (!risk.pass) { a.toast(risk.msg); return; }
                    String priceLabel = (a.usesSystemQuote || !"bidding".equals(a.priceMode)) ? PublishActivity.formatPrice(fee) : "竞价";
                    // Rounds to cents: 12.345 becomes Math.round(1234.5) = 1235, which gives
                    // 12.35.
                    double amount = (!a.usesSystemQuote && "bidding".equals(a.priceMode)) ? 0 : Math.round(fee * 100) / 100.0;
                    boolean bidding = !a.usesSystemQuote && "bidding".equals(a.priceMode);
                    // The floor check applies only to a user-set fixed price above zero when a
                    // non-empty price guide exists. The floor is the min of the first band.
                    if (!bidding && !a.usesSystemQuote && fee > 0 && a.priceGuide != null && a.priceGuide.bands != null && !a.priceGuide.bands.isEmpty()) {
                        double floor = a.priceGuide.bands.get(0).min;
                        if (fee < floor) {
                            // For example, fee 30 below a floor of 50 opens the adjust dialog.
                            // Submission is deferred to LocationValueCallback, which is given the
                            // amount and label computed above.
                            DialogHelper.showPriceAdjustDialog(a, fee, floor, "仍按 ¥" + PublishActivity.formatPrice(fee) + " 发布",
                                new LocationValueCallback(a, amount, priceLabel));
                            return;
                        }
                    }
                    // Reached only when every check passed and no floor dialog was needed.
                    a.submitOrder(priceLabel, amount, bidding);
                    return;
                }
            }
            case 11: {
                // 上一步
                activity.goToStep(activity.step - 1, false);
                return;
            }
            case 12: {
                // 跳到步骤①补填
                PublishActivity a = activity;
                {
                    a.goToStep(0, false);
                    // Returns to step one and focuses the service sub-category card to fill in.
                    a.focusOn(a.findViewById(R.id.pZcSubCard));
                    return;
                }
            }
            case 13: {
                // 跳到步骤②补填（服务时间）
                PublishActivity a = activity;
                {
                    a.goToStep(1, false);
                    a.focusOn(a.findViewById(R.id.pTimeCard));
                    return;
                }
            }
            case 14: {
                // 跳到取件地址
                PublishActivity a = activity;
                {
                    a.goToStep(1, false);
                    a.focusOn(a.addressInput);
                    return;
                }
            }
            case 15: {
                // 跳到价格输入
                PublishActivity a = activity;
                // The focus target follows the pricing mode: the system-quote row, the bidding
                // row, or the price input.
                if (a.usesSystemQuote) a.focusOn(a.findViewById(R.id.pLSRow));
                else a.focusOn("bidding".equals(a.priceMode) ? a.biddingRow : a.priceInput);
                return;
            }
            case 16: {
                // 选择材料
                PublishActivity a = activity;
                {
                    Category.Sub p0 = a.selectedSub();
                    Category.MaterialPolicy mp0 = p0 != null ? p0.materialPolicy : null;
                    // Mirrors action 8: it sets the choice only when the policy allows it and no
                    // choice is made yet.
                    if (mp0 != null && mp0.allowsMaterialChoice && !a.materialChosen) { a.materialChosen = true; a.updateMaterialViews(); }
                    return;
                }
            }
            case 17: {
                // 房屋面积弹窗
                PublishActivity a = activity;
                {
                    List<OptionItem> areas = new ArrayList<>();
                    // One option per house-area tier, with no subtitle.
                    for (String ar : Category.HOUSE_AREA_TIERS)
                        areas.add(new OptionItem("🏠", ar, "", 0));
                    DialogHelper.showListDialog(a, "房屋面积",
                        "按建筑面积选择，师傅据此评估工时", areas,
                        new PublishPickerConsumer(a, 1));
                    return;
                }
            }
            case 18: {
                // 物品类型弹窗
                PublishActivity a = activity;
                {
                    List<OptionItem> kinds = new ArrayList<>();
                    // Only the first eight entries of ITEM_KINDS are offered, so the array must
                    // hold at least eight.
                    for (int i = 0; i < 8; i++)
                        kinds.add(new OptionItem("📦", PublishActivity.ITEM_KINDS[i], "", 0));
                    DialogHelper.showListDialog(a, "物品类型",
                        "按实际寄送物品选择，违禁品不予承运", kinds,
                        new PublishPickerConsumer(a, 0));
                    return;
                }
            }
            case 19: {
                // Flips the flag, then updateExtraOption applies it.
                activity.extraOptionOn = !activity.extraOptionOn;
                activity.updateExtraOption();
                return;
            }
            case 20: {
                // fixed固定
                activity.setPriceMode("fixed");
                return;
            }
            case 21: {
                // bidding竞价
                activity.setPriceMode("bidding");
                return;
            }
            default: {
                PublishActivity a = activity;
                // API 33 and later use the system photo picker; earlier versions use a generic
                // content chooser.
                if (Build.VERSION.SDK_INT >= 33) {
                    // Android 13+：系统照片选取器
                    Intent pi = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    // Photos are capped at five. With two already attached remain is 3 and the
                    // picker allows three. With one slot left no maximum is passed, and the photo
                    // picker then picks a single image.
                    int remain = 5 - a.photos.size();
                    if (remain > 1) pi.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, remain);
                    a.imagePickerLauncher.launch(pi);
                } else {
                    Intent gi = new Intent(Intent.ACTION_GET_CONTENT);
                    gi.setType("image/*");
                    // The content chooser allows multiple selection but is given no count limit.
                    gi.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    gi.addCategory(Intent.CATEGORY_OPENABLE);
                    a.imagePickerLauncher.launch(gi);
                }
                return;
            }
        }
    }
}
