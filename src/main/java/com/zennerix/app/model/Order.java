/*
 * Holds one order as a flat set of public fields, plus nested value types for price changes,
 * negotiations, materials, extras, food, shop and payment details. Nothing here fetches or saves
 * data. Callers fill the fields and read them back, and the class only derives answers from what
 * is set. Static helpers turn a status string into a display label, hint or colour and need no
 * instance. Instance helpers read the payment, refund, dispute and pending-item fields of the same
 * object. Boxed Double and Long fields can be null to mark a value as absent, while primitive
 * fields read as 0 or false when unset.
 */
package com.zennerix.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Because Order implements Serializable, every object stored in its fields must also be
 * serializable when it is written, and each nested class declared here implements Serializable for
 * that reason.
 */
public class Order implements Serializable {
    public String id;
    public String title, desc, goodsType, weightTag, houseArea, houseAreaTag, foodTag, peakTag, materialTag, bizType;
    public double weightKg;
    public double tipAmount;
    public boolean sandbox;
    public String sandboxPayKey;
    public boolean isNear, isNew, isHot;
    public List<String> tags;
    public List<String> images;

    public int cat1Id, cat2Id;
    public String cat1Name, cat2Name;

    /**
     * reward is boxed, so null means no price is set; paidTotal reads a null reward as 0 before
     * adding tip.
     */
    public Double reward;
    public String goodsDesc;
    public Double goodsBudget;

    public String payMethod;
    public String pricingMode;
    public String defaultPricingMode;
    public boolean systemPriced;

    /**
     * tip is the primitive amount that paidTotal adds to reward in its last fallback; tipAmount
     * above is a separate field that no method here reads.
     */
    public double tip;
    public Double fee;
    public double lat, lng;

    /**
     * payable is the second source paidTotal consults, used only when paidAmount is null or not
     * positive and payable itself is above 0.
     */
    public Double refundedAmount, refundApprovedAmount, cancelLiabilityAmount, cancelFee, feeEstimate, surgeFee, netEstimate, tripKm, destDistanceKm, payable;
    public String cancelFeePayer, cancelFeeState, cancelFeeTo, startTime, endTime;
    public String status;
    public String location, city, publisherCity, date;
    public String contact;
    public boolean intercity;
    public String proofMode;
    public boolean materialNeeded;
    /**
     * paidAmount is the first choice in both isPaid and paidTotal; a value of 0 counts as unpaid
     * and falls through to the later checks.
     */
    public Double paidAmount, materialsPaid, materialsSettled;
    public Double extraPaid;
    /**
     * These transient fields are skipped by Java serialization, so after a write and read
     * priceWarn is null and priceWarnMin is 0.
     */
    public transient String priceWarn;
    public transient double priceWarnMin;
    public long paidAt;
    public long extraPaidAt;
    public long ts;
    public long ageSeconds;
    public long acceptedAt, contactedAt, pickupAt, deliverAt, doneRequestAt, doneAt, confirmedAt;
    /**
     * disputeAt and disputeResolvedAt drive inDispute, where null and 0 both mean the event has
     * not happened.
     */
    public Long bidDeadline, autoConfirmAt, disputeAt, disputeResolvedAt;
    public int urgeCount;
    public String disputeTicketId;
    public String riskLevel;
    public long deliveringAt;

    public int views, bidCount, acceptCount, hot;
    public List<Bid> bids;
    public List<ExtraItem> extraItems;
    public List<Material> materials;
    /**
     * refundState is matched against exact strings by refundApprovedOrDone and refundInProgress;
     * null or any unlisted value makes both return false.
     */
    public String refundState;
    public String paymentStatus;

    public Double highestBid;

    public boolean deliverCodeRequired, deliverCodeVerified;
    public Double roadKm;
    public String routeTag;
    public List<TimelineItem> timeline;
    public List<PriceChange> priceChanges;
    public PriceChangeSummary priceChange;
    public RaiseSuggestion raiseSuggestion;
    public Food food;
    public String tipTag;
    public String appointTag;
    public boolean appoint;
    public boolean simulatedPay;
    public String fromContact;
    public String fromPhone;
    public String toLocation;
    public String toContact;
    public String toPhone;
    public Groupbuy groupbuy;
    public FromShop fromShop;
    public ShopInfo shop;
    public ShopBreakdown shopBreakdown;
    public PaymentQuote paymentQuote;
    public Receiver receiver;
    public MyReview myReview;

