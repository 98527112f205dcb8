/*
 * Fills the shop decoration screen from loaded shop data. It stores the shop name, current decor
 * and categories on the activity, then picks a category and template to preselect, and finally
 * redraws categories, templates, apply button and decor preview. Selection only happens when at
 * least one category exists; otherwise categoryId, selectedTemplate and templateId keep whatever
 * values they had.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class DecorLoadCallback implements Api.Cb {
    public final ShopDecorActivity activity;

    public DecorLoadCallback(ShopDecorActivity activity) { this.activity = activity; }

    @Override public void fail(String message) {
        if (!this.activity.isFinishing()) ToastUtils.toast(this.activity, message);
    }

    @Override public void ok(Object response) {
        JsonObject body = (JsonObject) response;
        ShopDecorActivity activity = this.activity;
        if (activity.isFinishing()) return;
        activity.shopName = ToastUtils.getString("name", body.has("shop") && body.get("shop").isJsonObject() ? body.getAsJsonObject("shop") : null);
        // An empty name is replaced with a fixed default shop label.
        if (this.activity.shopName.isEmpty()) this.activity.shopName = "我的小店";
        this.activity.decor = body.has("decor") && body.get("decor").isJsonObject() ? body.getAsJsonObject("decor") : null;
        // A missing or non-array categories field becomes an empty array, so the size check below
        // never meets null.
        this.activity.categories = body.has("categories") && body.get("categories").isJsonArray() ? body.getAsJsonArray("categories") : new JsonArray();
        if (this.activity.categories.size() != 0) {
            JsonObject decor = this.activity.decor;
            String categoryId = decor != null ? ToastUtils.getString("category", decor) : "";
            // The decor's saved category wins when findCategory finds it; otherwise the first
            // category is used, so a stale or empty id selects category 0.
            JsonObject category = this.activity.findCategory(categoryId);
            if (category == null) category = this.activity.categories.get(0).getAsJsonObject();
            this.activity.categoryId = ToastUtils.getString("id", category);
            JsonArray templates = ShopDecorActivity.templatesOf(category);
            JsonObject decor2 = this.activity.decor;
            String templateId = decor2 != null ? ToastUtils.getString("templateId", decor2) : "";
            JsonObject selected = null;
            // Looks for the template whose id equals the decor's saved templateId, skipping
            // entries that are not objects.
            for (JsonElement element : templates) {
                if (element.isJsonObject() && ToastUtils.getString("id", element.getAsJsonObject()).equals(templateId)) {
                    selected = element.getAsJsonObject();
                    break;
                }
            }
            // With no match the first template is preselected; an empty template list leaves
            // selectedTemplate null and templateId empty.
            if (selected == null && templates.size() > 0) selected = templates.get(0).getAsJsonObject();
            this.activity.selectedTemplate = selected;
            this.activity.templateId = selected != null ? ToastUtils.getString("id", selected) : "";
        }
        // Redrawing runs even with no categories, so the screen still reflects the loaded name and
        // decor.
        this.activity.showCategories();
        this.activity.showTemplates();
        this.activity.updateApplyButton();
        ShopDecorActivity.showDecor(this.activity);
    }
}
