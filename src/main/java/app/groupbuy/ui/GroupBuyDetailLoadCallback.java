/*
 * Fills GroupBuyDetailActivity from a product-detail response. A failure, or a response without a
 * "product" object, goes to showError. Otherwise the product is stored and the loading view is
 * emptied and hidden. The header, merchant, sold count, description and a rules summary are then
 * written, and finally the SKU list is rebuilt and renderSkus is called.
 */
package app.groupbuy.ui;

import android.view.View;
import android.view.ViewGroup;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class GroupBuyDetailLoadCallback implements Api.Cb {
	public final GroupBuyDetailActivity activity;

	public GroupBuyDetailLoadCallback(GroupBuyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void fail(String message) {
		GroupBuyDetailActivity activity = this.activity;
		if (activity.isFinishing()) return;
		GroupBuyDetailActivity.showError(activity, message);
	}

	@Override
	public final void ok(Object data) {
		JsonObject response = (JsonObject) data;
		GroupBuyDetailActivity activity = this.activity;
		if (activity.isFinishing()) return;
		if (!response.has("product") || !response.get("product").isJsonObject()) {
			GroupBuyDetailActivity.showError(activity, "团购商品不存在或已下架");
			return;
		}
		// The product is stored before anything else, so renderSkus and later purchase taps see
		// the same object.
		activity.product = response.getAsJsonObject("product");
		if (activity.loadingAnimator != null) {
			activity.loadingAnimator.cancel();
			activity.loadingAnimator = null;
		}
		activity.loadingView.setAlpha(1f);
		activity.loadingView.setVisibility(View.GONE);
		((ViewGroup) activity.loadingView).removeAllViews();
		activity.contentView.setVisibility(View.VISIBLE);
		activity.bottomBar.setVisibility(View.VISIBLE);
		JsonObject m;
		// A missing merchant becomes an empty object, so the name and address lookups below still
		// run.
		if (activity.product.has("merchant") && activity.product.get("merchant").isJsonObject()) m = activity.product.getAsJsonObject("merchant");
		else m = new JsonObject();
		activity.titleText.setText(GroupBuyHomeActivity.getString("title", activity.product));
		// The " · address" suffix is added only when the address is non-empty.
		activity.merchantText.setText(GroupBuyHomeActivity.getString("name", m) + (GroupBuyHomeActivity.getString("address", m).isEmpty() ? "" : " · " + GroupBuyHomeActivity.getString("address", m)));
		// The sold count is truncated to an int before display.
		activity.soldText.setText("已售 " + (int) GroupBuyHomeActivity.getNumber("soldCount", activity.product));
		activity.descriptionText.setText(GroupBuyHomeActivity.getString("description", activity.product));// 券说明：有效期 / 限购 / 退款规则 / 可用门店
		JsonObject rules;
		if (activity.product.has("rules") && activity.product.get("rules").isJsonObject()) rules = activity.product.getAsJsonObject("rules");
		else rules = new JsonObject();
		StringBuilder tips = new StringBuilder("有效期 ").append((int) GroupBuyHomeActivity.getNumber("validDays", rules)).append(" 天");
		String expire = GroupBuyHomeActivity.getString("validTo", rules);
		// A validTo of 10 or more characters is cut to its first 10; shorter values are shown
		// whole.
		if (!expire.isEmpty()) tips.append("，不晚于 ").append(expire.length() >= 10 ? expire.substring(0, 10) : expire);
		// The non-refundable text appears only when "refundable" is present, non-null and false.
		// An absent, null or true flag shows the refundable wording.
		tips.append("\n每人限购 ").append((int) GroupBuyHomeActivity.getNumber("perUserLimit", rules)).append(" 份 · 每单最多 ").append((int) GroupBuyHomeActivity.getNumber("perOrderLimit", rules)).append(" 份\n").append(rules.has("refundable") && !rules.get("refundable").isJsonNull() && !rules.get("refundable").getAsBoolean() ? "该商品不支持未使用退款" : "未使用可在有效期内申请退款，退款以支付机构结果为准");
		String stores = GroupBuyHomeActivity.getString("usableStores", rules);
		// The usable-stores text goes on its own line and only when present.
		if (!stores.isEmpty()) tips.append("\n").append(stores);
		activity.rulesText.setText(tips.toString());
		ArrayList<JsonObject> list = activity.skus;
		list.clear();
		// The previous SKUs are cleared first; a missing "skus" array leaves the list empty, and
		// non-object entries are skipped.
		if (activity.product.has("skus") && activity.product.get("skus").isJsonArray()) for (JsonElement e : activity.product.getAsJsonArray("skus")) if (e.isJsonObject()) list.add(e.getAsJsonObject());
		activity.renderSkus();
	}
}
