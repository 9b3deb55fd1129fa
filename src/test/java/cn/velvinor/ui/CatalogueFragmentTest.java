/*
 * Opens `CatalogueFragment` as the shelf's chapters item does and checks that its right button
 * follows the page. The button stays hidden until the page reports buy type 3 through
 * `support_buy_type`, is hidden again for type 2, and when tapped starts `BookDownloadService` for
 * the whole book.
 */
package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.maintab.activity.MainTab;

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
public class CatalogueFragmentTest {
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
     * The idle after the prompt lets the bridge's posted work run before the test looks at the
     * button.
     */
    private static void prompt(CatalogueFragment page, String json) {
        App.prompt(page.webView, json);
        App.idle(1);
    }

    @Test
    public void chapterListOffersWholeBookDownloadWhenThePageAllowsIt() throws Exception {
        MainTab main = App.startMainTab();
        // as the shelf's "chapters" menu item opens it
        Bundle args = new Bundle();
        args.putString("catalogueUrl", "http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id=b5&isScrollEnd=true");
        args.putString("bookid", "b5");
        main.showIydFragment(CatalogueFragment.class, "fragment_bookinfo_category", true, args);
        App.idle(1);
        CatalogueFragment page = (CatalogueFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_bookinfo_category");
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The fragment loads the given URL unchanged, with a cookie parameter appended at the end.
        assertTrue(url, url.startsWith("http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id=b5&isScrollEnd=true&cookie="));
        // Before the page reports a buy type, the whole-book button is gone.
        assertEquals(View.GONE, page.rightButton.getVisibility());

        // `data.type` 3 makes the button visible; the call with type 2 further down hides it
        // again.
        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"support_buy_type\",\"data\":{\"type\":3,\"book_id\":\"b5\"}},\"handlerId\":\"1\"}");
        assertEquals(View.VISIBLE, page.rightButton.getVisibility());
        App.show("catalogue", main);
        // Drains the services started so far, so the next `getNextStartedService` returns the one
        // started by the click.
        while (shadowOf(main).getNextStartedService() != null) {
        }
        page.rightButton.performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(BookDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("b5", service.getStringExtra("bookid"));
        // `mIsAllChapterDownload` marks the request as a whole-book download, not a single-chapter
        // one.
        assertTrue(service.getBooleanExtra("mIsAllChapterDownload", false));

        prompt(page, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"support_buy_type\",\"data\":{\"type\":2,\"book_id\":\"b5\"}},\"handlerId\":\"2\"}");
        assertEquals(View.GONE, page.rightButton.getVisibility());
    }
}
