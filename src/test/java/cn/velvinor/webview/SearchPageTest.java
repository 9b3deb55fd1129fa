/*
 * Drives the app from MainTab into the search screen, CustomClientToWeb, in two ways: through the
 * tab's search icon and through WebTabView.openSearch with a keyword. A StandInServer is started
 * before each test and stopped after it. The first test checks the URL the search web view loaded,
 * and that a native_call sent through App.prompt starts the like-choices screen. The second reads
 * the jsonInfo extra of the started intent and checks how the keyword and the user are placed in
 * its URL.
 */
package cn.velvinor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.WebTabView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchPageTest {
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
    public void searchIconOpensTheSearchPage() throws Exception {
        MainTab main = App.startMainTab();
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(1);
        main.findViewById(R.id.search_img).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomClientToWeb.class.getName(), search.getComponent().getClassName());
        ActivityController<CustomClientToWeb> screen = Robolectric.buildActivity(CustomClientToWeb.class, search).create();
        // The loaded URL is read right after create(), before start and resume, and is only
        // asserted at the end of the test.
        String url = shadowOf(screen.get().tabHost.getCurrentWebView()).getLastLoadedUrl();
        screen.start().resume().visible();
        App.idle(1);
        App.show("search", screen.get());

        // the search page's calls reach the app
        WebView page = screen.get().tabHost.getCurrentWebView();
        // The JSON has the shape of a page's bridge call. apiName native_call with appFunc
        // choose_my_like must make the screen start UserLikeChoicesActivity.
        App.prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"choose_my_like\"},\"handlerId\":\"1\"}");
        assertEquals(cn.velvinor.ui.userguide.UserLikeChoicesActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(url, url.startsWith(cn.velvinor.service.webapi.WebApiUrls.SEARCH_URL + "?v=2&data_source=plcmcc&action=entry&ref=jingxuan_search&cookie="));
    }

    @Test
    public void keywordSearchUrlCarriesTheEncodedKeywordAndUser() throws Exception {
        MainTab main = App.startMainTab();
        WebTabView.openSearch(main, "三体 a+b");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomClientToWeb.class.getName(), search.getComponent().getClassName());
        JSONObject config = new JSONObject(search.getStringExtra("jsonInfo"));
        assertEquals("button", config.getString("screenType"));
        String url = config.getString("url");
        // The expected keyword is the Base64 of the UTF-8 bytes, then URL-encoded. "三体 a+b" is 10
        // bytes, so its Base64 is 16 characters ending in "==", which URLEncoder turns into
        // %3D%3D.
        String keyword = URLEncoder.encode(Base64.encodeToString("三体 a+b".getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        assertTrue(url, url.startsWith("http://s.reader.example/mobile/reader/bs/jidi/search?keyword=" + keyword + "&"));
        assertTrue(url, url.contains("&user=" + cn.velvinor.user.UserManager.getUSER()));
        assertTrue(url, url.contains("&tag="));
    }
}
