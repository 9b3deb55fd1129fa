/*
 * Robolectric test of a pushed second page. MainTab starts with push extras naming a URL, and the
 * WebFragment tagged fragment_simplecommon must load that URL with a cookie parameter appended. It
 * must show and clear its retry panel around a failed load. It must also answer native_call
 * prompts from its script by showing a waiting dialog or by starting UserLikeChoicesActivity.
 */
package cn.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.pushmgr.PushTarget;
import cn.velvinor.service.pushmgr.SecondPageData;
import cn.velvinor.ui.userguide.UserLikeChoicesActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testsupport.App;

/** A pushed web page opens over MainTab as WebFragment; its script talks to the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebFragmentTest {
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
    public void pushedPageLoadsWithParamsAndCallsTheApp() throws Exception {
        // The extras added to the intent from App.leaveSplash carry the push: no target tab,
        // second page 0, and the page URL in SecondPageData.
        Intent start = App.leaveSplash();
        start.putExtra("TAG_TAB", PushTarget.NONE.getValue());
        start.putExtra("TAG_SECOND_PAGE", 0);
        start.putExtra("DATA_SECOND_PAGE", new SecondPageData("http://s.reader.example/mobile/reader/bs/jidi/topic?id=4"));
        MainTab main = Robolectric.buildActivity(MainTab.class, start).setup().get();
        App.idle(1);
        WebFragment page = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_simplecommon");
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL is the pushed one with &cookie= appended, because the pushed URL already
        // has a query (?id=4).
        assertTrue(url, url.startsWith("http://s.reader.example/mobile/reader/bs/jidi/topic?id=4&cookie="));
        App.show("webfragment", main);

        // a failed load shows the retry panel; a click reloads
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "offline", url);
        // onReceivedError with code -2 is called directly on the page's client, as WebView would
        // do on a failed load.
        View failed = page.getView().findViewById(R.id.linearLayout_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // The reload count is read first, so the click can be checked as exactly one more reload.
        int reloads = shadowOf(page.webView).getReloadInvocations();
        failed.performClick();
        assertEquals(reloads + 1, shadowOf(page.webView).getReloadInvocations());
        assertEquals(View.GONE, failed.getVisibility());

        // the page's own calls: a waiting dialog, then a screen of the app
        App.prompt(page.webView, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"show_waitting_dialog\",\"data\":{\"msg\":\"wait\"}},\"handlerId\":\"1\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so that the next started activity is the one choose_my_like starts, not one left
        // over from earlier.
        shadowOf(main).clearNextStartedActivities();
        App.prompt(page.webView, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"choose_my_like\"},\"handlerId\":\"2\"}");
        assertEquals(UserLikeChoicesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
