/*
 * Drives the merchant menu screen against one seeded menu: category tabs and product rows, the
 * on-sale switch, the add, edit and delete sheet, category management, saving a poster to the
 * media store, and recognizing pasted menu text. Tests act through the views of the screen and its
 * sheets, then check toasts or the server's stored menu through products and product. After each
 * change, reloaded waits on loadingProducts, since the screen reloads the list before its rows can
 * be read again.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M10-M16: menu by category, add/edit, on/off sale, delete, categories, poster to the album, quick fill. */
@RunWith(RobolectricTestRunner.class)
public class ShopMenuActivityTest extends ShopJobBase {

    /**
     * Three products and three categories: 面食 holds two, 饮品 one and 小吃 none, and p2 is off shelf.
     * The string leaves the outer object open, so each test closes it with one brace.
     */
    private static final String MENU = "{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"address\":\"人民路 8 号\"}},"
            + "\"menu\":{\"list\":["
            + "{\"id\":\"p1\",\"name\":\"牛肉面\",\"category\":\"面食\",\"price\":18,\"cost\":6,\"note\":\"招牌必点\"},"
            + "{\"id\":\"p2\",\"name\":\"酸梅汤\",\"category\":\"饮品\",\"price\":5,\"onShelf\":false},"
            + "{\"id\":\"p3\",\"name\":\"卤蛋\",\"category\":\"面食\",\"price\":2.5}],"
            + "\"categories\":[{\"id\":\"c1\",\"name\":\"面食\"},{\"id\":\"c2\",\"name\":\"饮品\"},{\"id\":\"c3\",\"name\":\"小吃\"}]}}";

    private ShopMenuActivity a;

    private ShopMenuActivity open(String seed) throws Exception {
        serve(seed);
        a = Robolectric.buildActivity(ShopMenuActivity.class, new Intent()).setup().get();
        waitFor("menu", () -> !a.loadingProducts);
        return a;
    }

