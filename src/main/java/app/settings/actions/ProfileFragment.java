/*
 * Builds the "my" profile screen entirely in code and keeps references to the views it will later
 * update. onCreateView creates the hierarchy, and onViewCreated binds the cached Api.me at once.
 * onResume, and onHiddenChanged when the fragment is shown, call loadUserData, which hands request
 * results to ProfileLoadCallback, OrderCountCallback and EscrowTxCallback along with this
 * fragment. The view fields are null until onCreateView runs, so the public update methods check
 * isAdded() or their field before touching views. Api.roleMode decides whether the worker tools
 * card is visible and whether the wallet figure is written here.
 */
package app.settings.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import app.data.request.ApiFetchTask;
import app.ime.ActionDispatcher;
import app.ui.FeatureFlags;
import app.ui.ImageLoader;
import app.update.LoginHelper;

/** 我的：资料与头像、昵称、订单角标、钱包/保证金与各功能入口。 */
public class ProfileFragment extends Fragment {
    public static final int ZERO_CODE = 0;

    /**
     * These fields are assigned only in onCreateView and stay null before it, which is what the
     * null checks in the update methods guard against.
     */
    public TextView nicknameText;
    public TextView subtitleText;
    public TextView avatarInitial;
    public ImageView avatarImage;
    public TextView earningsText;
    public TextView couponHintText;
    public TextView gigAlertStatusText;
    public View ordersView;
    public View depositRow;
    public View couponRow;
    public View incentiveRow;
    public LinearLayout workerSection;

    /**
     * Registering in a field initializer meets the Activity Result API rule that registration must
     * happen before the fragment is created. The picked content is delivered to ActionDispatcher
     * kind 13 with this fragment.
     */
    public final ActivityResultLauncher avatarPicker = registerForActivityResult(
            (ActivityResultContract) new ActivityResultContracts.GetContent(),
            (ActivityResultCallback) new ActionDispatcher(13, this));

    /** 需要登录的失败（NEED_LOGIN）时改显示登录入口，返回 true 表示已处理。 */
    public static boolean handleLoginRequired(ProfileFragment fragment, String code) {
        // Only the exact code "NEED_LOGIN" is handled. True is returned even when the views are
        // not built, so the caller still treats the failure as handled.
        if (!"NEED_LOGIN".equals(code)) return false;
        if (fragment.isAdded() && fragment.nicknameText != null) {
            fragment.nicknameText.setText("登录 / 注册");
            fragment.subtitleText.setText("登录后查看订单与钱包");
        }
        return true;
    }

    private int dp(int v) {
        // The value is rounded to the nearest pixel; for example, at density 2.75, dp(16) is
        // round(44.0) = 44 and dp(60) is 165.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        // A ScrollView takes a single child, so all cards go into one vertical LinearLayout inside
        // it.
        ScrollView scroll = new ScrollView(ctx);
        scroll.setBackgroundColor(0xfff5f6fa);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(40), dp(16), dp(24));
        scroll.addView(root);