    /**
     * The same Publisher type is used for both the publishing side and the accepting side; isMine
     * compares only against publisher.
     */
    public Publisher publisher;
    public Publisher accepter;
    /**
     * hasPendingNegotiation checks both of these requests for status "pending", and either one
     * alone is enough.
     */
    public Negotiation releaseRequest;
    public Negotiation cancelRequest;

    public String serviceCode;
    public String serviceSubtype;          // 场景细分
    public boolean pickupCodeRequired;
    public String pickupCode;
    public boolean pickupCodeVerified;
    public String pickupNoticeStatus;
    public long pickupNotifiedAt;
    public List<String> pickupPhotos;
    public List<String> deliverPhotos;
    public List<String> donePhotos;
    public String shopNote;
    public Double settlement;
    public boolean isSkillMatch;
    public Double distanceKm;
    public List<List<Double>> routePolyline;  // 路线上的点
    public double lng2, lat2;  // 终点经纬度
    public boolean requiresDualAddress;
    public boolean requiresHouseArea;
    public boolean requiresWeight;

    /**
     * Category.MaterialPolicy belongs to another model class and must be serializable for an Order
     * holding it to serialize.
     */
    public Category.MaterialPolicy materialPolicy;
    public ReleasePolicy releasePolicy;
    public CancelPolicy cancelPolicy;

    public String placeTitle;     // 地点名称
    public String placeAddr;      // 地址
    public String serviceDueText; // 服务到期时间显示
    public String destTitle;      // 终点名称
    public List<Tag> incentiveTags; // 激励标签
    /**
     * One entry in timeline, holding when it happened, its type and text, and the Actor who caused
     * it.
     */
    public static class TimelineItem implements Serializable {
        public long ts;
        public String type, text;
        public Actor by;
    }

    /** 加价/改价流水项。 */
    public static class PriceChange implements Serializable {
        public long ts;
        public String method;
        public double from, to;
        public double amount;
    }
    /**
     * Stored in PriceChangeRequest.confirmations under the role as key; needsConfirm only tests
     * whether the key exists, not what the entry holds.
     */
    public static class PriceChangeConfirmation implements Serializable {
        public String party;
        public String nick;
        public String role;
        public long ts;
    }
    public static class PriceChangeRequest implements Serializable {
        public String id, no, orderId;
        public String status;
        public String statusText;
        public String origin;
        public double oldReward, newReward, delta;
        public String reason;
        public long createdAt, confirmedAt, updatedAt;
        public List<String> requiredParties;
        public Map<String, PriceChangeConfirmation> confirmations;
        public List<PriceChangeHistory> history;
        public boolean paymentRequired, refundRequired;
        /** 判断当前角色是否需要确认（等待中且未确认）。 */
        public boolean needsConfirm(String role) {
            if (!"pending".equals(status) || role == null) return false;
            if (requiredParties != null && !requiredParties.contains(role)) return false;
            return confirmations == null || !confirmations.containsKey(role);
        }
    }
    public static class PriceChangeSummary implements Serializable {
        /**
         * active and latest are separate references, and total is stored as given rather than
         * counted from any list here.
         */
        public PriceChangeRequest active, latest;
        public int total;
    }
    public static class PriceChangeHistory implements Serializable {
        public long ts;
        public String action;
        public Actor by;
        public String note;
    }

    /** status 为 pending 时需对方确认。 */
    public static class Negotiation implements Serializable {
        public String status;
        public String reason, detail;
        public Actor by;
        public long at;
        /**
         * responses collects the replies recorded for this request; refundAmount and escalatedAt
         * are boxed and stay null when unset.
         */
        public List<NegoResponse> responses;
        public Double refundAmount;
        public Long escalatedAt;
    }

    public static class NegoResponse implements Serializable {
        public Actor by;
        public String action;
        public String note;
        public long ts;
        public boolean byAdmin;
    }

    /**
     * An item with status "pending" is what hasPendingExtraItem looks for; amount, paidAt and ts
     * read 0 when unset.
     */
    public static class ExtraItem implements Serializable {
        public String id;
        public String name;
        public double amount;
        public String status;
        public long paidAt;
        public long ts;
    }

    /**
     * Any entry with status "pending" makes hasPendingMaterial true; marketPrice is boxed so it
     * can be absent, while price always holds a number.
     */
    public static class Material implements Serializable {
        public String id;
        public String name, spec;
        public double price;
        public String photo, place, status, payMethod;
        public long paidAt;
        public boolean paidOffline;
        public Double marketPrice;
        public long ts;
    }

