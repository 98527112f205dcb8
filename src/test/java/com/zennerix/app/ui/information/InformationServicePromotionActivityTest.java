/*
 * Checks the promoter side of the information service: split totals, the referral link and its
 * copy button, the bound-merchant list, and the commissions tab. The activity loads the overview
 * and the merchant list into listView. The commissions tab loads its own list into the same view.
 * Amounts arrive in cents and are shown in yuan with two decimals.
 */
package com.zennerix.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.zennerix.app.ui.shop.ShopScreenBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M41 (promoter side): referral link, split totals, bound merchants and commissions. */
@RunWith(RobolectricTestRunner.class)
public class InformationServicePromotionActivityTest extends ShopScreenBase {

    @Test
    public void referralLinkTotalsMerchantsAndCommissionsShow() throws Exception {
        // An expiry ten days ahead keeps s1's service current, which the merchant row shows as
        // bound.
        long later = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
        serve("{\"information-service\":{\"worker\":{"
                + "\"overview\":{\"stats\":{\"splitSuccessCents\":12345,\"splitPendingCents\":500,\"merchantCount\":2},"
                + "\"referralUrl\":\"/information-service/referral/abc123\"},"
                + "\"merchants\":[{\"id\":\"s1\",\"shopName\":\"老王面馆\",\"informationServiceExpiresAt\":" + later
                + ",\"commissionEligible\":true},{\"id\":\"s2\"}],"
                + "\"commissions\":[{\"id\":\"c1\",\"status\":\"success\",\"channel\":\"alipay\",\"amountCents\":900},"
                + "{\"id\":\"c2\",\"status\":\"success\",\"refundExcluded\":true,\"amountCents\":900}]}}}");
        InformationServicePromotionActivity act = Robolectric.buildActivity(InformationServicePromotionActivity.class,
                new Intent()).setup().get();
        waitFor("overview and merchants", () -> act.copyButton.isEnabled() && texts(act.listView).contains("老王面馆"));
        // Cents convert to yuan: 12345 becomes ¥123.45 and 500 becomes ¥5.00.
        assertEquals("¥123.45", act.successAmountText.getText().toString());
        assertEquals("¥5.00", act.pendingAmountText.getText().toString());
        assertEquals("2", act.merchantCountText.getText().toString());
        // The relative referralUrl is prefixed with the app's scheme to form the shown link.
        assertEquals("bxm://information-service/referral/abc123", act.linkText.getText().toString());
        String merchants = texts(act.listView);
        assertTrue(merchants, merchants.contains("老王面馆\n信息服务至 ") && merchants.contains("已绑定"));
        // s2 has only an id, so it shows a default name and the not-counted state.
        assertTrue(merchants, merchants.contains("新商家\n暂未开通或已到期 · 本期暂不计算佣金\n暂不计佣"));

        // Copying puts the full link on the clipboard and confirms with a toast.
        act.copyButton.performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bxm://information-service/referral/abc123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("推广链接已复制", ShadowToast.getTextOfLatestToast());

        act.commissionsTab.performClick();
        waitFor("commissions", () -> texts(act.listView).contains("信息服务推广佣金"));
        String commissions = texts(act.listView);
        // amountCents 900 shows as ¥9.00, and a missing time shows 时间待确认. A success record shows
        // as arrived, while refundExcluded turns the same success into not counted. c2 has no
        // channel field, yet it still gets a channel label.
        assertTrue(commissions, commissions.contains("信息服务推广佣金 ¥9.00\n支付宝 · 时间待确认\n佣金已到账"));
        assertTrue(commissions, commissions.contains("信息服务推广佣金 ¥9.00\n微信 · 时间待确认\n不计佣金"));
    }
}
