// Stand-in for the platform's server behind com.zennerix.app.data.Api, which can't be had here. A plain
// REST store on the JDK's com.sun.net.httpserver (127.0.0.1, a free port): it loads a JSON seed, keeps what
// the app writes and answers every read from what it holds. Paths under /api/ walk the data: object keys,
// then items by "id" in a collection (an array, or an object holding arrays: its "list" first; a path's
// kebab-case name also finds a camel-case key). ROUTES name the few paths that the app writes under another name
// than it reads (the store's open switch is profile.open, the worker's online switch, deposit, the wallet and
// /me/homeboard are the user's own record, ...).
//   GET     a collection answers {list,total,counts,totalPages} (query parameters filter on fields the items
//           have, * on any value; kw or keyword on any text, from and to on the day of ts, with the period's
//           summary; page and size page it; counts per status). VIEWS answer one collection from each side: all
//           orders (errand, food, group-buy, the merchant's delivery orders) are one collection seen as my orders
//           (by status tab), the worker's, the hall's, the user's food and group-buy orders, the merchant's queue
//           and delivery orders; also the coupons still offered and the favourite shops. A write to a view goes
//           to its collection. An item or document answers itself (COUNTS fill the figures that count items; an
//           order's bill and track are made from the order by its EFFECTS row "GET ..."); a string answers as
//           text; a field that an item lacks answers as an empty collection. /api/search answers the orders,
//           categories and hot tags that hold the keyword q.
//   POST    to a collection adds an item with a new id ("from" the signed-in user; a name and title for each
//           xxxId that names an item of a collection xxxs); a conversation for the same order and peer answers
//           the one there is. A food or group-buy order is priced from the shop's menu and fees or the deal's
//           SKU; /api/food/quote prices alike, /api/merchant/errand-quote by the seed's rule. To an item's action
//           (.../orders/7/accept) merges the body into the item, records the action and answers the item; an
//           action on a collection (.../redemptions/revoke) acts on the latest item that the body names by id or code.
//           EFFECTS say what each creation and action leaves (status, stamps, accepter, fields from the body or
//           a related item, a copy, a new item elsewhere); REFUSALS say when it is refused instead; claim copies
//           the item into the signed-in user's collection. A write below an order also answers that order as
//           "order". A payment (a path segment "pay" or "payments", but for one made in person) changes nothing
//           and answers unpaid.
//   PUT/PATCH merge into the item (a renamed item is renamed where its document's other items name it);
//           DELETE removes it.
// Sign-in: POST /api/auth/code prints the code it "sends"; /api/auth/login with that code (or a seeded
// password) gets a token; /api/me then stands for the signed-in user in "users". /api/stream serves the
// queued "stream" items as server-sent events, each to one open stream (which pings twice before it takes
// any, so that a stream whose client has left ends first). /api/upload/base64 keeps the image and answers
// a URL under /uploads/. Seeded failures: "_errors": {"POST /api/orders/7/accept": {"status":409,"code":"..",
// "msg":".."}}; "_requireToken": true makes every path but /api/auth/* answer 401 NEED_LOGIN without a token.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Object lock = new Object();
    private final JsonObject root;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<JsonObject> actions = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    /** Paths that the app writes (or reads) under another name than the data keeps: "METHOD path" pattern, path. */
    private static final String[][] ROUTES = {
        {"POST /api/merchant/store/status", "/api/merchant/store/profile"},
        {"PUT /api/merchant/store", "/api/merchant/store/store"},
        {"(POST /api/worker/online|GET /api/me/homeboard)", "/api/me"},
        {"POST /api/support/session/msgs", "/api/support/session/session/msgs"},
        {"\\w+ /api/payment/onboarding/(\\w+)(.*)", "/api/payment/onboarding/channels/$1$2"},
        {"\\w+ /api/conversations/([^/]+)/messages", "/api/conversations/$1/msgs"},
        {"POST /api/worker/deposit/(\\w+)", "/api/me/deposit/$1"},
        {"POST /api/wallet/withdrawals", "/api/me/transactions"},
        {"\\w+ /api/wallet(.*)", "/api/me$1"},
        {"PUT /api/worker/filters", "/api/worker/filters/filters"},
    };
    /** Lists that are views of another collection: path, the collection, the items it shows, "stats" if it counts
     *  them, and query parameters it reads as others (the worker's in progress is doing or awaiting confirmation; in
     *  my orders it is waiting for or in service, and after-sale is a dispute still open). Each item is
     *  shown as the EFFECTS row "view path status" has it. Food, group-buy and the merchant's delivery orders are
     *  orders too: the user's of their kind, the food orders of the merchant's shop (me.shopId) once paid, and the
     *  merchant's own. */
    private static final String[][] VIEWS = {
        {"/api/my/orders", "orders", "publisher.openid=me", "", "status=doing>status=open|bidding|doing status=after>disputeAt=* status=after>disputeResolvedAt=0"},
        {"/api/food/orders", "orders", "bizType=food publisher.openid=me", "", ""},
        {"/api/groupbuy/orders", "orders", "bizType=groupbuy publisher.openid=me", "", ""},
        {"/api/merchant/orders", "orders", "bizType=food shopId=me.shopId status!=unpaid", "", ""},
        {"/api/merchant/delivery-orders", "orders", "publisher.openid=me", "", ""},
        {"/api/worker/done-orders", "orders", "accepter.openid=me status=done", "", ""},
        {"/api/worker/orders", "orders", "accepter.openid=me", "stats", "status=doing>status=doing|confirming history=false>status=doing|confirming"},
        {"/api/hall/orders", "orders", "status=open|bidding publisher.openid!=me", "", ""},
        {"/api/coupons/available", "coupons/available", "id!=me.coupons.id", "", ""},
        {"/api/food/favorites", "food/shops", "favorited=true", "", ""},
    };
    /** A bill's totals from its two shares, and a track's stages reached by an order in service (EFFECTS "GET ..." rows). */
    private static final String BILL_TOTALS = " totals.distributed+=item.shares.0.amount totals.distributed+=item.shares.1.amount"
            + " totals.diff=item.paid totals.diff-=item.totals.distributed totals.balanced=item.totals.diff==0";
    private static final String IN_SERVICE = "worker=@order.accepter doneNodes.0=已支付 doneNodes.1=已接单 doneNodes.2=服务中";
    /**
     * What a POST leaves on the item it creates or acts on, by the first pattern that matches "shape status": the
     * path's keys with # for each item's id, then the action and the body's action, decision or enabled, and the item's
     * status. Each effect is field=value, in turn: now (the time), me (the signed-in user as {openid,nick,phone,
     * credit}), body.x, item.x (the item as it stands), me.x, text.x (TEXTS of the item's x), @name.x (the order
     * above, or the item of a collection names that the body names by nameId, nameToken or code), null, true,
     * false, a number or a word. A value that is missing leaves the field. @name.x on the left sets that item's
     * field (@me is the signed-in user's record); +name.x on the left sets x on a new item of the collection names, which
     * @name then stands for and which gets that collection's creation row; a number in a field's path indexes a list
     * (made as needed); a key me on the left is the signed-in user's id (an order's reviewsBy.me is answered as
     * myReview); {src} in a field's or a value's path is the value of src. field+=value and field-=value add and take
     * away; !src is the negation of src, src==word whether it is that word; sums are kept to the cent. A row
     * "PUT path" acts on an item that a PUT changed, and a row "GET path kind status" makes what a read below an order
     * answers (its bill, its track) from the order's own fields. copy first adds a copy of the item to its collection
     * (no id, status or stamps) and acts on that; only=field removes the collection's other items with the same field. A POST to a list below an item that a row creates keeps it under the name
     * in camel case (orders/7/extra-items: the order's extraItems).
     */
    private static final String[][] EFFECTS = {
        {"orders ", "status=open publisher=me bizType=errand"},
        {"orders/#/bids ", "workerId=me.openid workerNick=me.nick credit=me.credit message=body.note arrivalMinutes=body.slotMinutes only=workerId"},
        {"orders/#/price-changes ", "from=@order.reward to=body.amount oldReward=@order.reward newReward=body.amount statusText=待对方确认"
                + " parties.{@order.publisher.openid}=user parties.{@order.accepter.openid}=worker origin=item.parties.{me.openid}"
                + " confirmations.{item.origin}.ts=now @order.priceChange.active=item"},
        {"orders/#/(extra-items|materials) ", ""},
        {"orders/#/invoices ", "amount=@order.fee"},
        {"tickets/#/messages ", "role=user"},
        {"users/#/transactions ", "type=withdraw dir=out note=body.method @me.wallet.balance-=body.amount @me.wallet.frozen+=body.amount balance=@me.wallet.balance wallet=@me.wallet"},
        {"merchant/promotions ", "status=active typeText=text.type"},
        {"food/orders ", "status=unpaid createdAt=now bizType=food publisher=me title=item.food.shopName location=body.address"
                + " toContact=body.contact toPhone=body.phone toAddress=body.address"},
        {"groupbuy/orders ", "status=unpaid createdAt=now bizType=groupbuy publisher=me title=item.productTitle"},
        {"tickets ", "status=open typeText=text.type messages.0.text=body.content messages.0.from=me.openid messages.0.role=user messages.0.ts=now"},
        {"merchant/delivery-orders ", "status=unpaid bizType=errand publisher=me title=body.description shopNote=body.description receiver.name=body.name"
                + " receiver.phone=body.phone toContact=body.name toPhone=body.phone toLocation=body.address reward=@quote.price"},
        {"merchant/groupbuy/products ", "price=body.skus.0.price originalPrice=body.skus.0.originalPrice stock=body.skus.0.stock soldCount=0"},
        {"merchant/groupbuy/redemptions ", "status=done redeemedAt=now productTitle=@coupon.productTitle amount=@coupon.amount"
                + " @coupon.status=used @coupon.usedAt=now"},
        {"orders/#/accept .*", "status=doing acceptedAt=now accepter=me"},
        {"orders/#/bids/#/accept .*", "@order.status=unpaid @order.pricingMode=fixed @order.reward=item.price @order.acceptedAt=now"
                + " @order.accepter.openid=item.workerId @order.accepter.nick=item.workerNick @order.accepter.credit=item.credit"
                + " @order.accepter.avatarColor=item.avatarColor"},
        {"orders/#/contacted .*", "contactedAt=now"},
        {"orders/#/pickup-code .*", "pickupCodeVerified=true"},
        {"orders/#/deliver-code .*", "deliverCodeVerified=true"},
        {"orders/#/pickup-photos .*", "pickupPhotos=body.photos"},
        {"orders/#/deliver-photos .*", "deliverPhotos=body.photos"},
        {"orders/#/done-photos .*", "donePhotos=body.photos"},
        {"orders/#/start-delivery .*", "deliveringAt=now"},
        {"orders/#/done .*", "status=confirming doneRequestAt=now"},
        {"orders/#/tip .*", "tip=body.amount"},
        {"orders/#/(user-)?review .*", "reviewsBy.me.rating=body.rating reviewsBy.me.tags=body.tags reviewsBy.me.content=body.content reviewsBy.me.ts=now"},
        {"orders/#/escalate .*", "disputeAt=now +ticket.type=complaint +ticket.orderId=item.id +ticket.content=body.reason"
                + " disputeTicketId=@ticket.id ticketId=@ticket.id"},
        {"orders/#/price-changes/#/confirm .*", "status=confirmed statusText=已同意 @order.reward=item.newReward @order.priceChange.active=item"},
        {"orders/#/price-changes/#/reject .*", "rejectReason=body.reason reason=@order.priceChange.active.reason status=rejected statusText=已拒绝"
                + " @order.priceChange.active=item"},
        {"orders/#/(extra-items|materials)/#/cancel .*", "status=cancelled"},
        {"orders/#/materials/#/pay .*", "status=paid paidOffline=true paidAt=now"},
        {"orders/#/release-request .*", "releaseRequest.status=pending releaseRequest.reason=body.reason releaseRequest.detail=body.detail"},
        {"orders/#/release-respond/agree .*", "releaseRequest.status=agreed status=open accepter=null"},
        {"orders/#/release-respond/\\w+ .*", "releaseRequest.status=rejected"},
        {"orders/#/cancel-request .*", "cancelRequest.status=pending cancelRequest.reason=body.reason cancelRequest.detail=body.note"
                + " cancelRequest.refundAmount=body.refund"},
        {"orders/#/cancel-respond/agree .*", "cancelRequest.status=agreed status=cancelled cancelledAt=now"},
        {"orders/#/cancel-respond/\\w+ .*", "cancelRequest.status=rejected"},
        {"orders/#/cancel .*", "status=cancelled cancelledAt=now"},
        {"(food|groupbuy)/orders/#/cancel (unpaid|pending_payment)", "status=cancelled cancelledAt=now"},
        {"food/orders/#/cancel pending", "status=cancelled cancelledAt=now refundPending=true"},
        {"food/orders/#/cancel .*", "statusBefore=item.status status=refunding refundStatus=pending merchantRefundPending=true"},
        {"groupbuy/orders/#/cancel .*", "status=refunding refundPending=true"},
        {"food/orders/#/review .*", "reviewed=true"},
        {"groupbuy/coupons/#/refund .*", "status=refunding"},
        {"merchant/orders/#/accept .*", "status=accepted acceptedAt=now"},
        {"merchant/orders/#/reject .*", "status=cancelled rejectedAt=now"},
        {"merchant/orders/#/refund/agree .*", "status=cancelled refundStatus=agreed"},
        {"merchant/orders/#/refund/\\w+ .*", "refundStatus=rejected status=item.statusBefore"},
        {"view my/orders (pending|accepted|ready)", "food.merchantStatus=item.status status=open"},
        {"view my/orders delivering", "status=doing"},
        {"view my/orders paid", "status=valid"},
        {"view my/orders refunding", "cancelRequest.status=pending"},
        {"merchant/delivery-orders/#/reorder .*", "copy status=unpaid"},
        {"merchant/delivery-orders/#/urge .*", "urgeCount+=1"},
        {"food/shops/#/favorite .*", "favorited=!item.favorited shop.favorited=item.favorited"},
        {"merchant/promotions/#/status/true .*", "status=active"},
        {"merchant/promotions/#/status/false .*", "status=paused"},
        {".*/confirm .*", "status=done doneAt=now doneSource=body.source"},
        {".*/ready .*", "status=ready readyAt=now readySource=body.source"},
        {"merchant/groupbuy/redemptions/revoke .*", "status=revoked revokedAt=now @coupon.status=unused @coupon.usedAt=null"},
        {".*/revoke .*", "status=revoked revokedAt=now revokedSource=body.source"},
        {"users/#/deposit/refund .*", "refund=item.frozen @me.wallet.balance+=item.frozen @me.wallet.frozen-=item.frozen frozen=0 ready=false"},
        {"worker/shifts/#/signup .*", "signed=true"},
        {"users/#/deletion .*", "pending=true"},
        {"users/#/deletion/cancel .*", "pending=false"},
        {"PUT worker/filters/filters", "appointOnly=body.type==appoint"},
        {"GET orders/#/bill \\w+ (unpaid|cancelled)", ""},
        {"GET orders/#/bill food .*", "isPaid=true paid=@order.payable bizText=外卖 statusText=已支付 lines.0.label=菜品 lines.0.amount=@order.goodsAmount"
                + " lines.1.label=打包费 lines.1.amount=@order.packingFee lines.2.label=配送费 lines.2.amount=@order.deliveryFee"
                + " shares.0.role=merchant shares.0.roleText=商家 shares.0.label=应收 shares.0.amount=@order.merchantReceivable"
                + " shares.1.role=platform shares.1.roleText=平台 shares.1.label=佣金 shares.1.amount=@order.commission" + BILL_TOTALS},
        {"GET orders/#/bill errand .*", "isPaid=true paid=@order.reward bizText=@order.cat1Name statusText=已支付 lines.0.label=@order.cat2Name lines.0.amount=@order.reward"
                + " shares.0.role=worker shares.0.roleText=师傅 shares.0.label=跑腿收入 shares.0.amount=@order.reward shares.0.amount-=@order.fee"
                + " shares.1.role=platform shares.1.roleText=平台 shares.1.label=服务费 shares.1.amount=@order.fee" + BILL_TOTALS},
        {"GET orders/#/track \\w+ (open|bidding)", "doneNodes.0=已支付"},
        {"GET orders/#/track \\w+ (doing|confirming)", IN_SERVICE},
        {"GET orders/#/track \\w+ done", IN_SERVICE + " doneNodes.3=已完成"},
    };
    /** What a POST is refused with, by the first row whose pattern matches its key (as EFFECTS') and whose terms all
     *  hold (src=value, src!=value or src>src, src as an effect's value; a missing one is empty): status, code and message. */
    private static final String[][] REFUSALS = {
        {"merchant/groupbuy/redemptions ", "@coupon=", "404 COUPON_NOT_FOUND 券码无效"},
        {"merchant/groupbuy/redemptions ", "@coupon.status=used", "409 COUPON_USED 该券已核销"},
        {"orders/#/start-delivery .*", "item.pickupCodeRequired=true item.pickupCodeVerified!=true", "409 NEED_PICKUP_CODE 请先验证取件码"},
        {"users/#/transactions ", "body.amount>@me.wallet.balance", "409 BALANCE_LOW 提现金额超出可提现余额"},
    };
    /** Figures of a document that count the items of a collection: its path, the field, the collection, the terms (as VIEWS'). */
    private static final String[][] COUNTS = {
        {"/api/merchant/groupbuy/stats", "stats.products.published", "merchant/groupbuy/products", "status=published"},
        {"/api/merchant/groupbuy/stats", "stats.products.soldOut", "merchant/groupbuy/products", "status=sold_out"},
        {"/api/merchant/groupbuy/stats", "stats.coupons.valid", "groupbuy/coupons", "status=unused"},
        {"/api/merchant/groupbuy/stats", "stats.coupons.used", "groupbuy/coupons", "status=used"},
        {"/api/merchant/groupbuy/stats", "stats.coupons.refunding", "groupbuy/coupons", "status=refunding"},
        {"/api/merchant/promotions/stats", "stats.active", "merchant/promotions/list", "status=active"},
        {"/api/merchant/promotions/stats", "stats.total", "merchant/promotions/list", ""},
    };
    /** The words for codes that a new item names only by code (a ticket's or a promotion's type, as the app's create sheets show them). */
    private static final Map<String, String> TEXTS = Map.of("complaint", "投诉", "afterSale", "售后", "consult", "咨询",
            "full_reduce", "满减", "discount", "整单折扣", "new_customer", "新客立减", "delivery_reduce", "配送费减免");
    private long nextId = 1000;
    private volatile boolean running = true;

    private StandInServer(JsonObject seed) throws IOException {
        root = seed == null ? new JsonObject() : seed.deepCopy();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(JsonObject seed) throws IOException {
        return new StandInServer(seed);
    }

    public static StandInServer start(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new StandInServer(JsonParser.parseString(text).getAsJsonObject());
    }

    /** Start command: java standin.StandInServer [seed.json]; prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json");
        StandInServer s = start(seed);
        System.out.println("stand-in server: " + s.baseUrl() + "  (seed " + seed + ")");
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    /** The data it holds now (a copy). */
    public JsonObject data() {
        synchronized (lock) { return root.deepCopy(); }
    }

    /** Actions posted so far: {method, path, action, body}. */
    public List<JsonObject> actions() {
        synchronized (actions) { return new ArrayList<>(actions); }
    }

    /** Queues an event for /api/stream. */
    public void push(JsonObject event) {
        synchronized (lock) { collection(root, "stream").add(event); }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null && "POST".equals(method)) method = override.toUpperCase();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            JsonElement body = null;
            if (raw.length > 0) {
                try { body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)); } catch (Exception e) {
                    send(ex, 400, error("BAD_JSON", "请求格式错误"));
                    return;
                }
            }
            if (path.startsWith("/uploads/") && "GET".equals(method)) {
                byte[] b = uploads.get(path.substring("/uploads/".length()));
                if (b == null) { send(ex, 404, error("NOT_FOUND", "未找到")); return; }
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(b); }
                return;
            }
            if (!path.startsWith("/api/")) { send(ex, 404, error("NOT_FOUND", "未找到")); return; }
            synchronized (lock) {
                JsonElement seeded = seededError(method, path);
                if (seeded != null) {
                    JsonObject e = seeded.getAsJsonObject();
                    int status = e.has("status") ? e.get("status").getAsInt() : 400;
                    JsonObject out = e.deepCopy();
                    out.remove("status");
                    out.addProperty("ok", false);
                    send(ex, status, out);
                    return;
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            String uid = token.isEmpty() ? null : tokens.get(token);
            boolean authPath = path.startsWith("/api/auth/code") || path.startsWith("/api/auth/login");
            if (!authPath && ((!token.isEmpty() && uid == null) || (token.isEmpty() && requireToken()))) {
                send(ex, 401, error("NEED_LOGIN", "登录已失效，请重新登录"));
                return;
            }
            if (path.equals("/api/stream") && "GET".equals(method)) { stream(ex); return; }
            if (path.equals("/api/upload/base64") && "POST".equals(method)) { send(ex, 200, upload(ex, obj(body))); return; }
            if (path.startsWith("/api/auth/")) { auth(ex, path.substring("/api/auth/".length()), obj(body), uid, token); return; }
            String routed = path;
            for (String[] r : ROUTES) {
                String to = (method + " " + path).replaceFirst("^" + r[0] + "$", r[1]);
                if (!to.startsWith(method + " ")) { routed = to; break; }
            }
            // a write to a view, and a path below it, go to its collection; the view's path names the effects
            String[] through = null;
            for (String[] v : VIEWS) {
                if (routed.equals(path) && (path.startsWith(v[0] + "/") || (path.equals(v[0]) && !"GET".equals(method)))) {
                    routed = "/api/" + v[1] + path.substring(v[0].length());
                    through = v;
                    break;
                }
            }
            List<String> segs = segments(routed.substring("/api/".length()));
            synchronized (lock) {
                if (path.equals("/api/search") && "GET".equals(method)) { send(ex, 200, search(query.getOrDefault("q", ""))); return; }
                for (String[] v : VIEWS) if ("GET".equals(method) && path.equals(v[0])) { send(ex, 200, view(v, query, uid)); return; }
                if (uid != null && !segs.isEmpty() && "me".equals(segs.get(0)) && user(uid) != null) {
                    List<String> s = new ArrayList<>();
                    s.add("users");
                    s.add(uid);
                    s.addAll(segs.subList(1, segs.size()));
                    segs = s;
                }
                int orderAt = segs.size() > 1 && "orders".equals(segs.get(0)) ? 1 : -1;
                rest(ex, method, path, segs, query, body, uid, orderAt, through);
            }
        } catch (Exception e) {
            send(ex, 500, error("SERVER_ERROR", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private boolean requireToken() {
        synchronized (lock) {
            return root.has("_requireToken") && root.get("_requireToken").getAsBoolean();
        }
    }

    private JsonElement seededError(String method, String path) {
        JsonElement errs = root.get("_errors");
        if (errs == null || !errs.isJsonObject()) return null;
        JsonElement e = errs.getAsJsonObject().get(method + " " + path);
        return e != null && e.isJsonObject() ? e : null;
    }

    // ------------------------------------------------------------------ REST over the data

    private void rest(HttpExchange ex, String method, String path, List<String> segs, Map<String, String> query,
                      JsonElement body, String uid, int orderAt, String[] through) throws IOException {
        JsonElement node = root;
        JsonElement parent = null;
        JsonObject order = null;
        List<String> shape = new ArrayList<>();
        String listKey = null;
        JsonObject listDoc = null;
        int i = 0;
        for (; i < segs.size(); i++) {
            String s = segs.get(i);
            JsonElement next = null;
            JsonElement holder = node;
            if (node.isJsonObject()) {
                next = node.getAsJsonObject().get(s);
                if (next == null) next = node.getAsJsonObject().get(camel(s));
                if (next != null) shape.add(s);
                // an item of a document's collections: its "list" first, then its other arrays
                List<String> keys = new ArrayList<>(node.getAsJsonObject().keySet());
                keys.remove("list");
                keys.add(0, "list");
                for (String k : keys) {
                    JsonElement list = node.getAsJsonObject().get(k);
                    if (next != null || list == null || !list.isJsonArray()) continue;
                    holder = list;
                    next = findById(list.getAsJsonArray(), s);
                    if (next != null) {
                        shape.add("#");
                        listKey = k;
                        listDoc = node.getAsJsonObject();
                    }
                }
            } else if (node.isJsonArray()) {
                next = findById(node.getAsJsonArray(), s);
                if (next != null) {
                    shape.add("#");
                    listKey = segs.get(i - 1);
                    listDoc = obj(parent);
                }
            }
            if (next == null) break;
            // POST .../items/7/status is an action on the item, not on its "status" field
            if ("POST".equals(method) && next.isJsonPrimitive() && i == segs.size() - 1) {
                shape.remove(shape.size() - 1);
                break;
            }
            if (i == orderAt && next.isJsonObject()) order = next.getAsJsonObject();
            parent = holder;
            node = next;
        }
        List<String> restSegs = segs.subList(i, segs.size());
        switch (method) {
            case "GET": {
                // a read below an order (its bill, its track) is what the GET row for its kind and status makes of it
                String read = order == null || restSegs.size() > 1 ? "" : "GET " + String.join("/", shape) + (restSegs.isEmpty() ? "" : "/" + restSegs.get(0))
                        + " " + str(order, "bizType") + " " + str(order, "status");
                if (row(read) != null && node.isJsonObject()) {
                    send(ex, 200, effects(read, restSegs.isEmpty() ? strip(node).getAsJsonObject() : new JsonObject(), new JsonObject(), uid, order, new JsonArray()));
                    return;
                }
                if (restSegs.size() == 1 && node.isJsonObject() && node.getAsJsonObject().has("id")) {
                    send(ex, 200, listing(new JsonArray(), query));
                    return;
                }
                if (!restSegs.isEmpty()) { send(ex, 404, error("NOT_FOUND", "未找到：" + path)); return; }
                if (node.isJsonArray()) { send(ex, 200, listing(node.getAsJsonArray(), query)); return; }
                if (node.isJsonPrimitive()) { sendText(ex, node.getAsString()); return; }
                JsonElement out = strip(node);
                for (String[] c : COUNTS) {
                    if (c[0].equals(path) && out.isJsonObject()) set(out.getAsJsonObject(), c[1], new JsonPrimitive(pick(c[2], c[3], uid).size()));
                }
                // each reader sees their own review of an order as myReview
                if (out.isJsonObject() && out.getAsJsonObject().get("reviewsBy") instanceof JsonObject) {
                    JsonElement mine = out.getAsJsonObject().getAsJsonObject("reviewsBy").get(String.valueOf(uid));
                    if (mine != null) out.getAsJsonObject().add("myReview", mine);
                }
                send(ex, 200, out);
                return;
            }
            case "POST": {
                JsonObject b = obj(body);
                if (segs.equals(List.of("food", "quote")) || segs.equals(List.of("merchant", "errand-quote"))) {
                    JsonObject quote = b.deepCopy();
                    if (segs.get(0).equals("food")) price("food", quote);
                    else errandQuote(quote);
                    actions.add(record(method, path, "quote", b));
                    send(ex, 200, quote);
                    return;
                }
                JsonArray coll = null;
                String name = segs.get(segs.size() - 1);
                String at = String.join("/", shape);
                if (restSegs.isEmpty() && node.isJsonArray()) coll = node.getAsJsonArray();
                else if (restSegs.isEmpty() && node.isJsonObject() && node.getAsJsonObject().has("list")
                        && node.getAsJsonObject().get("list").isJsonArray()) coll = node.getAsJsonObject().getAsJsonArray("list");
                else if (restSegs.size() == 1 && (node == root || (node.isJsonObject() && creates(at + "/" + name)))) {
                    coll = collection(node.getAsJsonObject(), camel(name));
                    at = at.isEmpty() ? name : at + "/" + name;
                }
                if (through != null && at.startsWith(through[1])) at = through[0].substring("/api/".length()) + at.substring(through[1].length());
                JsonObject out;
                if (coll != null) {
                    out = "conversations".equals(name) ? same(coll, b, "orderId", "peerId") : null;
                    if (out == null) {
                        JsonObject item = b.deepCopy();
                        if (at.matches("(food|groupbuy)/orders")) price(at.substring(0, at.indexOf('/')), item);
                        if (uid != null && !item.has("from")) item.addProperty("from", uid);
                        if (refused(ex, at + " ", item, b, uid, order)) return;
                        nameIds(item);
                        out = effects(at + " ", add(coll, item), b, uid, order, coll);
                    }
                } else if (restSegs.size() <= 1 && (node.isJsonObject() || node.isJsonArray())) {
                    String action = restSegs.isEmpty() ? name : restSegs.get(0);
                    // an action on a collection (an array, or a document's "list") acts on the item that the body names
                    JsonArray items = node.isJsonArray() ? node.getAsJsonArray() : array(node.getAsJsonObject(), "list");
                    out = findById(items, str(b, "id"));
                    if (out == null) out = find(items, "code", str(b, "code"));
                    if (out == null && node.isJsonObject()) out = node.getAsJsonObject();
                    if (out == null) { send(ex, 404, error("NOT_FOUND", "未找到：" + path)); return; }
                    String word = !str(b, "action").isEmpty() ? "/" + str(b, "action") : !str(b, "decision").isEmpty() ? "/" + str(b, "decision")
                            : b.has("enabled") ? "/" + str(b, "enabled") : "";
                    String key = (restSegs.isEmpty() ? at : at + "/" + action) + word + " " + str(out, "status");
                    if (refused(ex, key, out, b, uid, order)) return;
                    if (!isPayment(path, b)) {
                        merge(out, b);
                        out = effects(key, out, b, uid, order, parent != null && parent.isJsonArray() ? parent.getAsJsonArray() : items);
                        claim(action, out, uid, segs.get(0));
                    }
                    actions.add(record(method, path, action, b));
                } else {
                    send(ex, 404, error("NOT_FOUND", "未找到：" + path));
                    return;
                }
                JsonObject answer = strip(out).getAsJsonObject();
                if (order != null && order != out) answer.add("order", strip(order));
                send(ex, 200, unpaidIfPayment(path, b, answer));
                return;
            }
            case "PUT":
            case "PATCH": {
                JsonObject b = obj(body);
                if (restSegs.isEmpty() && node.isJsonObject()) {
                    // a renamed item is renamed where the other items of its document name it (a product's category)
                    String was = str(node.getAsJsonObject(), "name");
                    if (listDoc != null && b.has("name") && !was.isEmpty()) {
                        String field = listKey.endsWith("ies") ? listKey.substring(0, listKey.length() - 3) + "y" : listKey.replaceAll("s$", "");
                        for (JsonElement list : listDoc.asMap().values()) {
                            for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                                if (was.equals(str(obj(e), field))) obj(e).add(field, b.get("name"));
                            }
                        }
                    }
                    merge(node.getAsJsonObject(), b);
                    effects("PUT " + String.join("/", shape), node.getAsJsonObject(), b, uid, order, new JsonArray());
                    send(ex, 200, strip(node));
                    return;
                }
                if (restSegs.size() == 1 && node.isJsonObject()) {
                    node.getAsJsonObject().add(restSegs.get(0), b);
                    send(ex, 200, strip(b));
                    return;
                }
                send(ex, 404, error("NOT_FOUND", "未找到：" + path));
                return;
            }
            case "DELETE": {
                if (!restSegs.isEmpty() || parent == null) { send(ex, 404, error("NOT_FOUND", "未找到：" + path)); return; }
                if (parent.isJsonArray()) parent.getAsJsonArray().remove(node);
                else parent.getAsJsonObject().remove(segs.get(segs.size() - 1));
                JsonObject ok = new JsonObject();
                ok.addProperty("ok", true);
                send(ex, 200, ok);
                return;
            }
            default:
                send(ex, 405, error("METHOD", "不支持的方法"));
        }
    }

    /** Orders (title, desc or category), categories and their children, and hot tags that hold the keyword. */
    private JsonObject search(String q) {
        JsonObject out = new JsonObject();
        JsonArray orders = new JsonArray();
        JsonArray categories = new JsonArray();
        JsonArray tags = new JsonArray();
        for (JsonElement e : array(root, "orders")) {
            JsonObject o = obj(e);
            if ((str(o, "title") + " " + str(o, "desc") + " " + str(o, "cat1Name") + " " + str(o, "cat2Name")).contains(q)) orders.add(strip(o));
        }
        for (JsonElement e : array(root, "categories")) {
            List<JsonElement> all = new ArrayList<>(List.of(e));
            array(obj(e), "children").forEach(all::add);
            for (JsonElement c : all) {
                if (!str(obj(c), "name").contains(q)) continue;
                JsonObject cat = new JsonObject();
                cat.add("id", obj(c).get("id"));
                cat.addProperty("name", str(obj(c), "name"));
                categories.add(cat);
            }
        }
        for (JsonElement e : array(root, "hot-tags")) if (e.isJsonPrimitive() && e.getAsString().contains(q)) tags.add(e);
        out.add("orders", orders);
        out.add("categories", categories);
        out.add("tags", tags);
        return out;
    }

    private static JsonObject record(String method, String path, String action, JsonObject body) {
        JsonObject rec = new JsonObject();
        rec.addProperty("method", method);
        rec.addProperty("path", path);
        rec.addProperty("action", action);
        rec.add("body", body);
        return rec;
    }

    /** claim copies the item into the signed-in user's collection of that name. */
    private void claim(String action, JsonObject item, String uid, String collection) {
        JsonObject me = user(uid);
        if ("claim".equals(action) && me != null && findById(collection(me, collection), str(item, "id")) == null) {
            collection(me, collection).add(strip(item));
        }
    }

    /** Whether a POST to shape creates an item: a row for it whose pattern ends where the status would be. */
    private static boolean creates(String shape) {
        String[] r = row(shape + " ");
        return r != null && r[0].endsWith(" ");
    }

    private static String[] row(String key) {
        for (String[] r : EFFECTS) if (key.matches(r[0])) return r;
        return null;
    }

    /** Applies the EFFECTS row that matches key to item (holder is its collection, for copy); answers the item left. */
    private JsonObject effects(String key, JsonObject item, JsonObject b, String uid, JsonObject order, JsonArray holder) {
        String[] row = row(key);
        if (row == null) return item;
        Map<String, JsonObject> made = new LinkedHashMap<>();
        for (String fx : row[1].split(" ")) {
            if (fx.equals("copy")) {
                JsonObject c = item.deepCopy();
                for (String k : new ArrayList<>(c.keySet())) if (k.equals("id") || k.equals("ts") || k.equals("status") || k.endsWith("At")) c.remove(k);
                item = add(holder, c);
                continue;
            }
            if (fx.isEmpty()) continue;
            String target = fx.substring(0, fx.indexOf('='));
            String field = target.startsWith("@") || target.startsWith("+") ? target.substring(target.indexOf('.') + 1) : target;
            if (field.equals("only")) {
                for (int k = holder.size() - 1; k >= 0; k--) {
                    JsonObject other = obj(holder.get(k));
                    if (other != item && other.has(fx.substring(5)) && other.get(fx.substring(5)).equals(item.get(fx.substring(5)))) holder.remove(k);
                }
                continue;
            }
            JsonElement v = value(fx.substring(fx.indexOf('=') + 1), item, b, uid, order, made);
            field = fill(field, item, b, uid, order, made);
            if (field == null) continue;
            String name = field.equals(target) ? "" : target.substring(1, target.indexOf('.'));
            JsonObject on = target.startsWith("@") ? related(name, b, order, uid, made)
                    : target.startsWith("+") ? made.computeIfAbsent(name, n -> add(collection(root, plural(n)), new JsonObject())) : item;
            if (v == null || on == null) continue;
            char op = field.charAt(field.length() - 1);
            field = (op == '+' || op == '-' ? field.substring(0, field.length() - 1) : field).replace(".me.", "." + uid + ".");
            if (op == '+' || op == '-') {
                JsonElement cur = get(on, field);
                double sum = Math.round(((cur != null && cur.isJsonPrimitive() ? cur.getAsDouble() : 0) + (op == '+' ? 1 : -1) * v.getAsDouble()) * 100) / 100.0;
                v = sum == Math.rint(sum) ? new JsonPrimitive((long) sum) : new JsonPrimitive(sum);
            }
            set(on, field, v);
        }
        for (Map.Entry<String, JsonObject> m : made.entrySet()) {
            nameIds(m.getValue());
            effects(plural(m.getKey()) + " ", m.getValue(), m.getValue().deepCopy(), uid, null, collection(root, plural(m.getKey())));
        }
        return item;
    }

    /** Answers the REFUSALS row that holds for key and says whether there was one. */
    private boolean refused(HttpExchange ex, String key, JsonObject item, JsonObject b, String uid, JsonObject order) throws IOException {
        for (String[] r : REFUSALS) {
            boolean all = key.matches(r[0]);
            for (String term : r[1].split(" ")) {
                String[] kv = term.split("!?=|>", 2);
                JsonElement v = all ? value(kv[0], item, b, uid, order, Map.of()) : null;
                JsonElement than = all && term.contains(">") ? value(kv[1], item, b, uid, order, Map.of()) : null;
                all &= term.contains(">") ? v != null && than != null && v.getAsDouble() > than.getAsDouble()
                        : term.contains("!=") != (v == null ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString()).equals(kv[1]);
            }
            if (all) {
                String[] e = r[2].split(" ", 3);
                send(ex, Integer.parseInt(e[0]), error(e[1], e[2]));
                return true;
            }
        }
        return false;
    }

    /** An effect's value (see EFFECTS), or null when its source lacks it. */
    private JsonElement value(String src, JsonObject item, JsonObject b, String uid, JsonObject order, Map<String, JsonObject> made) {
        src = fill(src, item, b, uid, order, made);
        if (src == null) return null;
        if (src.contains("==")) {
            JsonElement v = value(src.substring(0, src.indexOf("==")), item, b, uid, order, made);
            return new JsonPrimitive(v != null && v.isJsonPrimitive() && v.getAsString().equals(src.substring(src.indexOf("==") + 2)));
        }
        if (src.startsWith("!")) {
            JsonElement v = value(src.substring(1), item, b, uid, order, made);
            return new JsonPrimitive(v == null || !v.getAsBoolean());
        }
        if (src.matches("-?\\d+")) return new JsonPrimitive(Long.parseLong(src));
        String head = src.contains(".") ? src.substring(0, src.indexOf('.')) : src;
        String rest = src.contains(".") ? src.substring(src.indexOf('.') + 1) : "";
        switch (head) {
            case "now": return new JsonPrimitive(System.currentTimeMillis());
            case "null": return JsonNull.INSTANCE;
            case "true": case "false": return new JsonPrimitive(Boolean.parseBoolean(src));
            case "me": return rest.isEmpty() ? card(uid) : get(card(uid), rest);
            case "body": return get(b, rest);
            case "item": return get(item, rest);
            case "text": return TEXTS.containsKey(str(item, rest)) ? new JsonPrimitive(TEXTS.get(str(item, rest))) : null;
            default: return head.startsWith("@") ? get(related(head.substring(1), b, order, uid, made), rest) : new JsonPrimitive(src);
        }
    }

    /** A field's or value's path with {src} as the value of src, or null where src has none. */
    private String fill(String path, JsonObject item, JsonObject b, String uid, JsonObject order, Map<String, JsonObject> made) {
        if (!path.contains("{")) return path;
        JsonElement part = value(path.substring(path.indexOf('{') + 1, path.indexOf('}')), item, b, uid, order, made);
        return part == null ? null : path.substring(0, path.indexOf('{')) + part.getAsString() + path.substring(path.indexOf('}') + 1);
    }

    /** The signed-in user's record in users, or null. */
    private JsonObject user(String uid) {
        return uid == null ? null : findById(collection(root, "users"), uid);
    }

    /** The collection that names items of a kind: xxxs, or xxxies for xxxy. */
    private static String plural(String name) {
        return name.endsWith("y") ? name.substring(0, name.length() - 1) + "ies" : name + "s";
    }

    /** The signed-in user as an order names its publisher or accepter. */
    private JsonObject card(String uid) {
        JsonObject u = user(uid);
        if (u == null) return null;
        JsonObject c = new JsonObject();
        c.addProperty("openid", uid);
        c.addProperty("nick", str(u, "nick"));
        c.addProperty("phone", str(u, "phone"));
        if (u.has("credit")) c.add("credit", u.get("credit"));
        return c;
    }

    /** @name: the order above the item, the signed-in user's record, an item made by +name, or the item of a
     *  collection names that the body names by nameId, nameToken or code. */
    private JsonObject related(String name, JsonObject b, JsonObject order, String uid, Map<String, JsonObject> made) {
        if (name.equals("order")) return order;
        if (name.equals("me")) return user(uid);
        if (made.containsKey(name)) return made.get(name);
        String coll = plural(name);
        for (String k : new String[] {name + "Id", name + "Token"}) {
            JsonObject hit = b.has(k) ? findIn(root, coll, "id", str(b, k)) : null;
            if (hit != null) return hit;
        }
        return b.has("code") ? findIn(root, coll, "code", str(b, "code")) : null;
    }

    /** A copy of the value at a dotted path (a number indexes an array), or null. */
    private static JsonElement get(JsonElement e, String path) {
        for (String k : path.isEmpty() ? new String[0] : path.split("\\.")) {
            if (e != null && e.isJsonArray() && k.matches("\\d+")) e = Integer.parseInt(k) < e.getAsJsonArray().size() ? e.getAsJsonArray().get(Integer.parseInt(k)) : null;
            else e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        return e == null || e.isJsonNull() ? null : e.deepCopy();
    }

    /** Sets the value at a dotted path, making the objects and lists (where a key is a number) on the way. */
    private static void set(JsonObject o, String path, JsonElement value) {
        String[] keys = path.split("\\.");
        JsonElement at = o;
        for (int k = 0; k < keys.length; k++) {
            boolean last = k == keys.length - 1;
            JsonElement want = last ? value : keys[k + 1].matches("\\d+") ? new JsonArray() : new JsonObject();
            JsonElement cur;
            if (at.isJsonArray()) {
                int n = Integer.parseInt(keys[k]);
                while (at.getAsJsonArray().size() <= n) at.getAsJsonArray().add(want.deepCopy());
                cur = at.getAsJsonArray().get(n);
                if (last || (want.isJsonArray() ? !cur.isJsonArray() : !cur.isJsonObject())) at.getAsJsonArray().set(n, want);
                at = at.getAsJsonArray().get(n);
            } else {
                cur = at.getAsJsonObject().get(keys[k]);
                if (last || cur == null || (want.isJsonArray() ? !cur.isJsonArray() : !cur.isJsonObject())) at.getAsJsonObject().add(keys[k], want);
                at = at.getAsJsonObject().get(keys[k]);
            }
        }
    }

    /** A path's name in camel case: extra-items, extraItems. */
    private static String camel(String s) {
        StringBuilder out = new StringBuilder();
        for (String p : s.split("-")) out.append(out.length() == 0 || p.isEmpty() ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1));
        return out.toString();
    }

    /** A view (VIEWS): the items of its collection that pass its terms (see pick), listed as every list is. */
    private JsonObject view(String[] v, Map<String, String> query, String uid) {
        JsonArray items = pick(v[1], v[2], uid);
        for (int k = 0; k < items.size(); k++) {
            JsonObject e = obj(items.get(k));
            items.set(k, effects("view " + v[0].substring("/api/".length()) + " " + str(e, "status"), e.deepCopy(), new JsonObject(), uid, null, new JsonArray()));
        }
        Map<String, String> q = new LinkedHashMap<>(query);
        for (String alias : v[4].isEmpty() ? new String[0] : v[4].split(" ")) {
            String[] was = alias.split(">")[0].split("="), to = alias.split(">")[1].split("=");
            if (was[1].equals(query.get(was[0]))) {
                q.remove(was[0]);
                q.put(to[0], to[1]);
            }
        }
        JsonObject out = listing(items, q);
        if (v[3].equals("stats")) {
            // the worker's counters: orders in progress (doing or awaiting confirmation) and done, and what the done ones earned
            JsonObject counts = out.getAsJsonObject("counts");
            JsonObject stats = new JsonObject();
            double earn = 0;
            for (JsonElement e : items) if ("done".equals(str(obj(e), "status"))) earn += num(obj(e), "reward");
            stats.addProperty("doing", (counts.has("doing") ? counts.get("doing").getAsInt() : 0)
                    + (counts.has("confirming") ? counts.get("confirming").getAsInt() : 0));
            stats.addProperty("done", counts.has("done") ? counts.get("done").getAsInt() : 0);
            stats.addProperty("earn", earn);
            out.add("stats", stats);
        }
        return out;
    }

    /** The items of a collection (its keys' path) that pass each of the terms (field=a|b or field!=a; me is the signed-in
     *  user's id, me.x the values at x in their record). */
    private JsonArray pick(String collection, String terms, String uid) {
        JsonElement from = root;
        for (String k : collection.split("/")) from = from.isJsonObject() && from.getAsJsonObject().has(k) ? from.getAsJsonObject().get(k) : new JsonArray();
        JsonObject me = user(uid);
        JsonArray items = new JsonArray();
        for (JsonElement e : from.isJsonArray() ? from.getAsJsonArray() : new JsonArray()) {
            boolean pass = true;
            for (String term : terms.isEmpty() ? new String[0] : terms.split(" ")) {
                String[] kv = term.split("!?=", 2);
                List<String> want = new ArrayList<>();
                for (String w : kv[1].split("\\|")) {
                    if (w.startsWith("me.")) values(me, w.substring(3), want);
                    else want.add(w.equals("me") ? String.valueOf(uid) : w);
                }
                JsonElement have = get(e, kv[0]);
                pass &= term.contains("!=") != want.contains(have != null && have.isJsonPrimitive() ? have.getAsString() : "");
            }
            if (pass) items.add(e);
        }
        return items;
    }

    private static void values(JsonElement e, String path, List<String> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) values(x, path, out);
        } else if (path.isEmpty()) {
            if (e.isJsonPrimitive()) out.add(e.getAsString());
        } else if (e.isJsonObject()) {
            int dot = path.indexOf('.');
            values(e.getAsJsonObject().get(dot < 0 ? path : path.substring(0, dot)), dot < 0 ? "" : path.substring(dot + 1), out);
        }
    }

    /** Prices an errand by the seed's rule (merchant.errand-quote.rule: base, perKm, perKg over freeKg, hint) for the
     *  road from the store (the body's shopLat/shopLng) to the destination, and keeps the quote under its token. */
    private void errandQuote(JsonObject q) {
        JsonObject doc = obj(obj(root.get("merchant")).get("errand-quote"));
        JsonObject rule = obj(doc.get("rule"));
        double km = num(q, "destLat") == 0 ? 0 : distanceKm(num(q, "shopLat"), num(q, "shopLng"), num(q, "destLat"), num(q, "destLng"));
        km = Math.round(km * 10) / 10.0;
        double price = num(rule, "base") + num(rule, "perKm") * km + num(rule, "perKg") * Math.max(0, num(q, "weight") - num(rule, "freeKg"));
        q.addProperty("price", Math.round(price * 10) / 10.0);
        q.addProperty("distanceKm", km);
        q.addProperty("hint", str(rule, "hint"));
        q.addProperty("quoteToken", "q" + nextId);
        q.addProperty("id", "q" + nextId++);
        if (doc.has("rule")) collection(doc, "quotes").add(q.deepCopy());
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Prices a food order (or quote) from the shop's menu and fees, or a group-buy order from the deal's SKU. */
    private void price(String kind, JsonObject order) {
        JsonObject data = obj(root.get(kind));
        double payable;
        if (kind.equals("food")) {
            JsonObject shop = findById(array(data, "shops"), str(order, "shopId"));
            if (shop == null) return;
            JsonArray lines = new JsonArray();
            double goods = 0;
            for (JsonElement e : array(order, "items")) {
                JsonObject dish = findIn(shop, null, "id", str(obj(e), "menuId"));
                if (dish == null) continue;
                JsonObject line = dish.deepCopy();
                line.add("qty", obj(e).get("qty"));
                lines.add(line);
                goods += num(dish, "price") * num(obj(e), "qty");
            }
            JsonObject food = new JsonObject();
            food.addProperty("shopName", str(shop, "name"));
            food.add("items", lines);
            order.add("food", food);
            order.add("items", lines.deepCopy());
            order.addProperty("goodsAmount", goods);
            order.addProperty("packingFee", num(shop, "packingFee"));
            order.addProperty("deliveryFee", num(shop, "deliveryFee"));
            payable = goods + num(shop, "deliveryFee") + num(shop, "packingFee");
        } else {
            JsonObject deal = findById(array(data, "products"), str(order, "productId"));
            if (deal == null) return;
            JsonObject sku = findIn(deal, null, "id", str(order, "skuId"));
            double price = num(sku != null ? sku : deal, "price");
            order.addProperty("productTitle", str(deal, "title"));
            order.addProperty("price", price);
            payable = price * num(order, "quantity");
        }
        order.addProperty("payable", payable);
    }

    /** Names each xxxId of a new item from the item it names in a collection xxxs (xxxies): xxxName, and xxxTitle. */
    private void nameIds(JsonObject item) {
        for (String k : new ArrayList<>(item.keySet())) {
            if (!k.endsWith("Id") || k.length() < 3 || !item.get(k).isJsonPrimitive()) continue;
            String x = k.substring(0, k.length() - 2);
            JsonObject named = findIn(root, plural(x), "id", str(item, k));
            String n = named == null ? "" : !str(named, "name").isEmpty() ? str(named, "name")
                    : !str(named, "productName").isEmpty() ? str(named, "productName") : str(named, "title");
            if (!n.isEmpty() && !item.has(x + "Name")) item.addProperty(x + "Name", n);
            if (named != null && !str(named, "title").isEmpty() && !item.has(x + "Title")) item.addProperty(x + "Title", str(named, "title"));
        }
    }

    /** The item whose key is value in any collection named coll (any collection when null) anywhere in e. */
    private static JsonObject findIn(JsonElement e, String coll, String key, String value) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject hit = findIn(x, coll, key, value);
                if (hit != null) return hit;
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                if (kv.getKey().startsWith("_")) continue;
                JsonObject hit = kv.getValue().isJsonArray() && (coll == null || coll.equals(kv.getKey()))
                        ? find(kv.getValue().getAsJsonArray(), key, value) : null;
                if (hit == null) hit = findIn(kv.getValue(), coll, key, value);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The item of coll whose keys equal the body's (a conversation for the same order and peer), or null. */
    private static JsonObject same(JsonArray coll, JsonObject b, String... keys) {
        for (JsonElement e : coll) {
            boolean all = e.isJsonObject();
            for (String k : keys) all = all && b.has(k) && b.get(k).equals(e.getAsJsonObject().get(k));
            if (all) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whatever pays (a path segment "pay" or "payments") is a payment, and none is made here. */
    private static boolean isPayment(String path, JsonObject b) {
        List<String> segs = segments(path);
        // paying the worker in person (method offline) goes through no payment here
        return (segs.contains("pay") || segs.contains("payments")) && !"offline".equals(str(b, "method"));
    }

    private static JsonObject unpaidIfPayment(String path, JsonObject b, JsonObject out) {
        if (isPayment(path, b)) {
            out.addProperty("paid", false);
            out.addProperty("payStatus", "unpaid");
            out.addProperty("msg", "支付未开通，订单待支付");
        }
        return out;
    }

    private JsonObject listing(JsonArray all, Map<String, String> query) {
        JsonArray hits = new JsonArray();
        for (JsonElement e : all) {
            if (matches(e, query)) hits.add(strip(e));
        }
        JsonArray out = hits;
        int size = intParam(query, "size", intParam(query, "pageSize", 0));
        int page = intParam(query, "page", 1);
        if (size > 0) {
            out = new JsonArray();
            for (int k = (Math.max(page, 1) - 1) * size; k < hits.size() && out.size() < size; k++) out.add(hits.get(k));
        }
        // counts: items of each status (and xxxPending for each xxxStatus "pending") among those that pass all but the status
        Map<String, String> anyStatus = new LinkedHashMap<>(query);
        anyStatus.remove("status");
        JsonObject counts = new JsonObject();
        for (JsonElement e : all) {
            if (!matches(e, anyStatus)) continue;
            for (Map.Entry<String, JsonElement> f : obj(e).entrySet()) {
                String k = f.getKey(), v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
                if (!k.endsWith("tatus") || v.isEmpty()) continue;
                String key = k.length() == 6 ? v : k.substring(0, k.length() - 6) + Character.toUpperCase(v.charAt(0)) + v.substring(1);
                counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
            }
        }
        JsonObject o = new JsonObject();
        if (query.containsKey("from") || query.containsKey("to")) {
            // a period's records answer their sums too: income (dir in), expense (dir out), net and the counts
            double[] sum = new double[2];
            int[] n = new int[2];
            for (JsonElement e : hits) {
                int d = "in".equals(str(obj(e), "dir")) ? 0 : "out".equals(str(obj(e), "dir")) ? 1 : -1;
                if (d < 0) continue;
                sum[d] += num(obj(e), "amount");
                n[d]++;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("totalIncome", sum[0]);
            summary.addProperty("totalExpense", sum[1]);
            summary.addProperty("net", sum[0] - sum[1]);
            summary.addProperty("incomeCount", n[0]);
            summary.addProperty("expenseCount", n[1]);
            summary.addProperty("totalCount", hits.size());
            o.add("summary", summary);
        }
        o.add("list", out);
        o.addProperty("total", hits.size());
        o.add("counts", counts);
        o.addProperty("totalPages", size > 0 ? Math.max(1, (hits.size() + size - 1) / size) : 1);
        return o;
    }

    private static boolean matches(JsonElement e, Map<String, String> query) {
        if (!e.isJsonObject()) return true;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, String> q : query.entrySet()) {
            String k = q.getKey();
            if (k.equals("page") || k.equals("size") || k.equals("pageSize") || q.getValue().isEmpty() || q.getValue().equals("all")) continue;
            // kw and keyword: any text of the item; from and to (yyyy-MM-dd): its ts on or after, on or before that day
            if (k.equals("kw") || k.equals("keyword")) {
                if (!o.toString().contains(q.getValue())) return false;
                continue;
            }
            if ((k.equals("from") || k.equals("to")) && q.getValue().matches("\\d{4}-\\d\\d-\\d\\d")) {
                long day = LocalDate.parse(q.getValue()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                long ts = (long) num(o, "ts");
                if (k.equals("from") ? ts < day : ts >= day + 86_400_000L) return false;
                continue;
            }
            // status=refund also takes the items whose refundStatus is "pending"
            if (k.equals("status") && "pending".equals(str(o, q.getValue() + "Status"))) continue;
            // a field that the item lacks passes, but for *, which asks for any value
            JsonElement v = o.get(k);
            if (v == null || v.isJsonNull()) {
                if (q.getValue().equals("*")) return false;
                continue;
            }
            String have = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!q.getValue().equals("*") && !List.of(q.getValue().split("\\|")).contains(have)) return false;
        }
        return true;
    }

    private JsonObject add(JsonArray coll, JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (!copy.has("id")) copy.addProperty("id", String.valueOf(nextId++));
        if (!copy.has("ts")) copy.addProperty("ts", System.currentTimeMillis());
        if (!copy.has("status")) copy.addProperty("status", "pending");
        coll.add(copy);
        return copy;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement cur = into.get(e.getKey());
            if (cur != null && cur.isJsonObject() && e.getValue().isJsonObject()) merge(cur.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static JsonObject findById(JsonArray arr, String id) {
        return find(arr, "id", id);
    }

    /** The last item whose key is value (the latest redemption of a code). */
    private static JsonObject find(JsonArray arr, String key, String value) {
        for (int k = arr.size() - 1; k >= 0; k--) {
            JsonElement e = arr.get(k);
            if (e.isJsonObject() && e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : 0;
    }

    private static JsonArray collection(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            in.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** A copy without password fields. */
    private static JsonElement strip(JsonElement e) {
        JsonElement c = e.deepCopy();
        if (c.isJsonObject()) c.getAsJsonObject().remove("password");
        return c;
    }

    // ------------------------------------------------------------------ sign-in

    private void auth(HttpExchange ex, String what, JsonObject b, String uid, String token) throws IOException {
        synchronized (lock) {
            switch (what) {
                case "code": {
                    String phone = str(b, "phone");
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(phone, code);
                    System.out.println("[stand-in] SMS code for " + phone + ": " + code);
                    JsonObject o = new JsonObject();
                    o.addProperty("ok", true);
                    o.addProperty("msg", "验证码已发送");
                    send(ex, 200, o);
                    return;
                }
                case "login": {
                    String phone = str(b, "phone");
                    String role = str(b, "role");
                    JsonArray users = collection(root, "users");
                    JsonObject user = null;
                    for (JsonElement e : users) {
                        JsonObject u = e.getAsJsonObject();
                        if (phone.equals(str(u, "phone")) && (role.isEmpty() || role.equals(str(u, "role")))) user = u;
                    }
                    if (b.has("password")) {
                        if (user == null || !str(b, "password").equals(str(user, "password")) || str(user, "password").isEmpty()) {
                            send(ex, 400, error("BAD_PASSWORD", "手机号或密码错误"));
                            return;
                        }
                    } else {
                        String code = codes.get(phone);
                        if (code == null || !code.equals(str(b, "code"))) {
                            send(ex, 400, error("BAD_CODE", "验证码错误"));
                            return;
                        }
                        codes.remove(phone);
                    }
                    if (user == null) {
                        JsonObject u = new JsonObject();
                        u.addProperty("phone", phone);
                        u.addProperty("role", role);
                        u.addProperty("nick", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                        u.addProperty("needPassword", true);
                        user = add(users, u);
                    }
                    user.addProperty("hasPassword", !str(user, "password").isEmpty());
                    String t = "t" + UUID.randomUUID().toString().replace("-", "");
                    tokens.put(t, str(user, "id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("token", t);
                    o.add("profile", strip(user));
                    send(ex, 200, o);
                    return;
                }
                case "logout": {
                    tokens.remove(token);
                    JsonObject o = new JsonObject();
                    o.addProperty("ok", true);
                    send(ex, 200, o);
                    return;
                }
                case "set-password": {
                    JsonObject user = user(uid);
                    if (user == null) { send(ex, 401, error("NEED_LOGIN", "请先登录")); return; }
                    String old = str(user, "password");
                    if (b.has("confirmPassword") && !str(b, "password").equals(str(b, "confirmPassword"))) {
                        send(ex, 400, error("BAD_PASSWORD", "两次输入的密码不一致"));
                        return;
                    }
                    if (b.has("oldPassword") && !old.isEmpty() && !old.equals(str(b, "oldPassword"))) {
                        send(ex, 400, error("BAD_PASSWORD", "原密码错误"));
                        return;
                    }
                    user.addProperty("password", str(b, "password"));
                    user.addProperty("hasPassword", true);
                    user.addProperty("needPassword", false);
                    JsonObject o = new JsonObject();
                    o.addProperty("ok", true);
                    o.addProperty("msg", "密码已设置");
                    send(ex, 200, o);
                    return;
                }
                default:
                    send(ex, 404, error("NOT_FOUND", "未找到"));
            }
        }
    }

    // ------------------------------------------------------------------ uploads and stream

    private JsonObject upload(HttpExchange ex, JsonObject b) {
        String data = str(b, "data");
        int comma = data.indexOf(',');
        byte[] bytes = Base64.getDecoder().decode(comma >= 0 ? data.substring(comma + 1) : data);
        String name = UUID.randomUUID().toString().replace("-", "") + (data.startsWith("data:image/png") ? ".png" : ".jpg");
        uploads.put(name, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl() + "/uploads/" + name);
        return o;
    }

    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        try {
            while (running) {
                // two pings before taking events: a stream whose client has left fails at the second, so it
                // takes none
                for (int ping = 0; ping < 2; ping++) {
                    Thread.sleep(ping == 0 ? 200 : 5);
                    os.write(": ping\n\n".getBytes(StandardCharsets.UTF_8));
                    os.flush();
                }
                List<JsonElement> due = new ArrayList<>();
                synchronized (lock) {
                    JsonArray q = collection(root, "stream");
                    for (JsonElement e : q) due.add(e);
                    while (q.size() > 0) q.remove(0);
                }
                for (JsonElement e : due) os.write(("data: " + GSON.toJson(e) + "\n\n").getBytes(StandardCharsets.UTF_8));
                if (!due.isEmpty()) os.flush();
            }
        } catch (InterruptedException | IOException ignored) {
            // client gone or server stopped
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void sendText(HttpExchange ex, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int intParam(Map<String, String> q, String k, int dflt) {
        try { return q.containsKey(k) ? Integer.parseInt(q.get(k)) : dflt; } catch (NumberFormatException e) { return dflt; }
    }

    private static List<String> segments(String p) {
        List<String> out = new ArrayList<>();
        for (String s : p.split("/")) if (!s.isEmpty()) out.add(decode(s));
        return out;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) m.put(decode(kv), "");
            else m.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
