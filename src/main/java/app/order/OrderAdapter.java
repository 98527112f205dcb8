/*
 * Fills a RecyclerView with order cards from two lists: allOrders holds every order handed to the
 * adapter, and filteredOrders holds the subset picked by the current filter value. applyFilter
 * rebuilds the subset, while getItemCount and onBindViewHolder read only the subset, so after
 * changing allOrders or filter a caller must call applyFilter and then notify the adapter.
 * onCreateViewHolder inflates a card and caches its child views on the holder. onBindViewHolder
 * then sets every part of the card on each call, because recycled cards would otherwise keep the
 * previous order's text, visibility and listeners. Pay, contact and card clicks go to
 * UserOrderActionClickListener with this adapter, the order and action codes 0, 1 and 2.
 */
package app.order;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.request.OrderListAdapter;
import app.ui.AnimUtils;
import app.ui.FeatureFlags;
import app.ui.ImageLoader;
import app.ui.ViewStyler;


import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import app.text.TextBuilder;

import app.util.ToastUtils;

import app.text.TextUtil;

import java.util.ArrayList;

public final class OrderAdapter extends RecyclerView.Adapter {
    public final OrdersDataSource host;
    
    /**
     * Both lists are raw; items are cast to Order when bound and when filtered, so any other
     * element type would throw ClassCastException there.
     */
    public final ArrayList allOrders = new ArrayList();
    public final ArrayList filteredOrders = new ArrayList();
    /**
     * "all" keeps every order, "food" and "groupbuy" match bizType exactly, and any other value
     * keeps the remaining biz types.
     */
    public String filter = "all";

    public OrderAdapter(OrdersDataSource host) {
        this.host = host;
    }

    // Item count.
    @Override
    public final int getItemCount() {
        // Counts only the filtered orders, so positions passed to onBindViewHolder index
        // filteredOrders.
        return filteredOrders.size();
    }