    private RecyclerView list() {
        // The list is measured and laid out at a fixed 1080 by 4000 so the RecyclerView binds its
        // rows; without a layout pass it has no child views to read.
        RecyclerView list = a.findViewById(R.id.menu_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private JsonArray products() {
        return server.data().getAsJsonObject("merchant").getAsJsonObject("menu").getAsJsonArray("list");
    }

    private JsonObject product(String name) {
        // A linear scan by name that returns null once the name is gone, which the delete check
        // relies on.
        for (JsonElement e : products()) if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        return null;
    }

    private void reloaded() throws InterruptedException {
        waitFor("reload", () -> !a.loadingProducts);
    }

    @Test
    public void menuShowsByCategoryAndAProductGoesOnAndOffSale() throws Exception {
        open(MENU + "}");
        // Each tab shows a count after the category name, except an empty category, which shows
        // none.
        assertEquals("全部 3\n面食 2\n饮品 1\n小吃\n", texts(a.tabsLayout));
        String rows = texts(list());
        // A row shows price, cost and note; 18 prints without decimals, while 2.5 prints as ¥2.50.
        assertTrue(rows, rows.contains("牛肉面\n在售\n招牌必点\n¥18\n成本 ¥6\n面食\n删除"));
        assertTrue(rows, rows.contains("酸梅汤\n已下架") && rows.contains("¥2.50"));

        // Selecting a tab filters the rows to that category; 小吃 holds nothing, so the empty view
        // shows.
        click(a.tabsLayout, "饮品 1");
        assertEquals("饮品", a.selectedCategory);
        assertEquals(1, list().getChildCount());
        click(a.tabsLayout, "小吃");
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());

        click(a.tabsLayout, "饮品 1");
        Switch sw = list().getChildAt(0).findViewById(R.id.menu_item_switch);
        // Checking the switch disables it until the request completes, after which the stored
        // product has onShelf true.
        sw.setChecked(true);
        assertFalse(sw.isEnabled());
        waitFor("on sale", () -> "已上架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(product("酸梅汤").get("onShelf").getAsBoolean());
        assertEquals("酸梅汤", product("酸梅汤").get("name").getAsString());
        assertTrue(sw.isEnabled());

        // a refused change puts the switch back
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        // The next change is answered with a 409, so the screen must show its msg and put the
        // switch back.
        serve("{\"_errors\":{\"PUT /api/merchant/menu/p2\":{\"status\":409,\"code\":\"E\",\"msg\":\"商品已被删除\"}}}");
        sw.setChecked(false);
        waitFor("refused", () -> "商品已被删除".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // the switch shows the unchanged state again, without sending the reverse change
        Switch again = list().getChildAt(0).findViewById(R.id.menu_item_switch);
        assertTrue(again.isChecked());
        assertTrue(again.isEnabled());
        // Exactly one toast is added, so putting the switch back did not send a second change.
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void productIsAddedWithPhotoThenEditedThenDeleted() throws Exception {
        open(MENU + "}");
        a.findViewById(R.id.menu_add).performClick();
        View sheet = sheetView();
        assertTrue(sheetText().contains("新增商品"));
        ((EditText) sheet.findViewById(R.id.product_name)).setText("凉面");
        EditText price = sheet.findViewById(R.id.product_price);
        EditText cost = sheet.findViewById(R.id.product_cost);
        // The price must lie between 0.01 and 9999, so 0 is refused. A cost of abc is refused
        // next, while an empty cost passes.
        price.setText("0");
        click(sheet, "保存");
        assertEquals("价格需在 0.01-9999 元之间", ShadowToast.getTextOfLatestToast());
        price.setText("12.345");
        cost.setText("abc");
        click(sheet, "保存");
        assertEquals("请填写有效的食材成本", ShadowToast.getTextOfLatestToast());
        cost.setText("");
        // pickImage answers the gallery request, and the button text changes once the image is
        // taken in.
        sheet.findViewById(R.id.product_pick_image).performClick();
        pickImage(a);
        waitFor("image", () -> "更换图片".contentEquals(a.pickImageButton.getText()));
        click(sheet, "保存");
        waitFor("added", () -> "已添加".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject added = product("凉面");
        // 12.345 is stored rounded to 12.35. With the 全部 tab selected, the product lands in 面食,
        // and its image is stored under /uploads/.
        assertEquals(12.35, added.get("price").getAsDouble(), 0.001);
        assertEquals("面食", added.get("category").getAsString());
        assertTrue(added.get("image").getAsString().startsWith("/uploads/"));
        reloaded();
        assertEquals(4, a.products.size());

        // edit: only what the form holds changes
        list().getChildAt(0).performClick();
        sheet = sheetView();
        assertEquals("牛肉面", ((EditText) sheet.findViewById(R.id.product_name)).getText().toString());
        ((EditText) sheet.findViewById(R.id.product_price)).setText("20");
        click(sheet, "保存");
        waitFor("edited", () -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Only the price changes; the note the form left alone is kept.
        assertEquals(20, product("牛肉面").get("price").getAsDouble(), 0.001);
        assertEquals("招牌必点", product("牛肉面").get("note").getAsString());
        reloaded();

        // Tapping the row's badge opens a delete confirmation that names the product.
        list().getChildAt(0).findViewById(R.id.menu_item_badge).performClick();
        assertTrue(sheetText(), sheetText().contains("牛肉面 删除后商品海报不再显示，且不可恢复"));
        click(sheetView(), "删除");
        waitFor("deleted", () -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, product("牛肉面"));
    }

    @Test
    public void categoriesAreAddedRenamedAndOnlyEmptyOnesDeleted() throws Exception {
        open(MENU + "}");
        a.findViewById(R.id.menu_categories).performClick();
        View sheet = sheetView();
        // Each category line shows its product count, followed by rename and delete actions.
        assertTrue(sheetText(), sheetText().contains("面食（2）\n改名\n删除\n饮品（1）"));
        field(sheet, 0).setText("凉菜");
        click(sheet, "添加");
        waitFor("added", () -> "已添加".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray cats = server.data().getAsJsonObject("merchant").getAsJsonObject("menu").getAsJsonArray("categories");
        // The new category is appended after the three seeded ones.
        assertEquals("凉菜", cats.get(3).getAsJsonObject().get("name").getAsString());
        reloaded();

        // a category that still holds products is not deleted
        a.findViewById(R.id.menu_categories).performClick();
        // The second delete belongs to 饮品, which still holds one product. Confirming only repeats
        // that message as a toast, and after settle the server still has four categories.
        find(sheetView(), "删除").get(1).performClick();
        assertTrue(sheetText().contains("该分类下还有 1 个商品，请先移走商品再删除"));
        click(sheetView(), "删除");
        assertEquals("该分类下还有 1 个商品，请先移走商品再删除", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(4, server.data().getAsJsonObject("merchant").getAsJsonObject("menu").getAsJsonArray("categories").size());

        a.findViewById(R.id.menu_categories).performClick();
        // a category that holds products keeps them under its new name
        find(sheetView(), "改名").get(1).performClick();
        ((EditText) sheetView().findViewById(R.id.searchEdit)).setText("冷饮");
        sheetView().findViewById(R.id.modalConfirm).performClick();
        waitFor("renamed", () -> "已改名".equals(ShadowToast.getTextOfLatestToast()));
        cats = server.data().getAsJsonObject("merchant").getAsJsonObject("menu").getAsJsonArray("categories");
        // The renamed category keeps index 1 and its product, as the tab confirms.
        assertEquals("冷饮", cats.get(1).getAsJsonObject().get("name").getAsString());
        waitFor("renamed tab", () -> texts(a.tabsLayout).contains("冷饮 1"));

        a.findViewById(R.id.menu_categories).performClick();
        assertTrue(sheetText(), sheetText().contains("冷饮（1）"));
        // The third delete belongs to 小吃, which is empty, so it goes through and the four
        // categories become three.
        find(sheetView(), "删除").get(2).performClick();
        assertTrue(sheetText().contains("删除后不可恢复"));
        click(sheetView(), "删除");
        waitFor("deleted", () -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.data().getAsJsonObject("merchant").getAsJsonObject("menu").getAsJsonArray("categories").size());
    }

    @Test
    public void posterOfOnShelfProductsIsSavedToTheAlbum() throws Exception {
        open(MENU + "}");
        a.findViewById(R.id.menu_poster).performClick();
        waitFor("poster sheet", () -> sheetText().contains("保存到相册"));
        // While the poster sheet is open, the button keeps its label.
        assertEquals("生成海报", ((android.widget.TextView) a.findViewById(R.id.menu_poster)).getText().toString());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Output streams are registered for media store ids 1 to 3, all writing into the same
        // buffer, so the insert the screen makes finds a stream to write to.
        for (int id = 1; id <= 3; id++) {
            shadowOf(a.getContentResolver()).registerOutputStream(
                    android.net.Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), png);
        }
        android.widget.TextView save = find(sheetView(), "保存到相册").get(0);
        save.performClick();
        // The save button is enabled again once the write finishes.
        waitFor("saved", () -> save.isEnabled());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        ContentValues row = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The insert goes to a folder under Pictures with image/png as its mime type, and some
        // bytes reached the buffer.
        assertEquals("Pictures/帮小满", row.getAsString("relative_path"));
        assertEquals("image/png", row.getAsString("mime_type"));
        assertTrue(png.size() > 0);

        // with nothing on sale there is no poster
        for (JsonObject p : a.products) p.addProperty("onShelf", false);
        // Only the in-memory list was changed. With no product on shelf, the poster is refused
        // with a toast.
        a.findViewById(R.id.menu_poster).performClick();
        assertEquals("暂无在架商品，先上架商品再生成海报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastedMenuTextIsRecognizedAndAdded() throws Exception {
        open(MENU + "}");
        // The 小吃 tab is selected so that recognized products go into that category.
        click(a.tabsLayout, "小吃");
        a.findViewById(R.id.menu_ai_fill).performClick();
        View sheet = sheetView();
        EditText text = sheet.findViewById(R.id.ai_fill_text);
        text.setText("今天的菜单");
        sheet.findViewById(R.id.ai_fill_ok).performClick();
        // Text with no name-then-price line is refused.
        assertEquals("没有识别到「名称 价格」格式的商品，例如：宫保鸡丁 28", ShadowToast.getTextOfLatestToast());

        // The numbering 1. is dropped, and a full-width colon and the ￥ and 元 around the price are
        // accepted. The trailing 随便看看 has no price and is ignored, which leaves two products.
        text.setText("1. 宫保鸡丁 28\n鱼香肉丝：￥26.5元；随便看看");
        sheet.findViewById(R.id.ai_fill_ok).performClick();
        waitFor("filled", () -> "已录入 2 个商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(28, product("宫保鸡丁").get("price").getAsDouble(), 0.001);
        assertEquals("小吃", product("鱼香肉丝").get("category").getAsString());
        assertEquals(26.5, product("鱼香肉丝").get("price").getAsDouble(), 0.001);
        // Three seeded products plus two recognized ones make five.
        assertEquals(5, products().size());
    }
}
