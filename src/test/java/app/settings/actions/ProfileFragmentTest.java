/*
 * Checks the profile tab. With a signed-in shop user it shows nickname, credit and verification,
 * wallet balance and order badges, and tapping the to-pay badge opens the orders screen on its
 * tab. Without a session it shows login prompts, and tapping the avatar opens the login sheet.
 * profileTab sets the start-up preferences and then clicks the profile tab.
 */
package app.settings.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C37 profile hub (MainActivity tab 3). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends ShellTestBase {

    private MainActivity profileTab() {
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tabProfile).performClick();
        return main;
    }

    /**
     * Returns an empty string when the badge is hidden, so a hidden badge and an absent count
     * compare the same.
     */
    private static String badge(ProfileFragment f, int id) {
        TextView t = f.ordersView.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void showsProfileWalletAndOrderBadgesThatOpenTheOrders() throws Exception {
        serve(("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\","
                + "\"nick\":\"王记小馆\",\"credit\":95,\"verified\":true,\"wallet\":{\"balance\":128.5}}],"
                + "\"orders\":[{\"id\":\"o1\",\"status\":\"unpaid\",ME},{\"id\":\"o2\",\"status\":\"doing\",ME},"
                + "{\"id\":\"o3\",\"status\":\"bidding\",ME},{\"id\":\"o4\",\"status\":\"done\",ME}]}").replace("ME", "\"publisher\":{\"openid\":\"u1\"}"));
        Api.loginWithPhone("shop", "13800000001", "secret1");
        MainActivity main = profileTab();
        ProfileFragment f = main.profileFragment;
        // Waits on both a badge and the balance, so neither assertion below runs before its data
        // has loaded.
        await("profile", () -> "1".equals(badge(f, R.id.countToPay)) && "¥128.50".contentEquals(f.earningsText.getText()));
        assertEquals("王记小馆", f.nicknameText.getText().toString());
        assertEquals("信誉分 95 · 已实名  ⓘ", f.subtitleText.getText().toString());
        // Active counts doing and bidding (2) and completed counts done (1); no order is
        // after-sale, so that badge stays hidden.
        assertEquals("2", badge(f, R.id.countActive));
        assertEquals("1", badge(f, R.id.countCompleted));
        assertEquals("", badge(f, R.id.countAfterSale));

        View toPay = f.ordersView.findViewById(R.id.countToPay);
        while (!toPay.hasOnClickListeners()) toPay = (View) toPay.getParent();
        toPay.performClick();
        Intent orders = started(main, UserOrdersActivity.class);
        // The to-pay entry opens the orders screen on tab 1.
        assertEquals(1, orders.getIntExtra("tab", -1));
    }

    @Test
    public void withoutASessionItOffersLogin() throws Exception {
        // An empty seed, so there is no user to sign in as.
        serve("{}");
        MainActivity main = profileTab();
        ProfileFragment f = main.profileFragment;
        settle();
        assertEquals("登录 / 注册", f.nicknameText.getText().toString());
        assertEquals("登录后查看订单与钱包", f.subtitleText.getText().toString());
        ((View) f.avatarInitial.getParent()).performClick();
        assertTrue(dialogText().contains("登录商家端"));
    }
}
