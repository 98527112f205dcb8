/*
 * Wraps the platform's HTTP JSON API as static blocking methods plus run, which executes any of
 * them on the IO pool and posts the outcome to a Cb on the main thread. Every call passes through
 * get, post, put, delete, request or merchant into send and exchange, which add the role header,
 * the current role's bearer token and the device id, then turn non-2xx answers and ok:false bodies
 * with a code into ApiException via failure. Session state lives in Prefs per role, while roleMode
 * and me hold the active role and its profile; signIn, restoreSession, logout and NEED_LOGIN
 * failures change them.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.model.Invoice;
import com.zennerix.app.model.Msg;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.model.Profile;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.model.Tx;
import com.zennerix.app.model.VerifyState;
import com.zennerix.app.model.Worker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台服务端客户端：JSON over HTTP，路径都在 /api/ 下。
 * 服务地址取系统属性 bxm.api.base（运行与测试时指向本机的替身服务），否则用默认地址。
 */
public final class Api {

    /**
     * Used whenever the system property named by BASE_PROPERTY is unset or blank.
     */
    public static final String DEFAULT_BASE = "https://api.yidatong.example";
    /**
     * baseUrl reads this property on every call, so changing it redirects all later requests,
     * including tasks already queued on IO that have not yet started.
     */
    public static final String BASE_PROPERTY = "bxm.api.base";

    /**
     * Cached pool: a new thread per task when none is idle, each a daemon named bxm-io so pending
     * calls do not keep the JVM from exiting.
     */
    public static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bxm-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * Active role: its token authorises requests, it is sent as X-Role, and it is the role whose
     * session a NEED_LOGIN answer from send clears; signIn and restoreSession switch it.
     */
    public static volatile String roleMode = "user";
    /**
     * Profile of the active role; set by signIn, restoreSession, ensureLogin, refreshMe and
     * updateProfile, cleared by logout of the active role and by any NEED_LOGIN failure that finds
     * a stored session.
     */
    public static volatile Profile me;
    public static volatile String navDefaultApp = "";

    private static final Gson GSON = new Gson();
    /**
     * Main-thread handler, created on the first run call.
     */
    private static volatile Handler main;
    /**
     * Fallback text for I/O failures and empty messages; isAmbiguousNetworkMsg recognises it.
     */
    private static final String NET_MSG = "网络异常，请稍后重试";
    /**
     * Single listener; setSessionInvalidListener replaces any earlier one.
     */
    private static volatile SessionInvalidListener sessionListener;

    private Api() {}

    /**
     * run calls fail(msg, code) only when the ApiException carries a non-empty code; the default
     * two-argument form simply forwards to fail(msg).
     */
    public interface Cb<T> {
        void ok(T result);
        void fail(String msg);
        default void fail(String msg, String code) { fail(msg); }
    }

    public interface SessionInvalidListener {
        /**
         * Called from failure on the thread that made the request, which under run is an IO
         * thread, after the role's session has been cleared.
         */
        void onSessionInvalid(String role);
    }

    /** 服务端业务失败：bizCode 为服务端给出的 code，payload 为失败应答的全文。 */
    public static class ApiException extends RuntimeException {
        /**
         * Empty for I/O failures and the local read and sign-in errors; NEED_LOGIN when
         * ensureLogin fails or a 401 answer carries no code.
         */
        public final String bizCode;
        /**
         * The parsed error body, an empty object when a non-2xx body was not a JSON object, or
         * null for I/O failures, unparsable 2xx bodies and ensureLogin.
         */
        public final JsonObject payload;
        public ApiException(String msg, String bizCode, JsonObject payload) {
            super(msg);
            this.bizCode = bizCode;
            this.payload = payload;
        }
    }

    /**
     * raw keeps the whole answer so fields the Page does not copy stay readable.
     */
    public static class Page {
        public List<Order> list = new ArrayList<>();
        public int total;
        public JsonObject raw;
    }

    /**
     * Filled by Gson from the price-guide answer; bands is null when the answer has none.
     */
    public static class PriceGuide {
        public List<Band> bands;
        public static class Band {
            public double min, max;
            public String label;
        }
    }

    public static class SearchCat {
        public int id;
        public String name;
    }

    public static class SearchResult {
        public List<Order> orders;
        public List<SearchCat> categories;
        public List<String> tags;
    }

    public static class TicketMine {
        public List<Ticket> list = new ArrayList<>();
    }

    /**
     * accept fills it: order through the order helper, spotCheck from the answer's top level.
     */
    public static class AcceptResult {
        public Order order;
        public boolean spotCheck;
    }

    /**
     * Filled by Gson straight from the cancel-quote answer; fields the answer lacks keep Java
     * defaults (false, 0, null).
     */
    public static class CancelQuote {
        public boolean canCancel;
        public String stageLabel;
        public String responsibility;
        public double fee;
        public String role;
        public double paidBase;
        public double userRefund;
        public boolean requiresConfirm;
        public String message;
    }

    /**
     * cancel fills the flags and amounts from the top level of the answer, then replaces order
     * using the order helper.
     */
    public static class CancelResult {
        public Order order;
        public boolean merchantRefundPending;
        public boolean officialRefundPending;
        public double expectedRefund;
        public double requestedRefund;
    }

    /**
     * escalate fills it; ticketId is "" when the answer lacks one.
     */
    public static class EscalateResult {
        public Order order;
        public String ticketId;
    }

    // ---------------------------------------------------------------- plumbing

    /** 在 IO 线程执行 task，结果在主线程交给 cb；ApiException 带上其 code。 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void run(Callable<?> task, Cb<?> cb) {
        // Raw Cb so one method can deliver any task's result type; the task and the Cb must agree
        // on that type, otherwise a ClassCastException surfaces inside ok.
        final Cb c = cb;
        if (main == null) main = new Handler(Looper.getMainLooper());
        final Handler ui = main;
        // The task runs on the IO pool; every outcome, including a null result, is posted back to
        // the main thread, and a null cb turns each post into a no-op.
        IO.execute(() -> {
            try {
                Object r = task.call();
                ui.post(() -> { if (c != null) c.ok(r); });
            } catch (ApiException e) {
                // Only a null message falls back to NET_MSG here; an empty ApiException message is
                // passed on as is.
                String msg = e.getMessage() == null ? NET_MSG : e.getMessage();
                ui.post(() -> {
                    if (c == null) return;
                    // I/O failures carry an empty code and therefore reach the one-argument fail.
                    if (e.bizCode != null && !e.bizCode.isEmpty()) c.fail(msg, e.bizCode); else c.fail(msg);
                });
            } catch (Throwable t) {
                // Any other throwable, Errors included, reports its message, or NET_MSG when that
                // is null or empty; no code is passed.
                String msg = t.getMessage() == null || t.getMessage().isEmpty() ? NET_MSG : t.getMessage();
                ui.post(() -> { if (c != null) c.fail(msg); });
            }
        });
    }

    /**
     * A value with surrounding spaces and two trailing slashes comes back trimmed with both
     * slashes removed; blank or unset falls back to DEFAULT_BASE, so paths starting with a slash
     * can be appended directly.
     */
    public static String baseUrl() {
        String b = System.getProperty(BASE_PROPERTY);
        if (b == null || b.trim().isEmpty()) b = DEFAULT_BASE;
        b = b.trim();
        while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
        return b;
    }

    public static String[] streamBases() { return new String[]{baseUrl()}; }

