/*
 * Hosts the bottom-navigation screen: it switches tab fragments with add, show and hide on one
 * container, holds startup behind a privacy consent dialog, and drives app updates through a
 * static state machine. onCreate selects the first tab, then either shows the consent dialog and
 * stops, or runs initAfterPrivacy and referral handling. onResume repeats the update and flag
 * checks once consent is stored. Update state lives in static fields (updateState, updateDialog
 * and the flags), so it outlives any one activity instance. The downloaded version code is kept in
 * the bxm_update preferences between launches.
 */
package com.zennerix.app.ui;

import app.data.request.HallFragment;

import app.home.GridFragment;

import app.chat.ChatListFragment;

import app.settings.actions.Dispatcher;
import app.settings.actions.ProfileFragment;

import app.order.OrderListFragment;
import app.order.WorkerOrderListFragment;

import sheet.SheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.MainBackCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import live.LiveEventFilter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.PushBridge;
import com.zennerix.app.ui.guide.GuideActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;

import base.ActionHost;
import androidx.appcompat.app.AlertDialog;
import common.ConfirmDialogClickListener;

import app.util.ToastUtils;

import java.io.File;
import java.util.LinkedHashMap;

import main.ConfirmFaceCheckListener;
import app.update.DefaultAppCallback;
import app.update.DocLinkSpan;
import app.update.LiveEventListener;
import app.update.LoginHelper;
import app.update.MainActivityCallbacks;
import app.update.MainActivityTask;
import app.update.MainClickListener;
import app.update.MainDialogClickListener;
import app.update.SessionCheckTask;
import app.update.UpdateCheckCallback;

import app.ui.DialogHelper;
import app.ui.FeatureFlagLoader;
import app.ui.FeatureFlags;
import app.ui.UpdateState;

/**
 * 主界面：承载底部导航各 Tab 的 Fragment 切换、隐私协议弹窗与应用升级流程。
 */
public class MainActivity extends ActionHost {
    // 登录提示的防抖时间戳
    public long lastLoginPromptTime = 0;

    /**
     * The fragment last shown by replaceFragment. It is compared by identity, so reselecting the
     * visible fragment does nothing, and onResume reapplies the status bar style only once this is
     * set.
     */
    public Fragment currentFragment;
    // ========= 升级的逻辑控制
    public static final UpdateState updateState;

    static {
        // Built once per process in the static initializer and shared by every instance. Status
        // starts at 1 (idle), so the first checkForUpdate is not blocked.
        UpdateState state = new UpdateState();
        state.status = 1;
        state.lastTime = 0L;
        state.progress = 0;
        state.total = 0;
        state.pendingCode = 0;
        updateState = state;
    }

    public long lastCheckTime = 0;
    // 下载中 activity 被关闭时置位
    public static volatile boolean pendingExit = false;

    /**
     * Each tab fragment is created on first use by selectTab or showTabFragment and then kept, so
     * switching back reuses the same instance.
     */
    public HallFragment homeFragment;
    public GridFragment defaultFragment;
    public WorkerOrderListFragment categoryFragment;
    public OrderListFragment allOrdersFragment;
    public ChatListFragment messageFragment;
    public ProfileFragment profileFragment;
    public View mainContainer;
    public ActivityResultLauncher locationPermissionLauncher;

    /**
     * A single listener instance, so onDestroy removes exactly the listener that initAfterPrivacy
     * added to Live.
     */
    public final LiveEventListener liveListener = new LiveEventListener(this);
    public TextView badgeText;
    public TextView sideBadgeText;

    // 当前选中的底部导航 tab；-1=未选。
    public volatile int selectedTab = -1;

