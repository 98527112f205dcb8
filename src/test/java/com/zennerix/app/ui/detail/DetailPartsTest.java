/*
 * Covers the worker's parts charge and the user's payment for goods on order 7. The worker picks a
 * part from a catalogue seeded next to the order, must upload a photo, and must price the part
 * within 20 % of its market price. The user can only confirm paying the worker offline, and each
 * test reopens the screen to read the stored result.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W17 parts and materials: catalogue pick within ±20 %, photo, submit; the user confirms offline payment. */
@RunWith(RobolectricTestRunner.class)
public class DetailPartsTest extends DetailTestBase {

    /**
     * The publisher's nick is seeded because the offline payment sends it as its remark.
     */
    private static final String PARTIES = "\"publisher\":{\"openid\":\"u1\",\"nick\":\"小李\"},\"accepter\":{\"openid\":\"w1\"}";

    @Test
    public void workerPicksACataloguePartUploadsItsPhotoAndSubmitsAPriceInRange() throws Exception {
        // The third argument adds a parts catalogue to the seed; group p1 applies to cat2 "11",
        // which matches the order's cat2Id.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":80,\"cat1Id\":1,\"cat2Id\":11," + PARTIES + "}",
                ",\"parts\":[{\"id\":\"p1\",\"name\":\"水龙头\",\"cat2\":[\"11\"],\"parts\":["
                        + "{\"id\":\"a\",\"name\":\"陶瓷阀芯\",\"spec\":\"1/2\",\"market\":20},{\"id\":\"b\",\"name\":\"生料带\",\"market\":2,\"consumable\":true}]}]");
        // The cache is static, so clearing it makes this dialog load the catalogue from the server
        // and lets the next check see the key freshly stored.
        DetailActivity.partsCache.clear();
        action(a, "更多");
        pick("配件费用");
        await(() -> dialogText().contains("陶瓷阀芯（1/2）"));
        // The part marked consumable is not offered.
        assertFalse(dialogText().contains("生料带"));
        assertTrue(DetailActivity.partsCache.containsKey(DetailActivity.buildCacheKey(1, 11, null)));
        pick("陶瓷阀芯（1/2）");
        clickInDialog("提交配件费用");
        // Submitting without a photo is refused first.
        assertEquals("请先上传配件实物照片", toast());

        // Keeps the parts dialog, because the photo pickers become the latest dialog.
        android.app.Dialog parts = dialog();
        pick("上传配件实物照片");
        pick("从相册选择");
        answerGallery(a);
        await(() -> a.coverUrl != null);
        parts.show(); // back to the parts dialog, under the photo picker

        fill("价格", "30");
        clickInDialog("提交配件费用");
        // A market price of 20 with ±20 % allows 16 to 24, so 30 is refused.
        assertEquals("该配件报价须在 ¥16 ~ ¥24 之间（市场价 ±20%）", toast());
        fill("价格", "22");
        clickInDialog("提交配件费用");
        assertTrue(dialogText().contains("市场价参考：¥20"));
        confirm();
        JsonObject b = added("materials", 0);
        assertEquals("陶瓷阀芯（1/2）", b.get("name").getAsString());
        assertEquals(22.0, b.get("price").getAsDouble(), 0.001);
        // The stored photo is the URL the screen received from the upload.
        assertEquals(a.coverUrl, b.get("photo").getAsString());
        awaitToast("已提交");

        a.finish();
        DetailActivity w = openAgain("w1");
        assertTrue(screen(w).contains("陶瓷阀芯（1/2）：¥22（待确认付款）\n凭证：1 张"));
        click(w.sectionContainer, "撤回「陶瓷阀芯（1/2）」");
        confirm();
        awaitToast("已撤回");
        await(() -> screen(w).contains("陶瓷阀芯（1/2）：¥22（已撤回）\n凭证：1 张"));
        // A withdrawn part keeps its line and photo count but loses its withdraw button.
        assertTrue(findText(w.sectionContainer, "撤回「陶瓷阀芯（1/2）」") == null);
    }

    @Test
    public void userConfirmsAnOfflinePaymentButCannotPayOnline() throws Exception {
        // One pending material of 30 for the user to settle.
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":80," + PARTIES + ","
                + "\"materials\":[{\"id\":\"m1\",\"name\":\"水管\",\"price\":30,\"place\":\"五金店\",\"status\":\"pending\"}]}");
        assertTrue(screen(a).contains("¥30 · 五金店（待确认付款）"));
        click(a.sectionContainer, "付款「水管」");
        // Online payment only shows a notice and sends no payment request.
        clickInDialog("在线支付");
        assertTrue(dialogText().contains("暂不能在线支付"));
        assertTrue(find("/pay") == null);

        click(a.sectionContainer, "付款「水管」");
        clickInDialog("已线下付给师傅");
        assertTrue(dialogText().contains("确认已付商品款"));
        confirm();
        JsonObject b = posted("/orders/7/materials/m1/pay");
        assertEquals("offline", b.get("method").getAsString());
        // The remark carries the publisher's nick from PARTIES.
        assertEquals("小李", b.get("remark").getAsString());
        awaitToast("已确认付给师傅");
        a.finish();
        assertTrue(screen(openAgain("u1")).contains("水管：¥30 · 五金店（已线下付清）"));
    }
}