    /** 令牌只发往本应用的服务地址。 */
    public static boolean maySendToken(String base) {
        // Removes at most one trailing slash and compares the rest exactly, case included, with
        // baseUrl(); a base ending in two slashes or differing only in host case gives false.
        if (base == null) return false;
        String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return b.equals(baseUrl());
    }

    /** 安装包只从本应用服务地址的同一主机下载。 */
    public static boolean isTrustedDownloadUrl(String url) {
        // True only when url parses, its scheme is https or the base's scheme, and host (ignoring
        // case) and port equal the base's; getPort is -1 without an explicit port, so an explicit
        // default port does not match an omitted one.
        if (url == null) return false;
        try {
            URL u = new URL(url);
            URL b = new URL(baseUrl());
            String scheme = u.getProtocol();
            if (!"https".equals(scheme) && !scheme.equals(b.getProtocol())) return false;
            return u.getHost().equalsIgnoreCase(b.getHost()) && u.getPort() == b.getPort();
        } catch (Exception e) {
            // A malformed url or base gives false.
            return false;
        }
    }

    public static boolean isAmbiguousNetworkMsg(String msg) {
        // True for null, empty, NET_MSG, or a message containing lower-case timeout, timed out or
        // the Chinese word for timeout; exchange turns every IOException, timeouts included, into
        // NET_MSG.
        if (msg == null || msg.isEmpty()) return true;
        return msg.equals(NET_MSG) || msg.contains("timeout") || msg.contains("timed out") || msg.contains("超时");
    }

    public static void setSessionInvalidListener(SessionInvalidListener l) { sessionListener = l; }

    public static boolean hasSession(String role) {
        // False, without throwing, when Prefs is unavailable or role is null.
        Prefs p = Prefs.get();
        return p != null && role != null && p.hasSession(role);
    }

    public static String currentToken() {
        // Token of roleMode, or empty when Prefs or the token is missing; exchange omits
        // Authorization for an empty token.
        Prefs p = Prefs.get();
        if (p == null) return "";
        String t = p.getToken(roleMode);
        return t == null ? "" : t;
    }

    public static String myId() {
        // Empty when no profile is loaded or it has no id; markMine compares senders with this.
        Profile p = me;
        return p == null || p.id == null ? "" : p.id;
    }

    public static void setInformationServiceInviteToken(String token) {
        // Stored in Prefs and later read by informationServiceCreatePayment as inviteToken.
        Prefs p = Prefs.get();
        if (p != null) p.setInformationServiceInviteToken(token);
    }

    /** 当前角色无会话时失败，code 为 NEED_LOGIN。 */
    public static void ensureLogin() {
        // Thrown directly rather than through failure, so no listener is notified.
        if (!hasSession(roleMode)) throw new ApiException("请先登录", "NEED_LOGIN", null);
        // Loads the saved profile only when none is cached; me stays null if the saved JSON is
        // missing or unreadable.
        if (me == null) me = storedProfile(roleMode);
    }

    // ---------------------------------------------------------------- HTTP

    /** 原样请求 /api/ 下的路径；数组结果包成 {list:[...]}。 */
    public static JsonObject request(String method, String path, Object body) {
        // path must already start with /api, unlike the private get and post helpers; e.g. an
        // answer [a, b] becomes {list: [a, b], total: 2}.
        return obj(send(method, path, body));
    }

    /** 商家端接口：路径相对 /api/merchant。 */
    public static JsonObject merchant(String method, String path, Object body) {
        return obj(send(method, "/api/merchant" + path, body));
    }

    /** 商家端导出：返回文件字节。 */
    public static byte[] merchantExport(String path, String query) {
        // A null or empty query adds nothing, "a=1" becomes "?a=1", and a query already starting
        // with ? is kept.
        String q = query == null ? "" : query;
        if (!q.isEmpty() && !q.startsWith("?")) q = "?" + q;
        // Goes to exchange directly, so the bytes are returned without JSON parsing or the
        // ok:false check.
        return exchange("GET", "/api/merchant" + path + q, null);
    }

    private static JsonElement send(String method, String path, Object body) {
        byte[] raw = exchange(method, path, body);
        // A 2xx body is decoded as UTF-8 and trimmed; an empty one becomes JsonNull, which obj
        // turns into an empty object.
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return JsonNull.INSTANCE;
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (Exception ex) {
            // Unparsable 2xx bodies fail with code BAD_RESPONSE, without passing through failure.
            throw new ApiException("服务返回格式错误", "BAD_RESPONSE", null);
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // An object whose ok is a primitive reading false and that has a code field counts as
            // a failure even with HTTP 200; ok:false without code is returned like a success.
            if (o.has("ok") && o.get("ok").isJsonPrimitive() && !o.get("ok").getAsBoolean() && o.has("code")) {
                throw failure(200, o);
            }
        }
        return e;
    }

    private static byte[] exchange(String method, String path, Object body) {
        // Default chain: the current token, then roleMode as the role.
        return exchange(method, path, body, currentToken());
    }

    private static byte[] exchange(String method, String path, Object body, String tok) {
        return exchange(method, path, body, tok, roleMode);
    }

