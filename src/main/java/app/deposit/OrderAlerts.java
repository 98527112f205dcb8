/*
 * Static helpers for order grabbing. notifyOrderAccepted shows the success and spot-check dialogs
 * after a grab. showBidRejection maps a rejection code to a matching dialog, sometimes with an
 * action button. parseOrder turns a JSON order into an Order, with defaults for missing fields.
 * Two volatile DeferredHallAction slots hold callbacks that run after an accepted grab or an
 * unrecognised rejection, and volatile makes a value set on one thread visible to the thread that
 * reads it.
 */
package app.deposit;

import android.app.Activity;

import app.data.request.DeferredHallAction;
import app.ui.DialogHelper;
import com.zennerix.app.model.Order;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import nav.ActivityClickListener;
import app.text.TextBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;

public abstract class OrderAlerts {
    /**
     * This action runs after each accept notification on a live activity, and null means nothing
     * is registered.
     */
    public static volatile DeferredHallAction onAcceptedAction;
    public static volatile long timestamp;
    public static volatile DeferredHallAction onRejectedAction;

    /**
     * Does nothing once the activity is finishing or destroyed, because a dialog needs a live
     * window.
     */
    public static void notifyOrderAccepted(final Activity activity, final boolean showSuccess, final boolean faceCheck) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (showSuccess) {
                // ActivityClickListener with action 4 handles the dialog's button, and its effect
                // is defined in that class.
                ToastUtils.showDialog(activity, "✅", "抢单成功", "点击查看订单进度", new ActivityClickListener(activity, 4));
            }
            // Both dialogs appear for the same grab when showSuccess and faceCheck are both true.
            if (faceCheck) {
                DialogHelper.showInfoDialog(activity, "🎲", "随机人脸抽检", "本次订单已正常接单。平台随机核验接单师傅身份，请在 48 小时内到\n「我的 - 师傅中心」完成人脸核验，逾期可能影响后续接单。");
            }
            // The field is read once into a local, so the null check and the call see the same
            // action. Exceptions from the action are swallowed so the dialogs already shown are
            // unaffected.
            DeferredHallAction acceptedAction = onAcceptedAction;
            if (acceptedAction != null) {
                try {
                    acceptedAction.run();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the value as a Double, or null when the key is missing or JSON null. {"reward":12.5}
     * gives 12.5 and {"reward":null} gives null, while a non-numeric string makes Gson throw.
     */
    public static Double getDoubleOrNull(String str, JsonObject jsonObject) {
        if (jsonObject.has(str) && !jsonObject.get(str).isJsonNull()) {
            return Double.valueOf(jsonObject.get(str).getAsDouble());
        }
        return null;
    }

    public static void showBidRejection(final Activity activity, String title, String message, String code) {
        if (activity.isFinishing()) {
            return;
        }
        if (!activity.isDestroyed()) {
            // A null code becomes "", because a string switch throws on null; this sends null to
            // the default branch.
            if (code == null) {
                code = "";
            }
            switch (code) {
                case "DAILY_LIMIT":
                    DialogHelper.showInfoDialog(activity, "📈", "今日接单已达上限", message);
                    break;
                case "NEED_DEPOSIT":
                    // withSuffix appends the deposit explanation to the server message, and
                    // ActivityClickListener action 5 handles the primary button.
                    DialogHelper.showTwoButtonDialog(activity, "🧧", "先缴保证金才能接单", TextBuilder.withSuffix(message, "\n\n保证金只是从余额冻结，没有在途单时可随时退回。"), "去缴纳", null, false, new ActivityClickListener(activity, 5));
                    break;
                case "NEED_ONLINE":
                    // Follows the same pattern as the deposit case, using the online explanation
                    // and ActivityClickListener action 6.
                    DialogHelper.showTwoButtonDialog(activity, "🟢", "请先上线开工", TextBuilder.withSuffix(message, "\n\n上线后才能接收新订单推送并抢单。"), "去上线", null, false, new ActivityClickListener(activity, 6));
                    break;
                case "SKILL_MISMATCH":
                    DialogHelper.showInfoDialog(activity, "🧰", "技能类目不匹配", message + "\n\n可在「我的 - 我的技能类目」中修改擅长类目（最多 6 个）。");
                    break;
                case "OUT_OF_RADIUS":
                    DialogHelper.showInfoDialog(activity, "📍", "超出接单距离", message);
                    break;
                case "MAX_CONCURRENT":
                    DialogHelper.showInfoDialog(activity, "🚧", "在途单已满", message);
                    break;
                default:
                    // Unknown codes are sorted by message text. A mention of real-name
                    // verification gets a button handled by action 7. Phrases saying the order was
                    // taken get the missed-order dialog. Anything else shows the server title and
                    // message as they are.
                    if (message != null && message.contains("实名认证")) {
                        DialogHelper.showTwoButtonDialog(activity, "🪪", "需要先完成实名认证", message, "去认证", null, false, new ActivityClickListener(activity, 7));
                    } else if (message != null && (message.contains("已被接走") || message.contains("被抢") || message.contains("已被接") || message.contains("不可接单"))) {
                        DialogHelper.showInfoDialog(activity, "🏃", "手慢了一步", message + "\n\n列表已为你刷新，看看其他合适的订单吧。");
                    } else {
                        DialogHelper.showInfoDialog(activity, "⚠️", title, message);
                    }
                    // Only unrecognised rejections trigger the registered refresh
                    DeferredHallAction rejectedAction = onRejectedAction;
                    if (rejectedAction != null) {
                        try {
                            rejectedAction.run();
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds an Order from one JSON object without failing on missing or JSON-null keys. Strings
     * default to "", ints and longs to 0, nullable numbers stay null, and booleans default to
     * false. A value of the wrong type still makes Gson throw.
     */
    public static Order parseOrder(JsonObject jsonObject) {
        Order order = new Order();
        order.id = getStringOrEmpty("id", jsonObject);
        order.title = getStringOrEmpty("title", jsonObject);
        order.desc = getStringOrEmpty("desc", jsonObject);
        order.reward = getDoubleOrNull("reward", jsonObject);
        String pricingMode = getStringOrEmpty("pricingMode", jsonObject);
        // A missing or empty pricingMode becomes "fixed".
        order.pricingMode = pricingMode.isEmpty() ? "fixed" : pricingMode;
        order.cat2Name = getStringOrEmpty("cat2Name", jsonObject);
        order.cat1Name = getStringOrEmpty("cat1Name", jsonObject);
        order.cat1Id = jsonObject.has("cat1Id") && !jsonObject.get("cat1Id").isJsonNull() ? jsonObject.get("cat1Id").getAsInt() : 0;
        order.location = getStringOrEmpty("location", jsonObject);
        order.date = getStringOrEmpty("date", jsonObject);
        order.status = getStringOrEmpty("status", jsonObject);
        order.views = jsonObject.has("views") && !jsonObject.get("views").isJsonNull() ? jsonObject.get("views").getAsInt() : 0;
        order.bidCount = jsonObject.has("bidCount") && !jsonObject.get("bidCount").isJsonNull() ? jsonObject.get("bidCount").getAsInt() : 0;
        // bidDeadline stays null when absent, while ts below defaults to 0.
        order.bidDeadline = jsonObject.has("bidDeadline") && !jsonObject.get("bidDeadline").isJsonNull() ? Long.valueOf(jsonObject.get("bidDeadline").getAsLong()) : null;
        order.highestBid = getDoubleOrNull("highestBid", jsonObject);
        order.acceptCount = jsonObject.has("acceptCount") && !jsonObject.get("acceptCount").isJsonNull() ? jsonObject.get("acceptCount").getAsInt() : 0;
        order.ts = jsonObject.has("ts") && !jsonObject.get("ts").isJsonNull() ? jsonObject.get("ts").getAsLong() : 0L;
        // distanceKm and roadKm are assigned only when present, so otherwise they keep the
        // defaults from Order.
        if (jsonObject.has("distance") && !jsonObject.get("distance").isJsonNull()) {
            order.distanceKm = jsonObject.get("distance").getAsDouble();
        }
        if (jsonObject.has("roadKm") && !jsonObject.get("roadKm").isJsonNull()) {
            order.roadKm = jsonObject.get("roadKm").getAsDouble();
        }
        order.hot = jsonObject.has("hot") && !jsonObject.get("hot").isJsonNull() ? jsonObject.get("hot").getAsInt() : 0;
        order.isNew = jsonObject.has("isNew") && !jsonObject.get("isNew").isJsonNull() && jsonObject.get("isNew").getAsBoolean();
        order.isHot = jsonObject.has("isHot") && !jsonObject.get("isHot").isJsonNull() && jsonObject.get("isHot").getAsBoolean();
        order.isNear = jsonObject.has("isNear") && !jsonObject.get("isNear").isJsonNull() && jsonObject.get("isNear").getAsBoolean();
        order.isSkillMatch = jsonObject.has("isSkillMatch") && !jsonObject.get("isSkillMatch").isJsonNull() && jsonObject.get("isSkillMatch").getAsBoolean();
        order.surgeFee = getDoubleOrNull("surgeFee", jsonObject);
        order.feeEstimate = getDoubleOrNull("feeEstimate", jsonObject);
        order.netEstimate = getDoubleOrNull("netEstimate", jsonObject);
        Double tip = getDoubleOrNull("tip", jsonObject);
        // A missing tip becomes 0 rather than null.
        order.tip = tip == null ? 0 : tip;
        order.tipTag = getStringOrEmpty("tipTag", jsonObject);
        order.goodsType = getStringOrEmpty("goodsType", jsonObject);
        order.bizType = getStringOrEmpty("bizType", jsonObject);
        order.foodTag = getStringOrEmpty("foodTag", jsonObject);
        // food is built only when the key holds an object, and readyAt stays null when absent.
        if (jsonObject.has("food") && jsonObject.get("food").isJsonObject()) {
            JsonObject foodJson = jsonObject.getAsJsonObject("food");
            Order.Food food = new Order.Food();
            food.merchantStatus = getStringOrEmpty("merchantStatus", foodJson);
            food.readyAt = foodJson.has("readyAt") && !foodJson.get("readyAt").isJsonNull() ? Long.valueOf(foodJson.get("readyAt").getAsLong()) : null;
            order.food = food;
        }
        order.ageSeconds = jsonObject.has("ageSeconds") && !jsonObject.get("ageSeconds").isJsonNull() ? jsonObject.get("ageSeconds").getAsLong() : 0L;
        order.serviceDueText = getStringOrEmpty("serviceDueText", jsonObject);
        order.placeTitle = getStringOrEmpty("placeTitle", jsonObject);
        order.placeAddr = getStringOrEmpty("placeAddr", jsonObject);
        order.destTitle = getStringOrEmpty("destTitle", jsonObject);
        order.destDistanceKm = getDoubleOrNull("destDistanceKm", jsonObject);
        order.routeTag = getStringOrEmpty("routeTag", jsonObject);
        order.peakTag = getStringOrEmpty("peakTag", jsonObject);
        order.appointTag = getStringOrEmpty("appointTag", jsonObject);
        order.appoint = jsonObject.has("appoint") && !jsonObject.get("appoint").isJsonNull() && jsonObject.get("appoint").getAsBoolean();
        // Each photo entry is read with getAsString, so a nested object or array in the list
        // throws.
        if (jsonObject.has("pickupPhotos") && jsonObject.get("pickupPhotos").isJsonArray()) {
            order.pickupPhotos = new ArrayList<>();
            for (JsonElement jsonElement : jsonObject.getAsJsonArray("pickupPhotos")) {
                order.pickupPhotos.add(jsonElement.getAsString());
            }
        }
        if (jsonObject.has("incentiveTags") && jsonObject.get("incentiveTags").isJsonArray()) {
            ArrayList<Order.Tag> tags = new ArrayList<>();
            for (JsonElement jsonElement : jsonObject.getAsJsonArray("incentiveTags")) {
                // Non-object tags are skipped rather than failing the whole parse, so [{"id":"a"},
                // 5] yields one tag.
                if (!jsonElement.isJsonObject()) {
                    continue;
                }
                JsonObject tagJson = jsonElement.getAsJsonObject();
                Order.Tag tag = new Order.Tag();
                tag.id = getStringOrEmpty("id", tagJson);
                tag.kind = getStringOrEmpty("kind", tagJson);
                tag.title = getStringOrEmpty("title", tagJson);
                tag.tag = getStringOrEmpty("tag", tagJson);
                tag.amount = getDoubleOrNull("amount", tagJson);
                tags.add(tag);
            }
            // The list is assigned even when it is empty, so an empty JSON array gives an empty
            // list.
            order.incentiveTags = tags;
        }
        return order;
    }

    /**
     * Returns "" for a missing key or JSON null, otherwise the getAsString value, so the number 3
     * gives "3".
     */
    public static String getStringOrEmpty(String str, JsonObject jsonObject) {
        return (!jsonObject.has(str) || jsonObject.get(str).isJsonNull()) ? "" : jsonObject.get(str).getAsString();
    }
}
