/*
 * Drives the store qualification screen through its status paths. A draft store is filled in and
 * submitted for audit. An approved store saves its basic fields directly, while locked
 * configuration goes through a change request with a reason. Pending and rejected stores are also
 * covered. open() seeds the store document, and reopen() builds a fresh activity and waits until
 * the name field is bound, so reopen() also serves to read back what a save persisted.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M9: store qualification: edit, licence images, submit for audit, request a change. */
@RunWith(RobolectricTestRunner.class)
public class ShopStoreActivityTest extends ShopJobBase {

    private ShopStoreActivity open(String store) throws Exception {
        // The change-requests array starts empty, so the change test can read the first request at
        // index 0.
        serve("{\"merchant\":{\"store\":{\"change-requests\":[],\"store\":" + store + "}}}");
        return reopen();
    }

    private ShopStoreActivity reopen() throws Exception {
        ShopStoreActivity a = Robolectric.buildActivity(ShopStoreActivity.class, new Intent()).setup().get();
        // The name input holding the seeded name shows that the answer to the store request has
        // been bound into the form.
        waitFor("store bound", () -> "老王面馆".contentEquals(a.nameInput.getText()));
        return a;
    }

    /** The store that the screen reads (GET /merchant/store answers it as "store") and a PUT saves into. */
    private JsonObject storeDoc() {
        // data walks the server's data one key at a time, so this reads merchant, then store, then
        // store.
        return data("merchant", "store", "store").getAsJsonObject();
    }

    @Test
    public void draftIsFilledWithTiersAndLicenceThenSubmittedForAudit() throws Exception {
        ShopStoreActivity a = open("{\"status\":\"draft\",\"name\":\"老王面馆\",\"supportDelivery\":true}");
        assertEquals("提交审核", a.saveButton.getText().toString());
        assertEquals(View.VISIBLE, a.draftButton.getVisibility());
        // Turning delivery off hides the tiers section. It is turned back on before a tier row is
        // added, so the saved store carries exactly one tier.
        a.deliverySwitch.setChecked(false);
        assertEquals(View.GONE, a.tiersSection.getVisibility());
        a.deliverySwitch.setChecked(true);
        a.addRowButton.performClick();
        a.rows.get(0).first.setText("3");
        a.rows.get(0).second.setText("5");
        a.contactPhoneInput.setText("13900000000");

        a.businessLicenseButton.performClick();
        // The licence button records which upload the picked image belongs to.
        assertEquals("business", a.uploadTarget);
        pickImage(a);
        waitFor("licence uploaded", () -> "证件已上传".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.businessLicenseUrl.contains("/uploads/"));
        assertEquals(View.VISIBLE, a.businessLicenseImage.getVisibility());
        // The key taken from the uploaded URL is what the save must store; it is checked after
        // submitting.
        String key = ShopStoreActivity.extractKey(a.businessLicenseUrl);

        a.saveButton.performClick();
        // Submitting a draft both saves the form and posts to the submit path, and ends with the
        // locked-for-audit alert.
        waitFor("audit alert", () -> sheetText().contains("资质与经营配置已锁定，平台审核通过后即可继续经营。"));
        assertNotNull("submitted for audit", lastAction("/api/merchant/store/submit"));
        assertEquals(key, storeDoc().get("businessLicenseKey").getAsString());

        // reopened, the form shows what was saved
        ShopStoreActivity b = reopen();
        assertEquals("13900000000", b.contactPhoneInput.getText().toString());
        assertEquals("3", b.rows.get(0).first.getText().toString());
        assertEquals("5", b.rows.get(0).second.getText().toString());
        // The licence URL read back equals the uploaded one, and its image is shown again.
        assertEquals(a.businessLicenseUrl, b.businessLicenseUrl);
        assertEquals(View.VISIBLE, b.businessLicenseImage.getVisibility());
    }

    @Test
    public void approvedStoreSavesBasicsDirectlyAndSendsConfigChangesWithAReason() throws Exception {
        ShopStoreActivity a = open("{\"status\":\"approved\",\"name\":\"老王面馆\",\"category\":\"面食\",\"lat\":30.1,\"lng\":120.2}");
        assertEquals("保存", a.saveButton.getText().toString());
        // On an approved store, category is locked while contact fields stay editable.
        assertFalse(a.categoryInput.isEnabled());
        assertTrue(a.contactNameInput.isEnabled());
        a.contactNameInput.setText("王师傅");
        a.saveButton.performClick();
        waitFor("saved", () -> "门店信息已保存".equals(ShadowToast.getTextOfLatestToast()));
        // reopen builds a second activity to read the saved contact name; a stays alive and is
        // used next for the change request.
        assertEquals("王师傅", reopen().contactNameInput.getText().toString());

        // The change button enters configuration editing: the save button becomes a change
        // request, the reason section appears and category becomes editable.
        a.changeButton.performClick();
        assertEquals("提交变更申请", a.saveButton.getText().toString());
        assertEquals(View.VISIBLE, a.reasonSection.getVisibility());
        assertTrue(a.categoryInput.isEnabled());
        a.categoryInput.setText("米粉");
        a.reasonInput.setText("改卖");
        a.saveButton.performClick();
        // A two-character reason is refused because the toast asks for at least 4 characters; the
        // next reason has 5.
        assertEquals("请填写变更原因（至少 4 个字）", ShadowToast.getTextOfLatestToast());
        a.reasonInput.setText("改卖米粉了");
        a.saveButton.performClick();
        waitFor("change alert", () -> sheetText().contains("平台审核通过后新配置自动生效"));
        JsonObject req = data("merchant", "store", "change-requests").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("改卖米粉了", req.get("reason").getAsString());
        JsonObject changes = req.getAsJsonObject("changes");
        assertEquals("米粉", changes.get("category").getAsString());
        // Only category was edited, so lat and lng must not appear in the request's changes even
        // though the store has them.
        assertFalse(changes.has("lat") || changes.has("lng"));
        // After the request is sent, the screen leaves configuration editing.
        assertFalse(a.editingConfig);
    }

    @Test
    public void storeUnderReviewOrBannedCannotBeSaved() throws Exception {
        ShopStoreActivity a = open("{\"status\":\"pending\",\"name\":\"老王面馆\"}");
        // A pending store hides save and disables the inputs.
        assertEquals("资料审核中，审核期间不可修改", a.statusText.getText().toString());
        assertEquals(View.GONE, a.saveButton.getVisibility());
        assertFalse(a.contactPhoneInput.isEnabled());

        // The store JSON is replaced in the activity and rebound without another request. The
        // rejected status then shows its reason and offers to submit again.
        a.store = com.google.gson.JsonParser.parseString("{\"status\":\"rejected\",\"rejectReason\":\"执照模糊\"}").getAsJsonObject();
        a.bindStore();
        assertEquals("审核未通过：执照模糊", a.statusText.getText().toString());
        assertEquals("提交审核", a.saveButton.getText().toString());
    }
}