    /**
     * Allows at most one update check at a time. showToast true marks a user-requested check: it
     * skips the ten-minute throttle, and when a check, dialog or download is already active it
     * reports through toastCallback on the UI thread instead of starting another. Automatic checks
     * (showToast false) return silently in those cases.
     */
    public static void checkForUpdate(Activity activity, boolean showToast,
                                       Dispatcher toastCallback) {
        // 弹窗状态残留：状态为"弹窗展示中"但弹窗已不存在时，重置为空闲
        if (updateState.status == 3 && (updateDialog == null || !updateDialog.isShowing())) {
            // A status of 3 with no visible dialog is left over from a dismissed or lost dialog.
            // Without this reset, every later automatic check would treat a dialog as still
            // showing and return.
            updateDialog = null;
            if (updateState.status == 3) {
                updateState.status = 1;
            }
        }

        long now = System.currentTimeMillis();
        // 已在检查中或已显示弹窗：手动检查时通知，自动检查静默跳过
        if (updateState.status == 2 || updateState.status == 4
                || (!showToast && updateState.status == 3)) {
            if (showToast && toastCallback != null) {
                activity.runOnUiThread(() -> toastCallback.dispatch());
            }
            return;
        }
        // ---- 去重检查：10 分钟内只检查一次（手动检查不受限制）----
        if (!showToast && updateState.lastTime != 0
                && now - updateState.lastTime < 600000) {
            // With lastTime at 1,000,000 ms, an automatic check at 1,500,000 returns here because
            // 500,000 < 600,000. One at 1,600,001 goes on.
            return;
        }
        // Status and timestamp are set before the asynchronous call, so a caller arriving while
        // the request is in flight sees status 2 and returns early. lastTime also advances for
        // manual checks, which restarts the automatic throttle window.
        updateState.status = 2;
        updateState.lastTime = now;

        // 异步检查，结果交由回调处理
        Api.run(new IndexedApiCall(5),
                new UpdateCheckCallback(activity, showToast, toastCallback));
    }

