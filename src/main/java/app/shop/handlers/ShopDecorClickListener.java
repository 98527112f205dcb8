/*
 * Handles both buttons on the decor screen: action 0 simply finishes the activity, and any other
 * action tries to apply the selected template.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopDecorActivity;

import app.update.ApiLoadTask;
import app.util.ToastUtils;

public final class ShopDecorClickListener implements View.OnClickListener {
    public final int action; public final ShopDecorActivity activity;
    public ShopDecorClickListener(ShopDecorActivity activity, int action) { this.activity = activity; this.action = action; }

    @Override
    public void onClick(View view) {
        if (action == 0) { activity.finish(); return; }
        // Applying is refused when no template or id is selected, or when the id equals the
        // decor's current templateId. Otherwise the button is disabled with a progress label, and
        // an ApiLoadTask with code 11 runs with a DecorApplyCallback.
        if (activity.selectedTemplate == null || activity.templateId.isEmpty()) { ToastUtils.showToast(activity, "请先选择模板"); return; }
        if (activity.decor != null && activity.templateId.equals(ToastUtils.getString("templateId", activity.decor))) { ToastUtils.showToast(activity, "当前已是该模板"); return; }
        activity.applyButton.setEnabled(false); activity.applyButton.setText("应用中…"); Api.run(new ApiLoadTask(11, activity), new DecorApplyCallback(activity));
    }
}
