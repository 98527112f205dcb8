/*
 * Exercises Api end to end against a local server built from a JSON seed, with Robolectric
 * supplying the application. Each test points Api at that server through the BASE_PROPERTY system
 * property. tearDown clears that property and stops the server so a later test cannot reach it.
 * setUp first resets the shared Prefs session, the cached categories and Api's static fields,
 * which otherwise carry over from one test to the next. Async Api calls answer on the main looper,
 * so await keeps driving that looper until a callback sets the done flag.
 */
package com.zennerix.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Api against the server stand-in: a first-commit caller's data path and a failure code callers test for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiStandInTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Prefs.init must run before any Prefs.get call. The three resets after it start every
        // test signed out of shop, with no cached category JSON and in shop role mode.
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs.get().clearSession("shop");
        Prefs.get().setCategoriesJson("");
        Api.me = null;
        Api.roleMode = "shop";
    }

    @After
    public void tearDown() {
        System.clearProperty(Api.BASE_PROPERTY);
        if (server != null) server.stop();
    }

    /**
     * The property is set only after start, because baseUrl reports the address of the server that
     * is now running.
     */
    private void serve(String seed) throws Exception {
        server = StandInServer.start(JsonParser.parseString(seed).getAsJsonObject());
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
    }

    /** Runs the main looper until done[0] is set, as the app's main thread would. */
    private static void await(boolean[] done) throws InterruptedException {
        // The loop ends when done[0] is set or after about 10 seconds. The assertion then turns a
        // timeout into a failure rather than letting the test pass silently.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Callbacks reach the test through the main looper, which Robolectric does not run by
            // itself; without idling here neither ok nor fail would ever fire.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer from Api.run", done[0]);
    }

    @Test
    public void categoriesRefreshSanitizesServerListAndKeepsIt() throws Exception {
        serve("{\"categories\":["
                + "{\"id\":1,\"name\":\"搬家\",\"children\":[{\"id\":11,\"name\":\"小件搬运\"}]},"
                + "{\"id\":2,\"name\":\"\"},"
                + "{\"id\":3,\"name\":\"保洁\",\"icon\":\"🧹\"}]}");
        final List<Category> got = new ArrayList<>();
        final boolean[] done = {false};
        Categories.refresh(new Api.Cb<List<Category>>() {
            @Override public void ok(List<Category> list) { got.addAll(list); done[0] = true; }
            @Override public void fail(String msg) { done[0] = true; }
        });
        await(done);

        // Three seeded categories come back as two: the one with an empty name (id 2) is dropped.
        // The first one gets the default icon 📌 because it has none, and its child gains a
        // non-null materialPolicy.
        assertEquals(2, got.size());
        assertEquals("搬家", got.get(0).name);
        assertEquals("📌", got.get(0).icon);
        assertNotNull(got.get(0).children.get(0).materialPolicy);
        assertEquals("保洁", got.get(1).name);
        assertEquals("🧹", got.get(1).icon);
        assertTrue(got.get(1).children.isEmpty());
        // Lookups by id answer from the refreshed list: major 3 is 保洁, and sub 11 under major 1 is
        // 小件搬运. The list is also kept as JSON in Prefs.
        assertEquals("保洁", Categories.majorName(3));
        assertEquals("小件搬运", Categories.subName(1, 11));
        assertTrue(Prefs.get().getCategoriesJson().contains("保洁"));
    }

    @Test
    public void expiredTokenFailsWithNeedLoginAndEndsTheSession() throws Exception {
        serve("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000000\",\"role\":\"shop\",\"password\":\"secret1\"}],"
                + "\"merchant\":{\"store\":{\"store\":{\"id\":\"s1\",\"status\":\"open\"},\"needSetup\":false}}}");
        // Called straight from the test thread, the login returns the profile and stores the shop
        // session that hasSession reports.
        Profile p = Api.loginWithPhone("shop", "13800000000", "secret1");
        assertEquals("u1", p.id);
        assertTrue(Api.hasSession("shop"));

        // the gate's check (ensureLogin, then GET /store) answers the store while the token is good
        final Object[] result = new Object[3];
        final boolean[] done = {false};
        // Only the two-argument fail records the error code, which is what the later checks on
        // result[2] read.
        Api.Cb<Object> cb = new Api.Cb<Object>() {
            @Override public void ok(Object r) { result[0] = r; done[0] = true; }
            @Override public void fail(String msg) { result[1] = msg; done[0] = true; }
            @Override public void fail(String msg, String code) { result[1] = msg; result[2] = code; done[0] = true; }
        };
        Api.run(new app.settings.actions.ApiCallTask(15), cb);
        await(done);
        assertEquals("open", ((com.google.gson.JsonObject) result[0]).getAsJsonObject("store").get("status").getAsString());

        // a server that no longer knows the token: NEED_LOGIN, the session is dropped and the listener told
        server.stop();
        // The new server is seeded without any users, so it does not know the token from the first
        // login.
        serve("{\"merchant\":{\"store\":{\"needSetup\":true}}}");
        final String[] invalidRole = {null};
        Api.setSessionInvalidListener(role -> invalidRole[0] = role);
        // The slots and the flag are cleared so the second answer cannot be mistaken for the
        // first.
        result[0] = result[1] = result[2] = null;
        done[0] = false;
        Api.run(new app.settings.actions.ApiCallTask(15), cb);
        await(done);
        // The listener is unset before the assertions, so a failing assertion does not leave it
        // registered on Api's static state.
        Api.setSessionInvalidListener(null);
        assertEquals("NEED_LOGIN", result[2]);
        assertFalse(Api.hasSession("shop"));
        assertEquals("shop", invalidRole[0]);

        // and without a session the same check fails before any request, with the code the gate tests for
        result[2] = null;
        done[0] = false;
        Api.run(new app.settings.actions.ApiCallTask(15), cb);
        await(done);
        assertEquals("NEED_LOGIN", result[2]);
    }
}
