/*
 * Decides whether a feature entry is shown. The state comes from a static table of defaults, a
 * backend map that FeatureFlagLoader swaps in later, and a fallback of ENABLED for unknown keys.
 * Callers either read a state now through getState or isVisible, or defer work with runWhenReady
 * until the loader has answered, whether it succeeded or not.
 */
package app.ui;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能入口开关。
 *
 * 静态默认基线 + 异步后端覆盖；默认 enabled，hidden/removed 不展示。
 */
public abstract class FeatureFlags {

    /** 静态默认基线（未命中后端覆盖时以此为准）。 */
    public static final LinkedHashMap<String, FeatureState> defaultStates = new LinkedHashMap<>();

    /** 静态默认标签。 */
    static final LinkedHashMap<String, String> defaultLabels = new LinkedHashMap<>();

    /** 静态默认副标题。 */
    static final LinkedHashMap<String, String> defaultSubtitles = new LinkedHashMap<>();

    static {
        defaultStates.put("sms_login", FeatureState.ENABLED);
        defaultStates.put("worker_verify", FeatureState.TEST_ONLY);
        defaultStates.put("order_pay", FeatureState.HIDDEN);
        defaultStates.put("insurance", FeatureState.HIDDEN);
        defaultStates.put("deposit", FeatureState.HIDDEN);
        defaultStates.put("invoice", FeatureState.HIDDEN);
        defaultStates.put("coupon", FeatureState.HIDDEN);
        defaultStates.put("incentive", FeatureState.HIDDEN);
        defaultStates.put("arbitration_jury", FeatureState.REMOVED);

        // 静态默认标签
        defaultLabels.put("worker_verify", "实名认证 · 人工审核");

        // 静态默认副标题
        defaultSubtitles.put("order_pay", "在线支付 / 提现");
        defaultSubtitles.put("insurance", "保险与装备");
        defaultSubtitles.put("deposit", "接单保证金");
        defaultSubtitles.put("invoice", "开发票");
        defaultSubtitles.put("coupon", "领券中心");
        defaultSubtitles.put("incentive", "冲单奖励");
    }

    /** 后端覆盖缓存（异步加载后生效）。 */
    static volatile LinkedHashMap<String, FeatureState> overrides = new LinkedHashMap<>(defaultStates);
    private static volatile LinkedHashMap<String, String> backendLabels = new LinkedHashMap<>(defaultLabels);

    /** 异步加载完成标记。 */
    static volatile boolean ready = false;

    /** 加载完成后回调列表。 */
    static final CopyOnWriteArrayList<Runnable> pendingCallbacks = new CopyOnWriteArrayList<>();

    /** 已加载则立即执行，否则在加载完成后执行。 */
    public static void runWhenReady(Runnable r) {
        // Before loading finishes, r is queued and runs later on the thread that calls the
        // loader's ok or fail; after that, r runs synchronously on the caller's thread.
        if (ready) r.run();
        else pendingCallbacks.add(r);
    }

    /**
     * 按功能入口开关控制节点可见性：
     * enabled / test_only → visible；hidden / removed → gone。
     */
    public static void bindVisibility(View view, String key) {
        if (view == null) return;
        // GONE removes the view from layout entirely, so a hidden entry leaves no gap.
        view.setVisibility(isVisible(key) ? View.VISIBLE : View.GONE);
    }

    /** 是否展示。 */
    public static boolean isVisible(String key) {
        FeatureState s = getState(key);
        // TEST_ONLY still counts as visible; HIDDEN and REMOVED hide the entry.
        return s == FeatureState.ENABLED || s == FeatureState.TEST_ONLY;
    }

    /** 解析状态（后端覆盖优先，未命中回退静态默认；默认 enabled）。 */
    public static FeatureState getState(String key) {
        FeatureState override = overrides.get(key);
        if (override != null) return override;
        // Overrides start as a copy of the defaults, so this line mostly serves unknown keys:
        // "foo" gives ENABLED and is shown, while "order_pay" stays HIDDEN until the backend says
        // otherwise.
        return defaultStates.getOrDefault(key, FeatureState.ENABLED);
    }
}
