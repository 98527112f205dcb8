/*
 * Checks the coupon centre against a server that offers two claimable coupons and holds one coupon
 * the signed-in user already owns; the claim of c1 is seeded to fail as sold out. The test reads
 * the rendered rows, then presses each row's primary button through findClaim. A refused claim
 * must restore the button, and a successful one must reload the list.
 */
package com.zennerix.app.ui.coupon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C22: the coupon centre lists claimable and own platform coupons; 「领取」 claims one. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest extends CommonScreenTestBase {

    @Test
    public void listsCouponsAndClaimsOne() throws Exception {
        // c1 has a spend threshold and an expiry, while c2 has neither, so c2 shows no threshold
        // and no expiry line.
        String c1 = "{\"id\":\"c1\",\"name\":\"新人券\",\"amount\":5,\"minSpend\":30,\"validTo\":\"2026-12-31T23:59:59\"}";
        String c2 = "{\"id\":\"c2\",\"name\":\"夜宵券\",\"amount\":3.5}";
        // The owned coupon sits inside the user entry, while the claimable ones sit under
        // coupons.available.
        serve("{\"coupons\":{\"available\":[" + c1 + "," + c2 + "]},"
                + users("\"coupons\":[{\"id\":\"m1\",\"title\":\"满减券\",\"amount\":10,\"minSpend\":50}]") + ","
                + "\"_errors\":{\"POST /api/coupons/c1/claim\":{\"status\":409,\"code\":\"SOLD_OUT\",\"msg\":\"券已领完\"}}}");
        signIn();
        CouponsActivity a = open(CouponsActivity.class, new Intent());
        awaitText(a, "满减券");
        awaitText(a, "新人券");
        String s = screen(a);
        // Whole amounts print without decimals (¥5, ¥10), while 3.5 prints as ¥3.50.
        assertTrue(s, s.contains("¥5\n新人券\n满 ¥30 可用\n有效期至 2026-12-31\n可领取\n领取"));
        assertTrue(s, s.contains("¥3.50\n夜宵券\n无门槛\n可领取\n领取"));
        assertTrue(s, s.contains("¥10\n满减券\n满 ¥50 可用\n已领取"));

        // a refused claim says why and gives the button back
        android.widget.TextView first = findClaim(a, 0);
        first.performClick();
        // The button is disabled while the claim is in flight.
        assertFalse(first.isEnabled());
        awaitToast("券已领完");
        // After the 409 answer, the button is enabled again.
        assertTrue(first.isEnabled());

        // Row 1 is c2, whose claim has no seeded error.
        findClaim(a, 1).performClick();
        awaitToast("领取成功，已放入我的优惠券");
        assertNotNull(action("/api/coupons/c2/claim"));
        // the list reloads with the claimed coupon among mine and no longer offered
        awaitText(a, "¥3.50\n夜宵券\n无门槛\n已领取");
        assertFalse(screen(a), screen(a).contains("夜宵券\n无门槛\n可领取"));
    }

    /**
     * screen(a) is called only for its effect, ahead of reading list children by position; its
     * text is discarded.
     */
    private static android.widget.TextView findClaim(CouponsActivity a, int row) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.zennerix.app.R.id.coupons_list);
        screen(a);
        return list.getChildAt(row).findViewById(com.zennerix.app.R.id.coupon_primary);
    }
}
