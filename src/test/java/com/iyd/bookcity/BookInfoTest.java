/*
 * Launches MainTab with second-page extras naming book b3 and follows the bookinfo activity it
 * starts. The web view first loads the book's detail URL with a cookie appended, then switchButton
 * loads the chapter-list URL. Finally, a native_call for download_all_chapters must start
 * BookDownloadService with all chapters requested.
 */
package com.iyd.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.pushmgr.BriefData;
import cn.velvinor.service.pushmgr.PushTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookInfoTest {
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
    public void pushedBookOpensItsDetailAndChapterPages() throws Exception {
        Intent start = App.leaveSplash();
        // TAG_TAB NONE together with TAG_SECOND_PAGE 1 must make MainTab open the BriefData page
        // directly. The BriefData arguments give the detail URL, the book id, the chapter-list URL
        // and the title.
        start.putExtra("TAG_TAB", PushTarget.NONE.getValue());
        start.putExtra("TAG_SECOND_PAGE", 1);
        start.putExtra("DATA_SECOND_PAGE", new BriefData("http://s.bookstore.example/mobile/reader/bs/jidi/bookInfo?book_id=b3",
                "b3", "http://s.bookstore.example/mobile/reader/bs/book/chapterList?book_id=b3", "Three"));
        MainTab main = Robolectric.buildActivity(MainTab.class, start).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(bookinfo.class.getName(), next.getComponent().getClassName());

        bookinfo detail = Robolectric.buildActivity(bookinfo.class, next).setup().get();
        assertTrue(App.show("bookinfo", detail).contains("Three"));
        String url = shadowOf(detail.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://s.bookstore.example/mobile/reader/bs/jidi/bookInfo?book_id=b3&cookie="));
        detail.switchButton.performClick();
        url = shadowOf(detail.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://s.bookstore.example/mobile/reader/bs/book/chapterList?book_id=b3&cookie="));

        // Each getNextStartedService call removes one queued service, so this empty loop drains
        // the services started while the screen opened. The service read after the prompt can then
        // only come from the page's call.
        while (shadowOf(detail).getNextStartedService() != null) {
        }
        // the page's "download" call reaches the download service
        App.prompt(detail.webView, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"download_all_chapters\",\"bookid\":\"b3\"},\"handlerId\":\"1\"}");
        Intent service = shadowOf(detail).getNextStartedService();
        assertEquals(BookDownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("mIsAllChapterDownload", false));
    }
}
