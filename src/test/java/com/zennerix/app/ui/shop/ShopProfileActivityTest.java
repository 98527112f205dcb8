/*
 * Robolectric tests for the store profile editor against a seeded fake server. open() seeds the
 * merchant data and waits for the activity's loaded flag. The tests then fill the inputs, press
 * save and read what the server stored through savedProfile(). They cover the input checks and
 * normalising on save, the first-setup path that uploads a pickup photo and goes on to
 * ShopHomeActivity, and picking the address from nearby places with a discard prompt on back.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M8: the store profile (name, address with map pick, phone, hours, pickup photo). */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileActivityTest extends ShopJobBase {

    private ShopProfileActivity open(String seed) throws Exception {
        serve(seed);
        ShopProfileActivity a = Robolectric.buildActivity(ShopProfileActivity.class, new Intent()).setup().get();
        // Inputs are filled only once loaded is set, so the checks below see the seeded values.
        waitFor("profile loaded", () -> a.loaded);
        return a;
    }

    private JsonObject savedProfile() {
        return server.data().getAsJsonObject("merchant").getAsJsonObject("store").getAsJsonObject("profile");
    }

    @Test
    public void editedProfileIsCheckedNormalizedAndSaved() throws Exception {
        ShopProfileActivity a = open("{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"address\":\"人民路 8 号一楼\","
                + "\"phone\":\"13900000000\",\"openTime\":\"09:00\",\"closeTime\":\"21:00\"}}}}");
        assertEquals("老王面馆", a.nameInput.getText().toString());
        assertEquals("21:00", a.closeTimeInput.getText().toString());

        // A five-digit number is refused as a phone.
        a.phoneInput.setText("12345");
        a.saveButton.performClick();
        assertEquals("请填写有效的联系电话", ShadowToast.getTextOfLatestToast());
        // A landline with area code and hyphen is accepted.
        a.phoneInput.setText("0571-88886666");
        a.openTimeInput.setText("25:00");
        a.saveButton.performClick();
        assertEquals("营业时间请按 HH:mm 填写，例如 17:00", ShadowToast.getTextOfLatestToast());
        // openTime is still 25:00 here, yet the address message wins, so the address is checked
        // before the hours; 人民路 has fewer than five characters.
        a.addressInput.setText("人民路");
        a.saveButton.performClick();
        assertEquals("请填写完整取货地址（至少 5 个字）", ShadowToast.getTextOfLatestToast());

        a.addressInput.setText("人民路 10 号二楼");
        // A full-width colon and a one-digit hour are accepted and normalised, stored as 09:30.
        a.openTimeInput.setText("9：30");
        a.saveButton.performClick();
        // The button shows a saving label while the request is in flight; the screen finishes on
        // success.
        assertEquals("保存中…", a.saveButton.getText().toString());
        waitFor("saved", a::isFinishing);
        assertEquals("门店档案已保存", ShadowToast.getTextOfLatestToast());
        JsonObject p = savedProfile();
        assertEquals("人民路 10 号二楼", p.get("address").getAsString());
        assertEquals("0571-88886666", p.get("phone").getAsString());
        assertEquals("09:30", p.get("openTime").getAsString());
        // not a first setup: no workbench opened
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstSetupWithPickupPhotoOpensTheWorkbench() throws Exception {
        // needSetup marks a first setup with no profile seeded, so the hours start blank and the
        // first save below is refused for them.
        ShopProfileActivity a = open("{\"merchant\":{\"store\":{\"needSetup\":true}}}");
        assertTrue(a.firstSetup);
        a.photoButton.performClick();
        // The picked image is uploaded and its server path kept in pickupPhoto.
        pickImage(a);
        waitFor("photo uploaded", () -> a.photoChanged);
        assertTrue(a.pickupPhoto, a.pickupPhoto.startsWith("/uploads/"));
        assertEquals("更换取货照片", a.photoButton.getText().toString());

        a.nameInput.setText("小满花店");
        a.addressInput.setText("幸福路 66 号门面");
        a.phoneInput.setText("13900000000");
        a.saveButton.performClick();
        assertEquals("营业时间请按 HH:mm 填写，例如 17:00", ShadowToast.getTextOfLatestToast());
        a.openTimeInput.setText("8:00");
        a.closeTimeInput.setText("22:00");
        a.saveButton.performClick();
        waitFor("saved", a::isFinishing);
        // The uploaded path is saved with the profile.
        assertEquals(a.pickupPhoto, savedProfile().get("pickupPhoto").getAsString());
        assertEquals("22:00", savedProfile().get("closeTime").getAsString());
        // Finishing a first setup goes on to the home screen, unlike the plain edit above.
        assertEquals(ShopHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapPickFillsTheAddressAndLeavingAsksToDropTheChange() throws Exception {
        // Location permission plus a last known GPS fix give the map pick a position to search
        // around.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Nearby places seed; the second entry has an empty name.
        ShopProfileActivity a = open("{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"address\":\"人民路 8 号一楼\"}}},"
                + "\"geo\":{\"nearby\":[{\"name\":\"幸福小区 3 栋\",\"dist\":120},{\"name\":\"\"},{\"name\":\"阳光广场\"}]}}");

        a.mapButton.performClick();
        waitFor("places sheet", () -> sheetText().contains("选择门店所在地点"));
        String sheet = sheetText();
        // The nameless place is left out, and only a place with dist gets a distance line, 120
        // becoming 约 120 米.
        assertTrue(sheet, sheet.contains("幸福小区 3 栋\n约 120 米\n阳光广场\n"));
        // The map button is back to its idle label once the sheet shows.
        assertEquals("地图选点", a.mapButton.getText().toString());
        click(sheetView(), "幸福小区 3 栋\n约 120 米");
        assertEquals("幸福小区 3 栋", a.addressInput.getText().toString());
        // Choosing a place fills the address and marks the form as changed.
        assertTrue(a.dirty);

        // With unsaved changes back does not finish but asks first; choosing 放弃 drops the change
        // and finishes.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(sheetText(), sheetText().contains("门店档案还没有保存，返回后修改将丢失"));
        click(sheetView(), "放弃");
        assertTrue(a.isFinishing());
    }
}
