package app.update;

import app.util.ToastUtils;

// Tells the user which app edition to use for the given role; nothing for shops.
public abstract class AppVersionTips {
    public static void showVersionTip(androidx.fragment.app.FragmentActivity activity, String from_usage_limit) {
        // from_usage_limit must not be null, because equals is called on it; "shop" returns
        // without a toast.
        if (from_usage_limit.equals("shop")) {
            return;
        }
        String role = "用户";
        if ("worker".equals(from_usage_limit)) {
            role = "师傅";
        } else if ("shop".equals(from_usage_limit)) {
            role = "商家";
        }
        ToastUtils.show(activity, "请使用" + role + "版 App");
    }
}