    /**
     * Maps a version code to its cached package path under the app-specific external files
     * directory, creating the apk folder if needed. checkPendingInstall and installApk both use
     * this name, so code 42 becomes bxm-update-42.apk.
     */
    public static File getApkFile(Context ctx, int versionCode) {
        // 使用应用专属的外部文件目录
        File dir = new File(ctx.getExternalFilesDir(null), "apk");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, "bxm-update-" + versionCode + ".apk");
    }

    // ========= 升级状态 ========
    /** 升级状态机：status 1=空闲可检查 2=正在检查 3=弹窗展示中 4=下载中 5=已下载待安装 6=已请求安装权限 */

    public static volatile boolean upgradeInProgress = false;

    // ========= 升级弹窗引用 ========
    public static Dialog updateDialog = null;

    public static boolean updateFlag = false;

    /**
     * Opens an update URL in the browser and falls back to a dialog that shows the link for
     * copying. A null or empty URL shows the base URL instead. A path starting with / is first
     * joined onto Api.baseUrl, so /dl/app.apk becomes the base plus that path. A URL that fails
     * Api.isTrustedDownloadUrl, or one that startActivity cannot open, goes to the same fallback.
     */
    public static void openDownloadUrl(Activity act, String url) {
        if (url == null || url.isEmpty()) {
            showManualDownloadDialog(act, "");
            return;
        }
        if (url.startsWith("/")) url = Api.baseUrl() + url;
        if (!Api.isTrustedDownloadUrl(url)) {
            showManualDownloadDialog(act, url);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        } catch (Exception e) {
            showManualDownloadDialog(act, url);
        }
    }

    /**
     * A null or empty URL is replaced by the base URL, so the dialog always shows a link. The
     * confirm button's listener receives both act and url.
     */
    public static void showManualDownloadDialog(Activity act, String url) {
        if (url == null || url.isEmpty()) url = Api.baseUrl();
        DialogHelper.showTwoButtonDialog(act, "🔗", "前往官网下载",
                "无法自动打开浏览器，请复制下方链接，粘贴到浏览器打开即可下载最新版：\n\n" + url,
                "复制链接", null, false,
                new ConfirmDialogClickListener(7, act, url));
    }

    /**
     * On API 26 and above, if the app may not request package installs, this records the version
     * code in bxm_update, sets status 6, opens the unknown-sources settings screen for this
     * package and returns. checkPendingInstall sees status 6 on the next resume and calls back in.
     * Otherwise the file goes to the system installer through a FileProvider content URI.
     */
    public static void installApk(Activity act, File apkFile, int versionCode) {
        // 8.0+ 检查安装权限
        if (Build.VERSION.SDK_INT >= 26) {
            if (!act.getPackageManager().canRequestPackageInstalls()) {
                updateState.status = 6;
                // 权限不足：记录已下载的版本，授权返回后继续安装
                act.getSharedPreferences("bxm_update", MODE_PRIVATE).edit()
                        .putInt("downloadedCode", versionCode).apply();
                ToastUtils.show(act, "请允许「悦达」安装应用，授权后将自动继续安装");
                // If the settings screen fails to open, the error is swallowed; status stays 6 and
                // the version code stays recorded.
                try {
                    Intent sIntent = new Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + act.getPackageName()));
                    sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.startActivity(sIntent);
                } catch (Exception ignore) {
                }
                return;
            }
        }
        try {
            // A content URI with a read grant is needed because plain file URIs cannot be handed
            // to another app on newer Android. The authority must match a provider declared as the
            // package name plus .fileprovider.
            Uri uri = FileProvider.getUriForFile(
                    act, act.getPackageName() + ".fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivity(intent);
            // Status goes back to 1 as soon as the installer opens. On failure status is left
            // unchanged and only a toast is shown.
            updateState.status = 1;
        } catch (Exception e) {
            ToastUtils.show(act, "无法打开安装器，请选择「去官网更新」");
        }
    }

    /** 重置升级弹窗中的进度与按钮状态。 */
    public static void resetUpdateDialog(View root) {
        // Each view lookup is null-checked, so this works on a root that lacks some of these
        // views. It also clears the static upgradeInProgress flag.
        upgradeInProgress = false;
        View progressContainer = root.findViewById(R.id.action_section_container);
        TextView btnUpdate = root.findViewById(R.id.update_btn);
        TextView btnGoWeb = root.findViewById(R.id.browser_btn);
        TextView btnClose2 = root.findViewById(R.id.later_btn);
        if (progressContainer != null) progressContainer.setVisibility(View.GONE);
        if (btnUpdate != null) {
            btnUpdate.setEnabled(true);
            btnUpdate.setAlpha(1.0f);
            btnUpdate.setText("在线更新");
        }
        if (btnGoWeb != null) {
            btnGoWeb.setText("去官网更新");
        }
        if (btnClose2 != null) btnClose2.setEnabled(true);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key release, so the down event still gets default handling. A showing sheet
        // is dismissed and the event consumed. Otherwise the held reference is cleared and the
        // event goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // 返回键优先关闭当前显示的面板
            SheetDialog dlg = (SheetDialog) DialogHelper.currentDialog.get();
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
                return true;
            }
            DialogHelper.currentDialog.clear();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        badgeText = findViewById(R.id.badgeText);
        sideBadgeText = findViewById(R.id.sideBadgeText);
        // The role is set to shop on every creation. handleReferralIntent may switch it to user
        // later in this same call.
        Api.roleMode = "shop";
        // 会话失效回调
        Api.setSessionInvalidListener(new MainActivityCallbacks(this));
        mainContainer = findViewById(R.id.bottomNav);
        // 注册 Activity 结果启动器
        locationPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), new MainActivityCallbacks(this));
        // The overlay and its close button share one listener built with index 4.
        overlayView = findViewById(R.id.overlayContainer);
        View tabHome = findViewById(R.id.tabHome);
        View tabCategory = findViewById(R.id.tabCategory);
        View tabMessages = findViewById(R.id.tabMessages);
        View tabProfile = findViewById(R.id.tabProfile);
        View overlayCloseBtn = findViewById(R.id.payView);

        tabHome.setOnClickListener(new MainClickListener(this, 0));
        tabCategory.setOnClickListener(new MainClickListener(this, 1));
        tabMessages.setOnClickListener(new MainClickListener(this, 2));
        tabProfile.setOnClickListener(new MainClickListener(this, 3));
        MainClickListener oL = new MainClickListener(this, 4);
        overlayView.setOnClickListener(oL);
        overlayCloseBtn.setOnClickListener(oL);
        mainContainer.setVisibility(View.VISIBLE);
        // The back callback is tied to this activity's lifecycle, so it is removed when the
        // activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, new MainBackCallback(this, 1, true));

        // 带 goMessages 进来时切到消息 tab。
        if (getIntent() != null && getIntent().getBooleanExtra("goMessages", false)) {
            selectTab(2);
        } else {
            // 选择默认 Tab。
            selectTab(0);
        }

        // ============ 隐私协议强制弹窗（首次启动）============
        // 未同意隐私政策时先弹窗，同意后再走常规流程。
        if (!Prefs.get().isPrivacyAgreed()) {
            // The tab is already selected before this check, so the fragment loads underneath the
            // consent dialog, which is built in code around a scrolling TextView.
            TextView tv = new TextView(this);
            tv.setTextSize(14f);
            tv.setLineSpacing(0, 1.35f);
            // Padding is 22 dp on the sides and 11 dp top and bottom; at density 2.0 that is 44 px
            // and 22 px.
            int pad = (int) (getResources().getDisplayMetrics().density * 22f); tv.setPadding(pad, pad / 2, pad, pad / 2);

            String raw = "在使用「悦达」前，请阅读并同意以下协议：\n\n" +
                    "《悦达服务协议》\n" +
                    "《悦达隐私政策》\n" +
                    "《内容安全规范》\n\n" +
                    "个人信息收集清单 · 第三方共享清单 · 权限申请清单\n\n" +
                    "· 本平台为纯在线信息撮合平台，实际服务由接单师傅独立提供；\n\n" +
                    "· 我们将依法收集手机号、位置（可关闭）、订单留证照片等必要信息用于撮合交易，详见隐私政策；\n\n" +
                    "· 点击「同意并继续」即表示您已阅读并同意上述全部协议。";
            tv.setText(raw);
            // Spans are placed by searching the plain text for each label, so every label passed
            // to addClickableLink must appear exactly as written in raw.
            SpannableString ss = new SpannableString(tv.getText().toString());
            // 为协议名称添加可点击链接
            addClickableLink(ss, "《悦达服务协议》", "https://app-site.example/agreement");
            addClickableLink(ss, "《悦达隐私政策》", "https://app-site.example/privacy");
            addClickableLink(ss, "《内容安全规范》", "https://app-site.example/safety");
            addClickableLink(ss, "个人信息收集清单", "https://app-site.example/privacy#collect");
            addClickableLink(ss, "第三方共享清单", "https://app-site.example/privacy#share");
            addClickableLink(ss, "权限申请清单", "https://app-site.example/privacy#permission");

            tv.setText(ss);
            // LinkMovementMethod makes the spans respond to taps. A highlight color of 0 hides the
            // pressed-state background.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(0);

            android.widget.ScrollView sv = new android.widget.ScrollView(this);
            sv.addView(tv);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("欢迎使用悦达");
            builder.setView(sv);
            // Not cancelable, so back presses and outside taps cannot dismiss it; only the two
            // buttons close it.
            builder.setCancelable(false);
            builder.setPositiveButton("同意并继续", new MainDialogClickListener(this, 0));
            builder.setNegativeButton("不同意并退出", new MainDialogClickListener(this, 1));
            builder.show();
            // Referral links in the launching intent are not handled on this path, and onNewIntent
            // also skips them until consent is stored.
            return; // 等用户点击同意后再走常规流程
        }

        // ============ 已同意隐私 → 走常规流程 ============
        initAfterPrivacy();
        // 处理邀请链接
        handleReferralIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the session listener and the Live listener. Live itself stops only when the
        // activity is finishing, not when it is recreated after a configuration change.
        Api.setSessionInvalidListener(null);
        Live.get().removeListener(liveListener);
        if (isFinishing()) Live.get().stop();
        // 下载中 + activity 关闭 → 置位
        if (isFinishing() && updateState.status == 4) {
            pendingExit = true;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the launching
        // one.
        setIntent(intent);
        // 带 goMessages 时切到消息 tab。
        if (intent != null && intent.getBooleanExtra("goMessages", false)) {
            selectTab(2);
        }
        if (Prefs.get().isPrivacyAgreed()) handleReferralIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mainContainer.setVisibility(View.VISIBLE);
        if (currentFragment != null) applyStatusBarStyle();
        // Runs on every resume, so this request is sent again each time the screen returns while a
        // session exists for the current role.
        if (Api.hasSession(Api.roleMode)) {
            Api.run(new IndexedApiCall(3),
                    new ConfirmFaceCheckListener(this));
        }
        // 隐私已同意才做升级检查 + 拉取功能开关
        if (Prefs.get().isPrivacyAgreed()) {
            // This also runs on return from the install-permission settings screen, which is how
            // status 6 moves on to the installer.
            checkPendingInstall();
            // 触发 FeatureFlags 类初始化
            LinkedHashMap flags = FeatureFlags.defaultStates;
            try {
                com.zennerix.app.data.Api.run(new IndexedApiCall(11), new FeatureFlagLoader());
            } catch (Exception ignore) {}
        }
        // The prompt shows at most once, because the flag is stored before promptLogin runs. It
        // also requires the guide to be finished and no session for the current role.
        if (Prefs.get().isGuideDone() && !Prefs.get().isLoginPromptShown()
                && !Api.hasSession(Api.roleMode)) {
            // 未登录：标记已提示，弹出登录
            Prefs.get().setLoginPromptShown(true);
            promptLogin(Api.roleMode);
        }
    }

    /**
     * Schedules a session check 300 ms later, but only if the activity is alive, roleMode equals
     * the current Api.roleMode, no session exists, and at least 2000 ms have passed since the last
     * scheduled prompt. Calls at t=0 and t=1500 schedule once; a third call at t=2100 schedules
     * again.
     */
    public final void promptLogin(final String roleMode) {
        if (isFinishing() || isDestroyed()) return;
        if (roleMode == null || !roleMode.equals(Api.roleMode)) return;
        if (Api.hasSession(roleMode)) return; // 已登录
        long now = System.currentTimeMillis();
        if (now - lastLoginPromptTime < 2000) return; // debounce 2s
        lastLoginPromptTime = now;
        getWindow().getDecorView().postDelayed(
                new SessionCheckTask(this, roleMode, 0), 300);
    }

    /**
     * 检查已下载的安装包，授权返回后继续安装，并触发更新检查。
     * 每次 onResume 调用，安装权限从系统设置跳转回来也走同一逻辑。
     */
    public final void checkPendingInstall() {
        // 1. 检测本地已下载的 apk：有效则记为待安装，无效则清除记录
        SharedPreferences prefs = getSharedPreferences("bxm_update", MODE_PRIVATE);
        // In the code shown, only installApk writes this value, when install permission is
        // missing. A value of 0 means nothing is recorded.
        int dwCode = prefs.getInt("downloadedCode", 0);
        if (dwCode > 0) {
            File dwFile = getApkFile(this, dwCode);
            // Files under 1,048,576 bytes are treated as unusable and their record is removed, so
            // a 512,000-byte file is dropped here.
            if (dwFile.exists() && dwFile.length() >= 1048576) {
                updateState.pendingCode = dwCode;
                // 当前空闲 → 标记为"待安装"
                if (updateState.status == 1) {
                    // Only the idle status is moved to 5, so an active check, dialog, download or
                    // pending permission request is not overwritten.
                    updateState.status = 5;
                }
            } else {
                clearDownloadedCode(this);
            }
        }

        // 2. 读取当前版本号
        int cur = 0;
        try {
            // If the lookup fails, cur stays 0, so any recorded pending code counts as newer.
            cur = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignore) {}

        // 3. 安装权限授权后自动触发安装器
        if (updateState.status == 6 && updateState.pendingCode > cur) {
            File f = getApkFile(this, updateState.pendingCode);
            if (f.exists() && f.length() >= 1048576) {
                installApk(this, f, updateState.pendingCode);
                return;
            }
            // 文件无效 → 回退
            updateState.pendingCode = 0;
            if (updateState.status == 6) updateState.status = 1;
        }

        // 4. 自动检查更新（10 分钟内不重复检查）
        checkForUpdate(this, false, null);
        // Issued after the automatic check, whether or not the throttle skipped that check.
        Api.run(new IndexedApiCall(4), new DefaultAppCallback());
    }

    /**
     * apply writes in the background. The in-memory pendingCode is not changed here.
     */
    public static void clearDownloadedCode(Context ctx) {
        ctx.getSharedPreferences("bxm_update", MODE_PRIVATE).edit()
                .remove("downloadedCode").apply();
    }

    /** 隐私同意后：常规初始化流程（Live/Notifier/Push/引导）。 */
    public final void initAfterPrivacy() {
        // onCreate calls this only when consent is already stored. It sets up the event filter,
        // notifications and push bridge, loads feature flags, attaches liveListener before
        // starting Live, and then runs the pending-install check. On a first launch it opens the
        // guide; otherwise task 3 is posted for 700 ms later. Task 2 is posted at 600 ms in both
        // cases.
        LiveEventFilter.init();
        Notifier.init(this);
        Notifier.ensurePermission(this);
        PushBridge.init(this);
        // 触发 FeatureFlags 类初始化
        LinkedHashMap flags = FeatureFlags.defaultStates;
        // Exceptions thrown while sending the flag request are ignored, so flag loading cannot
        // stop the rest of startup.
        try {
            Api.run(new IndexedApiCall(11), new FeatureFlagLoader());
        } catch (Exception ignore) {}
        // 监听并启动 Live 连接
        Live.get().addListener(liveListener);
        Live.get().start();

        getWindow().getDecorView().postDelayed(new MainActivityTask(this, 2), 600);
        // 检查待安装的 app（若有）
        checkPendingInstall();
        // 尚未完成首次引导则打开引导页。
        if (!Prefs.get().isGuideDone()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            getWindow().getDecorView().postDelayed(new MainActivityTask(this, 3), 700);

        }
    }

    /** 处理 VIEW 邀请链接（information-service/referral/<token>）：记录邀请码并切到用户角色。 */
    public final void handleReferralIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;
        Uri u = intent.getData();
        if (u == null) return;
        if (!"bxm".equals(u.getScheme())) return;
        if (!"information-service".equals(u.getHost())) return;
        java.util.List<String> segs = u.getPathSegments();
        if (segs == null || segs.size() != 2 || !"referral".equals(segs.get(0))) return;
        String token = segs.get(1) == null ? "" : segs.get(1).trim();
        if (token.isEmpty()) return;
        // On a match, the token is stored and the role switches to user, both in Api and in saved
        // prefs, before the session check. The gate screen or the login sheet therefore runs in
        // user mode.
        Api.setInformationServiceInviteToken(token);
        Api.roleMode = "user";
        Prefs.get().setMode("user");
        if (Api.hasSession("user")) {
            startActivity(new Intent(MainActivity.this, ShopGateActivity.class));
        } else {
            // 未登录 → 引导登录
            LoginHelper.showLoginSheet(MainActivity.this, "user", new MainActivityTask(MainActivity.this, 0), null);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    public final int dpToPx(int dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    /**
     * Links only the first occurrence of text; text not found in ss is skipped silently.
     * EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge out of the link.
     */
    public final void addClickableLink(SpannableString ss, String text, String url) {
        String raw = ss.toString();
        int idx = raw.indexOf(text);
        if (idx < 0) return;
        ss.setSpan(new DocLinkSpan(this, text, url, 0), idx, idx + text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 切换底部导航 Tab 并更新按钮选中状态。 */
    public final void selectTab(int index) {
        // 选择对应的碎片作为主内容
        Fragment f;
        // Index 1 maps to the all-orders list, 2 to the chat list and 3 to the profile. Any other
        // value, including 0 and negatives, falls through to the grid fragment. An index outside 0
        // to 3 shows the grid but leaves no tab marked selected.
        if (index == 1) { if (allOrdersFragment == null) allOrdersFragment = OrderListFragment.newInstance(0, "all"); f = allOrdersFragment; }
        else if (index == 2) { if (messageFragment == null) messageFragment = new ChatListFragment(); f = messageFragment; }
        else if (index == 3) { if (profileFragment == null) profileFragment = new ProfileFragment(); f = profileFragment; }
        else { if (defaultFragment == null) defaultFragment = new GridFragment(); f = defaultFragment; }
        replaceFragment(f);
        // 切到消息 tab 且其视图已创建时，显式刷新未读
        if (index == 2 && messageFragment != null && messageFragment.rootView != null)
            messageFragment.refreshUnread();
        // 更新按钮状态
        findViewById(R.id.tabHome).setSelected(index == 0);
        findViewById(R.id.tabCategory).setSelected(index == 1);
        findViewById(R.id.tabMessages).setSelected(index == 2);
        findViewById(R.id.tabProfile).setSelected(index == 3);
    }

    /**
     * Hides the overlay, then picks from a second fragment set: 0 gives HallFragment, 1 the worker
     * order list, 2 the shared chat list, and anything else the shared profile. It does not change
     * any tab's selected state.
     */
    public final void showTabFragment(int index) {
        Fragment f;
        if (overlayView != null) overlayView.setVisibility(View.GONE);
        if (index == 0) { if (homeFragment == null) homeFragment = new HallFragment(); f = homeFragment; }
        else if (index == 1) { if (categoryFragment == null) categoryFragment = new WorkerOrderListFragment(); f = categoryFragment; }
        else if (index == 2) { if (messageFragment == null) messageFragment = new ChatListFragment(); f = messageFragment; }
        else { if (profileFragment == null) profileFragment = new ProfileFragment(); f = profileFragment; }
        replaceFragment(f);
    }

    /** 用 add/show/hide 切换 Fragment，已添加的实例直接复用。 */
    public final void replaceFragment(Fragment f) {
        // Reselecting the current fragment returns before any transaction is built.
        if (f == currentFragment) return;
        FragmentManager fm = getSupportFragmentManager();
        // A null currentFragment is filled from whatever the manager already holds in the
        // container, for example a fragment restored after recreation.
        if (currentFragment == null) {
            currentFragment = fm.findFragmentById(R.id.main_container);
        }
        // isAdded is read before the transaction, so a fragment already in the manager is shown
        // again rather than added a second time, which would throw.
        boolean existed = f.isAdded();
        FragmentTransaction at = fm.beginTransaction();
        // The slide animations apply to show and hide. The pop animations are 0 because this
        // transaction is never put on the back stack.
        at.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0);
        // 隐藏其它已添加且可见的 fragment
        for (Fragment existing : fm.getFragments()) {
            if (existing != null && existing != f && existing.isAdded() && !existing.isHidden()) {
                // hide() throws for a fragment that belongs to another manager.
                at.hide(existing);
            }
        }
        // 首次：添加到容器
        if (!existed) at.add(R.id.main_container, f);
        // 显示目标
        at.show(f);
        // commitAllowingStateLoss lets a switch made after state is saved go through instead of
        // throwing. The commit runs later, while currentFragment is updated right away.
        at.commitAllowingStateLoss();
        currentFragment = f;
        applyStatusBarStyle();
    }

    public View overlayView;

    /** 设置状态栏颜色与浅色状态栏样式 */
    public final void applyStatusBarStyle() {
        int bg = getResources().getColor(R.color.download_bg);
        getWindow().setStatusBarColor(bg);
        // The OR keeps the existing system UI flags; LIGHT_STATUS_BAR asks for dark status bar
        // icons.
        int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Zero or negative hides both badges and clears their text; 5 shows 5; 150 shows 99+. Each
     * badge is null-checked because findViewById may not find that view.
     */
    public final void updateMessageBadge(int unread) {
        String text = unread > 99 ? "99+" : unread > 0 ? String.valueOf(unread) : "";
        if (badgeText != null) {
            badgeText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            badgeText.setText(text);
        }
        if (sideBadgeText != null) {
            sideBadgeText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            sideBadgeText.setText(text);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 离开页面时收起 Toast
        ToastUtils.cancel();
    }
}
