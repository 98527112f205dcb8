/*
 * Takes order 7 through the worker's proof steps, for delivery orders and for plain completion.
 * submit taps the bottom bar's completion action again and again, and each tap moves to the next
 * missing step: a pickup code, a photo, a delivery code, or the six-digit completion code. Photos
 * go through the gallery helper, and each check waits on the recorded request or on order fields
 * refreshed on the screen. The last test seeds a server error so that a wrong code can be checked.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** W12 pickup and delivery proof, W13 submitting completion with photos and the six-digit code. */
@RunWith(RobolectricTestRunner.class)
public class DetailProofTest extends DetailTestBase {

    /**
     * Publisher u1 and accepter w1; every test here signs in as the accepter w1.
     */
    private static final String WORKER = "\"publisher\":{\"openid\":\"u1\"},\"accepter\":{\"openid\":\"w1\"}";

    /**
     * The bottom bar is looked up by its id and its completion action is tapped.
     */
    private static void submit(DetailActivity a) {
        click(a.findViewById(com.zennerix.app.R.id.detail_bottom_bar), "提交完工");
    }

    @Test
    public void deliveryGoesThroughPickupCodePhotosStartAndDeliveryCode() throws Exception {
        // Pickup-and-delivery mode that requires both the pickup code and the delivery code.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"proofMode\":\"pickup_deliver\",\"reward\":20,"
                + "\"pickupCodeRequired\":true,\"deliverCodeRequired\":true," + WORKER + "}");

        submit(a);
        assertTrue(dialogText().contains("取件码核验"));
        // Fills the six one-digit boxes of the code dialog.
        typeCode("246810");
        clickInDialog("验证取件码");
        assertEquals("246810", posted("/orders/7/pickup-code").get("code").getAsString());
        awaitToast("取件码已验证");

        // the proof card's 开始配送 asks for the pickup photo first and starts nothing
        await(() -> a.order.pickupCodeVerified);
        click(a.sectionContainer, "开始配送");
        assertEquals("请先上传至少 1 张取件留证照片，再开始配送", toast());
        assertTrue(dialogText().contains("上传取件照片"));
        assertTrue(find("/start-delivery") == null);
        // a camera shot that is cancelled uploads nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pick("拍照");
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled result with no data; settle then gives any upload time to happen before the
        // toast is checked again.
        shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("请先上传至少 1 张取件留证照片，再开始配送", toast());
        click(a.sectionContainer, "开始配送");
        pick("从相册选择");
        answerGallery(a);
        JsonObject photos = posted("/orders/7/pickup-photos");
        // The uploaded photo's URL is what the pickup-photo request sends.
        assertTrue(photos.getAsJsonArray("photos").get(0).getAsString().contains("/uploads/"));
        awaitToast("取件照片已上传");

        await(() -> a.order.pickupPhotos != null);
        click(a.sectionContainer, "开始配送");
        posted("/orders/7/start-delivery");
        awaitToast("已开始配送");

        // After delivery starts, completion first asks for a delivery photo.
        submit(a);
        assertTrue(toast().contains("请先上传至少 1 张送达留证照片"));
        pick("从相册选择");
        answerGallery(a);
        posted("/orders/7/deliver-photos");
        await(() -> a.order.deliverPhotos != null);
        submit(a);
        assertTrue(dialogText().contains("送件码核验"));
        typeCode("135790");
        clickInDialog("验证送件码");
        assertEquals("135790", posted("/orders/7/deliver-code").get("code").getAsString());
        await(() -> dialogText().contains("确认提交"));
        clickInDialog("确认提交");
        posted("/orders/7/done");
        awaitToast("已提交，等待对方确认");

        a.finish();
        String s = screen(openAgain("w1"));
        // The departure time between the brackets is not checked, only the text around it.
        assertTrue(s, s.contains("取件码：已核验\n取件照片：1 张\n配送状态：配送中（") && s.contains(" 出发）\n送达照片：1 张\n送件码：已核验"));
    }

    @Test
    public void startingDeliveryWithoutTheCheckedPickupCodeAsksForIt() throws Exception {
        // A pickup photo is already seeded but no code is verified; the code is required on the
        // server only after the screen has loaded.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"proofMode\":\"pickup_deliver\","
                + "\"pickupPhotos\":[\"http://x/p.jpg\"]," + WORKER + "}");
        serverSets("{\"pickupCodeRequired\":true}");
        submit(a);
        await(() -> dialogText().contains("取件码核验") && dialogText().contains("验证并开始配送"));
    }

    @Test
    public void completionNeedsAPhotoThenTheCodeAndSubmits() throws Exception {
        // No proofMode is seeded, so completion needs only completion photos and the code.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":60," + WORKER + "}");
        submit(a);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请先上传至少 1 张完工照片"));
        pick("从相册选择");
        answerGallery(a);
        assertTrue(posted("/orders/7/done-photos").getAsJsonArray("photos").get(0).getAsString().contains("/uploads/"));
        awaitToast("完成照片已上传");

        await(() -> a.order.donePhotos != null);
        submit(a);
        // An empty part matches any text, so this clicks the button itself; with empty boxes the
        // dialog asks for all six digits.
        click(dialog().findViewById(com.zennerix.app.R.id.btn_complete_code), "");
        assertTrue(dialogText().contains("请输入完整的 6 位完成码"));
        typeCode("123456");
        click(dialog().findViewById(com.zennerix.app.R.id.btn_complete_code), "");
        assertEquals("123456", posted("/orders/7/done-code").get("code").getAsString());
        posted("/orders/7/done");
        awaitToast("已提交，等待对方确认");

        a.finish();
        DetailActivity w = openAgain("w1");
        assertTrue(screen(w).contains("待你确认完成") && screen(w).contains("完工照片：1 张"));
        // After submitting, the worker's bottom bar offers only platform intervention.
        assertEquals("申请平台介入\n", text(w.bottomBar));
    }

    @Test
    public void unpaidGoodsBlockCompletionAndAWrongCodeClearsTheBoxes() throws Exception {
        // The extra seed makes POST /api/orders/7/done answer 400 with the code NEED_CODE and a
        // wrong-code message.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"donePhotos\":[\"http://x/d.jpg\"],"
                + "\"materials\":[{\"id\":\"m1\",\"name\":\"水管\",\"price\":30,\"status\":\"pending\"}]," + WORKER + "}",
                ",\"_errors\":{\"POST /api/orders/7/done\":{\"status\":400,\"code\":\"NEED_CODE\",\"msg\":\"完成码错误\"}}");
        submit(a);
        // An unpaid material blocks completion before any dialog opens.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("还有商品/物料款待用户确认支付"));

        // Emptying the materials and reloading lets the next submit go on.
        serverSets("{\"materials\":[]}");
        a.reloadOrder("7");
        await(() -> a.order.materials.isEmpty());
        submit(a);
        typeCode("123456");
        click(dialog().findViewById(com.zennerix.app.R.id.btn_complete_code), "");
        await(() -> dialogText().contains("完成码错误"));
        assertTrue(dialogText().contains("验证完成码"));
        int id = a.getResources().getIdentifier("et_code_0", "id", "com.zennerix.app");
        // After the error, the dialog stays on code verification and the first box is empty again.
        assertEquals("", ((android.widget.EditText) dialog().findViewById(id)).getText().toString());
    }
}