    /**
     * All amounts are primitives, so an absent fee or refund reads as 0 rather than null, and
     * creditDelta may be negative.
     */
    public static class CancelPolicy implements Serializable {
        public String stage, reason, actorRole, action, responsibility, feeTo, feeType, feePayer, stageLabel;
        public double fee, feeValue, paidBase, withheldFee, userRefund, liabilityAmount;
        public long appliedAt;
        public int creditDelta;
    }

    /**
     * fee and creditDelta are primitives and read 0 when unset, so a zero fee cannot be told apart
     * from a missing one.
     */
    public static class ReleasePolicy implements Serializable {
        public String stage, reason, feeTo, workerId, stageLabel;
        public double fee;
        public long at;
        public int creditDelta;
    }

    public static class MenuItem implements Serializable {
        public String menuId, name;
        public double price;
        public int qty;
    }

    public static class ShopInfo implements Serializable {
        public String draftId, source, trackToken;
        public Double foodAmount;
        public List<MenuItem> items;
        public String payCode, payProof;
        public boolean payMarked, paidConfirmed;
    }

    public static class ShopBreakdownItem implements Serializable {
        public String id, name;
        public double price, cost;
        public int qty;
    }

    public static class ShopBreakdown implements Serializable {
        public double goodsAmount, costAmount;
        public List<ShopBreakdownItem> items;
    }

    public static class Tag implements Serializable {
        public String id;
        public String kind;
        public String tag, title;
        public Double amount;
    }

    public static class PaymentQuote implements Serializable {
        public double reward, amount, insuranceFee, promotionDeduct, couponDeduct;
        public String promotionName;
    }

    public static class RaiseSuggestion implements Serializable {
        public int minutes;
        public double suggestAmount;
        public Double guideMin;
    }

    public static class Receiver implements Serializable {
        public String name, phone;
    }

    public static class MyReview implements Serializable {
        public int rating;
        public String content;
        public List<String> tags;
        public long ts;
    }

    public static class Actor implements Serializable {
        public String id, nick, role;
    }
    public static class Publisher implements Serializable {
        public String openid, nick, avatarColor;
        public String avatarUrl;
        public int credit;
        public String phone, phoneMasked;

        /**
         * Sets only the identity, colour and credit fields; avatarUrl, phone and phoneMasked stay
         * null.
         */
        public Publisher(String openid, String nick, String avatarColor, int credit) {
            this.openid = openid; this.nick = nick; this.avatarColor = avatarColor; this.credit = credit;
        }
        /**
         * Leaves every field at its default: null strings and credit 0.
         */
        public Publisher() {}
    }

    /** 团购商品信息 */
    public static class Groupbuy implements Serializable {
        public String productId, productTitle, skuId, skuTitle, merchantName, cover;
        public double amount, unitPrice;
        public int quantity;
        public String refundStatus, settlementStatus;
    }
    public static class FromShop implements Serializable {
        public String shopName, address, openTime, closeTime, pickupPhoto;
        public String shopId;
        public double posterFee;
    }

    /** 外卖餐食信息 */
    public static class Food implements Serializable {
        public String shopName, shopId, shopAddress;
        public double distanceKm;
        public double packingFee, deliveryFee;
        public double goodsAmount;
        public String note;
        public String photo;
        public String toAddress, toContact, toPhone;
        public int tableware;
        public List<FoodItem> items;
        public double shopLat, shopLng;
        public String shopPhone;
        public String merchantStatus, rejectedReason, workerNote;
        public Long readyAt;
    }
    /**
     * amount is stored as given and is not derived from price times qty in this class.
     */
    public static class FoodItem implements Serializable {
        public String menuId, name;
        public int qty;
        public double price, amount;
    }

    /** 商户侧状态色（订单详情页 block 配色） */
    public static int foodStatusColor(Food f) {
        if (f == null || f.merchantStatus == null) return 0xFF5B6076;  // 灰
        switch (f.merchantStatus) {
            case "pending":  return 0xFF5B6076;   // 灰
            case "accepted": return 0xFFB54708;   // 暖金
            case "ready":    return 0xFF00C49A;   // 绿
            default:         return 0xFF5B6076;
        }
    }
    /**
     * A null Food, a null or empty status, or any unlisted state returns an empty string, so an
     * empty result means there is no hint to show.
     */
    public static String foodStatusHint(Food f) {
        if (f == null || f.merchantStatus == null || f.merchantStatus.isEmpty()) return "";
        switch (f.merchantStatus) {
            case "pending":  return "等待商家接单";
            case "accepted": return "商家正在备餐，出餐后到店取餐配送";
            case "rejected": return "商家已拒单";
            case "ready":    return "餐品已出餐，到店取餐后配送";
            default:         return "";
        }
    }
    /**
     * Covers the same four states as foodStatusHint with shorter text, so both switches need a new
     * case when a merchant state is added.
     */
    public static String foodStatusShort(Food f) {
        if (f == null || f.merchantStatus == null || f.merchantStatus.isEmpty()) return "";
        switch (f.merchantStatus) {
            case "pending":  return "待商家接单";
            case "accepted": return "备餐中";
            case "rejected": return "已拒单";
            case "ready":    return "待取餐";
            default:         return "";
        }
    }

