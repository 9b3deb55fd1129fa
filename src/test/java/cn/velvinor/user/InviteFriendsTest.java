/*
 * Starts from the personal settings page that SettingsPagesTest.openSettings opens for a signed-in
 * user and sends its WebView a view_to call for invite_friends. The test expects the invite
 * fragment to appear. Its blog button must then start CustomClientToWeb with a jsonInfo extra that
 * names the invite share page and a first button calling shareIyd.
 */
package cn.velvinor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.velvinor.ui.softwaresetting.PersonalSettingPage;
import cn.velvinor.ui.softwaresetting.SettingsPagesTest;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.webview.CustomClientToWeb;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** A page's "invite friends" opens the invite screen; its button opens the invite page with a send button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteFriendsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inviteFriendsOpensTheInvitePage() throws Exception {
        SoftWareSetting settings = SettingsPagesTest.openSettings();
        PersonalSettingPage page = PersonalSettingPage.getInstance();
        // A view_to call with screen invite_friends is expected to add the fragment tagged
        // "fragment_recommend_friends" to SoftWareSetting.
        App.prompt(page.getWebView(), "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"invite_friends\"}}");
        App.idle(1);
        Fragment invite = settings.getSupportFragmentManager().findFragmentByTag("fragment_recommend_friends");
        assertNotNull(invite);
        App.show("RecommendFriendsFragment", settings);
        invite.getView().findViewById(R.id.button_blog).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CustomClientToWeb.class.getName(), next.getComponent().getClassName());
        // jsonInfo carries the page setup as JSON: a url and a buttons array whose first entry's
        // jsFunc is checked.
        JSONObject info = new JSONObject(next.getStringExtra("jsonInfo"));
        assertEquals("http://s.bookstore.example/mobile/reader/bs/shelf/invite/share", info.getString("url"));
        assertEquals("shareIyd", info.getJSONArray("buttons").getJSONObject(0).getString("jsFunc"));
    }
}