        LinearLayout header = new LinearLayout(ctx);
        header.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout avatarBox = new FrameLayout(ctx);
        avatarInitial = new TextView(ctx);
        avatarInitial.setGravity(Gravity.CENTER);
        avatarInitial.setTextSize(22);
        avatarInitial.setTextColor(Color.WHITE);
        avatarInitial.setBackgroundColor(0xff00c49a);
        avatarBox.addView(avatarInitial, new FrameLayout.LayoutParams(-1, -1));
        // The image sits over the letter avatar in the same FrameLayout and starts GONE, so the
        // initial shows until bindProfile gets a non-empty avatar URL.
        avatarImage = new ImageView(ctx);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setVisibility(View.GONE);
        avatarBox.addView(avatarImage, new FrameLayout.LayoutParams(-1, -1));
        avatarBox.setOnClickListener(new MenuClickListener(this, 0));
        header.addView(avatarBox, new LinearLayout.LayoutParams(dp(60), dp(60)));
        LinearLayout names = new LinearLayout(ctx);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp(14), 0, 0, 0);
        nicknameText = new TextView(ctx);
        nicknameText.setTextSize(19);
        nicknameText.setTypeface(null, Typeface.BOLD);
        nicknameText.setTextColor(0xff1c1f2a);
        nicknameText.setOnClickListener(new MenuClickListener(this, 22));
        names.addView(nicknameText);
        subtitleText = new TextView(ctx);
        subtitleText.setTextSize(12);
        subtitleText.setTextColor(0xff5b6076);
        subtitleText.setOnClickListener(new MenuClickListener(this, 27));
        names.addView(subtitleText);
        header.addView(names, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(header);

        // Each badge gets its own R.id.count* id, and ordersView is kept, so setCountBadge can
        // find a badge by id within this card.
        LinearLayout orders = card(root, "我的订单", "全部订单 ›", new IncomeClickListener(this, 1));
        LinearLayout badges = new LinearLayout(ctx);
        // Zero width with weight 1 on all four entries splits the row into equal quarters.
        badges.addView(orderEntry("待付款", R.id.countToPay, 1), new LinearLayout.LayoutParams(0, -2, 1));
        badges.addView(orderEntry("进行中", R.id.countActive, 2), new LinearLayout.LayoutParams(0, -2, 1));
        badges.addView(orderEntry("已完成", R.id.countCompleted, 3), new LinearLayout.LayoutParams(0, -2, 1));
        badges.addView(orderEntry("售后", R.id.countAfterSale, 4), new LinearLayout.LayoutParams(0, -2, 1));
        orders.addView(badges);
        ordersView = orders;

        LinearLayout money = card(root, "钱包", "收支明细 ›", new MenuClickListener(this, 99));
        earningsText = new TextView(ctx);
        earningsText.setTextSize(20);
        earningsText.setTypeface(null, Typeface.BOLD);
        earningsText.setTextColor(0xff13201f);
        money.addView(earningsText);
        couponRow = row(money, "领券中心", new IncomeClickListener(this, 0));
        // Every row's value view shares the id profileRowValue, so the lookup must start from this
        // particular row; a search from root would return the first row that has it.
        couponHintText = couponRow.findViewById(R.id.profileRowValue);

        // The worker card is kept in a field so applyVisibilityState can hide it for roles other
        // than "worker".
        workerSection = card(root, "师傅工具", null, null);
        row(workerSection, "接单大厅", new MenuClickListener(this, 28));
        row(workerSection, "收入统计", new IncomeClickListener(this, 2));
        row(workerSection, "服务技能", new MenuClickListener(this, 12));
        row(workerSection, "接单设置", new MenuClickListener(this, 13));
        View alertRow = row(workerSection, "新单强提醒", new MenuClickListener(this, 23));
        // As with the coupon row, the status text is found inside this row only, because the id is
        // shared by every row.
        gigAlertStatusText = alertRow.findViewById(R.id.profileRowValue);
        row(workerSection, "培训中心", new MenuClickListener(this, 14));
        row(workerSection, "技能知识库", new MenuClickListener(this, 15));
        // The deposit and incentive rows are kept in fields so their visibility can follow the
        // "deposit" and "incentive" feature flags.
        depositRow = row(workerSection, "接单保证金", new MenuClickListener(this, 16));
        incentiveRow = row(workerSection, "冲单奖励", new MenuClickListener(this, 17));
        row(workerSection, "排行榜", new MenuClickListener(this, 18));
        row(workerSection, "师傅商城", new MenuClickListener(this, 19));

        LinearLayout more = card(root, "更多服务", null, null);
        row(more, "我的地址", new MenuClickListener(this, 7));
        row(more, "邀请好友", new MenuClickListener(this, 8));
        row(more, "平台公告", new MenuClickListener(this, 9));
        row(more, "消息通知", new MenuClickListener(this, 21));
        row(more, "我的评价", new MenuClickListener(this, 20));
        row(more, "我的工单", new MenuClickListener(this, 5));
        row(more, "在线客服", new MenuClickListener(this, 6));
        row(more, "信息服务", new MenuClickListener(this, 24));
        row(more, "实验室", new MenuClickListener(this, 26));
        row(more, "设置", new MenuClickListener(this, 25));
        return scroll;
    }

    /**
     * The action text and its listener are added only when action is non-null, so onAction is
     * ignored for cards built with a null action. Each card is added to root with a 14dp top
     * margin.
     */
    private LinearLayout card(LinearLayout root, String title, String action, View.OnClickListener onAction) {
        Context ctx = requireContext();
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(dp(14), dp(12), dp(14), dp(12));
        LinearLayout head = new LinearLayout(ctx);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView t = new TextView(ctx);
        t.setText(title);
        t.setTextSize(15);
        t.setTypeface(null, Typeface.BOLD);
        t.setTextColor(0xff1c1f2a);
        head.addView(t, new LinearLayout.LayoutParams(0, -2, 1));
        if (action != null) {
            TextView a = new TextView(ctx);
            a.setText(action);
            a.setTextSize(12);
            a.setTextColor(0xff8a90a2);
            a.setOnClickListener(onAction);
            head.addView(a);
        }
        card.addView(head);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(14);
        root.addView(card, lp);
        return card;
    }

    /**
     * The value view starts as "›" and returns with the row, so callers can replace that text or
     * change the row's visibility later.
     */
    private View row(LinearLayout parent, String label, View.OnClickListener click) {
        Context ctx = requireContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(12), 0, dp(12));
        TextView t = new TextView(ctx);
        t.setText(label);
        t.setTextSize(14);
        t.setTextColor(0xff1c1f2a);
        row.addView(t, new LinearLayout.LayoutParams(0, -2, 1));
        TextView v = new TextView(ctx);
        v.setId(R.id.profileRowValue);
        v.setTextSize(12);
        v.setTextColor(0xff8a90a2);
        v.setText("›");
        row.addView(v);
        row.setOnClickListener(click);
        parent.addView(row);
        return row;
    }

    /**
     * The badge starts GONE and sits in the top-end corner over the label until setCountBadge gets
     * a positive count.
     */
    private View orderEntry(String label, int badgeId, int code) {
        Context ctx = requireContext();
        FrameLayout box = new FrameLayout(ctx);
        TextView t = new TextView(ctx);
        t.setText(label);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(13);
        t.setTextColor(0xff1c1f2a);
        t.setPadding(0, dp(14), 0, dp(6));
        box.addView(t, new FrameLayout.LayoutParams(-1, -2));
        TextView badge = new TextView(ctx);
        badge.setId(badgeId);
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setVisibility(View.GONE);
        box.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        box.setOnClickListener(new MenuClickListener(this, code));
        return box;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding the cached state here shows the last known profile before any reply to
        // loadUserData arrives.
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide fragment switching, onResume does not run when the fragment is shown
        // again, so becoming visible triggers the reload instead.
        if (!hidden) loadUserData();
    }

    /** 拉取资料、订单角标、钱包流水，师傅另拉保证金。 */
    public final void loadUserData() {
        if (!isAdded() || nicknameText == null) return;
        // Without a session, no request is sent; the login prompt is shown and all four badges are
        // hidden by a count of 0.
        if (!Api.hasSession(Api.roleMode)) {
            handleLoginRequired(this, "NEED_LOGIN");
            setCountBadge(R.id.countToPay, 0, 0);
            setCountBadge(R.id.countActive, 0, 0);
            setCountBadge(R.id.countCompleted, 0, 0);
            setCountBadge(R.id.countAfterSale, 0, 0);
            return;
        }
        Api.run(new IndexedApiCall(28), new ProfileLoadCallback(this));
        Api.run(new ApiFetchTask(21), new OrderCountCallback(this));
        Api.run(new ApiFetchTask(22), new EscrowTxCallback(this));
        // Only for the worker role, UiUpdateRunnable code 2 runs at once on the calling thread
        // rather than being posted.
        if ("worker".equals(Api.roleMode)) new UiUpdateRunnable(this, 2).run();
    }

    public final void updateViews() {
        if (!isAdded() || nicknameText == null) return;
        // The profile is bound only when a cached profile and a session both exist; otherwise the
        // login prompt text is shown.
        if (Api.me != null && Api.hasSession(Api.roleMode)) bindProfile(Api.me);
        else handleLoginRequired(this, "NEED_LOGIN");
        applyVisibilityState();
        refreshGigAlertStatus();
        setCouponHint();
    }

    public final void bindProfile(Profile p) {
        if (!isAdded() || p == null) return;
        // The fallback keeps nick non-empty, so substring(0, 1) below cannot fail; an empty nick
        // gives "未设置昵称" and the initial "未".
        String nick = p.nick == null || p.nick.isEmpty() ? "未设置昵称" : p.nick;
        nicknameText.setText(nick);
        subtitleText.setText("信誉分 " + p.credit + (p.verified ? " · 已实名" : "") + "  ⓘ");
        avatarInitial.setText(nick.substring(0, 1));
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; catching
        // it keeps the previous background colour.
        try {
            if (p.avatarColor != null && !p.avatarColor.isEmpty()) avatarInitial.setBackgroundColor(Color.parseColor(p.avatarColor));
        } catch (IllegalArgumentException ignored) {
        }
        if (p.avatarUrl != null && !p.avatarUrl.isEmpty()) {
            avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.load(dp(30), avatarImage, new UiUpdateRunnable(this, 4), p.avatarUrl, true);
        } else {
            avatarImage.setVisibility(View.GONE);
        }
        // For the worker role, this method leaves earningsText unchanged. For other roles a
        // missing wallet shows 0, and a balance of 12.5 shows "¥12.50"; Locale.US keeps the dot as
        // the decimal separator on any device locale.
        if (!"worker".equals(Api.roleMode)) {
            double balance = p.wallet == null ? 0 : p.wallet.balance;
            earningsText.setText(String.format(java.util.Locale.US, "¥%.2f", balance));
        }
    }

    /** 师傅专属入口只对师傅展示；保证金、优惠券、冲单奖励跟随功能开关。 */
    public final void applyVisibilityState() {
        // Calling this before onCreateView does nothing, because the worker card and the flagged
        // rows do not exist yet.
        if (workerSection == null) return;
        workerSection.setVisibility("worker".equals(Api.roleMode) ? View.VISIBLE : View.GONE);
        FeatureFlags.bindVisibility(depositRow, "deposit");
        FeatureFlags.bindVisibility(incentiveRow, "incentive");
        FeatureFlags.bindVisibility(couponRow, "coupon");
    }

    /**
     * A count of 0 or less hides the badge. A count of 7 shows "7", and 120 shows "99+". The
     * colour is applied only when the badge is shown.
     */
    public final void setCountBadge(int id, int count, int color) {
        if (ordersView == null) return;
        TextView badge = ordersView.findViewById(id);
        if (badge == null) return;
        if (count <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setBackgroundColor(color);
        badge.setVisibility(View.VISIBLE);
    }

    public final void setCouponHint() {
        if (couponHintText == null) return;
        // The hint reads the same "coupon" flag that controls couponRow's visibility, so the two
        // stay consistent.
        couponHintText.setText(FeatureFlags.isVisible("coupon") ? "新人券待领取 ›" : "›");
    }

    public final void refreshGigAlertStatus() {
        if (gigAlertStatusText == null) return;
        Prefs prefs = Prefs.get();
        // There are three states: off shows "已关闭 ›", on with sound shows "已开启 ›", and on without
        // sound shows "已开启 · 静音 ›".
        gigAlertStatusText.setText(prefs.isGigAlertOn() ? (prefs.isGigAlertSound() ? "已开启 ›" : "已开启 · 静音 ›") : "已关闭 ›");
    }

    public final void showSnackbar(String msg) {
        View v = getView();
        // getView() is null before the view is created and after it is destroyed, so a late
        // message is dropped.
        if (v == null || msg == null) return;
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    /** 订单入口：0 全部，1 待付款，2 进行中，3 已完成，4 售后。 */
    public final void openOrdersTab(int tab) {
        if (!isAdded()) return;
        // The tab index goes to UserOrdersActivity as the "tab" extra.
        startActivity(new Intent(requireContext(), UserOrdersActivity.class).putExtra("tab", tab));
    }

    /** 头像：已登录则选图更换，未登录先弹出登录。 */
    public final void requestAuthorizedAction() {
        if (!isAdded()) return;
        // Without a session, the login sheet opens with UiUpdateRunnable code 3, and the picker is
        // not launched.
        if (!Api.hasSession(Api.roleMode)) {
            LoginHelper.showLoginSheet(requireActivity(), Api.roleMode, new UiUpdateRunnable(this, 3), null);
            return;
        }
        avatarPicker.launch("image/*");
    }
}
