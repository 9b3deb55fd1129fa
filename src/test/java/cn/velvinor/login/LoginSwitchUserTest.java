/*
 * Checks that a QQ sign-in started from the login web page posts the QQ identity to the server,
 * switches UserManager to the user the server returns, and restarts the app through SwitchUser and
 * the splash. Each test opens MainTab and goes through the shelf settings popup to LoginActivity.
 * It then sends the page a native_call prompt with appFunc qq_login. Tencent.signedInForTest
 * decides what QQ reports: when set, it is the open id the post must carry; when null, nothing is
 * posted.
 */
package cn.velvinor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.miverel.sunshinereader.logo.logo;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The shelf menu's login page signs in with QQ: the server names the user, SwitchUser restarts as that user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginSwitchUserTest {
    private static final String LOGIN = "/mobile/serverx/android/5.8?tag=";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        // Static, so it is reset for every test; null is the signed-out state that
        // refusedSignInKeepsTheUser expects.
        Tencent.signedInForTest = null;
        server.stop();
    }

    private static void jsCall(LoginActivity page, String appFunc) {
        // The message a page sends: apiName native_call, the given appFunc and ref shelf, with no
        // handlerId; queued work is then let run.
        App.prompt(page.webView, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"" + appFunc + "\",\"ref\":\"shelf\"}}");
        App.idle(0);
    }

    private LoginActivity openLoginFromShelfMenu(MainTab main) {
        main.findViewById(R.id.shelf_setting).performClick();
        // The menu is a popup window, not an activity, so it is reached through the application's
        // latest popup.
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sortListview);
        int last = items.getAdapter().getCount() - 1; // "login now", or "switch user" once logged in
        // Position and id are both the last index; the clicked view may be null here.
        items.performItemClick(null, last, last);
        Intent start = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, start).setup().get();
    }

    @Test
    public void qqSignInSwitchesToTheServersUser() throws Exception {
        MainTab main = App.startMainTab();
        String before = UserManager.getUSER();
        LoginActivity login = openLoginFromShelfMenu(main);
        App.show("LoginActivity", login);
        // only the app's own login broadcasts reach the page; other apps cannot
        assertTrue(shadowOf(login.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver
                instanceof LoginReceiver && (w.flags & android.content.Context.RECEIVER_NOT_EXPORTED) != 0));

        Tencent.signedInForTest = "qq-open-1";
        jsCall(login, "qq_login");
        assertTrue(App.idleUntil(() -> !before.equals(UserManager.getUSER()), 10));
        // Several posts share this path, so the QQ one is picked by type qq.action; get() fails
        // the test if none matched.
        StandInServer.Request post = server.requests("/mobile/serverx/android/5.8").stream()
                .filter(r -> "qq.action".equals(r.param("type"))).findFirst().get();
        assertEquals("qq-open-1", post.param("open_id"));
        // The expected token is "token-" followed by the open id.
        assertEquals("token-qq-open-1", post.param("access_token"));
        String user = UserManager.getUSER();
        assertTrue(LoginPrefs.isLoggedIn(user));
        // The logged-in state moved from the old user to the new one.
        assertFalse(LoginPrefs.isLoggedIn(before));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SwitchUser.class.getName(), next.getComponent().getClassName());
        SwitchUser switching = Robolectric.buildActivity(SwitchUser.class, next).setup().get();
        // SwitchUser finishes after its work, so the test waits for that before reading what it
        // started.
        assertTrue(App.idleUntil(switching::isFinishing, 10));
        Intent splash = shadowOf(switching).getNextStartedActivity();
        assertEquals(logo.class.getName(), splash.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task's activities when the splash starts.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The same QQ account again: the same user, back to the profile tab.
        int posts = server.requests("/mobile/serverx/android/5.8").size();
        jsCall(login, "qq_login");
        // Counts are compared with the total taken before the call, because earlier posts stay in
        // the server's log.
        assertTrue(App.idleUntil(() -> server.requests("/mobile/serverx/android/5.8").size() > posts, 10));
        // A condition that never holds just idles for the full limit, so the server's reply can be
        // handled.
        App.idleUntil(() -> false, 1);
        assertEquals(user, UserManager.getUSER());
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTab.class.getName(), back.getComponent().getClassName());
        // The default of -1 would show that the TAG_TAB extra was missing.
        assertEquals(4, back.getIntExtra("TAG_TAB", -1));
    }

    /** Not signed in at QQ: nothing is posted and nothing changes. */
    @Test
    public void refusedSignInKeepsTheUser() throws Exception {
        MainTab main = App.startMainTab();
        String before = UserManager.getUSER();
        LoginActivity login = openLoginFromShelfMenu(main);
        jsCall(login, "qq_login");
        // Idling the full limit means a zero count below shows that nothing was sent, not merely
        // that nothing was sent yet.
        App.idleUntil(() -> false, 1);
        assertEquals(0, server.requests("/mobile/serverx/android/5.8").stream().filter(r -> "qq.action".equals(r.param("type"))).count());
        // After the refusal the loading dialog must not be left showing.
        assertFalse(login.loadingDialog.isShowing());

        assertEquals(before, UserManager.getUSER());
        // A null result shows that no activity was started, neither SwitchUser nor MainTab.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
