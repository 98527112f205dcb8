package app.shop.handlers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import app.util.ToastUtils;
import app.ui.MoneyFormat;
import app.text.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 商户快单页的 OnClickListener。 */
public final class CreateOrderClickListener implements View.OnClickListener {
    public final int action;                   // 0=finish(back) / 1=parsePaste / 2=locate / 其他=submit
    public final ShopCreateOrderActivity activity;

    public CreateOrderClickListener(ShopCreateOrderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (action) {
            case 0: {
                if (!activity.submitting) activity.finish();
                break;
            }
            case 1: {
                String raw = TextUtil.textOf(activity.pasteInput);
                if (raw.isEmpty()) {
                    ToastUtils.show(activity, "先把顾客的话粘贴进来"); activity.focusField(activity.pasteInput); break;
                }
                String s = raw;

                // 1. 电话
                Matcher mP = Pattern.compile("1\\d{10}|0\\d{2,3}-\\d{7,8}").matcher(s);
                if (mP.find()) { activity.phoneInput.setText(mP.group()); s = s.replace(mP.group(), " "); }

                // 2. 联系人
                Matcher mN = Pattern.compile("[\\u4e00-\\u9fa5]{1,3}(女士|先生|姐|哥|阿姨)").matcher(s);
                if (mN.find()) { activity.nameInput.setText(mN.group()); s = s.replace(mN.group(), " "); }

                // 3. 送达时间
                String timeLabel = "";
                Matcher mClock = Pattern.compile("(\\d{1,2})\\s*[:：]\\s*(\\d{2})").matcher(s);
                if (mClock.find()) {
                    int hour = Integer.parseInt(mClock.group(1));
                    int minute = Integer.parseInt(mClock.group(2));
                    if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                        timeLabel = String.format(Locale.CHINA, "%02d:%02d 前", hour, minute);
                    }
                }
                if (timeLabel.isEmpty()) {
                    Matcher mCN = Pattern.compile("(晚上|傍晚|下午|中午|上午)?\\s*(\\d{1,2})\\s*点\\s*(半)?(?:前|送到|送达)?").matcher(s);
                    if (mCN.find()) {
                        int hour = Integer.parseInt(mCN.group(2));
                        String period = mCN.group(1);
                        if (hour >= 0 && hour < 24) {
                            if (("晚上".equals(period) || "傍晚".equals(period) || "下午".equals(period)) && hour < 12) hour += 12;
                            else if ("中午".equals(period) && hour >= 1 && hour <= 2) hour += 12;
                            timeLabel = String.format(Locale.CHINA, "%02d:%02d 前", hour, mCN.group(3) != null ? 30 : 0);
                        }
                    }
                }
                if (timeLabel.isEmpty()) {
                    if (s.contains("尽快") || s.contains("马上")) timeLabel = "尽快";
                    else if (s.contains("半小时")) timeLabel = "30分钟内";
                    else if (s.contains("一小时") || s.contains("1小时")) timeLabel = "1小时内";
                    else if (s.contains("两小时") || s.contains("2小时")) timeLabel = "2小时内";
                }
                if (!timeLabel.isEmpty()) {
                    activity.deliveryTime = timeLabel;
                    activity.showDeliveryTime();
                    s = s.replace(timeLabel, " ");
                }

                activity.selectedItemIds.clear();

                // 4. 重量
                Matcher mW = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(公斤|kg|斤)", Pattern.CASE_INSENSITIVE).matcher(raw);
                if (mW.find()) {
                    try {
                        double w = Double.parseDouble(mW.group(1));
                        if ("斤".equals(mW.group(2))) w /= 2.0;
                        if (w >= 0.1 && w <= 200) {
                            activity.weightInput.setText(String.format(Locale.US, "%.1f", w).replaceAll("\\.0$", ""));
                        }
                    } catch (Exception ignore) {}
                }

                // 5. 物品多选
                if (s.contains("全套")) {
                    for (MenuItem it : activity.menuItems)
                        if (!it.name.contains("汤") && !it.name.contains("饮")) activity.selectedItemIds.add(it.id);
                    s = s.replace("全套", " ");
                }
                for (MenuItem it : activity.menuItems) {
                    String clean = it.name.replaceAll("[（(].*?[)）]", "").trim();
                    if ((!clean.isEmpty() && s.contains(clean)) || s.contains(it.name)) {
                        activity.selectedItemIds.add(it.id); s = s.replace(it.name, " ");
                        if (!clean.isEmpty()) s = s.replace(clean, " ");
                    }
                }
                activity.showMenuItems(); activity.updateItemSummary();

                String addr = "";
                // 6. 详细地址：优先取"送到/送达地址/地址"后面那段，否则用剔除时间和客套词后的剩余文字。
                Matcher mAddr = Pattern.compile("(?:送到|送达地址|地址)[：:\\s]*([^，。,\\n]+)").matcher(raw);
                if (mAddr.find()) {
                    addr = mAddr.group(1).trim();
                    for (MenuItem it : activity.menuItems) addr = addr.replace(it.name, " ").trim();
                    addr = addr.replaceAll("[，。,\\s]+$", "").trim();
                } else {
                    addr = s.replaceAll("(?:晚上|傍晚|下午|中午|上午)?\\s*\\d{1,2}\\s*[:：]\\s*\\d{2}\\s*(?:前|送到|送达)?", " ")
                            .replaceAll("(?:晚上|傍晚|下午|中午|上午)?\\s*\\d{1,2}\\s*点\\s*(?:半)?(?:前|送到|送达)?", " ")
                            .replaceAll("(麻烦|请|送达|送到|地址|电话|你好|我要|想要|谢谢|好的|嗯|啊|呀|哦|给)", " ")
                            .replaceAll("[，。！？、；：,.;:!?\\s]+", " ").trim();
                    if (addr.length() < 4 || addr.length() > 120) addr = "";
                }
                if (!addr.isEmpty()) activity.addressInput.setText(addr);

                // 尚未建单时重置请求号
                if (activity.createdOrder == null) activity.requestId = "";

                activity.refreshQuote();
                activity.hideKeyboard();
                ToastUtils.show(activity, "已识别，请核对收件信息");
                break;
            }
            case 2: {
                activity.hideKeyboard();
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    activity.permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                else { activity.addressHint.setText("正在定位并查找附近地点…"); LocationUtil.locateFresh(activity, new LocationCallback(activity)); }
                break;
            }
            default: {
                if (activity.submitting) break;
                final Order existing = activity.createdOrder;
                if (existing != null) {
                    MoneyFormat.pay(activity, existing, new CreateOrderResultListener(activity));
                    break;
                }
                if (activity.profile == null) { activity.loadStore(); break; }
                String toName = TextUtil.textOf(activity.nameInput);
                String toPhone = TextUtil.textOf(activity.phoneInput);
                String toAddress = TextUtil.textOf(activity.addressInput);
                String note = TextUtil.textOf(activity.noteInput);
                String weightRaw = TextUtil.textOf(activity.weightInput);

                if (toName.isEmpty() || toName.length() > 30) { ToastUtils.show(activity, "请填写收件人姓名（1-30 字）"); activity.focusField(activity.nameInput); break; }
                if (!toPhone.matches("^1\\d{10}$") && !toPhone.matches("^0\\d{2,3}-\\d{7,8}$")) { ToastUtils.show(activity, "请填写有效的收件电话"); activity.focusField(activity.phoneInput); break; }
                if (toAddress.isEmpty() || toAddress.length() > 120) { ToastUtils.show(activity, "请填写完整送达地址（1-120 字）"); activity.focusField(activity.addressInput); break; }

                double weight = 5.0;
                if (!weightRaw.isEmpty()) {
                    try { weight = Double.parseDouble(weightRaw); } catch (Exception e) { ToastUtils.show(activity, "请填写正确的物品重量，留空按 5 公斤计算"); activity.focusField(activity.weightInput); break; }
                }
                if (weight < 0.1 || weight > 200) { ToastUtils.show(activity, "物品重量需在 0.1-200 公斤之间，留空按 5 公斤计算"); activity.focusField(activity.weightInput); break; }
                if (note.length() > 350) { ToastUtils.show(activity, "补充说明最多 350 字"); activity.focusField(activity.noteInput); break; }

                List<String> nlpParts = new ArrayList<>();
                java.util.ArrayList<String> itemNames = new java.util.ArrayList<>();
                java.util.Iterator<MenuItem> itIt = activity.menuItems.iterator();
                while (itIt.hasNext()) { MenuItem mi = itIt.next(); if (activity.selectedItemIds.contains(mi.id)) itemNames.add(mi.name); }
                if (!itemNames.isEmpty()) { StringBuilder tmp = new StringBuilder("商品："); java.util.Iterator<String> itn = itemNames.iterator(); if(itn.hasNext()){ tmp.append(itn.next()); while (itn.hasNext()) tmp.append("、").append(itn.next()); } nlpParts.add(tmp.toString()); }
                if (!"尽快".equals(activity.deliveryTime)) nlpParts.add("送达时间：" + activity.deliveryTime);
                if (!note.isEmpty()) nlpParts.add("补充：" + note);
                String description = nlpParts.isEmpty() ? "帮送" : String.join("；", nlpParts);
                if (description.length() > 500) { ToastUtils.show(activity, "商品、送达时间和补充说明合计最多 500 字"); activity.focusField(activity.noteInput); break; }

                if (!activity.quoteReady) { ToastUtils.show(activity, "请先取得有效配送报价"); activity.focusField(activity.addressInput); activity.refreshQuote(); break; }

                String signature = toName + "\u0001" + toPhone + "\u0001" + toAddress
                        + "\u0001" + String.format(Locale.US, "%.1f", weight)
                        + "\u0001" + description + "\u0001" + activity.quoteToken
                        + "\u0001" + String.format(Locale.US, "%.6f,%.6f", activity.lat, activity.lng) + "\u0001" + String.join(",", activity.selectedItemIds);
                // 提交内容变了才换新的请求号，同样内容重复提交沿用旧号
                if (!signature.equals(activity.requestSignature) || activity.requestId.isEmpty()) {
                    activity.requestSignature = signature;
                    activity.requestId = java.util.UUID.randomUUID().toString().replace("-", "");
                }

                activity.hideKeyboard();
                activity.submitting = true;
                activity.submitButton.setEnabled(false); activity.submitButton.setAlpha(0.45f); activity.submitButton.setText("正在创建配送单…");
                final String requestId = activity.requestId;
                final String quoteToken = activity.quoteToken;
                final double latitude = activity.lat;
                final double longitude = activity.lng;
                final java.util.ArrayList<String> selectedItems = new java.util.ArrayList<>(activity.selectedItemIds);
                Api.run(new ShopOrderCreateTask(toName, toPhone, toAddress, weight, description, requestId, quoteToken, latitude, longitude, selectedItems), new OrderCreateCallback(activity));
                break;
            }
        }
    }
}
