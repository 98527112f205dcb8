package com.zennerix.app.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C22: the coupon centre lists claimable and own platform coupons; 「领取」 claims one. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest extends UserScreenTestBase {

    @Test
    public void listsCouponsAndClaimsOne() throws Exception {
        String c1 = "{\"id\":\"c1\",\"name\":\"新人券\",\"amount\":5,\"minSpend\":30,\"validTo\":\"2026-12-31T23:59:59\"}";
        String c2 = "{\"id\":\"c2\",\"name\":\"夜宵券\",\"amount\":3.5}";
        serve("{\"coupons\":{\"available\":[" + c1 + "," + c2 + "],\"list\":[" + c1 + "," + c2 + "]},"
                + "\"me\":{\"coupons\":[{\"id\":\"m1\",\"title\":\"满减券\",\"amount\":10,\"minSpend\":50}]},"
                + "\"_errors\":{\"POST /api/coupons/c2/claim\":{\"status\":409,\"code\":\"SOLD_OUT\",\"msg\":\"券已领完\"}}}");
        CouponsActivity a = open(CouponsActivity.class, new Intent());
        awaitText(a, "满减券");
        awaitText(a, "新人券");
        String s = screen(a);
        assertTrue(s, s.contains("¥5\n新人券\n满 ¥30 可用\n有效期至 2026-12-31"));
        assertTrue(s, s.contains("¥3.50\n夜宵券\n无门槛"));
        assertTrue(s, s.contains("¥10\n满减券\n满 ¥50 可用\n已领取"));

        click(a, "领取");
        awaitToast("领取成功，已放入我的优惠券");
        assertNotNull(action("/api/coupons/c1/claim"));

        // a refused claim says why and gives the button back
        settle();
        android.widget.TextView second = findClaim(a, 1);
        second.performClick();
        assertFalse(second.isEnabled());
        awaitToast("券已领完");
        assertTrue(second.isEnabled());
        assertEquals("/api/coupons/c1/claim", server.actions().get(server.actions().size() - 1).get("path").getAsString());
    }

    private static android.widget.TextView findClaim(CouponsActivity a, int row) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.zennerix.app.R.id.coupons_list);
        screen(a);
        return list.getChildAt(row).findViewById(com.zennerix.app.R.id.coupon_primary);
    }
}