    private static byte[] exchange(String method, String path, Object body, String tok, String role) {
        HttpURLConnection conn = null;
        try {
            String base = baseUrl();
            // path is appended to the base as given, so it must start with a slash and carry its
            // own query string.
            conn = (HttpURLConnection) new URL(base + path).openConnection();
            // Connect timeout 15 s and read timeout 30 s; either expiry is an IOException,
            // reported as NET_MSG.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            // HttpURLConnection rejects PATCH as a request method, so PATCH travels as POST with
            // X-HTTP-Method-Override.
            if ("PATCH".equals(method)) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                conn.setRequestMethod(method);
            }
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-Role", role);
            // The bearer token is attached only when non-empty and maySendToken accepts the base
            // being called.
            if (tok != null && !tok.isEmpty() && maySendToken(base)) conn.setRequestProperty("Authorization", "Bearer " + tok);
            // Any exception while reading the device id, including a null id failing isEmpty, is
            // swallowed so the request goes on without the header.
            try {
                Prefs p = Prefs.get();
                String did = p == null ? "" : p.deviceId();
                if (!did.isEmpty()) conn.setRequestProperty("X-Device-Id", did);
            } catch (Exception ignored) {}
            // A non-null body is written for every method except GET and DELETE; JsonElements go
            // out as they are, anything else is first converted with Gson.
            if (body != null && !"GET".equals(method) && !"DELETE".equals(method)) {
                byte[] out = GSON.toJson(body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body))
                        .getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) { os.write(out); }
            }
            // A status of 400 or more is read from the error stream, which can be null and then
            // gives an empty body; other statuses use the input stream.
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] raw = in == null ? new byte[0] : readAll(in);
            // Only 2xx counts as success; any other status reaching here, including an unfollowed
            // 3xx, becomes a failure.
            if (code >= 200 && code < 300) return raw;
            JsonObject err = null;
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) err = e.getAsJsonObject();
            } catch (Exception ignored) {}
            // Non-JSON or non-object error bodies are replaced by an empty object; the explicit
            // role makes failure clear the session this request ran as, not necessarily roleMode.
            throw failure(code, err == null ? new JsonObject() : err, role);
        } catch (IOException e) {
            throw new ApiException(NET_MSG, "", null);
        } finally {
            // Runs on every path, including thrown ApiExceptions.
            if (conn != null) conn.disconnect();
        }
    }

    private static ApiException failure(int status, JsonObject err) {
        // Used by send for ok:false answers, which are attributed to roleMode.
        return failure(status, err, roleMode);
    }

    private static ApiException failure(int status, JsonObject err, String role) {
        // Example: status 401 with body {} gives code NEED_LOGIN and the re-login text; status 500
        // with {msg: "x"} gives code "" and message x.
        String code = str(err, "code");
        if (code.isEmpty() && status == 401) code = "NEED_LOGIN";
        String msg = str(err, "msg");
        // The message comes from msg, then message, then a status-based text; a numeric value is
        // accepted since str stringifies primitives.
        if (msg.isEmpty()) msg = str(err, "message");
        if (msg.isEmpty()) msg = status == 401 ? "登录已失效，请重新登录" : "请求失败（" + status + "）";
        if ("NEED_LOGIN".equals(code)) {
            Prefs p = Prefs.get();
            // Only a role that still has a session is cleared and reported, so sequential
            // NEED_LOGIN answers for one role notify the listener once until a new session is
            // saved; me is dropped even when role is not roleMode.
            if (p != null && p.hasSession(role)) {
                p.clearSession(role);
                me = null;
                SessionInvalidListener l = sessionListener;
                if (l != null) l.onSessionInvalid(role);
            }
        }
        return new ApiException(msg, code, err);
    }

    /**
     * Copies in 8 KB chunks until end of stream and closes the stream, including one the caller
     * opened.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }

    private static JsonObject get(String path) { return obj(send("GET", "/api" + path, null)); }
    /**
     * post substitutes {} for a null body, so POST always carries JSON; put sends no body for
     * null, and delete never sends one.
     */
    private static JsonObject post(String path, Object body) { return obj(send("POST", "/api" + path, body == null ? new JsonObject() : body)); }
    private static JsonObject put(String path, Object body) { return obj(send("PUT", "/api" + path, body)); }
    private static JsonObject delete(String path) { return obj(send("DELETE", "/api" + path, null)); }

    private static JsonObject obj(JsonElement e) {
        // Normalises every answer into an object: null or JsonNull give {}, arrays become {list,
        // total}, and a primitive p becomes {value: p}, e.g. 5 gives {value: 5}.
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        JsonObject o = new JsonObject();
        if (e.isJsonArray()) {
            o.add("list", e);
            o.addProperty("total", e.getAsJsonArray().size());
        } else {
            o.add("value", e);
        }
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // A missing or non-array key yields a new empty array that is not attached to o.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static <T> List<T> listOf(JsonObject o, Class<T> cls) {
        // Reads the list key, so both bare-array answers (wrapped by obj) and {list: [...]}
        // answers work; a missing list gives an empty ArrayList, never null.
        Type t = TypeToken.getParameterized(List.class, cls).getType();
        List<T> l = GSON.fromJson(arr(o, "list"), t);
        return l == null ? new ArrayList<>() : l;
    }

    private static <T> T as(JsonObject o, Class<T> cls) { return GSON.fromJson(o, cls); }

    /** 应答带 order 时取之，否则应答本身即订单。 */
    private static Order order(JsonObject o) {
        // An order member counts only when it is a JSON object; otherwise, e.g. order: null, the
        // whole answer is parsed as the order.
        JsonElement e = o.get("order");
        return GSON.fromJson(e != null && e.isJsonObject() ? e.getAsJsonObject() : o, Order.class);
    }

    private static Page page(JsonObject o) {
        Page p = new Page();
        p.raw = o;
        p.list = listOf(o, Order.class);
        // total comes from the answer's total when it is a primitive, else the list size; e.g. a
        // list of 3 orders with total 40 gives 40.
        p.total = o.has("total") && o.get("total").isJsonPrimitive() ? o.get("total").getAsInt() : p.list.size();
        return p;
    }

    private static String str(JsonObject o, String key) {
        // Missing, JSON null, object and array values give ""; numbers and booleans come back as
        // text, e.g. 12 as "12".
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String enc(Object v) {
        try {
            // Form encoding: null becomes "", a space becomes +, and non-ASCII text is
            // percent-encoded as UTF-8.
            return URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** 由成对的键值拼查询串，值为 null 的键略去。 */
    private static String query(Object... kv) {
        // Keys are appended unencoded, values through enc; a trailing key without a value is
        // ignored. E.g. query("status", null, "page", 2) gives "?page=2", and all-null pairs give
        // "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            b.append(b.length() == 0 ? '?' : '&').append(kv[i]).append('=').append(enc(kv[i + 1]));
        }
        return b.toString();
    }

    /** 由成对的键值组请求体，值为 null 的键略去。 */
    private static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            // JsonElement values are added as they are, others through Gson, so numbers and lists
            // become JSON numbers and arrays; a trailing unpaired key is ignored.
            if (v != null) o.add(String.valueOf(kv[i]), v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /**
     * Path-segment form of an id: enc already encodes / and + as %2F and %2B, and its + for a
     * space is changed to %20; e.g. "a b+c" gives "a%20b%2Bc".
     */
    private static String seg(String id) { return enc(id).replace("+", "%20"); }

    // ---------------------------------------------------------------- images

    public static String toDataUrl(File f) {
        // Any read error, including a missing file, becomes ApiException with an empty code.
        try (InputStream in = new FileInputStream(f)) {
            return toDataUrl(readAll(in));
        } catch (IOException e) {
            throw new ApiException("读取图片失败", "", null);
        }
    }

    public static String toDataUrl(byte[] bytes) {
        String mime = "image/jpeg";
        // The MIME type is sniffed: a first byte 0x89 followed by P (the start of the PNG
        // signature) gives image/png, anything else is labelled image/jpeg; null is encoded as an
        // empty payload.
        if (bytes != null && bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') mime = "image/png";
        return "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(bytes == null ? new byte[0] : bytes);
    }

    /** 读出 uri 的图片并上传，返回图片地址。 */
    public static String uploadImage(Context ctx, Uri uri) {
        byte[] bytes;
        // The whole image is read into memory; a null stream from the resolver is treated as a
        // read failure.
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("no stream");
            bytes = readAll(in);
        } catch (IOException e) {
            throw new ApiException("读取图片失败", "", null);
        }
        // Returns the answer's url field, or "" when the server sends none.
        return str(request("POST", "/api/upload/base64", body("data", toDataUrl(bytes))), "url");
    }

    public static JsonObject uploadOnboardingDocument(Context ctx, Uri uri, String apiPath, String channel, String documentType) {
        // Two requests: the image upload, then the document record; apiPath goes to request
        // unchanged, so it must include /api.
        String url = uploadImage(ctx, uri);
        return request("POST", apiPath + "/" + channel + "/documents", body("type", documentType, "url", url));
    }

    // ---------------------------------------------------------------- session

    private static Profile storedProfile(String role) {
        // null when Prefs is unavailable, nothing is stored for role, or the JSON does not parse.
        Prefs p = Prefs.get();
        if (p == null) return null;
        String json = p.getProfileJson(role);
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, Profile.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static Profile signIn(String role, JsonObject r) {
        // The profile is parsed from the profile object, or from {} when absent, and takes role
        // when it has none; an empty token fails before anything is saved.
        String token = str(r, "token");
        JsonElement pe = r.get("profile");
        JsonObject pj = pe != null && pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject();
        Profile profile = GSON.fromJson(pj, Profile.class);
        if (profile.role == null) profile.role = role;
        if (token.isEmpty()) throw new ApiException("登录失败", "", r);
        // The session is stored before roleMode switches, so the next request already finds the
        // new token.
        Prefs.get().setSession(role, token, GSON.toJson(profile));
        roleMode = role;
        me = profile;
        return profile;
    }

    public static JsonObject sendCode(String phone, String role) {
        return post("/auth/code", body("phone", phone, "role", role));
    }

    public static Profile loginByCode(String role, String phone, String code) {
        // Both logins post to /auth/login and differ only in sending code or password.
        return signIn(role, post("/auth/login", body("role", role, "phone", phone, "code", code)));
    }

    public static Profile loginWithPhone(String role, String phone, String password) {
        return signIn(role, post("/auth/login", body("role", role, "phone", phone, "password", password)));
    }

    /** 切到 role 已保存的会话；无会话时返回 null。 */
    public static Profile restoreSession(String role) {
        // roleMode switches even if the stored profile is missing or unreadable; me is replaced
        // only when a profile parses, otherwise it keeps its earlier value.
        if (!hasSession(role)) return null;
        roleMode = role;
        Profile p = storedProfile(role);
        if (p != null) me = p;
        return p;
    }

    /** 清掉 role 的本地会话，并在后台通知服务端注销该令牌。 */
    public static void logout(String role) {
        Prefs p = Prefs.get();
        if (p == null || !p.hasSession(role)) return;
        // The token is read before the session is cleared, because the logout call below needs it
        // after Prefs no longer has it.
        final String tok = p.getToken(role);
        p.clearSession(role);
        if (role.equals(roleMode)) me = null;
        IO.execute(() -> {
            // Runs with the saved token and role rather than the current ones; its failures are
            // ignored, and a NEED_LOGIN answer finds no session left to clear.
            try { exchange("POST", "/api/auth/logout", new JsonObject(), tok, role); } catch (Exception ignored) {}
        });
    }

    public static JsonObject setPassword(String password, String confirmPassword) {
        return request("POST", "/api/auth/set-password", body("password", password, "confirmPassword", confirmPassword));
    }

    public static Profile refreshMe() {
        // Overwrites me and re-saves the session with the current token so the stored profile
        // matches the server.
        Profile p = as(get("/me"), Profile.class);
        me = p;
        Prefs prefs = Prefs.get();
        if (prefs != null && hasSession(roleMode)) prefs.setSession(roleMode, currentToken(), GSON.toJson(p));
        return p;
    }

    public static Profile updateProfile(String nick, String avatarColor, String avatarUrl) {
        // Sent as PATCH; null arguments are omitted from the body. The new profile replaces me but
        // is not written to Prefs.
        Profile p = as(obj(send("PATCH", "/api/me", body("nick", nick, "avatarColor", avatarColor, "avatarUrl", avatarUrl))), Profile.class);
        me = p;
        return p;
    }

    public static void registerPushAsync(String registrationId) {
        if (!hasSession(roleMode)) return;
        IO.execute(() -> {
            // roleMode is read when the task runs, not when it is queued; any failure is dropped.
            try { post("/push/register", body("registrationId", registrationId, "role", roleMode)); } catch (Exception ignored) {}
        });
    }

    public static JsonObject requestAccountDeletion(String source) { return post("/me/deletion", body("source", source)); }
    public static JsonObject cancelAccountDeletion(String source) { return post("/me/deletion/cancel", body("source", source)); }
    public static JsonObject accountDeletionStatus() { return get("/me/deletion"); }
    public static JsonObject messagePrefs() { return get("/me/message-prefs"); }
    /**
     * prefs is converted to JSON by Gson and sent with PUT.
     */
    public static JsonObject saveMessagePrefs(Map prefs) { return put("/me/message-prefs", prefs); }

    // ---------------------------------------------------------------- app config

    public static JsonObject appVersion() { return get("/app/version" + query("role", roleMode)); }
    public static JsonObject features() { return get("/app/features"); }
    public static JsonObject navConfig() { return get("/app/nav-config"); }
    /**
     * Like appVersion and announcements, sends the active role as a query parameter.
     */
    public static JsonObject popupsActive() { return get("/popups/active" + query("role", roleMode)); }
    public static JsonObject filings() { return get("/app/filings"); }
    public static JsonObject cities() { return get("/cities"); }
    public static JsonObject locate(double lat, double lng) { return get("/geo/locate" + query("lat", lat, "lng", lng)); }
    public static JsonObject channelMenus(String channel) { return get("/channels/" + seg(channel) + "/menu"); }
    public static JsonObject homeBanners() { return get("/home/banners"); }
    public static JsonObject homeboard() { return get("/me/homeboard"); }
    public static JsonObject announcements() { return get("/announcements" + query("role", roleMode)); }
    public static JsonObject notices() { return get("/notices"); }
    /**
     * Posts {} and discards the answer; failures still throw.
     */
    public static void noticesRead() { post("/notices/read", null); }

    public static List<Category> categories() { return listOf(get("/categories"), Category.class); }

    public static SearchResult search(String q) {
        // A null q sends no q parameter; the answer is mapped straight onto SearchResult.
        return as(get("/search" + query("q", q)), SearchResult.class);
    }

    // ---------------------------------------------------------------- publish / orders

    public static JsonObject recentAddresses() { return get("/me/recent-addresses"); }
    public static JsonObject resolveAddress(String text, String city) { return post("/geo/resolve", body("text", text, "city", city)); }
    public static PriceGuide priceGuide(String key) { return as(get("/price-guides/" + seg(key)), PriceGuide.class); }
    /**
     * reward is sent as its decimal text, e.g. 12.5 as reward=12.5.
     */
    public static JsonObject promotionsActive(double reward) { return get("/promotions/active" + query("reward", reward)); }

    public static Order create(Order order, String requestId) {
        JsonObject b = GSON.toJsonTree(order).getAsJsonObject();
        if (requestId != null) b.addProperty("requestId", requestId);
        JsonObject r = post("/orders", b);
        // order() handles both {order: ...} and bare answers; the lines below read the warning
        // fields from the same object it used.
        Order o = order(r);
        // priceWarn and priceWarnMin are transient on Order, so Gson leaves them: read them off the answer
        JsonObject src = r.has("order") && r.get("order").isJsonObject() ? r.getAsJsonObject("order") : r;
        // Only fields present in the answer are copied, so absent ones keep the Order's own
        // values.
        if (!str(src, "priceWarn").isEmpty()) o.priceWarn = str(src, "priceWarn");
        if (src.has("priceWarnMin") && src.get("priceWarnMin").isJsonPrimitive()) o.priceWarnMin = src.get("priceWarnMin").getAsDouble();
        return o;
    }

    public static Order modifyReward(String orderId, double reward) { return order(post("/orders/" + seg(orderId) + "/reward", body("reward", reward))); }
    public static Order detail(String orderId) { return order(get("/orders/" + seg(orderId))); }
    public static List<Bid> getBids(String orderId) { return listOf(get("/orders/" + seg(orderId) + "/bids"), Bid.class); }
    public static Page minePage(String status, String keyword, int page, int size) {
        // A null status or keyword is left out; page and size are always sent.
        return page(get("/my/orders" + query("status", status, "keyword", keyword, "page", page, "size", size)));
    }
    public static List<Order> mine() { return listOf(get("/my/orders"), Order.class); }

    public static JsonObject hallOrders(String status, String keyword, String sort, Double lat, Double lng) {
        // Boxed lat and lng let callers omit location: a null leaves the parameter out.
        return get("/hall/orders" + query("status", status, "keyword", keyword, "sort", sort, "lat", lat, "lng", lng));
    }

    public static AcceptResult accept(String orderId) {
        JsonObject r = post("/orders/" + seg(orderId) + "/accept", null);
        AcceptResult a = new AcceptResult();
        a.order = order(r);
        // spotCheck is false when absent; when present it must be a primitive readable as a
        // boolean.
        a.spotCheck = r.has("spotCheck") && r.get("spotCheck").getAsBoolean();
        return a;
    }

    public static Bid bid(String orderId, double price, String note, Integer slotMinutes) {
        // A null note or slotMinutes is left out of the body.
        return as(post("/orders/" + seg(orderId) + "/bids", body("price", price, "note", note, "slotMinutes", slotMinutes)), Bid.class);
    }

    public static Order acceptBid(String orderId, String bidId) { return order(post("/orders/" + seg(orderId) + "/bids/" + seg(bidId) + "/accept", null)); }
    /**
     * history is always sent, as true or false.
     */
    public static List<Order> accepted(boolean history) { return listOf(get("/worker/orders" + query("history", history)), Order.class); }
    public static Page acceptedPage(String tab, int page, int size) {
        return page(get("/worker/orders" + query("status", tab, "page", page, "size", size)));
    }

    public static Order done(String orderId) { return order(post("/orders/" + seg(orderId) + "/done", null)); }
    public static Order confirm(String orderId) { return order(post("/orders/" + seg(orderId) + "/confirm", null)); }
    public static Order markContacted(String orderId) { return order(post("/orders/" + seg(orderId) + "/contacted", null)); }
    public static Order startDelivery(String orderId) { return order(post("/orders/" + seg(orderId) + "/start-delivery", null)); }
    public static JsonObject orderAssurance(String orderId) { return get("/orders/" + seg(orderId) + "/assurance"); }
    public static JsonObject verifyDeliverCode(String orderId, String code) { return post("/orders/" + seg(orderId) + "/deliver-code", body("code", code)); }
    public static JsonObject verifyPickupCode(String orderId, String code) { return post("/orders/" + seg(orderId) + "/pickup-code", body("code", code)); }
    public static JsonObject verifyDoneCode(String orderId, String code) { return post("/orders/" + seg(orderId) + "/done-code", body("code", code)); }
    public static JsonObject pickupPhotos(String orderId, List<String> photos) { return post("/orders/" + seg(orderId) + "/pickup-photos", body("photos", photos)); }
    public static JsonObject deliverPhotos(String orderId, List photos) { return post("/orders/" + seg(orderId) + "/deliver-photos", body("photos", photos)); }
    public static JsonObject uploadDonePhoto(String orderId, List photos) { return post("/orders/" + seg(orderId) + "/done-photos", body("photos", photos)); }
    public static JsonObject trackOrder(String orderId) { return get("/orders/" + seg(orderId) + "/track"); }

    public static Boolean trackOrderPoint(String orderId, double lng, double lat, String kind) {
        // The answer is discarded; TRUE means only that the POST did not throw.
        post("/orders/" + seg(orderId) + "/track-points", body("lng", lng, "lat", lat, "kind", kind));
        return Boolean.TRUE;
    }

    public static Order addTip(String orderId, Double amount, String requestId) {
        return order(post("/orders/" + seg(orderId) + "/tip", body("amount", amount, "requestId", requestId)));
    }

    public static Order changeAddress(String orderId, Map fields, String remark) {
        // fields becomes the body; a non-null remark is added to it, replacing any remark key from
        // fields.
        JsonObject b = fields == null ? new JsonObject() : GSON.toJsonTree(fields).getAsJsonObject();
        if (remark != null) b.addProperty("remark", remark);
        return order(post("/orders/" + seg(orderId) + "/address", b));
    }

    public static JsonObject createPriceChange(String orderId, double amount, String reason) {
        return post("/orders/" + seg(orderId) + "/price-changes", body("amount", amount, "reason", reason));
    }

    public static JsonObject confirmPriceChange(String orderId, String requestId) {
        return post("/orders/" + seg(orderId) + "/price-changes/" + seg(requestId) + "/confirm", null);
    }

    public static JsonObject rejectPriceChange(String orderId, String requestId, String reason) {
        return post("/orders/" + seg(orderId) + "/price-changes/" + seg(requestId) + "/reject", body("reason", reason));
    }

    public static Order addExtraItem(String orderId, String name, double amount) {
        return order(post("/orders/" + seg(orderId) + "/extra-items", body("name", name, "amount", amount)));
    }

    public static Order cancelExtraItem(String orderId, String itemId) {
        return order(post("/orders/" + seg(orderId) + "/extra-items/" + seg(itemId) + "/cancel", null));
    }

    public static List<PartProduct> parts(int page, int size, String keyword) {
        return listOf(get("/parts" + query("page", page, "size", size, "keyword", keyword)), PartProduct.class);
    }

    public static Order payMaterial(String orderId, String materialId, String method, String remark) {
        return order(post("/orders/" + seg(orderId) + "/materials/" + seg(materialId) + "/pay", body("method", method, "remark", remark)));
    }

    /** 登记物料 / 配件，返回登记后的订单。 */
    public static Order addMaterial(String orderId, String kind, String name, double price, String photo, String place, String partId) {
        // Two requests: the POST registers the item, then detail fetches the order again; if that
        // fetch fails, the item is already registered but the call still throws.
        post("/orders/" + seg(orderId) + "/materials", body("kind", kind, "name", name, "price", price, "photo", photo,
                "place", place, "partId", partId));
        return detail(orderId);
    }

    public static Order cancelMaterial(String orderId, String materialId) {
        return order(post("/orders/" + seg(orderId) + "/materials/" + seg(materialId) + "/cancel", null));
    }

    public static Order releaseRequest(String orderId, String reason, String detail) {
        return order(post("/orders/" + seg(orderId) + "/release-request", body("reason", reason, "detail", detail)));
    }

    public static Order releaseRespond(String orderId, String decision, String reason) {
        return order(post("/orders/" + seg(orderId) + "/release-respond", body("decision", decision, "reason", reason)));
    }

    public static CancelQuote cancelQuote(String orderId) { return as(get("/orders/" + seg(orderId) + "/cancel-quote"), CancelQuote.class); }

    public static CancelResult cancel(String orderId) {
        JsonObject r = post("/orders/" + seg(orderId) + "/cancel", null);
        // Gson fills the top-level fields; order is then set from order(r), which also covers
        // answers without an order member.
        CancelResult c = as(r, CancelResult.class);
        c.order = order(r);
        return c;
    }

    public static Order cancelRequest(String orderId, String reason, String note, Double refund) {
        // A null reason, note or refund is left out.
        return order(post("/orders/" + seg(orderId) + "/cancel-request", body("reason", reason, "note", note, "refund", refund)));
    }

    public static Order cancelRespond(String orderId, String decision, String reason) {
        return order(post("/orders/" + seg(orderId) + "/cancel-respond", body("decision", decision, "reason", reason)));
    }

    public static EscalateResult escalate(String orderId, String reason) {
        JsonObject r = post("/orders/" + seg(orderId) + "/escalate", body("reason", reason));
        EscalateResult e = new EscalateResult();
        e.order = order(r);
        e.ticketId = str(r, "ticketId");
        return e;
    }

    /** 举报 / 报备，返回服务端的提示文字。 */
    public static String reportIssue(String target, String reason, String detail) {
        JsonObject r = post("/reports", body("target", target, "reason", reason, "detail", detail));
        String msg = str(r, "msg");
        // Falls back to a fixed acknowledgement when the server sends no msg.
        return msg.isEmpty() ? "已提交" : msg;
    }

    public static List<Invoice> invoices(String orderId) { return listOf(get("/orders/" + seg(orderId) + "/invoices"), Invoice.class); }

    public static Invoice createPlatformInvoice(String orderId, String title, String taxNo) {
        return as(post("/orders/" + seg(orderId) + "/invoices", body("title", title, "taxNo", taxNo)), Invoice.class);
    }

    public static JsonObject reviewUser(String orderId, int rating, List tags, String content) {
        // Goes to user-review, whereas submitReview goes to review; the bodies are the same.
        return post("/orders/" + seg(orderId) + "/user-review", body("rating", rating, "tags", tags, "content", content));
    }

    public static JsonObject submitReview(String orderId, int rating, List tags, String content) {
        return post("/orders/" + seg(orderId) + "/review", body("rating", rating, "tags", tags, "content", content));
    }

    public static JsonObject myReviews(int page, int size, String status) {
        return get("/me/reviews" + query("page", page, "size", size, "status", status));
    }

    public static JsonObject appealReview(String reviewId, String reason, String content) {
        return post("/me/reviews/" + seg(reviewId) + "/appeal", body("reason", reason, "content", content));
    }

    // ---------------------------------------------------------------- worker

    public static Boolean setOnline(boolean online) {
        post("/worker/online", body("online", online));
        // me is updated only after the POST succeeds, since a failure throws first.
        if (me != null) me.online = online;
        return Boolean.valueOf(online);
    }

    public static Boolean setOnlineFace(String faceToken, double confidence, boolean liveness) {
        // Always goes online, with the face check results in the same body.
        post("/worker/online", body("online", true, "faceToken", faceToken, "confidence", confidence, "liveness", liveness));
        if (me != null) me.online = true;
        return Boolean.TRUE;
    }

    public static JsonObject goOnlineLiveness() { return post("/worker/online/liveness", null); }
    public static void workerHeartbeat() { post("/worker/heartbeat", null); }
    public static void workerTrack(double lat, double lng) { post("/worker/track", body("lat", lat, "lng", lng)); }
    public static JsonObject spotCheckLiveness() { return post("/worker/spot-check/liveness", null); }

    public static JsonObject spotCheckVerify(String token, double motion, boolean faceFound) {
        return post("/worker/spot-check/verify", body("token", token, "motion", motion, "faceFound", faceFound));
    }

    public static JsonObject workerRoute(List<String> orderIds, double originLat, double originLng, String mode) {
        return post("/worker/route", body("orderIds", orderIds, "originLat", originLat, "originLng", originLng, "mode", mode));
    }

    public static JsonObject workerFilters() { return get("/worker/filters"); }

    public static JsonObject workerFiltersSave(double maxDist, double minReward, String type, List<String> catIds, boolean autoGrab) {
        // The numbers and autoGrab are always sent; type and catIds are left out when null.
        return put("/worker/filters", body("maxDist", maxDist, "minReward", minReward, "type", type, "catIds", catIds, "autoGrab", autoGrab));
    }

    public static JsonObject workerHome(double lat, double lng) { return put("/worker/home", body("lat", lat, "lng", lng)); }
    public static JsonObject depositPay() { return post("/worker/deposit/pay", null); }
    public static JsonObject depositRefund() { return post("/worker/deposit/refund", null); }
    public static JsonObject workerIncentives() { return get("/worker/incentives"); }
    public static JsonObject incentiveGrants(int page, int size) { return get("/worker/incentives/grants" + query("page", page, "size", size)); }
    public static JsonObject workerShifts() { return get("/worker/shifts"); }
    public static JsonObject workerShiftSignup(String shiftId) { return post("/worker/shifts/" + seg(shiftId) + "/signup", null); }
    public static JsonObject leaderboard(String type, String period) { return get("/worker/leaderboard" + query("type", type, "period", period)); }
    public static JsonObject incomeTrend(int days) { return get("/worker/income" + query("days", days)); }
    public static JsonObject workerProfile(String workerId) { return get("/workers/" + seg(workerId)); }
    public static List<Worker> nearby(double lng, double lat) { return listOf(get("/workers/nearby" + query("lng", lng, "lat", lat)), Worker.class); }
    public static JsonObject bindWorker() { return post("/worker/bind", null); }

    public static List setSkillCats(List cats) {
        post("/worker/skill-cats", body("cats", cats));
        // Returns the list it was given, not the answer.
        return cats;
    }

    public static JsonObject knowledgeCats() { return get("/knowledge/categories"); }
    /**
     * catIndex is sent as cat; a null q is left out.
     */
    public static JsonObject knowledgeList(int catIndex, int page, String q) { return get("/knowledge" + query("cat", catIndex, "page", page, "q", q)); }
    public static JsonObject knowledgeDetail(String id) { return get("/knowledge/" + seg(id)); }
    public static JsonObject courses() { return get("/worker/courses"); }
    public static JsonObject workerDoneOrders(int page, int size) { return get("/worker/done-orders" + query("page", page, "size", size)); }
    public static JsonObject rewardPunish(String type) { return get("/worker/reward-punish" + query("type", type)); }
    public static JsonObject appealList() { return get("/worker/appeals"); }
    public static JsonObject markAppealsRead() { return post("/worker/appeals/read", null); }
    public static JsonObject submitAppeal(String recordId, String content) { return post("/worker/appeals", body("recordId", recordId, "content", content)); }
    public static JsonObject withdrawAppeal(String appealId) { return post("/worker/appeals/" + seg(appealId) + "/withdraw", null); }
    public static JsonObject workerShop() { return get("/worker/shop"); }
    public static JsonObject shopBuy(String itemId, int qty) { return post("/worker/shop/" + seg(itemId) + "/buy", body("qty", qty)); }
    public static JsonObject workerInsuranceClaims() {
        JsonObject r = get("/worker/insurance/claims");
        // Mirrors list into claims when the answer lacks claims, so readers of claims work with
        // either shape; the two keys then refer to the same array, or claims is [] when list is
        // also missing.
        if (!r.has("claims")) r.add("claims", arr(r, "list"));
        return r;
    }

    /** 理赔申请：记录按 orderId（订单号）与 reason（事故类型）列出。 */
    public static JsonObject workerInsuranceClaim(String policyId, String orderNo, String accidentType, String description, double amount) {
        return post("/worker/insurance/claims", body("policyId", policyId, "orderId", orderNo, "reason", accidentType,
                "description", description, "amount", amount));
    }

    public static VerifyState verifyState() { return as(get("/me/verify"), VerifyState.class); }
    public static JsonObject liveness() { return post("/me/verify/liveness", null); }

    public static JsonObject submitVerify(String name, String idNo, String verifyMode, String verifyTicket, String verifySign,
                                          String front, String back, String face) {
        // Null fields are left out of the body.
        return post("/me/verify", body("name", name, "idNo", idNo, "verifyMode", verifyMode, "verifyTicket", verifyTicket,
                "verifySign", verifySign, "front", front, "back", back, "face", face));
    }

    public static JsonObject submitVerifyManual(String name, String idNo, String front, String back, String manual) {
        return post("/me/verify/manual", body("name", name, "idNo", idNo, "front", front, "back", back, "manual", manual));
    }

    public static JsonObject submitVerifySandbox(String name, String idNo) { return post("/me/verify/sandbox", body("name", name, "idNo", idNo)); }

    // ---------------------------------------------------------------- wallet

    public static JsonObject walletOverview() { return get("/wallet"); }
    public static List<Tx> transactions() { return listOf(get("/wallet/transactions"), Tx.class); }
    /**
     * from and to are sent as given; a null bound is left out.
     */
    public static JsonObject transactionsByRange(String from, String to) { return get("/wallet/transactions" + query("from", from, "to", to)); }
    public static JsonObject withdraw(double amount, String method) { return post("/wallet/withdrawals", body("amount", amount, "method", method)); }
    public static JsonObject orderBill(String orderId) { return get("/orders/" + seg(orderId) + "/bill"); }

    // ---------------------------------------------------------------- chat, support, tickets

    public static List<Conversation> conversations() { return listOf(get("/conversations"), Conversation.class); }
    public static Conversation openConv(String peerId, String orderId) {
        Conversation c = as(post("/conversations", body("peerId", peerId, "orderId", orderId)), Conversation.class);
        // Marks ownership on the embedded message list as messages does.
        if (c != null) markMine(c.msgs);
        return c;
    }

    public static List<Msg> messages(String convId) { return markMine(listOf(get("/conversations/" + seg(convId) + "/messages"), Msg.class)); }

    /** Msg.mine is not sent by the server: it is set here from the sender id. */
    private static List<Msg> markMine(List<Msg> msgs) {
        // E.g. with myId "u1", a message from "u1" is mine and one with a null from is not; with
        // no profile myId is "" and only messages from "" count.
        if (msgs != null) for (Msg m : msgs) m.mine = myId().equals(m.from);
        return msgs;
    }
    /**
     * Plain text with no url; the answer is not passed through markMine.
     */
    public static Msg sendMsg(String convId, String text) { return sendMsg(convId, text, "text", null); }

    public static Msg sendMsg(String convId, String text, String type, String url) {
        return as(post("/conversations/" + seg(convId) + "/messages", body("text", text, "type", type, "url", url)), Msg.class);
    }

    public static void markConvRead(String convId) { post("/conversations/" + seg(convId) + "/read", null); }
    public static JsonObject supportMy() { return get("/support/session"); }
    public static JsonObject supportOnline() { return get("/support/online"); }
    public static void supportRead() { post("/support/session/read", null); }
    public static JsonObject supportSend(String text) { return supportSend("text", text, null); }

    public static JsonObject supportSend(String type, String text, String url) {
        // A null text or url is left out of the message body.
        return post("/support/session/msgs", body("type", type, "text", text, "url", url));
    }

    public static TicketMine ticketsMine() {
        TicketMine m = new TicketMine();
        // Tickets are read from list or from a bare-array answer.
        m.list = listOf(get("/tickets"), Ticket.class);
        return m;
    }

    public static Ticket ticketDetail(String ticketId) { return as(get("/tickets/" + seg(ticketId)), Ticket.class); }

    public static Ticket ticketCreate(String type, String orderId, String title, String content) {
        return as(post("/tickets", body("type", type, "orderId", orderId, "title", title, "content", content)), Ticket.class);
    }

    public static Ticket ticketAppend(String ticketId, String text) {
        return as(post("/tickets/" + seg(ticketId) + "/messages", body("text", text)), Ticket.class);
    }

    // ---------------------------------------------------------------- coupons, addresses, invite

    public static JsonObject couponAvailable() { return get("/coupons/available"); }
    public static JsonObject couponMine() { return get("/me/coupons"); }
    public static JsonObject couponClaim(String couponId) { return post("/coupons/" + seg(couponId) + "/claim", null); }
    public static JsonObject addressList() { return get("/me/addresses"); }

    public static JsonObject addressAdd(String region, String name, String phone, String detail, double lat, double lng) {
        // lat and lng are always sent; null text fields are left out.
        return post("/me/addresses", body("region", region, "name", name, "phone", phone, "detail", detail, "lat", lat, "lng", lng));
    }

    public static JsonObject addressUpdate(String id, String region, String name, String phone, String detail, double lat, double lng) {
        // Updates with PUT to the address's own path, sending the same body as addressAdd.
        return put("/me/addresses/" + seg(id), body("region", region, "name", name, "phone", phone, "detail", detail, "lat", lat, "lng", lng));
    }

    /**
     * DELETE sends no body.
     */
    public static JsonObject addressDelete(String id) { return delete("/me/addresses/" + seg(id)); }
    public static JsonObject inviteInfo() { return get("/me/invite"); }
    public static JsonObject inviteBind(String code) { return post("/me/invite/bind", body("code", code)); }

    // ---------------------------------------------------------------- food

    public static JsonObject foodRestaurants(double lng, double lat) { return get("/food/shops" + query("lng", lng, "lat", lat)); }
    public static JsonObject foodFavorites(double lng, double lat) { return get("/food/favorites" + query("lng", lng, "lat", lat)); }
    public static JsonObject foodShop(String shopId) { return get("/food/shops/" + seg(shopId)); }
    public static JsonObject foodToggleFavorite(String shopId) { return post("/food/shops/" + seg(shopId) + "/favorite", null); }

    public static JsonObject foodQuote(String shopId, List items, String address, String note, double lat, double lng, Number couponId) {
        // A null couponId is left out; lat and lng are always sent.
        return post("/food/quote", body("shopId", shopId, "items", items, "address", address, "note", note, "lat", lat, "lng", lng, "couponId", couponId));
    }

    public static JsonObject foodOrderCreate(String shopId, List items, String contact, String phone, String address, String note,
                                             String couponCode, int payMethod, String remark, Double lat, Double lng,
                                             String scheduleAt, Long reserveId) {
        // payMethod is always sent; null lat, lng, scheduleAt, reserveId and other optional fields
        // are left out.
        return withOrder(post("/food/orders", body("shopId", shopId, "items", items, "contact", contact, "phone", phone, "address", address,
                "note", note, "couponCode", couponCode, "payMethod", payMethod, "remark", remark, "lat", lat, "lng", lng,
                "scheduleAt", scheduleAt, "reserveId", reserveId)));
    }

    /** A created order answered bare is handed on as {order: ...}, the shape the callers read. */
    private static JsonObject withOrder(JsonObject r) {
        // Only the key's presence is checked, so an answer with order: null is returned unchanged;
        // e.g. {id: 7} becomes {order: {id: 7}}.
        if (r.has("order")) return r;
        JsonObject o = new JsonObject();
        o.add("order", r);
        return o;
    }

    public static JsonObject foodOrders() { return get("/food/orders"); }
    public static JsonObject foodCancel(String orderId, String reason) { return post("/food/orders/" + seg(orderId) + "/cancel", body("reason", reason)); }

    public static JsonObject foodReview(String orderId, int rating, String content, List tags) {
        return post("/food/orders/" + seg(orderId) + "/review", body("rating", rating, "content", content, "tags", tags));
    }

    // ---------------------------------------------------------------- group buy

    public static JsonObject groupbuyCategories() { return get("/groupbuy/categories"); }

    public static JsonObject groupbuyProducts(String category, String keyword, String sort, int size) {
        // size is always sent; null filters are left out.
        return get("/groupbuy/products" + query("category", category, "keyword", keyword, "sort", sort, "size", size));
    }

    public static JsonObject groupbuyProduct(String id) { return get("/groupbuy/products/" + seg(id)); }

    public static JsonObject groupbuyOrderCreate(String productId, String skuId, int quantity, String remark) {
        // The answer goes through withOrder, like foodOrderCreate.
        return withOrder(post("/groupbuy/orders", body("productId", productId, "skuId", skuId, "quantity", quantity, "remark", remark)));
    }

    public static JsonObject groupbuyOrders() { return get("/groupbuy/orders"); }
    public static JsonObject groupbuyCancel(String orderId, String reason) { return post("/groupbuy/orders/" + seg(orderId) + "/cancel", body("reason", reason)); }
    public static JsonObject groupbuyCoupons(String status) { return get("/groupbuy/coupons" + query("status", status)); }
    public static JsonObject groupbuyCouponQr(String couponId) { return get("/groupbuy/coupons/" + seg(couponId) + "/qr"); }
    public static JsonObject groupbuyCouponRefund(String couponId, String reason) { return post("/groupbuy/coupons/" + seg(couponId) + "/refund", body("reason", reason)); }

    public static JsonObject groupbuyMerchantStats() { return merchant("GET", "/groupbuy/stats", null); }
    public static JsonObject groupbuyMerchantProducts() { return merchant("GET", "/groupbuy/products", null); }
    /**
     * The query string is part of the path handed to merchant, so it lands after
     * /api/merchant/groupbuy/redemptions.
     */
    public static JsonObject groupbuyMerchantRedemptions(int size) { return merchant("GET", "/groupbuy/redemptions" + query("size", size), null); }
    /**
     * product is a JsonElement and is sent unchanged.
     */
    public static JsonObject groupbuyMerchantProductCreate(JsonObject product) { return merchant("POST", "/groupbuy/products", product); }

    public static JsonObject groupbuyMerchantProductStatus(String productId, String status) {
        return merchant("POST", "/groupbuy/products/" + seg(productId) + "/status", body("status", status));
    }

    public static JsonObject groupbuyRedeem(String code) { return merchant("POST", "/groupbuy/redemptions", body("code", code)); }

    /** 撤销核销：按券码撤销该券的核销记录。 */
    public static JsonObject groupbuyRevokeRedeem(String code, String reason) {
        return merchant("POST", "/groupbuy/redemptions/revoke", body("code", code, "reason", reason));
    }

    // ---------------------------------------------------------------- merchant

    public static JsonObject shopProfile() { return merchant("GET", "/store", null); }
    /**
     * changes is converted by Gson into the request body.
     */
    public static JsonObject merchantChangeRequest(Map changes) { return merchant("POST", "/store/change-requests", changes); }
    /**
     * Passes {} explicitly because merchant, unlike post, does not replace a null body.
     */
    public static JsonObject merchantSubmitStore() { return merchant("POST", "/store/submit", new JsonObject()); }
    public static JsonObject shopProfileSave(Map<String, Object> profile) { return merchant("PUT", "/store/profile", profile); }
    public static JsonObject shopMenu() { return merchant("GET", "/menu", null); }

    public static JsonObject shopMenuAdd(String name, double price, double cost, String image, String note, String category) {
        return merchant("POST", "/menu", body("name", name, "price", price, "cost", cost, "image", image, "note", note,
                "category", category));
    }

    /** 改商品；为 null 的参数不改。 */
    public static JsonObject shopMenuUpdate(String id, String name, Double price, Double cost, String image, String note,
                                            Boolean onShelf, String category) {
        // Null arguments are dropped by body(), so the PUT carries only the given fields.
        return merchant("PUT", "/menu/" + seg(id), body("name", name, "price", price, "cost", cost, "image", image,
                "note", note, "onShelf", onShelf, "category", category));
    }

    public static JsonObject shopMenuUpdate(String id, String name, Double price, Double cost, String image, Boolean onShelf) {
        // note and category are passed as null, so this form never sends them.
        return shopMenuUpdate(id, name, price, cost, image, null, onShelf, null);
    }

    public static JsonObject shopMenuDelete(String id) { return merchant("DELETE", "/menu/" + seg(id), null); }
    public static JsonObject shopMenuCategoryAdd(String name) { return merchant("POST", "/menu/categories", body("name", name)); }
    public static JsonObject shopMenuCategoryRename(String id, String name) { return merchant("PUT", "/menu/categories/" + seg(id), body("name", name)); }
    public static JsonObject shopMenuCategoryDelete(String id) { return merchant("DELETE", "/menu/categories/" + seg(id), null); }
    public static JsonObject shopDecor() { return merchant("GET", "/decor", null); }
    /**
     * Nested body {decor: {templateId: ...}}; a null templateId leaves {decor: {}}.
     */
    public static JsonObject shopDecorApply(String templateId) { return merchant("PUT", "/decor", body("decor", body("templateId", templateId))); }
    public static JsonObject shopPhrases() { return merchant("GET", "/phrases", null); }
    public static JsonObject shopPhraseAdd(String text) { return merchant("POST", "/phrases", body("text", text)); }
    public static JsonObject shopPhraseDelete(String id) { return merchant("DELETE", "/phrases/" + seg(id), null); }
    public static List<Order> shopOrders() { return listOf(merchant("GET", "/delivery-orders", null), Order.class); }
    public static Order shopUrge(String orderId) { return order(merchant("POST", "/delivery-orders/" + seg(orderId) + "/urge", null)); }
    public static Order shopReorder(String orderId) { return order(merchant("POST", "/delivery-orders/" + seg(orderId) + "/reorder", null)); }

    public static Order shopOrderCreate(String name, String phone, String address, double weight, String description,
                                        String requestId, String quoteToken, double lat, double lng, List itemIds) {
        // A null requestId, quoteToken or itemIds is left out; the numeric fields are always sent.
        return order(merchant("POST", "/delivery-orders", body("name", name, "phone", phone, "address", address, "weight", weight,
                "description", description, "requestId", requestId, "quoteToken", quoteToken, "lat", lat, "lng", lng, "itemIds", itemIds)));
    }

    public static JsonObject errandQuote(String pickup, String dropoff, String remark, double destLat, double destLng, double weight,
                                         double shopLat, double shopLng) {
        // All coordinates and weight are always sent; null text fields are left out.
        return merchant("POST", "/errand-quote", body("pickup", pickup, "dropoff", dropoff, "remark", remark, "destLat", destLat,
                "destLng", destLng, "weight", weight, "shopLat", shopLat, "shopLng", shopLng));
    }

    // ---------------------------------------------------------------- information service

    public static JsonObject informationServiceStatus() { return get("/information-service"); }

    public static JsonObject informationServiceCreatePayment(String planId, boolean autoRenew, String product) {
        Prefs p = Prefs.get();
        // The stored invite token is sent only when non-empty; an empty one becomes null and is
        // left out.
        String invite = p == null ? "" : p.getInformationServiceInviteToken();
        return post("/information-service/payments", body("planId", planId, "autoRenew", autoRenew, "product", product,
                "inviteToken", invite.isEmpty() ? null : invite));
    }

    public static JsonObject informationServiceConfirmSimulated(String paymentId) {
        return post("/information-service/payments/" + seg(paymentId) + "/confirm", null);
    }

    public static JsonObject informationServiceWorkerOverview() { return get("/information-service/worker/overview"); }
    public static JsonObject informationServiceWorkerMerchants() { return get("/information-service/worker/merchants"); }
    public static JsonObject informationServiceWorkerCommissions() { return get("/information-service/worker/commissions"); }
}
