/*
 * Entry screen: it builds a splash layout in code, then gates on the privacy-agreement flag in
 * Prefs. The first time, it shows a dialog with the agreement text, where each named document
 * phrase is a clickable span, and two buttons that share GateDialogClickListener, told apart by 0
 * and 1; onCreate then returns. Once the agreement is recorded, it calls Notifier.ensurePermission
 * and starts an ApiCallTask whose result goes to GateLoginCallback.
 */
package com.zennerix.app.ui.shop;

import app.settings.actions.ApiCallTask;

import app.shop.handlers.GateDialogClickListener;
import app.shop.handlers.GateLoginCallback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.data.Prefs;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtils;

import app.update.DocLinkSpan;

public class ShopGateActivity extends AppCompatActivity {
    public static final int STABLE;

    public boolean agreementShown = false;

    static {
        STABLE = 0;
    }

    /**
     * Links only the first occurrence of phrase; if the phrase is not found, nothing happens.
     * Example: a 9-character phrase at index 30 spans 30 to 39. EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the link.
     */
    public final void addLinkSpan(SpannableString s, String phrase, String url) {
        String full = s.toString();
        int i = full.indexOf(phrase);
        if (i < 0) return;
        s.setSpan(new DocLinkSpan(this, phrase, url, 2), i, i + phrase.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rounds v times the screen density: at density 2.75, 16 gives 44.
     */
    public final int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        dp(16);
        int indigo = getResources().getColor(com.zennerix.app.R.color.surfaceLowest);

        // 闪屏
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Centered horizontally, with 120 dp of top padding pushing the content down.
        root.setPadding(0, dp(120), 0, 0);
        root.setBackgroundColor(indigo);

        ImageView icon = new ImageView(this);
        icon.setImageResource(com.zennerix.app.R.drawable.ic_launcher);
        icon.setBackground(null);
        icon.setPadding(0, 0, 0, 0);
        // The icon is a fixed 84 dp square.
        root.addView(icon, new LinearLayout.LayoutParams(dp(84), dp(84)));

        TextView title = new TextView(this);

        title.setText("易达通商家版");

        title.setTextColor(getResources().getColor(com.zennerix.app.R.color.onSurface));

        title.setTextSize(21);
        title.setTypeface(null, Typeface.BOLD);
        // -2 is WRAP_CONTENT for both dimensions.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-2, -2);
        lp1.topMargin = dp(16);
        root.addView(title, lp1);

        TextView slogan = new TextView(this);

        slogan.setText("同城服务，交易分账保障");

        slogan.setTextColor(getResources().getColor(com.zennerix.app.R.color.onSurfaceVariant));

        slogan.setTextSize(12);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
        lp2.topMargin = dp(6);
        root.addView(slogan, lp2);

        setContentView(root);
        ToastUtils.setupWindow(this);

        // The agreement branch returns early, so the permission request and the API call below run
        // only once agreement is recorded.
        if (!Prefs.get().isPrivacyAgreed()) {
            TextView tv = new TextView(this);

            tv.setTextSize(14); tv.setLineSpacing(0, 1.35f); int pad = dp(22); tv.setPadding(pad, pad/2, pad, pad/2);

            tv.setText("在使用「易达通商家版」前，请阅读并同意以下协议：\n\n" +

                    "《易达通服务协议》\n" +

                    "《易达通隐私政策》\n" +

                    "《内容安全规范》\n\n" +

                    "个人信息收集清单 · 第三方共享清单 · 权限申请清单\n\n" +

                    "· 本平台为纯在线信息撮合平台，商家发布配送需求，实际配送由接单师傅独立提供；\n\n" +

                    "· 我们将依法收集手机号、门店地址、订单与留证信息用于撮合交易，详见隐私政策；\n\n" +

                    "· 点击「同意并继续」即表示您已阅读并同意上述全部协议。");

            // Built from the final plain text, so the indexOf positions in addLinkSpan match what
            // is displayed.
            SpannableString ss = new SpannableString(tv.getText().toString());

            addLinkSpan(ss, "《易达通服务协议》", "https://yidatong.example/agreement");

            addLinkSpan(ss, "《易达通隐私政策》", "https://yidatong.example/privacy");

            addLinkSpan(ss, "《内容安全规范》", "https://yidatong.example/safety");

            addLinkSpan(ss, "个人信息收集清单", "https://yidatong.example/privacy#collect");

            addLinkSpan(ss, "第三方共享清单", "https://yidatong.example/privacy#share");

            addLinkSpan(ss, "权限申请清单", "https://yidatong.example/privacy#permission");

            tv.setText(ss);

            // Without LinkMovementMethod the spans would not receive clicks; a highlight colour of
            // 0 removes the pressed tint.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            tv.setHighlightColor(0);

            // Wrapped in a ScrollView so the long text can scroll inside the dialog.
            ScrollView sv = new ScrollView(this);

            sv.addView(tv);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("欢迎使用易达通商家版");
            builder.setView(sv);
            builder.setCancelable(false);
            builder.setPositiveButton("同意并继续", new GateDialogClickListener(this, 0));
            builder.setNegativeButton("不同意并退出", new GateDialogClickListener(this, 1));
            builder.show();
            return;
        }
        Notifier.ensurePermission(this);
        Api.run(new ApiCallTask(15), new GateLoginCallback(this));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
