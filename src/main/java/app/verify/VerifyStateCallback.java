/*
 * Applies the verification state fetched from the server to VerifyActivity. After storing the
 * state on the activity, it shows one of three views: a verified result card, a blocked card for
 * pending or rejected requests, or the editable form reset to step 0. Both result cards hide every
 * step card, the description, the agreement and the submit button, then rebuild resultCard from
 * scratch. The form branch may append a one-time test-channel entry to the first card.
 */
package app.verify;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.VerifyState;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class VerifyStateCallback implements Api.Cb {
  public final VerifyActivity activity;

  public VerifyStateCallback(VerifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok(Object data) {
    VerifyState s = (VerifyState) data;
    // The state is stored first because the card-building code below reads activity.state rather
    // than s.
    activity.state = s;
    activity.submitButton.setEnabled(true);
    // Verified takes priority: canSubmit is only consulted when verified is false.
    if (s.verified) {
      // 已实名认证
      activity.stepOneCard.setVisibility(View.GONE);
      activity.stepTwoCard.setVisibility(View.GONE);
      activity.stepThreeCard.setVisibility(View.GONE);
      activity.resultCard.setVisibility(View.VISIBLE);
      activity.findViewById(R.id.v_3_desc).setVisibility(View.GONE);
      activity.submitButton.setVisibility(View.GONE);
      activity.findViewById(R.id.v_3_agree).setVisibility(View.GONE);
      activity.statusView.setText("");
      // The card is built in code each time; removeAllViews below keeps repeated callbacks from
      // stacking cards.
      LinearLayout v = new LinearLayout(activity);
      v.setOrientation(LinearLayout.VERTICAL);
      v.setGravity(Gravity.CENTER);
      v.setBackgroundResource(R.drawable.bg_card);
      v.setPadding(activity.dp(20.0F), activity.dp(28.0F), activity.dp(20.0F), activity.dp(28.0F));
      v.addView(activity.iconView(""));
      v.addView(activity.titleView("实名认证已通过"));
      v.addView(
          activity.lineView(
              "" + (activity.state.realName != null && !activity.state.realName.isEmpty() ? activity.state.realName : "")));
      // The ID and time lines need a latest record; without one the card shows only the icon,
      // title, name and hint.
      if (activity.state.latest != null) {
        v.addView(
            activity.lineView(
                "" + (activity.state.latest.idNoMasked != null && !activity.state.latest.idNoMasked.isEmpty() ? activity.state.latest.idNoMasked : "")));
        // The verify time is shown when it is positive. Otherwise the latest record's review time
        // is used, so a verifyTime of 0 falls back to reviewedAt.
        v.addView(
            activity.lineView(
                "" + VerifyActivity.formatTime(activity.state.verifyTime > 0 ? activity.state.verifyTime : activity.state.latest.reviewedAt)));
      }
      v.addView(activity.hintView(""));
      Button btnCode = new Button(activity);
      btnCode.setText("办理官方收款进件");
      btnCode.setAllCaps(false);
      btnCode.setTextColor(activity.getColor(R.color.brand));
      btnCode.setBackgroundResource(R.drawable.bg_card_soft);
      // Code 8 makes VerifyClickListener open OnboardingActivity.
      btnCode.setOnClickListener(new VerifyClickListener(activity, 8));
      LinearLayout.LayoutParams btnLp =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(48.0F));
      btnLp.topMargin = activity.dp(16.0F);
      v.addView(btnCode, btnLp);
      activity.resultCard.removeAllViews();
      activity.resultCard.addView(v);
    } else if (!s.canSubmit) {
      // 不可提交：审核中或被驳回等
      activity.stepOneCard.setVisibility(View.GONE);
      activity.stepTwoCard.setVisibility(View.GONE);
      activity.stepThreeCard.setVisibility(View.GONE);
      activity.resultCard.setVisibility(View.VISIBLE);
      activity.findViewById(R.id.v_3_desc).setVisibility(View.GONE);
      activity.submitButton.setVisibility(View.GONE);
      activity.findViewById(R.id.v_3_agree).setVisibility(View.GONE);
      activity.statusView.setText("");
      VerifyState.Latest l = activity.state.latest;
      // A request counts as pending only when a latest record exists with status pending. Any
      // other status, or no record, gets the blocked title and the support hint.
      boolean pending = l != null && "pending".equals(l.status);
      LinearLayout v = new LinearLayout(activity);
      v.setOrientation(LinearLayout.VERTICAL);
      v.setGravity(Gravity.CENTER);
      v.setBackgroundResource(R.drawable.bg_card);
      v.setPadding(activity.dp(20.0F), activity.dp(28.0F), activity.dp(20.0F), activity.dp(28.0F));
      v.addView(activity.iconView(pending ? "" : ""));
      v.addView(activity.titleView(pending ? "" : "暂时无法提交"));
      v.addView(
          activity.lineView(
              activity.state.blockReason != null && !activity.state.blockReason.isEmpty()
                  ? activity.state.blockReason
                  : ""));
      // A pending request adds its submission time and the liveness action performed; a reject
      // status adds the review remark instead.
      if (l != null && pending) {
        v.addView(activity.lineView("" + VerifyActivity.formatTime(l.ts)));
        v.addView(
            activity.lineView(
                "" + (l.liveness != null && l.liveness.actionText != null && !l.liveness.actionText.isEmpty() ? l.liveness.actionText : "")));
      }
      if (l != null && "reject".equals(l.status)) {
        v.addView(
            activity.lineView(
                "" + (l.remark != null && !l.remark.isEmpty() ? l.remark : "")));
      }
      v.addView(
          activity.hintView(
              pending ? "审核通常在 1 个工作日内完成，通过后「我的」会显示已实名" : "如有疑问请联系平台客服"));
      activity.resultCard.removeAllViews();
      activity.resultCard.addView(v);
    } else {
      // 可提交：回到第一步，可用时加入测试通道入口
      activity.step = 0;
      activity.renderStep();
      // sandboxEntryAdded limits this to once per activity, so reloading the state adds no second
      // entry. The entry appears only when the server reports the sandbox as available.
      if (s.requirements != null
          && s.requirements.sandboxAvailable
          && !activity.sandboxEntryAdded
          && activity.stepOneCard != null) {
        activity.sandboxEntryAdded = true;
        TextView sb = new TextView(activity);
        sb.setText("测试通道：免证件照 / 免人脸，直接认证通过");
        sb.setTextSize(13.0F);
        sb.setTextColor(Color.parseColor(""));
        sb.setGravity(Gravity.CENTER);
        sb.setPadding(
            activity.dp(12.0F), activity.dp(12.0F), activity.dp(12.0F), activity.dp(12.0F));
        sb.setBackgroundResource(R.drawable.bg_card);
        // Code 9 reaches VerifyClickListener's default case, which validates the name and ID
        // number and asks for confirmation.
        sb.setOnClickListener(new VerifyClickListener(activity, 9));
        LinearLayout.LayoutParams sblp =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sblp.topMargin = activity.dp(12.0F);
        activity.stepOneCard.addView(sb, sblp);
      }
    }
  }

  @Override
  public final void fail(String msg) {
    // Failure re-enables the button so the user can act again, and shows the message on the status
    // line rather than in a toast.
    activity.submitButton.setEnabled(true);
    activity.statusView.setText("" + msg);
  }
}
