/*
 * Exercises the saved-address screen against a server seeded with one default address, a1, which
 * carries a region and coordinates. Tests open the activity, wait for its list row, and drive the
 * edit dialog by filling three EditTexts and pressing save. They check rejected input through the
 * dialog's messages and check what was stored in the server's me.addresses array. A pick extra
 * makes a row tap return that address as the activity result instead of editing it.
 */
package com.zennerix.app.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C23: saved addresses — list, add (with the form's rules), edit, delete, and pick for a caller. */
@RunWith(RobolectricTestRunner.class)
public class AddressesActivityTest extends UserScreenTestBase {

    /**
     * Holds one address whose region and lat/lng are not on the form, so later checks can show
     * those fields survive a save.
     */
    private static final String SEED = "{\"me\":{\"addresses\":[{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000001\","
            + "\"detail\":\"淮海北路88号幸福里3栋\",\"region\":\"淮安\",\"isDefault\":true,\"lat\":33.5,\"lng\":119.1}]}}";

    /**
     * Writes only name, phone and detail into the open dialog; region and coordinates are never
     * set here.
     */
    private static void fill(View dialog, String name, String phone, String detail) {
        ((EditText) dialog.findViewById(R.id.address_edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.address_edit_phone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.address_edit_detail)).setText(detail);
    }

    @Test
    public void addChecksTheFormThenSavesAndListsTheAddress() throws Exception {
        serve(SEED);
        AddressesActivity a = open(AddressesActivity.class, new Intent());
        awaitText(a, "张三  13800000001");
        assertTrue(screen(a).contains("淮海北路88号幸福里3栋"));

        a.findViewById(R.id.addresses_add).performClick();
        View d = dialogRoot();
        assertTrue(dialogText().contains("新增地址"));
        // Each row is a name, phone and detail plus the message that input must raise: an empty
        // name, a ten-digit phone, a detail under five characters, and a detail with no Chinese
        // text.
        String[][] bad = {
                {"", "13900000002", "人民路1号2栋", "请填写联系人姓名"},
                {"李四", "2390000000", "人民路1号2栋", "请填写正确的11位手机号"},
                {"李四", "13900000002", "人民路1", "详细地址至少5个字"},
                {"李四", "13900000002", "Road 12 No 3", "请填写中文详细地址（例如：淮海北路88号幸福里3栋）"}};
        // The same dialog serves every row, so each fill overwrites the previous bad values, and
        // the dialog must stay open after each refusal.
        for (String[] b : bad) {
            fill(d, b[0], b[1], b[2]);
            d.findViewById(R.id.address_edit_save).performClick();
            assertTrue(b[3], dialogText().contains(b[3]));
        }
        // settle lets any request already under way reach the server before counting. Still
        // finding one address shows that none of the bad forms was saved.
        settle();
        assertEquals(1, server.data().getAsJsonObject("me").getAsJsonArray("addresses").size());

        fill(d, "李四", "13900000002", "人民路1号2栋");
        d.findViewById(R.id.address_edit_save).performClick();
        awaitText(a, "李四  13900000002");
        assertEquals("已保存", toast());
        // The new address is appended as the second entry. Its region equals the seeded one even
        // though the form filled no region.
        JsonObject saved = server.data().getAsJsonObject("me").getAsJsonArray("addresses").get(1).getAsJsonObject();
        assertEquals("人民路1号2栋", saved.get("detail").getAsString());
        assertEquals("淮安", saved.get("region").getAsString());
    }

    @Test
    public void editKeepsTheCoordinatesAndDeleteRemovesAfterConfirm() throws Exception {
        serve(SEED);
        AddressesActivity a = open(AddressesActivity.class, new Intent());
        awaitText(a, "张三  13800000001");

        // Clicking the row's edit text opens the dialog prefilled from a1.
        click(a, "编辑");
        View d = dialogRoot();
        assertEquals("张三", ((EditText) d.findViewById(R.id.address_edit_name)).getText().toString());
        ((EditText) d.findViewById(R.id.address_edit_detail)).setText("淮海北路90号幸福里5栋");
        d.findViewById(R.id.address_edit_save).performClick();
        awaitText(a, "淮海北路90号幸福里5栋");
        // Looked up by id, the edited record still holds the seeded coordinates, although only the
        // detail changed.
        JsonObject edited = item("a1", "me", "addresses");
        assertEquals(33.5, edited.get("lat").getAsDouble(), 1e-9);
        assertEquals(119.1, edited.get("lng").getAsDouble(), 1e-9);

        click(a, "编辑");
        // Delete first shows a second dialog asking for confirmation; the address is removed only
        // after 确认 is clicked.
        click(dialogRoot(), "删除");
        assertTrue(dialogText().contains("删除该地址？"));
        click(dialogRoot(), "确认");
        awaitToast("已删除");
        assertNull(item("a1", "me", "addresses"));
        // Once the only address is gone, the empty-state view becomes visible.
        await("empty state", () -> a.findViewById(R.id.addresses_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickModeReturnsTheTappedAddress() throws Exception {
        serve(SEED);
        // The pick extra changes both the title and what a row tap does.
        AddressesActivity a = open(AddressesActivity.class, new Intent().putExtra("pick", true));
        awaitText(a, "选择地址");
        awaitText(a, "张三  13800000001");
        // The detail text has no listener of its own, so click() climbs to the row's listener.
        click(a, "淮海北路88号幸福里3栋");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("淮海北路88号幸福里3栋", r.getStringExtra("detail"));
        assertEquals(33.5, r.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(119.1, r.getDoubleExtra("lng", 0), 1e-9);
        // No edit dialog was opened on the way to returning the result.
        assertFalse(dialogText().contains("编辑地址"));
    }
}
