/*
 * Keeps the service category tree in a static cache and answers lookups by major and sub id from
 * it. get() resolves the list lazily: first from memory, then from the JSON saved in Prefs, then
 * from DataStore.defaults(). Every list it caches has passed through sanitize. refresh() fetches
 * from Api in the background and skips the network while a complete list is under ten minutes old.
 * Callers that arrive during a fetch wait in a pending queue, which is emptied once with one
 * shared result when the fetch ends.
 */
package com.zennerix.app.data;

import com.zennerix.app.model.Category;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Categories {
    // 强类型分类缓存，首次成功拉取后覆盖默认数据
    private static volatile List<Category> cache;
    private static final Gson gson = new Gson();
    /**
     * Zero means never fetched, so the TTL check fails and the first refresh always calls Api.
     * Lists loaded by get() from Prefs or defaults leave this value unchanged.
     */
    private static volatile long fetchedAt = 0L;
    private static volatile boolean fetching = false;
    private static final List<Api.Cb<List<Category>>> pending = new ArrayList<>();
    private static final long TTL = 10 * 60 * 1000L;
    private Categories() {}
    public static List fetchCategories() {
        return requestCategories();
    }
    public static List getCache() {
        return cache;
    }
    public static Gson getGson() {
        return gson;
    }
    public static void setCache(List cache) {
        Categories.cache = cache;
    }
    public static void setFetchedAt(long fetchedAt) {
        Categories.fetchedAt = fetchedAt;
    }
    public static void clearFetching() {
        fetching = false;
    }
    public static void deliverResults(List list) {
        deliverPending(list);
    }
    public static List sanitizeCategories(List list) {
        return sanitize(list);
    }
    /** 后台拉取去重/通知 */
    private static void deliverPending(List<Category> list) {
        // The queue is copied and cleared before calling out, so a callback that calls refresh
        // again adds to a fresh queue instead of changing the list being iterated.
        ArrayList<Api.Cb<List<Category>>> todo = new ArrayList<>(pending);
        pending.clear();
        for (Api.Cb<List<Category>> p : todo) p.ok(list);
    }

    private static List<Category> fromLocal() {
        String json = Prefs.get().getCategoriesJson();
        if (json == null || json.isEmpty()) return null;
        try {
            Type t = new TypeToken<List<Category>>() {}.getType();
            List<Category> list = gson.fromJson(json, t);
            // An empty parsed array counts as no data, the same as malformed JSON caught below, so
            // get() falls through to the defaults.
            if (list == null || list.isEmpty()) return null;
            return sanitize(list);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 当前可用分类（立即返回，首次从本地缓存读取）：
     *   1. 内存缓存；
     *   2. 本地持久化；
     *   3. 内置 DataStore.defaults() 兜底（保证离线也能展示）。
     */
    public static List<Category> get() {
        List<Category> current = cache;
        if (current != null) return current;
        // 1) 本地
        List<Category> local = fromLocal();
        if (local != null) { cache = local; return local; }
        // 2) 兜底内置
        List<Category> fb = sanitize(DataStore.defaults());
        cache = fb;
        return fb;
    }

    /** 按 id 查大类名；未找到时返回空字符串 */
    public static String majorName(int majorId) {
        for (Category c : get()) if (c.id == majorId) return c.name;
        return "";
    }

    /**
     * Returns false as soon as any non-null sub lacks a non-blank example, subtypes,
     * subtypeRequired or a non-blank neutralSubtypeExample. Null categories, null children and an
     * empty list all pass. refresh uses this so a cached list without these fields is refetched
     * even inside the TTL.
     */
    private static boolean hasCompleteGuides(List<Category> list) {
        for (Category category : list) {
            if (category == null || category.children == null) {
                continue;
            }
            for (Category.Sub child : category.children) {
                if (child == null) {
                    continue;
                }
                if (child.example == null || child.example.trim().isEmpty()
                        || child.subtypes == null
                        || child.subtypeRequired == null) {
                    return false;
                }
                if (child.neutralSubtypeExample == null
                        || child.neutralSubtypeExample.trim().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static List requestCategories() {
        return Api.categories();
    }

    /** 静默预拉，不关心结果 */
    public static void preload() {
        refresh(null);
    }

    /**
     * 拉取最新分类并写入内存+本地（10 分钟内存 TTL）。
     * 失败不抛出，保持现有缓存。
     */
    public static void refresh(Api.Cb<List<Category>> cb) {
        List<Category> current = cache;
        // All three conditions must hold: a complete list fetched 9 minutes ago is answered at
        // once, but at 11 minutes the fetch runs again.
        if (current != null && hasCompleteGuides(current)
                && System.currentTimeMillis() - fetchedAt < TTL) {
            if (cb != null) cb.ok(current);
            return;
        }
        // 已有刷新在途：把回调排队，结束后统一通知
        if (fetching) {
            if (cb != null) pending.add(cb);
            return;
        }
        // Set before Api.run so that calls arriving during the fetch are queued instead of
        // starting a second fetch.
        fetching = true;
        if (cb != null) pending.add(cb);
        Api.run(() -> Api.categories(), new Api.Cb<List<Category>>() {
            @Override public void ok(List<Category> list) {
                // Cleared before delivery so that a callback calling refresh starts a new fetch;
                // otherwise its callback would wait in pending with no fetch left to deliver it.
                clearFetching();
                List<Category> result;
                if (list != null && !list.isEmpty()) {
                    List<Category> sanitized = sanitizeCategories(list);
                    setCache(sanitized);
                    setFetchedAt(System.currentTimeMillis());
                    Prefs.get().setCategoriesJson(getGson().toJson(getCache()));
                    result = getCache();
                } else {
                    result = get();
                }
                deliverResults(result);
            }
            @Override public void fail(String msg) {
                clearFetching();
                deliverResults(get());
            }
        });
    }

    /**
     * 校验并归一化后台返回列表：丢弃非法项、保证 children 非 null、填充默认 emoji。
     * 不修改 id。
     */
    private static List<Category> sanitize(List<Category> raw) {
        // Drops null or nameless entries and fixes the rest in place. For example, [null, {name
        // ""}, {name "A", icon null, children null}] yields one entry, A, with icon 📌 and an empty
        // children list.
        ArrayList<Category> out = new ArrayList<>();
        for (Category c : raw) {
            if (c == null || c.name == null || c.name.isEmpty()) continue;
            if (c.children == null) c.children = new ArrayList<>();
            if (c.icon == null || c.icon.isEmpty()) c.icon = "📌";
            out.add(c);
        }
        MaterialPolicies.apply(out);
        return out;
    }

    /** 小类名（依赖分类缓存；未找到时返回空字符串） */
    public static String subName(int majorId, int subId) {
        for (Category c : get()) {
            if (c.id != majorId) continue;
            for (Category.Sub s : c.children) if (s.id == subId) return s.name;
        }
        return "";
    }

    public static Category.Sub sub(int majorId, int subId) {
        for (Category c : get()) {
            if (c.id != majorId) continue;
            for (Category.Sub s : c.children) if (s.id == subId) return s;
        }
        return null;
    }

    public static Category.MaterialPolicy subMaterialPolicy(int majorId, int subId) {
        Category.Sub sub = sub(majorId, subId);
        // Null when either the major id or the sub id has no match.
        return sub == null ? null : sub.materialPolicy;
    }

}
