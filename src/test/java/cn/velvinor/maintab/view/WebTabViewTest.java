/*
 * Drives the web-backed tabs of the main screen through Robolectric's WebView shadow, with a local
 * server started and stopped around each test. clickTab taps a bottom slot, lets queued work run
 * and returns the controller's current tab, so each test works on the WebTabView that the slot
 * selected. The tests check the URL each tab loads and the visibility of the sub-tab strip,
 * progress bar and failure panel. They also check when a pull gesture reloads the page.
 */
package cn.velvinor.maintab.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabbar.MainTabController;
import cn.velvinor.tabview.view.PullToRefreshCustomView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTabViewTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the current tab to WebTabView, so it throws if the slot selects a tab of another type.
     */
    private static WebTabView clickTab(MainTab main, int position) {
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linearLayoutMenu);
        tabs.getChildAt(position).performClick();
        App.idle(1);
        return (WebTabView) MainTabController.getInstance().getCurrentTab();
    }

    @Test
    public void eachBottomTabLoadsItsPageWithCommonParams() throws Exception {
        MainTab main = App.startMainTab();
        // Entry 0 is null because the loop starts at slot 1. Each other entry is a page path
        // ending in its separator, so cookie= must come straight after the ? or &.
        String[] pages = { null, "jidi/choiceness?tab=1&", "jidi/category?", "jidi/rank?", "userInfo?" };
        for (int i = 1; i < pages.length; i++) {
            WebTabView tab = clickTab(main, i);
            String url = shadowOf(tab.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://s.reader.example/mobile/reader/bs/" + pages[i] + "cookie="));
            assertTrue(url, url.contains("&user="));
            List<String> texts = App.show("webtab" + i, main);
            // For slots 2 and 3, the last of the shown texts must begin with the text at index i;
            // this is the check that the header names the tab.
            if (i == 2 || i == 3) {
                assertTrue("the header names the tab: " + texts, texts.get(texts.size() - 1).startsWith(texts.get(i)));
            }
        }
    }

    @Test
    public void choicenessShowsItsSubTabsAgainAfterTheCategoryTab() throws Exception {
        MainTab main = App.startMainTab();
        // The category tab is visited first and hides the sub-tab strip, so the next assert shows
        // that tab 1 makes the strip visible again rather than keeping that state.
        assertEquals(View.GONE, clickTab(main, 2).tabLayout.getVisibility());
        WebTabView tab = clickTab(main, 1);
        assertEquals(View.VISIBLE, tab.tabLayout.getVisibility());
    }

    @Test
    public void pageShowsProgressFailureAndRetries() {
        MainTab main = App.startMainTab();
        WebTabView tab = clickTab(main, 1);
        // Calling the clients registered on the shadow simulates WebView callbacks. Progress 40 is
        // mid-load, so the bar must be showing.
        shadowOf(tab.webView).getWebChromeClient().onProgressChanged(tab.webView, 40);
        assertEquals(View.VISIBLE, tab.progressBar.getVisibility());
        // An error callback must swap the progress bar for the failure panel.
        shadowOf(tab.webView).getWebViewClient().onReceivedError(tab.webView, -2, "no network", tab.webView.getUrl());
        assertEquals(View.VISIBLE, tab.failedLayout.getVisibility());
        assertEquals(View.GONE, tab.progressBar.getVisibility());
        // The reload count is taken before the tap, so earlier reloads don't matter. Tapping the
        // panel must add exactly one reload and hide the panel.
        int reloads = shadowOf(tab.webView).getReloadInvocations();
        tab.failedLayout.performClick();
        assertEquals(reloads + 1, shadowOf(tab.webView).getReloadInvocations());
        assertEquals(View.GONE, tab.failedLayout.getVisibility());
        // after a failure, a pulled reload that succeeds hides the failure panel
        shadowOf(tab.webView).getWebViewClient().onReceivedError(tab.webView, -2, "no network", tab.webView.getUrl());
        // A page start followed by progress 100 models a reload that succeeds. That must clear the
        // failure panel without a tap on the panel.
        shadowOf(tab.webView).getWebViewClient().onPageStarted(tab.webView, tab.webView.getUrl(), null);
        shadowOf(tab.webView).getWebChromeClient().onProgressChanged(tab.webView, 100);
        assertEquals(View.GONE, tab.failedLayout.getVisibility());
        // a sub-tab loads its own page
        tab.tabThird.performClick();
        // tabThird selects sub-tab 3 of choiceness, which shows as tab=3 in the loaded URL.
        assertTrue(shadowOf(tab.webView).getLastLoadedUrl().startsWith("http://s.reader.example/mobile/reader/bs/jidi/choiceness?tab=3&"));
    }

    @Test
    public void knowledgeTabReloadsOnPullWhileOtherTabsDoNot() throws Exception {
        MainTab main = App.startMainTab();
        WebTabView tab = clickTab(main, 1);
        PullToRefreshCustomView pull = (PullToRefreshCustomView) main.findViewById(R.id.pulltowebview);
        // On the choiceness tab a pull must leave the reload count unchanged.
        int reloads = shadowOf(tab.webView).getReloadInvocations();
        pull(pull);
        assertEquals(reloads, shadowOf(tab.webView).getReloadInvocations());
        // the knowledge channel (tab 6) has no bottom icon; MainTabController selects it by id
        tab.selectTab(6);
        assertTrue(shadowOf(tab.webView).getLastLoadedUrl().startsWith("http://s.books.example/mobile/reader/bs/knowledge/latest?cookie="));
        // once per init the channel counts the newest items the server has
        for (int i = 0; i < 50 && ReadingJoyApp.sysService.getInt("knowledge_news_count", -1) != 3; i++) {
            // Sleeping rather than idling lets work the test does not drive store the count. The
            // loop stops early once it reads 3, and gives up after 50 rounds of 100 ms.
            Thread.sleep(100);
        }
        assertEquals(3, ReadingJoyApp.sysService.getInt("knowledge_news_count", -1));
        // Exactly one request to the latest path shows the count was fetched once for this init.
        assertEquals(1, server.requests("/mobile/reader/bs/knowledge/latest").size());
        pull(pull);
        // On the knowledge channel a pull reloads once and leaves the view refreshing until
        // onPageFinished arrives, which must end the refresh.
        assertEquals(reloads + 1, shadowOf(tab.webView).getReloadInvocations());
        assertTrue(pull.isRefreshing());
        shadowOf(tab.webView).getWebViewClient().onPageFinished(tab.webView, tab.webView.getUrl());
        assertTrue(!pull.isRefreshing());
        // a sub-tab loads its own page
        tab.tabSecond.performClick();
        assertTrue(shadowOf(tab.webView).getLastLoadedUrl().startsWith("http://s.books.example/mobile/reader/bs/knowledge/hotRank?"));
    }

    /**
     * Sends a down, a move 400 pixels further down and an up, all at the same x, with event times
     * 10 ms apart, so the view gets a downward drag.
     */
    private static void pull(PullToRefreshCustomView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}
