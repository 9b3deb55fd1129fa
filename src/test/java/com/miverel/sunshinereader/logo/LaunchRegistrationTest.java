/*
 * Checks the launch's account requests in two ways. The first test starts the logo activity twice.
 * The first launch must register exactly one user and save the ucRecharge config; the second must
 * ask checkBindInfo about that user without registering again. The second test posts forms
 * directly to the same StandInServer endpoints to pin down how it answers by installId and by
 * user.
 */
package com.miverel.sunshinereader.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** The launch's requests as the stand-in server answers them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRegistrationTest {

    /**
     * SERVERX takes registration posts with tag=8. BIND answers whether a user has a binding, with
     * flag 1 or 0.
     */
    private static final String SERVERX = "http://z.bookapp.example/mobile/serverx/android/5.8";
    private static final String BIND = "http://s.bookapp.example/mobile/reader/bs/account/checkBindInfo";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startDefault();
        App.mountStorage();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void firstLaunchRegistersAndKeepsTheUserIdAndRechargeSettings() throws Exception {
        Robolectric.buildActivity(logo.class).setup();
        // The wait covers both values because the checks below read each of them.
        assertTrue(App.idleUntil(() -> UserManager.getUSER().length() > 0
                && ReadingJoyApp.sysService.getString("recharge_config_ucRecharge", "").length() > 0, 10));
        Map<String, String> users = (Map<String, String>) server.store.get("account.users");
        assertEquals(1, users.size());
        assertEquals(users.values().iterator().next(), UserManager.getUSER());
        // The single registration request must carry tag 8, and the stored user id must be the one
        // the server handed out.
        assertEquals("8", server.requests("/mobile/serverx/android/5.8").get(0).param("tag"));
        assertEquals("ucRecharge", new JSONObject(ReadingJoyApp.sysService.getString("recharge_config_ucRecharge", "")).getString("type"));

        // The next launch knows its user: it asks for the binding instead of registering again.
        Robolectric.buildActivity(logo.class).setup();
        assertTrue(App.idleUntil(() -> !server.requests("/mobile/reader/bs/account/checkBindInfo").isEmpty(), 10));
        assertEquals(UserManager.getUSER(), server.requests("/mobile/reader/bs/account/checkBindInfo").get(0).param("user"));
        assertEquals(1, server.requests("/mobile/serverx/android/5.8").size());
    }

    @Test
    public void aDeviceIsFoundAgainAndOnlyRegisteredUsersHaveABinding() throws Exception {
        // The same installId sent twice must map to one user id, and a different installId to
        // another. A post with no installId gets flag 0.
        JSONObject first = post(SERVERX, "tag=8&installId=device-a&imsi=460001");
        JSONObject again = post(SERVERX, "tag=8&installId=device-a&imsi=460001");
        JSONObject other = post(SERVERX, "tag=8&installId=device-b");
        String userId = first.getJSONObject("miverelUser").getString("userId");
        assertEquals(userId, again.getJSONObject("miverelUser").getString("userId"));
        assertTrue(!userId.equals(other.getJSONObject("miverelUser").getString("userId")));
        assertEquals(0, post(SERVERX, "tag=8").getInt("flag"));

        assertEquals(1, post(BIND, "user=" + userId).getInt("flag"));
        assertEquals(0, post(BIND, "user=424242").getInt("flag"));
        assertEquals(0, post(BIND, "").getInt("flag"));
        assertEquals(404, status("http://z.bookstore.example/mobile/reader/recharge/config?type=nosuch"));
    }

    /**
     * Posts form as URL-encoded bytes and parses the response body as JSON. getInputStream throws
     * on an HTTP error status, so error answers are checked through status instead.
     */
    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            return new JSONObject(text.toString("UTF-8"));
        }
    }

    private static int status(String url) throws Exception {
        // getResponseCode returns 404 without throwing, unlike reading the body.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
