/*
 * Keeps one background connection to a server-sent event stream and turns each complete event into
 * a main-thread callback to every registered listener. start() replaces any running worker, and
 * loop() walks the addresses from Api.streamBases() in order, reading each stream until it ends or
 * fails, then backs off before the next pass. The worker thread, the open connection and the
 * active flag are shared between loop() and the synchronized start() and stop(). A worker checks
 * that it is still the current thread before acting, so a replaced worker exits instead of
 * competing.
 */
package com.zennerix.app.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 全局实时事件（SSE 订阅）。单工作线程长连接，依次尝试各地址，断线指数退避；
 *  所有回调经主线程 Handler 派发。 */
public class Live {
    /**
     * Created lazily by the synchronized get(), so all callers share one stream and one listener
     * list.
     */
    private static Live instance;
    private final Handler h = new Handler(Looper.getMainLooper());
    private volatile boolean active = false;
    private volatile Thread t;
    private volatile HttpURLConnection cur;
    /**
     * Backoff delay between passes. It is reset to 2000 ms on start and on each 200 response, and
     * doubled after each failed pass up to MAX_RETRY, so the waits run 2 s, 4 s, 8 s, 16 s, then
     * 30 s.
     */
    private long retryMs = 2000;
    private static final long MAX_RETRY = 30000;
    /**
     * Copy-on-write, so the main-thread notify loops can iterate while other threads add or remove
     * listeners.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** 实时事件回调。ev 为事件名，type 为事件类型（缺省为空串），o 为完整事件 JSON。
     *  回调在主线程触发；onEvent 抛出的异常会被忽略。 */
    public interface Listener {
        void onEvent(String ev, String type, JsonObject o);
        void onConnected();
        void onDisconnected();
    }

    public static synchronized Live get() { if (instance == null) instance = new Live(); return instance; }

    public void addListener(Listener x) { if (x != null) listeners.add(x); }
    public void removeListener(Listener x) { listeners.remove(x); }

    /**
     * Calls stop() first so the old connection is closed and the old thread interrupted. The new
     * thread becomes t, which makes the old loop's identity checks fail. It is a daemon, so it
     * does not keep the process alive.
     */
    public synchronized void start() { stop(); active = true; retryMs = 2000; t = new Thread(this::loop, "BxmSSE"); t.setDaemon(true); t.start(); }
    public synchronized void restart() { start(); }
    /**
     * Disconnecting the stored connection unblocks a read in progress, and clearing t makes the
     * running worker's checks fail.
     */
    public synchronized void stop()  { active = false; if (cur != null) try { cur.disconnect(); } catch (Exception ignored) {} if (t != null) { try { t.interrupt(); } catch (Exception ignored) {} t = null; } }

    /**
     * Every listener callback goes through here, so listeners run on the main looper, not on the
     * worker.
     */
    private void post(Runnable r) { h.post(r); }

    private void loop() {
        // A worker replaced by start() ends here, so a restart never leaves a second connection.
        while (active && t == Thread.currentThread()) {
            String[] bases = Api.streamBases();
            String tok = Api.currentToken();
            // Without a token no address is tried. Listeners hear a disconnect and the loop
            // retries after the current delay, which is not doubled on this path.
            if (tok.isEmpty()) { post(() -> notifyDisconnectedOnFailure(this)); sleep(retryMs); continue; }
            // anyOk records whether any address answered 200 in this pass, and unauthorized
            // records whether any answered 401 or 403.
            boolean anyOk = false, unauthorized = false;
            for (String base : bases) {
                if (!active) return;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(base + "/api/stream").openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15000);
                    // 读超时：超时抛异常后换下一个地址，全部失败再退避重连。
                    conn.setReadTimeout(30000);
                    // Kept in a field so stop() can close it from another thread; a worker replaced
                    // before this point ends here, and one replaced while connecting ends below.
                    synchronized (this) { if (t != Thread.currentThread()) return; cur = conn; }
                    // 仅在 Api.maySendToken 允许时为该地址携带口令。
                    if (Api.maySendToken(base)) conn.setRequestProperty("Authorization", "Bearer " + tok);
                    conn.setRequestProperty("Accept", "text/event-stream");
                    // 附带设备 ID（取不到时不带）。
                    try { String did = (Prefs.get() == null) ? "" : Prefs.get().deviceId(); if (!did.isEmpty()) conn.setRequestProperty("X-Device-Id", did); } catch (Exception ignored) {}
                    conn.setUseCaches(false);
                    int code = conn.getResponseCode();
                    // getResponseCode can block, and if stop() or start() replaced this worker
                    // meanwhile it leaves without notifying anyone.
                    if (t != Thread.currentThread()) return;
                    // A rejected token is remembered and the next address is tried.
                    if (code == 401 || code == 403) { unauthorized = true; conn.disconnect(); continue; }
                    if (code != 200) { conn.disconnect(); continue; }

                    anyOk = true; retryMs = 2000;
                    post(() -> notifyConnected(this));
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line; JsonObject pending = null;
                    // A replaced worker finishes the event it is reading, then ends.
                    while (active && (pending != null || t == Thread.currentThread()) && (line = br.readLine()) != null) {
                        // An event is a data: line followed by a blank line; a second data: line
                        // before the blank one replaces the first.
                        if (line.startsWith("data: ")) {
                            // 解析失败则丢弃本条事件
                            try { pending = JsonParser.parseString(line.substring(6)).getAsJsonObject(); } catch (Exception e) { pending = null; }
                        }
                        else if (line.isEmpty() && pending != null) { dispatch(pending); pending = null; }
                        // 其他行忽略
                    }
                    br.close();
                    // 流结束后继续尝试下一个地址
                } catch (Exception ignored) {
                    // 连接失败或中断：换下一个地址
                } finally {
                    try { if (conn != null) conn.disconnect(); } catch (Exception ignored) {}
                    // Clears the field only if it still holds this connection, so a newer worker's
                    // connection stored by then is kept.
                    synchronized (this) { if (cur == conn) cur = null; }
                }
            }
            // A worker that was stopped or replaced during the pass leaves without announcing a
            // disconnect.
            if (!active || t != Thread.currentThread()) return;
            post(() -> notifyDisconnectedOnExit(this));
            // When at least one address rejected the token and none accepted it, the loop ends for
            // good and only start() resumes it.
            if (unauthorized && !anyOk) { active = false; return; }
            sleep(retryMs); retryMs = Math.min(retryMs * 2, MAX_RETRY);
        }
    }

    private void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException ignored) {} }

    /**
     * Events without an ev field are dropped, and a missing type becomes the empty string.
     */
    private void dispatch(JsonObject o) {
        if (!o.has("ev")) return;
        String ev = o.get("ev").getAsString();
        String type = o.has("type") ? o.get("type").getAsString() : "";
        post(() -> notifyEvent(this, ev, type, o));
    }

    // The posted notifications, also run by IndexedLiveAction and IndexedArgsRunnable.
    static void notifyConnected(Live l) { for (Listener x : l.listeners) x.onConnected(); }
    /** The pass without a token. */
    static void notifyDisconnectedOnFailure(Live l) { for (Listener x : l.listeners) x.onDisconnected(); }
    /** The pass after every address was tried. */
    static void notifyDisconnectedOnExit(Live l) { notifyDisconnectedOnFailure(l); }
    static void runLoopTask(Live l) { l.loop(); }
    static void notifyEvent(Live l, String ev, String type, JsonObject o) {
        // An exception from one listener is swallowed so the remaining listeners still get the
        // event.
        for (Listener x : l.listeners) { try { x.onEvent(ev, type, o); } catch (Exception ignored) {} }
    }
}