    // Binds one order card.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserOrderViewHolder viewHolder = (UserOrderViewHolder) holder;
        Order order = (Order) filteredOrders.get(position);
        // Empty when cat1Name is blank; otherwise cat1Name combined with the " · " separator, used
        // as a prefix for the generic label below.
        String typeLabel = OrderListAdapter.isBlank(order.cat1Name) ? "" : TextBuilder.appendPair(new StringBuilder(), order.cat1Name, " · ");
        // Food and group-buy orders get fixed labels and ignore both categories; any other type
        // gets the cat1 prefix followed by cat2Name, or a fixed fallback when cat2Name is blank,
        // so with both categories blank only the fallback is shown.
        String typeLabel2 = "food".equals(order.bizType) ? "外卖到家 · 商家配送" : "groupbuy".equals(order.bizType) ? "到店团购" : TextUtil.newBuilder(typeLabel).append(OrderListAdapter.isBlank(order.cat2Name) ? "便民服务" : order.cat2Name).toString();
        viewHolder.typeView.setText(typeLabel2);
        viewHolder.titleView.setText(order.title);
        String foodPickup = OrderListAdapter.isBlank(order.desc) ? "" : order.desc;
        if (order.food != null) {
            // The merchant note is trimmed here and appended as its own line below, so an
            // identical copy already at the end of desc is removed first.
            String merchantNote = OrderListAdapter.isBlank(order.food.note) ? "" : order.food.note.trim();
            String mergedNote = TextBuilder.concat("；备注：", merchantNote);
            // The empty check matters: with no note, mergedNote is just the prefix and would strip
            // an unrelated tail. Example: desc "A" + "；备注：" + "B" with note "B" is cut back to
            // "A", then the note is added on a new line.
            if (!merchantNote.isEmpty() && foodPickup.endsWith(mergedNote)) {
                foodPickup = foodPickup.substring(0, foodPickup.length() - mergedNote.length());
            }
            // A newline is added only when text already precedes the note, so the description
            // never starts with a blank line; the merchant note always comes before the worker
            // note.
            if (!OrderListAdapter.isBlank(order.food.note)) {
                foodPickup = TextUtil.newBuilder(foodPickup).append(foodPickup.isEmpty() ? "" : "\n").append("商家备注：").append(order.food.note.trim()).toString();
            }
            if (!OrderListAdapter.isBlank(order.food.workerNote)) {
                foodPickup = TextUtil.newBuilder(foodPickup).append(foodPickup.isEmpty() ? "" : "\n").append("骑手备注：").append(order.food.workerNote.trim()).toString();
            }
        }
        viewHolder.descView.setText(foodPickup);
        // Hidden when nothing is left or when it would only repeat the title.
        viewHolder.descView.setVisibility(OrderListAdapter.isBlank(foodPickup) || foodPickup.equals(order.title) ? View.GONE : View.VISIBLE);
        // Group-buy orders show a fixed hint and ticket icon instead of the metaText summary.
        if ("groupbuy".equals(order.bizType)) {
            viewHolder.metaView.setText("到店出示券码");
            ViewStyler.setStartIcon(viewHolder.metaView, R.drawable.ic_groupbuy_ticket, 13);
        } else {
            viewHolder.metaView.setText(OrderListAdapter.metaText(order));
            ViewStyler.setStartIcon(viewHolder.metaView, R.drawable.ic_order_meta, 13);
        }
        String location = OrderListAdapter.isBlank(order.location) ? "地点待沟通" : order.location;
        viewHolder.locationView.setText(location);
        ViewStyler.setStartIcon(viewHolder.locationView, R.drawable.ic_nearby_place, 14);
        // Null status becomes "" so the string switches below never receive null, which would
        // throw NullPointerException.
        String statusKey = order.status != null ? order.status : "";
        // Priority: a paid sandbox order shows test-payment text with its amount; else if reward,
        // paidAmount and payable are all null the amount is shown as undetermined; else the prefix
        // depends on isPaid, then on the "order_pay" feature flag, followed by the formatted
        // paidTotal.
        String payLabel = order.isSandboxOrder() && order.isPaid() ? "测试支付 ¥" + ToastUtils.formatMoney(order.paidTotal()) + "（未扣款）" : order.reward == null && order.paidAmount == null && order.payable == null ? "金额未确定" : (order.isPaid() ? "实付 ¥" : FeatureFlags.isVisible("order_pay") ? "待支付 ¥" : "待结算 ¥").concat(ToastUtils.formatMoney(order.paidTotal()));
        viewHolder.priceView.setText(payLabel);
        // Set on every bind so a recycled card cannot keep a color from another order.
        viewHolder.priceView.setTextColor(-15065815);
        // Badge priority: dispute first, then a pending release request, then a pending cancel
        // request, and only then the plain status, so a disputed order never shows its status
        // badge.
        if (order.inDispute()) {
            ToastUtils.setBadge(viewHolder.statusView, "平台介入中", -1031112);
        } else {
            Order.Negotiation releaseRequest = order.releaseRequest;
            if (releaseRequest != null && "pending".equals(releaseRequest.status)) {
                ToastUtils.setBadge(viewHolder.statusView, "师傅申请退单·待回应", -4897016);
            } else {
                Order.Negotiation cancelRequest = order.cancelRequest;
                if (cancelRequest != null && "pending".equals(cancelRequest.status)) {
                    ToastUtils.setBadge(viewHolder.statusView, "取消协商中", -4897016);
                } else {
                    switch (statusKey) {
                        case "open":
                            // An open food order with a non-empty short food status shows that
                            // status in its own color; other open orders show the
                            // waiting-for-acceptance badge.
                            String foodStatus = Order.foodStatusShort(order.food);
                            if ("food".equals(order.bizType) && !foodStatus.isEmpty()) {
                                ToastUtils.setBadge(viewHolder.statusView, foodStatus, Order.foodStatusColor(order.food));
                                break;
                            } else {
                                ToastUtils.setBadge(viewHolder.statusView, "等待接单", -16726886);
                                break;
                            }
                        case "valid":
                            ToastUtils.setBadge(viewHolder.statusView, "待使用", -16726886);
                            break;
                        case "done":
                            ToastUtils.setBadge(viewHolder.statusView, order.isSandboxOrder() ? "已完成·测试单" : "已完成", -10788746);
                            // For done orders this replaces the price text chosen above: sandbox
                            // orders show test-payment text even if not marked paid, and all
                            // others show the paid prefix regardless of isPaid.
                            viewHolder.priceView.setText(order.isSandboxOrder() ? "测试支付 ¥" + ToastUtils.formatMoney(order.paidTotal()) + "（未扣款）" : "实付 ¥".concat(ToastUtils.formatMoney(order.paidTotal())));
                            viewHolder.priceView.setTextColor(-15065815);
                            break;
                        case "unpaid":
                            ToastUtils.setBadge(viewHolder.statusView, "待支付", -4897016);
                            break;
                        case "doing":
                            ToastUtils.setBadge(viewHolder.statusView, "food".equals(order.bizType) ? "配送中" : "服务进行中", -16726886);
                            break;
                        case "bidding":
                            // Shows the current bid count, e.g. 3 bids gives "报价中 3 人".
                            ToastUtils.setBadge(viewHolder.statusView, "报价中 " + order.bidCount + " 人", -16726886);
                            break;
                        case "cancelled":
                            ToastUtils.setBadge(viewHolder.statusView, order.isSandboxOrder() ? "已取消·未扣款" : "已取消", -10788746);
                            break;
                        case "confirming":
                            ToastUtils.setBadge(viewHolder.statusView, "待确认完成", -4897016);
                            break;
                        case "reviewing":
                            ToastUtils.setBadge(viewHolder.statusView, "平台审核中", -16726886);
                            break;
                        default:
                            // Unknown statuses, including "" from a null status, get Order.label
                            // text in the same color as done and cancelled.
                            ToastUtils.setBadge(viewHolder.statusView, Order.label(statusKey), -10788746);
                            break;
                    }
                }
            }
        }
        // The accepter row appears only when an accepter with a non-empty openid exists.
        if (order.accepter == null || order.accepter.openid == null || order.accepter.openid.isEmpty()) {
            viewHolder.accepterLayout.setVisibility(View.GONE);
        } else {
            viewHolder.accepterLayout.setVisibility(View.VISIBLE);
            String nick = OrderListAdapter.isBlank(order.accepter.nick) ? "师傅" : order.accepter.nick;
            viewHolder.accepterNameView.setText(nick);
            viewHolder.accepterCreditView.setText(TextBuilder.appendNumber(new StringBuilder("信誉"), order.accepter.credit, " · 实名认证"));
            // The first character of the displayed name becomes a letter avatar; it is made
            // visible in every case, while the image view is shown only when avatarUrl is not
            // blank.
            String ch = nick.substring(0, 1);
            viewHolder.avatarInitialView.setText(ch);
            viewHolder.avatarInitialView.setTextColor(-1);
            viewHolder.avatarInitialView.setBackground(ToastUtils.avatarBackground());
            boolean hasAvatar = !OrderListAdapter.isBlank(order.accepter.avatarUrl);
            viewHolder.avatarImageView.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);
            viewHolder.avatarInitialView.setVisibility(View.VISIBLE);
            if (hasAvatar) {
                // Clears any background left from an earlier bind before loading the URL, passing
                // a runnable built around this holder.
                viewHolder.avatarImageView.setBackground(null);
                ImageLoader.load(20.0f, viewHolder.avatarImageView, new androidx.activity.SmallActionRunnable(25, viewHolder), order.accepter.avatarUrl, false);
            }
            String text;
            int fg;
            switch (statusKey) {
                case "doing":
                    // Whole minutes since acceptance, raised to at least 1 when acceptedAt is set:
                    // 150000 ms gives 2, 20000 ms gives 1; acceptedAt of 0 or less gives 0 and the
                    // awaiting-visit text.
                    long mins = order.acceptedAt > 0 ? Math.max(1L, (System.currentTimeMillis() - order.acceptedAt) / 60000L) : 0L;
                    text = mins > 0 ? "已接单 " + mins + " 分钟" : "已接单，待上门";
                    fg = -16736642;
                    break;
                case "done":
                    text = "已完成";
                    fg = -10788746;
                    break;
                case "cancelled":
                    text = "已取消";
                    fg = -10788746;
                    break;
                case "confirming":
                    text = "待你确认";
                    fg = -16736642;
                    break;
                // Every other status with an accepter shows the plain accepted text in the same
                // color as doing and confirming.
                default:
                    text = "已接单";
                    fg = -16736642;
                    break;
            }
            viewHolder.accepterStatusView.setText(text);
            viewHolder.accepterStatusView.setTextColor(fg);
        }
        // The progress row is never shown for group-buy orders, and for other orders only in doing
        // (current step 2) or done and confirming (step 3).
        if ("groupbuy".equals(order.bizType)) {
            viewHolder.pipelineLayout.setVisibility(View.GONE);
        } else {
            int step = -1;
            switch (statusKey) {
                case "doing":
                    step = 2;
                    break;
                case "done":
                case "confirming":
                    step = 3;
                    break;
            }
            if (step < 0) {
                viewHolder.pipelineLayout.setVisibility(View.GONE);
            } else {
                boolean isDone = "done".equals(statusKey);
                viewHolder.pipelineLayout.setVisibility(View.VISIBLE);
                // Rebuilt from scratch on each bind; without removeAllViews a recycled card would
                // stack a second set of steps.
                viewHolder.pipelineLayout.removeAllViews();
                // Four labels for the step indexes 0 to 3, with a food wording and a general
                // wording.
                String[] steps = "food".equals(order.bizType) ? new String[]{"已下单", "商家接单", "配送中", "完工确认"} : new String[]{"已发布", "师傅接单", "服务中", "完工确认"};
                float dp = viewHolder.pipelineLayout.getResources().getDisplayMetrics().density;

                for (int i = 0; i < steps.length; i++) {
                    // When done every step is reached and none is current; otherwise steps up to
                    // the current one are reached. Example doing, step 2: steps 0 and 1 get a
                    // check, step 2 a larger dot with a bold label, step 3 a hollow mark.
                    boolean reached = isDone || i <= step;
                    boolean current = !isDone && i == step;
                    TextView dot = new TextView(viewHolder.pipelineLayout.getContext());
                    dot.setText(current ? "●" : reached ? "✓" : "○");
                    dot.setTextSize(current ? 14 : 11);
                    dot.setTextColor(reached ? -16726886 : -4143916);
                    dot.setGravity(Gravity.CENTER);
                    viewHolder.pipelineLayout.addView(dot);

                    TextView label = new TextView(viewHolder.pipelineLayout.getContext());
                    label.setText(steps[i]);
                    label.setTextSize(current ? 12 : 11);
                    label.setTextColor(reached ? -16726886 : -4143916);
                    if (current) {
                        label.setTypeface(null, Typeface.BOLD);
                    }
                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    labelLayoutParams.setMarginStart((int) (dp * 3.0f));
                    label.setLayoutParams(labelLayoutParams);
                    viewHolder.pipelineLayout.addView(label);

                    if (i < steps.length - 1) {
                        View line = new View(viewHolder.pipelineLayout.getContext());
                        // Connector i joins step i to step i + 1 and takes the unreached color
                        // when not done and i is at or past the current step; for step 2 the first
                        // two of the three connectors are colored as reached.
                        line.setBackgroundColor(!isDone && i >= step ? -1775889 : -16726886);
                        // Zero width with weight 1 lets the three connectors share the leftover
                        // row width equally; height is 1.5 dp with 6 dp on each side.
                        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(0, (int) (1.5f * dp), 1.0f);
                        int margin = (int) (dp * 6.0f);
                        lineLayoutParams.setMargins(margin, 0, margin, 0);
                        line.setLayoutParams(lineLayoutParams);
                        viewHolder.pipelineLayout.addView(line);
                    }
                }
            }
        }
        // The map button shows only for doing or accepted orders whose coordinates are not both
        // zero; its listener is set either way.
        viewHolder.mapButton.setVisibility(("doing".equals(statusKey) || "accepted".equals(statusKey)) && (order.lng != 0.0 || order.lat != 0.0) ? View.VISIBLE : View.GONE);
        ViewStyler.setStartIcon(viewHolder.mapButton, R.drawable.ic_order_map, 16);
        viewHolder.mapButton.setOnClickListener(new OrderNavClickListener(order, 0));
        // Only unpaid orders show the pay button; otherwise its listener is cleared so a recycled
        // card cannot act on an earlier order.
        if ("unpaid".equals(statusKey)) {
            viewHolder.payButton.setVisibility(View.VISIBLE);
            viewHolder.payButton.setText("去支付");
            viewHolder.payButton.setBackgroundResource(R.drawable.bg_btn_primary);
            viewHolder.payButton.setTextColor(-1);
            viewHolder.payButton.setOnClickListener(new UserOrderActionClickListener(this, order, 0));
        } else {
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.payButton.setOnClickListener(null);
        }
        // Contact needs an accepter with a non-empty openid and a status of doing, confirming or
        // done, or a dispute.
        boolean showContact = order.accepter != null && order.accepter.openid != null && !order.accepter.openid.isEmpty() && ("doing".equals(statusKey) || "confirming".equals(statusKey) || "done".equals(statusKey) || order.inDispute());
        if (showContact || "unpaid".equals(statusKey)) {
            viewHolder.actionBar.setVisibility(View.VISIBLE);
            viewHolder.contactButton.setVisibility(showContact ? View.VISIBLE : View.GONE);
            if (showContact) {
                viewHolder.contactButton.setText("联系师傅");
                viewHolder.contactButton.setOnClickListener(new UserOrderActionClickListener(this, order, 1));
            } else {
                viewHolder.contactButton.setOnClickListener(null);
            }
            LinearLayout.LayoutParams contactParams = (LinearLayout.LayoutParams) viewHolder.contactButton.getLayoutParams();
            // Pay and contact visibility are both set above and read here, so this must stay after
            // them. Both shown gives contact 1.0 and pay 1.4; only one shown gives 2.4 or 4.0.
            contactParams.weight = showContact && viewHolder.payButton.getVisibility() == View.VISIBLE ? 1.0f : 2.4f;
            viewHolder.contactButton.setLayoutParams(contactParams);
            LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) viewHolder.payButton.getLayoutParams();
            payParams.weight = viewHolder.contactButton.getVisibility() == View.VISIBLE ? 1.4f : 4.0f;
            viewHolder.payButton.setLayoutParams(payParams);
        } else {
            viewHolder.actionBar.setVisibility(View.GONE);
            viewHolder.contactButton.setOnClickListener(null);
        }
        // A tap anywhere else on the card uses action 2.
        viewHolder.itemView.setOnClickListener(new UserOrderActionClickListener(this, order, 2));
    }

    // Creates the view holder for one order card.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View itemView = TextUtil.inflate(parent, R.layout.item_order_card, parent, false);
        UserOrderViewHolder holder = new UserOrderViewHolder(itemView);
        AnimUtils.attachPressFeedback(itemView, 0.98f, AnimUtils.overshootInterpolator);

        // Child views are looked up once per card here so each bind reuses the cached references.
        holder.typeView = itemView.findViewById(R.id.order_card_type);
        holder.statusView = itemView.findViewById(R.id.order_card_status);
        holder.titleView = itemView.findViewById(R.id.order_card_title);
        holder.descView = itemView.findViewById(R.id.tv_desc);
        holder.metaView = itemView.findViewById(R.id.order_card_meta);
        holder.locationView = itemView.findViewById(R.id.order_card_location);
        holder.priceView = itemView.findViewById(R.id.order_card_price);
        holder.payButton = itemView.findViewById(R.id.order_card_pay);
        holder.mapButton = itemView.findViewById(R.id.order_card_map);
        holder.contactButton = itemView.findViewById(R.id.order_card_contact);
        holder.actionBar = itemView.findViewById(R.id.order_card_actions);
        holder.accepterLayout = itemView.findViewById(R.id.order_card_accepter);
        holder.pipelineLayout = itemView.findViewById(R.id.order_card_pipeline);
        holder.avatarInitialView = itemView.findViewById(R.id.order_card_avatar_initial);
        holder.avatarImageView = itemView.findViewById(R.id.order_card_avatar);
        holder.accepterNameView = itemView.findViewById(R.id.order_card_accepter_name);
        holder.accepterCreditView = itemView.findViewById(R.id.order_card_accepter_credit);
        holder.accepterStatusView = itemView.findViewById(R.id.order_card_accepter_status);
        return holder;
    }

    /**
     * Keeps the order of allOrders and does not notify the RecyclerView; the caller must do that
     * after the call.
     */
    public final void applyFilter() {
        filteredOrders.clear();
        for (Order order : (ArrayList<Order>) allOrders) {
            boolean matches = "all".equals(filter);
            if (!matches) {
                if ("food".equals(filter)) {
                    matches = "food".equals(order.bizType);
                } else if ("groupbuy".equals(filter)) {
                    matches = "groupbuy".equals(order.bizType);
                } else {
                    // Any other filter keeps orders that are neither food nor group-buy.
                    matches = !"food".equals(order.bizType) && !"groupbuy".equals(order.bizType);
                }
            }
            if (matches) {
                filteredOrders.add(order);
            }
        }
    }
}
