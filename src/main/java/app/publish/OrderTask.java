/*
 * Runs one blocking server call and returns its result as an Object. The type of arg depends on
 * mode: mode 0 reads a PublishActivity and builds an Order from its fields, mode 1 reads an Order,
 * and every other mode treats arg as a String. The upload loop posts progress back to the UI
 * thread through runOnUiThread, since the view must not be touched from the thread running call().
 */
package app.publish;

import android.net.Uri;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import app.text.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 统一的订单/钱包任务。
 * 通过 `mode` 字段区分：
 *   0 - 上传图片并创建订单
 *   1 - 修改已有订单的赏金
 *   2 - 发起提现请求
 */
public final class OrderTask implements Callable<Object> {

    /**
     * Only 0 and 1 are matched; any other value, not just 2, goes to the withdraw call.
     */
    public final int mode;
    public final double reward;
    /**
     * A mismatch between arg's type and mode throws a ClassCastException in call().
     */
    public final Object arg;

    /**
     * Fixes mode at 2, so call() passes openId and the amount to Api.withdraw.
     */
    public OrderTask(double r, String openId) { this.mode = 2; this.reward = r; this.arg = openId; }

    public OrderTask(Object a, double r, int mode) { this.mode = mode; this.arg = a; this.reward = r; }

    @Override
    public Object call() {
        switch (mode) {
            case 0: {
                PublishActivity activity = (PublishActivity) arg;
                // 逐张上传图片，并在界面上显示进度
                ArrayList<String> imageUrls = new ArrayList<>();
                ArrayList<Uri> uris = activity.imageUris;
                int total = uris.size();
                // Progress is posted before each upload and counts from 1, so three images show
                // 1/3, 2/3, 3/3. URLs keep the order of imageUris, and an empty list uploads
                // nothing.
                for (int idx = 0; idx < total; idx++) {
                    activity.runOnUiThread(new UploadProgressRunnable(activity, idx + 1, total));
                    imageUrls.add(Api.uploadImage(activity, uris.get(idx)));
                }
                // The id is created only once and kept on the activity, so another create after a
                // failure sends the same id. A dashless UUID is 32 hex characters.
                if (activity.publishRequestId == null) {
                    activity.publishRequestId = UUID.randomUUID().toString().replace("-", "");
                }
                String cat2Name = "";
                // Finds the child of the selected category whose id equals selectedCat1Id. If
                // nothing matches, the name stays empty; if several match, the last one wins.
                for (Category category : (List<Category>) activity.categories) {
                    if (category.id == activity.selectedCategoryId) {
                        for (Category.Sub sub : category.children) {
                            if (sub.id == activity.selectedCat1Id) {
                                cat2Name = sub.name;
                            }
                        }
                    }
                }
                String fromContact = TextUtil.getText(activity.fromContactInput);
                String fromPhone = TextUtil.getText(activity.fromPhoneInput);
                String desc = TextUtil.getText(activity.descInput);
                // An empty description is replaced by the activity's default text, and the title
                // is derived from that.
                if (desc.isEmpty()) {
                    desc = activity.getDefaultDescription();
                }
                // The title keeps at most the first 20 chars, so a 25-char description gives a
                // 20-char title. Length counts UTF-16 units.
                String title = desc.length() > 20 ? desc.substring(0, 20) : desc;
                String location = TextUtil.getText(activity.fromLocation);
                String toLocation = activity.hasDestination() ? TextUtil.getText(activity.toLocation) : "";
                Order order = new Order();
                order.cat1Id = activity.selectedCategoryId;
                order.cat2Id = activity.selectedCat1Id;
                order.cat2Name = cat2Name;
                String subtype = activity.serviceSubtype;
                order.serviceSubtype = subtype == null ? "" : subtype.trim();
                order.title = title;
                order.desc = desc;
                // An immediate visit is sent as today with both times empty. Otherwise a negative
                // hour means the time is unset and is sent as "".
                order.date = activity.asap ? "今天" : activity.getDateText();
                order.startTime = !activity.asap && activity.startHour >= 0
                        ? PublishActivity.formatTime(activity.startHour, activity.startMinute) : "";
                order.endTime = !activity.asap && activity.endHour >= 0
                        ? PublishActivity.formatTime(activity.endHour, activity.endMinute) : "";
                order.location = location;
                order.toLocation = toLocation;
                order.lat = activity.pickupLat;
                order.lng = activity.pickupLng;
                order.lat2 = activity.dropoffLat;
                order.lng2 = activity.dropoffLng;
                // city comes from the saved city preference and publisherCity from the GPS city,
                // so the two can differ.
                order.city = Prefs.get().getCity();
                order.publisherCity = Prefs.get().getGpsCity();
                order.goodsDesc = activity.hasGoods() ? TextUtil.getText(activity.goodsDescInput) : "";
                order.goodsBudget = activity.hasGoods() ? activity.getGoodsBudget() : 0.0;
                // contact is sent as the same value as fromPhone.
                order.contact = fromPhone;
                order.fromContact = fromContact;
                order.fromPhone = fromPhone;
                // Without a destination, the receiver's contact and phone are sent empty, the same
                // as toLocation.
                boolean hasDestination = activity.hasDestination();
                order.toContact = hasDestination ? TextUtil.getText(activity.toContactInput) : "";
                order.toPhone = hasDestination ? TextUtil.getText(activity.toPhoneInput) : "";
                // 赏金为 0 时不提交该字段
                order.reward = reward == 0.0 ? null : Double.valueOf(reward);
                order.pricingMode = activity.pricingMode;
                Category.Sub sub = activity.getCat2Spinner();
                // All three checks must pass: a selected sub-category, one that allows a material
                // choice, and a material chosen by the user.
                order.materialNeeded = sub != null && sub.allowsMaterialChoice() && activity.materialChosen;
                order.weightKg = activity.needsWeight() ? activity.getWeightKg() : 0.0;
                // A negative tip is clamped to 0, so -5 is sent as 0.0.
                order.tip = activity.hasTipSection() ? Math.max(0.0, activity.getTip()) : 0.0;
                String goodsType = activity.selectedOption;
                // goodsType is filled only when the tip section is shown; it is trimmed, and null
                // becomes "".
                order.goodsType = activity.hasTipSection() && goodsType != null ? goodsType.trim() : "";
                order.houseArea = activity.needsHouseArea() ? activity.houseArea : "";
                order.images = imageUrls;
                // tags is always sent as an empty list.
                order.tags = new ArrayList<>();
                return Api.create(order, activity.publishRequestId);
            }
            case 1:
                // Changes the reward of an existing order, identified by its id, to this task's
                // amount.
                return Api.modifyReward(((Order) arg).id, reward);
            default:
                return Api.withdraw(reward, (String) arg);
        }
    }
}