    /**
     * A null status gives an empty string, while an unknown status is returned unchanged; for
     * example label("frozen") returns "frozen".
     */
    public static String label(String st) {
        if (st == null) return "";
        switch (st) {
            case "open":     return "待接单";
            case "bidding":  return "竞价中";
            case "confirming": return "待你确认完成";
            case "done":     return "已完成";
            case "cancelled":return "已取消";
            case "shop_confirm": return "待确认";
            case "unpaid":   return "待支付";
            case "doing":    return "服务进行中";
            case "reviewing": return "平台审核中";
            case "closed":   return "已关闭";
            default:         return st;
        }
    }

    /**
     * True only when a publisher is set and its openid equals myId. myId must be non-null because
     * equals is called on it, while a null publisher.openid simply gives false.
     */
    public boolean isMine(String myId) { return publisher != null && myId.equals(publisher.openid); }

    /** 判断订单是否付款完成（paidAmount/paymentStatus/settlement 任一存在）。 */
    public boolean isPaid() {
        if (paidAmount != null && paidAmount > 0) return true;
        if (paymentStatus != null && "paid".equals(paymentStatus)) return true;
        if (settlement != null) return true;
        return false;
    }

    /**
     * && binds tighter than ||, so the last test is sandboxPayKey being non-null and non-empty;
     * any one of the three conditions marks the order as sandbox.
     */
    public boolean isSandboxOrder() { return sandbox || simulatedPay || sandboxPayKey != null && !sandboxPayKey.isEmpty(); }
    /**
     * Picks the first usable amount: paidAmount if above 0, otherwise payable if above 0,
     * otherwise reward plus tip with a null reward read as 0. Example: paidAmount null, payable 0,
     * reward 20 and tip 3 give 23, while a paidAmount of 25 wins and gives 25.
     */
    public double paidTotal() {
        if (paidAmount != null && paidAmount > 0) return paidAmount;
        if (payable != null && payable > 0) return payable;
        return (reward == null ? 0 : reward) + tip;
    }
    /**
     * Shares "official_required" and "refund_pending" with refundInProgress. "refunded" appears
     * only here and "requested" only there, so a refunded order is approved-or-done but no longer
     * in progress.
     */
    public boolean refundApprovedOrDone() {
        return "official_required".equals(refundState) || "refund_pending".equals(refundState) || "refunded".equals(refundState);
    }
    /**
     * A freshly "requested" refund counts as in progress even though refundApprovedOrDone still
     * returns false for it.
     */
    public boolean refundInProgress() {
        if (refundState == null) return false;
        return "requested".equals(refundState) || "official_required".equals(refundState) || "refund_pending".equals(refundState);
    }
    /**
     * Reads pricingMode only and never defaultPricingMode, so an order with a null pricingMode is
     * not bidding.
     */
    public boolean isBidding() { return "bidding".equals(pricingMode); }

    /**
     * Example: disputeAt 5 with disputeResolvedAt null or 0 gives true, disputeResolvedAt 9 gives
     * false, and a disputeAt of 0 or null gives false whatever the resolution.
     */
    public boolean inDispute() {
        return disputeAt != null && disputeAt > 0 && (disputeResolvedAt == null || disputeResolvedAt == 0);
    }
    public boolean hasPendingNegotiation() {
        return (releaseRequest != null && "pending".equals(releaseRequest.status))
            || (cancelRequest != null && "pending".equals(cancelRequest.status));
    }
    /**
     * A null list means nothing is pending; each entry must be non-null because m.status is read
     * directly, and the scan stops at the first match.
     */
    public boolean hasPendingMaterial() {
        if (materials == null) return false;
        for (Material m : materials) if ("pending".equals(m.status)) return true;
        return false;
    }
    /**
     * Runs the same scan as hasPendingMaterial over extraItems, with the same non-null rule for
     * entries.
     */
    public boolean hasPendingExtraItem() {
        if (extraItems == null) return false;
        for (ExtraItem e : extraItems) if ("pending".equals(e.status)) return true;
        return false;
    }
}
