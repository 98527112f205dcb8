/*
 * Builds an insurance claim form entirely in code, without a layout file. A top bar holds a back
 * button and title; a scrolling column holds a policy area, four inputs, a submit button, notes
 * and an area for claim records. After the views exist, two API fetches start, whose results go to
 * PolicyListCallback and ClaimRecordsCallback; both hold this activity, so they can reach its
 * public containers and inputs. ClaimClickListener handles back (index 0) and submit (index 1).
 * remark and submitting are public mutable fields that nothing in this class reads.
 */
package com.zennerix.app.ui.my;

import app.data.request.ApiFetchTask;

import app.settings.actions.ClaimClickListener;
import app.settings.actions.ClaimRecordsCallback;
import app.settings.actions.PolicyListCallback;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClaimActivity extends Activity {
    public LinearLayout rootLayout;
    public LinearLayout formLayout;
    public LinearLayout policyContainer;
    public LinearLayout claimListContainer;
    public EditText orderNoInput;
    public EditText accidentTypeInput;
    public EditText descriptionInput;
    public EditText amountInput;
    public TextView submitButton;
    public String remark = "";
    public boolean submitting = false;

    /**
     * The pattern gives minute precision in the device's default time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * timestamp is milliseconds since the epoch, as Date(long) expects; a seconds value would
     * print a time in January 1970. Any formatting exception yields an empty string.
     */
    public static String formatTime(long timestamp) {
        try { return dateFormat.format(new Date(timestamp)); } catch (Exception e) { return ""; }
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest. For example, density 2.75 turns dp(16)
     * into 44.
     */
    public final int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final EditText createInput(int inputType, String hint) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setHintTextColor(0xFF767E94);
        et.setTextSize(14);
        et.setTextColor(0xFF1A1D29);
        et.setSingleLine(inputType != InputType.TYPE_CLASS_TEXT);
        et.setInputType(inputType);
        et.setBackgroundResource(R.drawable.bg_input_round);
        // Padding is set after the background, because setBackgroundResource can replace the
        // padding with the drawable's own.
        et.setPadding(dp(12), dp(8), dp(12), dp(8));
        return et;
    }

    /**
     * The wrapper adds 16dp side insets so each input lines up with the policy container, which
     * uses the same padding.
     */
    public final LinearLayout wrapInput(EditText input) {
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setPadding(dp(16), 0, dp(16), 0);
        wrapper.addView(input);
        return wrapper;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xFFF6F7FB);
        setContentView(rootLayout);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(dp(16), dp(12), dp(16), dp(12));
        topBar.setBackgroundColor(0xFFFFFFFF);

        TextView backBtn = new TextView(this);
        backBtn.setText("‹");
        backBtn.setTextSize(28);
        backBtn.setTextColor(0xFF1A1D29);
        backBtn.setPadding(0, 0, dp(16), 0);
        backBtn.setOnClickListener(new ClaimClickListener(this, 0));
        topBar.addView(backBtn);

        TextView title = new TextView(this);
        title.setText("理赔申请");
        title.setTextSize(17);
        title.setTextColor(0xFF1A1D29);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Zero width with weight 1 lets the title take all the width left after the back button.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(title);
        rootLayout.addView(topBar);

        ScrollView scrollView = new ScrollView(this);
        // fillViewport stretches a short form to at least the visible height.
        scrollView.setFillViewport(true);
        // Zero height with weight 1 makes the scroll view fill everything below the top bar.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        rootLayout.addView(scrollView, scrollParams);

        formLayout = new LinearLayout(this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // ScrollView extends FrameLayout, hence FrameLayout params. Height is wrap_content so the
        // column can grow past the screen and scroll.
        scrollView.addView(formLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        policyContainer = new LinearLayout(this);
        policyContainer.setOrientation(LinearLayout.VERTICAL);
        policyContainer.setPadding(dp(16), 0, dp(16), 0);

        TextView selTitle = new TextView(this);
        selTitle.setText("① 选择生效保单");
        selTitle.setTextSize(13);
        selTitle.setTextColor(0xFF1A1D29);
        selTitle.setTypeface(Typeface.DEFAULT_BOLD);
        selTitle.setPadding(0, dp(16), 0, dp(4));
        formLayout.addView(selTitle);
        // policyContainer is added empty; nothing in onCreate gives it children.
        formLayout.addView(policyContainer);

        orderNoInput = createInput(InputType.TYPE_CLASS_TEXT, "输入本人接单的订单号（如 od100001）");
        formLayout.addView(wrapInput(orderNoInput));

        accidentTypeInput = createInput(InputType.TYPE_CLASS_TEXT, "事故类型（如 配送途中受伤 / 第三方财产损失）");
        formLayout.addView(wrapInput(accidentTypeInput));

        descriptionInput = createInput(InputType.TYPE_CLASS_TEXT, "事故经过描述（选填）");
        formLayout.addView(wrapInput(descriptionInput));

        // The amount field accepts digits and a decimal point but no sign.
        amountInput = createInput(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "申请赔付金额（元）");
        formLayout.addView(wrapInput(amountInput));

        submitButton = new TextView(this);
        submitButton.setText("提交理赔申请");
        submitButton.setTextSize(15);
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackgroundResource(R.drawable.bg_submit_button);
        submitButton.setPadding(0, dp(12), 0, dp(12));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(dp(16), dp(16), dp(16), dp(8));
        submitButton.setLayoutParams(btnParams);
        submitButton.setClickable(true);
        submitButton.setFocusable(true);
        submitButton.setOnClickListener(new ClaimClickListener(this, 1));
        formLayout.addView(submitButton);

        TextView note = new TextView(this);
        note.setText("· 仅限本人接单的订单申请理赔\n· 由承保保险公司核定，平台审核通过后代打款至钱包\n· 理赔申请需保单处于生效状态");
        note.setTextSize(12);
        note.setTextColor(0xFF767E94);
        note.setLineSpacing(dp(4), 1);
        note.setPadding(dp(16), dp(4), dp(16), dp(16));
        formLayout.addView(note);

        TextView claimTitle = new TextView(this);
        claimTitle.setText("我的理赔记录");
        claimTitle.setTextSize(15);
        claimTitle.setTextColor(0xFF1A1D29);
        claimTitle.setTypeface(Typeface.DEFAULT_BOLD);
        claimTitle.setPadding(dp(16), dp(8), dp(16), dp(8));
        formLayout.addView(claimTitle);

        claimListContainer = new LinearLayout(this);
        claimListContainer.setOrientation(LinearLayout.VERTICAL);
        claimListContainer.setPadding(dp(16), 0, dp(16), dp(20));
        formLayout.addView(claimListContainer);

        // Both requests are sent without waiting for each other, so this code fixes no order in
        // which they complete.
        Api.run(new ApiFetchTask(15), new PolicyListCallback(this));
        Api.run(new ApiFetchTask(16), new ClaimRecordsCallback(this));
    }
}
